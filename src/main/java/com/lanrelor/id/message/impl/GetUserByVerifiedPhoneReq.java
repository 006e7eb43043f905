/*
 * Request message that carries one verified phone number and gets the GET_USER_BY_VERIFIED_PHONE
 * type when it is built. It reads the number from the "verifiedPhone" key of a PuObject or from
 * the first element of a PuArray, and writes it back as a one-element PuArray.
 */
package com.lanrelor.id.message.impl;

import com.lanrelor.id.message.AbstractMessage;
import com.lanrelor.id.message.Message;
import com.lanrelor.id.message.MessageType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ndn.GeneratePuMethod;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetUserByVerifiedPhoneReq extends AbstractMessage {

	public static void main(String[] args) {
		System.out.println(GeneratePuMethod.generate(GetUserByVerifiedPhoneReq.class));
	}

	private String verifiedPhone;

	@Override
	public Message fromPuObject(PuObject puo) {
		this.verifiedPhone = puo.getString("verifiedPhone");
		return this;
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		// remove(0) takes the first element out of the array passed in, so that array is one
		// shorter afterwards. This read matches the single value that _toPuArray writes.
		this.verifiedPhone = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(verifiedPhone);
		return pua;
	}

	public GetUserByVerifiedPhoneReq() {
		this.setType(MessageType.GET_USER_BY_VERIFIED_PHONE);
	}
}
