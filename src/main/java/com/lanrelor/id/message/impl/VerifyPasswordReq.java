/*
 * Builds a request that holds a user id and a password. They are exchanged as a two-element array
 * (userId, then password) or as an object with those keys. The constructor sets VERIFY_PASSWORD,
 * and _verify rejects a null id or a null or empty password, collecting both failures into one
 * exception.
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
 * Checks a password against the user's current one.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VerifyPasswordReq extends AbstractMessage {

	private byte[] userId;
	private String password;

	@Override
	public Message fromPuObject(PuObject puo) {
		this.userId = getRaw(puo, "userId");
		this.password = puo.getString("password");
		return this;
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		// Read in the order _toPuArray writes: userId, password.
		this.userId = pua.remove(0).getRaw();
		this.password = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		// This order is the one _fromPuArray depends on when it removes the two slots.
		pua.addFrom(this.userId, this.password);
		return pua;
	}

	@Override
	protected void _verify() throws InputValidationException {
		StringBuilder sb = new StringBuilder();
		if (this.userId == null) {
			sb.append("userId is missing").append('\n');
		}
		// Both null and "" fail, so a password made of spaces alone still passes.
		if (Strings.isNullOrEmpty(this.password)) {
			sb.append("password is missing").append('\n');
		}
		if (sb.length() > 0) {
			throw new InputValidationException(sb.toString());
		}
	}

	public VerifyPasswordReq() {
		this.setType(MessageType.VERIFY_PASSWORD);
	}
}
