/*
 * Builds a request that holds a username and a prefix. Both travel as a two-element array with
 * username first, or as an object keyed by those names. _verify checks both fields before
 * throwing, so one exception reports every missing field.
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
 * Looks a user up by username within a prefix.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetUserByUsernameAndPrefixReq extends AbstractMessage {

	private String username;
	private String prefix;

	@Override
	public Message fromPuObject(PuObject puo) {
		this.username = puo.getString("username");
		this.prefix = puo.getString("prefix");
		return this;
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		// Read in the order _toPuArray writes: username, prefix.
		this.username = pua.remove(0).getString();
		this.prefix = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		// The slot positions set here are the ones _fromPuArray reads back. Swapping the two
		// arguments would swap the fields when the message is decoded.
		pua.addFrom(this.username, this.prefix);
		return pua;
	}

	@Override
	protected void _verify() throws InputValidationException {
		// Messages are appended one per line. With both fields null, the exception text is
		// "username is missing\nprefix is missing\n".
		StringBuilder sb = new StringBuilder();
		if (Strings.isNullOrEmpty(this.username)) {
			sb.append("username is missing").append('\n');
		}
		if (Strings.isNullOrEmpty(this.prefix)) {
			sb.append("prefix is missing").append('\n');
		}
		// A non-empty builder means at least one check above failed.
		if (sb.length() > 0) {
			throw new InputValidationException(sb.toString());
		}
	}

	public GetUserByUsernameAndPrefixReq() {
		this.setType(MessageType.GET_USER_BY_USERNAME_AND_PREFIX);
	}
}
