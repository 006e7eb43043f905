/*
 * Response for the forgot-password SMS check. The constructor tags it
 * ON_CHECK_FORGOT_PASSWORD_RSP, and none of its four serialization hooks reads or writes a field
 * of its own.
 */
package com.lanrelor.id.message.sms.rsp;

import com.lanrelor.id.message.AbstractMessageRsp;
import com.lanrelor.id.message.MessageRspType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuObject;

import lombok.ToString;

/**
 * Carries no payload of its own; the status tells the outcome.
 */
@ToString(callSuper = true)
public class OnCheckForgotPasswordRsp extends AbstractMessageRsp {
	@Override
	protected void _fromPuArray(PuArray pua) {

	}

	@Override
	protected PuArray _toPuArray() {
		return null;
	}

	@Override
	protected void _fromPuObject(PuObject puo) {
	}

	@Override
	protected PuObject _toPuObject() {
		return null;
	}

	/**
	 * Each instance gets its tag here, before any decoding hook runs on it.
	 */
	public OnCheckForgotPasswordRsp() {
		this.setType(MessageRspType.ON_CHECK_FORGOT_PASSWORD_RSP);
	}

}
