/*
 * A lobby request carrying a user id and a new nickname, read from a keyed PuObject or a
 * positional PuArray and written back as a PuArray. The instance initializer gives every instance
 * the nickname-update type, and _verify gathers all missing-field messages before throwing once.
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
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
public class LobbyUpdateNicknameReq extends AbstractMessage {

	private byte[] userId;
	private String nickname;

	@Override
	public Message fromPuObject(PuObject puo) {
		this.userId = getRaw(puo, "userId");
		this.nickname = puo.getString("nickname");
		return this;
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		// Each value is taken off the front of the array, so the read order must match the order
		// _toPuArray adds them; swapping the two would mix userId and nickname.
		this.userId = pua.remove(0).getRaw();
		this.nickname = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(getUserId(), getNickname());
		return pua;
	}

	{
		// This instance initializer runs with the Lombok no-arg constructor, so every instance
		// carries this message type.
		this.setType(MessageType.LOBBY_UPDATE_NICKNAME);
	}

	@Override
	protected void _verify() throws InputValidationException {
		// Errors are accumulated so one exception lists every problem; a null userId and an empty
		// nickname give a two-line message.
		StringBuilder sb = new StringBuilder();
		if (this.getUserId() == null) {
			sb.append("userId can not be null").append('\n');
		}
		if (Strings.isNullOrEmpty(nickname)) {
			sb.append("nickname can not be empty").append('\n');
		}
		if (sb.length() > 0) {
			throw new InputValidationException(sb.toString());
		}
	}
}
