package com.lanrelor.id.message.impl.rsp;

import com.lanrelor.id.bean.UserBean;
import com.lanrelor.id.message.AbstractMessageRsp;
import com.lanrelor.id.message.MessageRspType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuObject;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A user and, when one was asked for, a login token. Subclasses add their fields after these, so
 * both _toPuArray and _toPuObject return a fresh container.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class BaseUserMessageRsp extends AbstractMessageRsp {

	private UserBean user;
	private String token;

	@Override
	protected void _fromPuArray(PuArray pua) {
		// The user's own fields come first and fromPuArray removes them, so token is the head
		// left after them.
		this.user = new UserBean().fromPuArray(pua);
		this.token = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArray pua = this.user.toPuArray();
		pua.addFrom(this.token);
		return pua;
	}

	@Override
	protected void _fromPuObject(PuObject puo) {
		this.user = new UserBean();
		this.user.fromPuObject(puo.getPuObject("user"));
		this.token = puo.getString("token", null);
	}

	@Override
	protected PuObject _toPuObject() {
		PuObject puo = new PuObject();
		puo.set("user", this.user.toPuObject());
		puo.set("token", this.token);
		return puo;
	}

	public BaseUserMessageRsp() {
		this.setType(MessageRspType.BASE_USER_RSP);
	}
}
