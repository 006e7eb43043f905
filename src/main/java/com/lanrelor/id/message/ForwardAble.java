/*
 * Contract for converting to a PuObject and rebuilding a response from one.
 */
package com.lanrelor.id.message;

import com.nhb.common.data.PuObject;

public interface ForwardAble {

	PuObject toPuObject();

	MessageRsp fromPuObject(PuObject puo);
}
