/*
 * Builds a request from a phone number and a text. It is moved as a two-element array with phone
 * first, or as an object keyed phone and content. The constructor sets ON_CHECK_VERIFY. _verify
 * requires both fields to be non-empty and reports every missing one together.
 */
package com.lanrelor.id.message.sms;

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
 * Carries an SMS that the user sent: the sender's phone and the text as content.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OnCheckVerifyReq extends AbstractMessage {

	private String phone;
	private String content;

	@Override
	public Message fromPuObject(PuObject puo) {
		this.phone = puo.getString("phone");
		this.content = puo.getString("content");
		return this;
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		// Read in the order _toPuArray writes: phone, content.
		this.phone = pua.remove(0).getString();
		this.content = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		// Slot order must match the two removes in _fromPuArray.
		pua.addFrom(this.phone, this.content);
		return pua;
	}

	@Override
	protected void _verify() throws InputValidationException {
		StringBuilder sb = new StringBuilder();
		if (Strings.isNullOrEmpty(this.phone)) {
			sb.append("phone is missing").append('\n');
		}
		if (Strings.isNullOrEmpty(this.content)) {
			sb.append("content is missing").append('\n');
		}
		// A non-empty builder means at least one field failed. For example, with only content
		// null, the text is "content is missing\n".
		if (sb.length() > 0) {
			throw new InputValidationException(sb.toString());
		}
	}

	public OnCheckVerifyReq() {
		this.setType(MessageType.ON_CHECK_VERIFY);
	}
}
