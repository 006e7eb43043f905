/*
 * Request message that carries a list of binary user ids and gets the GET_USERS type when it is
 * built. Both decoders append the ids in array order, and _toPuArray writes each id as one element
 * in the same order.
 */
package com.lanrelor.id.message.impl;

import com.lanrelor.id.message.AbstractMessage;
import com.lanrelor.id.message.Message;
import com.lanrelor.id.message.MessageType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;
import com.nhb.common.data.PuValue;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class GetUsersReq extends AbstractMessage {

	@Override
	public Message fromPuObject(PuObject puo) {
		PuArray us = puo.getPuArray("userIds");
		// Ids are appended, not swapped in, so decoding into an instance that already holds ids
		// keeps the earlier ones ahead of the new ones.
		for (PuValue u : us) {
			userIds.add(getRaw(u));
		}
		return this;
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		for (PuValue e : pua) {
			userIds.add(e.getRaw());
		}
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		for (byte[] userId : userIds)
			pua.addFrom(userId);
		return pua;
	}

	/**
	 * The constructor creates this list empty and it is never reassigned, so the decoders and
	 * callers add to this same instance.
	 */
	private final List<byte[]> userIds;

	public GetUsersReq() {

		this.setType(MessageType.GET_USERS);
		userIds = new ArrayList<>();

	}

}
