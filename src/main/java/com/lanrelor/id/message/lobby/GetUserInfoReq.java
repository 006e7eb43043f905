/*
 * Builds a request that carries one user id. The id maps to an object key userId or to a
 * single-element array. The constructor sets GET_USER_INFO, and _verify rejects only a null id.
 */
package com.lanrelor.id.message.lobby;

import com.lanrelor.id.message.AbstractMessage;
import com.lanrelor.id.message.InputValidationException;
import com.lanrelor.id.message.Message;
import com.lanrelor.id.message.MessageType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetUserInfoReq extends AbstractMessage {

	private byte[] userId;

	@Override
	public Message fromPuObject(PuObject puo) {
		this.userId = getRaw(puo, "userId");
		return this;
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		// remove(0) shortens the caller's array by one element.
		this.userId = pua.remove(0).getRaw();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(this.userId);
		return pua;
	}

	@Override
	protected void _verify() throws InputValidationException {
		StringBuilder sb = new StringBuilder();
		// Only null counts as missing. An empty id array passes.
		if (this.userId == null) {
			sb.append("userId is missing").append('\n');
		}
		if (sb.length() > 0) {
			throw new InputValidationException(sb.toString());
		}
	}

	public GetUserInfoReq() {
		this.setType(MessageType.GET_USER_INFO);
	}
}
