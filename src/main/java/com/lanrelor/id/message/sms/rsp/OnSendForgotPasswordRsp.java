/*
 * Response carrying one string, newPassword, tagged ON_SEND_FORGOT_PASSWORD_RSP by its
 * constructor. In array form it is the only element; in object form it sits under the key
 * "newPassword". Each reader mirrors its writer.
 */
package com.lanrelor.id.message.sms.rsp;

import com.lanrelor.id.message.AbstractMessageRsp;
import com.lanrelor.id.message.MessageRspType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class OnSendForgotPasswordRsp extends AbstractMessageRsp {

	private String newPassword;

	@Override
	protected void _fromPuArray(PuArray pua) {
		// remove(0) takes the single element that _toPuArray writes, so the two methods must keep
		// the same position.
		this.newPassword = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(this.newPassword);
		return pua;
	}

	@Override
	protected void _fromPuObject(PuObject puo) {
		this.newPassword = puo.getString("newPassword");
	}

	@Override
	protected PuObject _toPuObject() {
		PuObject puo = new PuObject();
		puo.set("newPassword", this.newPassword);
		return puo;
	}

	public OnSendForgotPasswordRsp() {
		this.setType(MessageRspType.ON_SEND_FORGOT_PASSWORD_RSP);
	}
}
