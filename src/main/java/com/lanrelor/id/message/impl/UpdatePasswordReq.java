/*
 * Builds a request that holds a user id and two password strings. The three fields travel as an
 * array in the order userId, password, oldPassword, or as an object under those keys. The
 * constructor sets UPDATE_PASSWORD, and _verify requires every field.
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

@Data
@EqualsAndHashCode(callSuper = true)
public class UpdatePasswordReq extends AbstractMessage {

	private byte[] userId;
	private String password;
	private String oldPassword;

	@Override
	public Message fromPuObject(PuObject puo) {
		this.userId = getRaw(puo, "userId");
		this.password = puo.getString("password");
		this.oldPassword = puo.getString("oldPassword");
		return this;
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		// Read in the order _toPuArray writes: userId, password, oldPassword.
		this.userId = pua.remove(0).getRaw();
		this.password = pua.remove(0).getString();
		this.oldPassword = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		// These three slots are read back by _fromPuArray in the same order. Inserting a field
		// anywhere but the end would shift every later read.
		pua.addFrom(this.userId, this.password, this.oldPassword);
		return pua;
	}

	@Override
	protected void _verify() throws InputValidationException {
		StringBuilder sb = new StringBuilder();
		if (this.userId == null) {
			sb.append("userId is missing").append('\n');
		}
		// isNullOrEmpty treats "" like null, so an empty password is reported as missing.
		if (Strings.isNullOrEmpty(this.password)) {
			sb.append("password is missing").append('\n');
		}
		if (Strings.isNullOrEmpty(this.oldPassword)) {
			sb.append("oldPassword is missing").append('\n');
		}
		// All failed checks are reported together. If only oldPassword is empty, the text is
		// "oldPassword is missing\n".
		if (sb.length() > 0) {
			throw new InputValidationException(sb.toString());
		}
	}

	public UpdatePasswordReq() {
		this.setType(MessageType.UPDATE_PASSWORD);
	}
}
