/*
 * Username and password login request that also carries a bundle name, an optional token flag,
 * statisticId, clientId and session parameters. It is built from named PuObject keys or a
 * positional PuArray and written back positionally in the same field order. _verify requires
 * username, password and bundleName to be non-empty.
 */
package com.lanrelor.id.message.impl;

import com.lanrelor.id.message.AbstractMessage;
import com.lanrelor.id.message.HasGetToken;
import com.lanrelor.id.message.HasSessionParams;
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
public class LoginMessageReq extends AbstractMessage implements HasGetToken, HasSessionParams {

	private PuObject sessionParams;

	private String username;
	private String password;
	private String bundleName;
	private boolean getToken;
	private String statisticId;
	private String clientId;

	@Override
	protected void _verify() throws InputValidationException {
		StringBuilder sb = new StringBuilder();
		// Checks run in field order, so a message with all three fields missing lists username,
		// password and bundleName in that order, one per line.
		if (Strings.isNullOrEmpty(this.username)) {
			sb.append("username missing").append('\n');
		}
		if (Strings.isNullOrEmpty(this.password)) {
			sb.append("password is missing").append('\n');
		}
		if (Strings.isNullOrEmpty(this.bundleName)) {
			sb.append("bundleName is missing").append('\n');
		}
		if (sb.length() > 0) {
			throw new InputValidationException(sb.toString());
		}
	}

	@Override
	public Message fromPuObject(PuObject puo) {
		this.username = puo.getString("username");
		this.password = puo.getString("password");
		this.bundleName = puo.getString("bundleName");
		this.getToken = puo.getBoolean("getToken", false);
		this.statisticId = puo.getString("statisticId", null);
		this.clientId = puo.getString("clientId", null);
		// If the key is missing, the empty PuObject set in the constructor is kept, so
		// sessionParams is not left null.
		this.sessionParams = puo.getPuObject("sessionParams", this.sessionParams);
		return this;
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		// Elements are taken from the front one at a time and the passed array is emptied as they
		// go. The seven reads must stay in the same order as the seven values written in
		// _toPuArray.
		this.username = pua.remove(0).getString();
		this.password = pua.remove(0).getString();
		this.bundleName = pua.remove(0).getString();
		this.getToken = pua.remove(0).getBoolean();
		this.statisticId = pua.remove(0).getString();
		this.clientId = pua.remove(0).getString();
		this.sessionParams = pua.remove(0).getPuObject();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList arr = new PuArrayList();
		// The six scalar values go first and sessionParams goes last, which gives the order that
		// _fromPuArray reads back.
		arr.addFrom(username, password, bundleName, getToken, statisticId, clientId);
		arr.addFrom(sessionParams);
		return arr;
	}

	public LoginMessageReq() {
		this.setType(MessageType.LOGIN);
		this.sessionParams = new PuObject();
		this.getToken = false;
	}
}
