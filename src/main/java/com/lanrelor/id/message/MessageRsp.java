/*
 * Response contract: build from or convert to either a PuArray or a PuObject, and report its
 * MessageRspType.
 */
package com.lanrelor.id.message;

import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuObject;

public interface MessageRsp {
	public MessageRsp fromPuArray(PuArray pua);

	public PuArray toPuArray();

	public MessageRsp fromPuObject(PuObject puo);

	public PuObject toPuObject();

	public MessageRspType getType();
}
