/*
 * Builds a request that pairs a user id with a new avatar string. It maps to a two-element array
 * in the order userId, avatar, or to an object with the same key names. _verify requires both
 * fields and lists every missing one in a single InputValidationException.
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
 * Replaces the avatar of a Facebook account.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UpdateFbAvatarReq extends AbstractMessage {

	private byte[] userId;
	private String avatar;

	@Override
	public Message fromPuObject(PuObject puo) {
		this.userId = getRaw(puo, "userId");
		this.avatar = puo.getString("avatar");
		return this;
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		// Read in the order _toPuArray writes: userId, avatar.
		this.userId = pua.remove(0).getRaw();
		this.avatar = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		// _fromPuArray reads slot 0 as raw bytes and slot 1 as a string, so the order here must
		// stay userId then avatar.
		pua.addFrom(this.userId, this.avatar);
		return pua;
	}

	@Override
	protected void _verify() throws InputValidationException {
		StringBuilder sb = new StringBuilder();
		// The id is only checked for null, while the avatar must also be non-empty. An avatar of
		// "" fails.
		if (this.userId == null) {
			sb.append("userId is missing").append('\n');
		}
		if (Strings.isNullOrEmpty(this.avatar)) {
			sb.append("avatar is missing").append('\n');
		}
		if (sb.length() > 0) {
			throw new InputValidationException(sb.toString());
		}
	}

	public UpdateFbAvatarReq() {
		this.setType(MessageType.UPDATE_FB_AVATAR);
	}
}
