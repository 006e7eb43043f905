/*
 * Response message, typed as a salt update, carrying a user id as raw bytes and a hash key string.
 * The array form is the two values in order, id then key. The object form stores the id as UUID
 * text under userId and the key under hashKey, converting with Converter in both directions.
 */
package com.lanrelor.id.message.impl.rsp;

import com.lanrelor.id.message.AbstractMessageRsp;
import com.lanrelor.id.message.MessageRspType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;
import com.nhb.common.utils.Converter;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class HashKeyUpdateMessage extends AbstractMessageRsp {

	@Override
	protected void _fromPuArray(PuArray pua) {
		// Each remove(0) consumes the head, so fields are read in exactly the order _toPuArray
		// added them.
		this.userId = pua.remove(0).getRaw();
		this.hashKey = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(this.userId, this.hashKey);
		return pua;
	}

	@Override
	protected void _fromPuObject(PuObject puo) {
		this.userId = Converter.uuidToBytes(puo.getString("userId"));
		this.hashKey = puo.getString("hashKey");
	}

	@Override
	protected PuObject _toPuObject() {
		PuObject puo = new PuObject();
		puo.setString("userId", Converter.bytesToUUIDString(this.userId));
		puo.setString("hashKey", this.hashKey);
		return puo;
	}

	private byte[] userId;
	private String hashKey;

	public HashKeyUpdateMessage() {
		this.setType(MessageRspType.SALT_UPDATE);
	}
}
