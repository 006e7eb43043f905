/*
 * Builds a request that carries a single nickname. It maps to an object under the key nickname or
 * to a one-element array. The constructor sets GET_USER_BY_NICKNAME as its type, and _verify
 * rejects a missing nickname.
 */
package com.lanrelor.id.message.impl;

import com.lanrelor.id.message.AbstractMessage;
import com.lanrelor.id.message.InputValidationException;
import com.lanrelor.id.message.Message;
import com.lanrelor.id.message.MessageType;
import com.google.common.base.Strings;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Looks a user up by nickname.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetUserByNicknameReq extends AbstractMessage {

	private String nickname;

	@Override
	public Message fromPuObject(PuObject puo) {
		this.nickname = puo.getString("nickname");
		return this;
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		// Consumes the head of pua, so the array must hold at least one element when this is
		// called.
		this.nickname = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(this.nickname);
		return pua;
	}

	@Override
	protected void _verify() throws InputValidationException {
		StringBuilder sb = new StringBuilder();
		// Guava's isNullOrEmpty rejects both null and "". A blank value such as a single space
		// still passes.
		if (Strings.isNullOrEmpty(this.nickname)) {
			sb.append("nickname is missing").append('\n');
		}
		if (sb.length() > 0) {
			throw new InputValidationException(sb.toString());
		}
	}

	public GetUserByNicknameReq() {
		this.setType(MessageType.GET_USER_BY_NICKNAME);
	}
}
