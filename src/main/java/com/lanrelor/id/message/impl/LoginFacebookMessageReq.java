/*
 * Facebook login request with a required access token and bundle name, plus an optional token
 * flag, statisticId, clientId and session parameters. Values come from named keys of a PuObject or
 * from positions in a PuArray, and _toPuArray writes them back in that same positional order.
 * _verify rejects the message if either required string is null or empty.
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
public class LoginFacebookMessageReq extends AbstractMessage implements HasGetToken, HasSessionParams {

	private PuObject sessionParams;

	private String accessToken;
	private String bundleName;
	private boolean getToken;
	private String statisticId;
	private String clientId;

	@Override
	public Message fromPuObject(PuObject puo) {
		this.accessToken = puo.getString("accessToken");
		this.bundleName = puo.getString("bundleName");
		// Optional keys that are missing fall back to false or null instead of failing.
		this.getToken = puo.getBoolean("getToken", false);
		this.statisticId = puo.getString("statisticId", null);
		this.clientId = puo.getString("clientId", null);
		// If the key is missing, the current value is kept; after construction that is the empty
		// PuObject, so sessionParams stays non-null.
		this.sessionParams = puo.getPuObject("sessionParams", this.sessionParams);
		return this;
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		// Each remove(0) takes the next element from the front. The reads must therefore keep the
		// order of _toPuArray exactly: token, bundle, flag, statisticId, clientId, sessionParams.
		this.accessToken = pua.remove(0).getString();
		this.bundleName = pua.remove(0).getString();
		this.getToken = pua.remove(0).getBoolean();
		this.statisticId = pua.remove(0).getString();
		this.clientId = pua.remove(0).getString();
		this.sessionParams = pua.remove(0).getPuObject();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(accessToken);
		pua.addFrom(bundleName);
		pua.addFrom(getToken);
		// Writing two values in one call still puts them in two positions in a row, which matches
		// the two separate reads in _fromPuArray.
		pua.addFrom(statisticId, clientId);
		pua.addFrom(sessionParams);
		return pua;
	}

	@Override
	protected void _verify() throws InputValidationException {
		// Every problem is collected before one exception is thrown. For example, if both fields
		// are empty, the message has two lines.
		StringBuilder sb = new StringBuilder();
		if (Strings.isNullOrEmpty(this.accessToken)) {
			sb.append("accessToken is missing").append('\n');
		}
		if (Strings.isNullOrEmpty(this.bundleName)) {
			sb.append("bundleName is missing").append('\n');
		}
		if (sb.length() > 0) {
			throw new InputValidationException(sb.toString());
		}
	}

	public LoginFacebookMessageReq() {
		this.setType(MessageType.LOGIN_FACEBOOK);
		this.sessionParams = new PuObject();
		this.getToken = false;
	}
}
