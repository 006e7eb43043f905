/*
 * A password-change request holding userId, the new and old passwords, an otp and a sessionParams
 * object, converted from a keyed PuObject or a positional PuArray and back to a PuArray. The
 * constructor sets the message type and an empty sessionParams. fromPuObject passes that object as
 * the fallback for the sessionParams key, and _verify reports all missing required fields in one
 * exception.
 */
package com.lanrelor.id.message.lobby;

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

@EqualsAndHashCode(callSuper = true)
@Data
public class LobbyUpdatePasswordReq extends AbstractMessage {

	private byte[] userId;
	private String password;
	private String oldPassword;
	private String otp;
	private PuObject sessionParams;

	@Override
	public Message fromPuObject(PuObject puo) {
		this.userId = getRaw(puo, "userId");
		this.password = puo.getString("password");
		this.oldPassword = puo.getString("oldPassword");
		this.otp = puo.getString("otp");
		// The current sessionParams, the constructor's empty PuObject, is passed as the fallback
		// for this key.
		this.sessionParams = puo.getPuObject("sessionParams", this.sessionParams);
		return this;
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		// The five values are consumed from the front in the same order _toPuArray adds them:
		// userId, password, oldPassword, otp, sessionParams.
		this.userId = pua.remove(0).getRaw();
		this.password = pua.remove(0).getString();
		this.oldPassword = pua.remove(0).getString();
		this.otp = pua.remove(0).getString();
		this.sessionParams = pua.remove(0).getPuObject();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(getUserId(), getPassword(), getOldPassword(), getOtp(), getSessionParams());
		return pua;
	}

	public LobbyUpdatePasswordReq() {
		this.setType(MessageType.LOBBY_UPDATE_PASSWORD);
		this.sessionParams = new PuObject();
	}

	@Override
	protected void _verify() throws InputValidationException {
		// Each missing field adds one line. If only otp is empty, the message is "otp missing"
		// plus a newline, and the exception is still thrown.
		StringBuilder sb = new StringBuilder();

		if (this.userId == null) {
			sb.append("userId is missing").append('\n');
		}

		if (Strings.isNullOrEmpty(password)) {
			sb.append("password is missing").append('\n');
		}

		if (Strings.isNullOrEmpty(oldPassword)) {
			sb.append("oldPassword missing").append('\n');
		}

		if (Strings.isNullOrEmpty(otp)) {
			sb.append("otp missing" + '\n');
		}

		if (sb.length() > 0) {
			throw new InputValidationException(sb.toString());
		}
	}
}
