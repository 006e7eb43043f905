/*
 * Builds a response whose body is a single hashKey string. The body is written as a one-element
 * array or as an object with that key. AbstractMessageRsp adds the type and status around this
 * body, so these hooks handle only the body.
 */
package com.lanrelor.id.message.impl.rsp;

import com.lanrelor.id.message.AbstractMessageRsp;
import com.lanrelor.id.message.MessageRspType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class GetHashKeyMessageRsp extends AbstractMessageRsp {

	private String hashKey;

	@Override
	protected void _fromPuArray(PuArray pua) {
		// The caller has already removed the status, so the key is the head of what remains.
		this.hashKey = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(this.hashKey);
		return pua;
	}

	@Override
	protected void _fromPuObject(PuObject puo) {
		this.hashKey = puo.getString("hashKey");
	}

	@Override
	protected PuObject _toPuObject() {
		PuObject puo = new PuObject();
		puo.set("hashKey", this.hashKey);
		return puo;
	}

	public GetHashKeyMessageRsp() {
		this.setType(MessageRspType.GET_HASH_KEY_RSP);
	}
}
