/*
 * A response to a lookup by nickname, carrying a found flag, username, nickname and smsContent. It
 * converts to and from a positional PuArray and a keyed PuObject, using the same four fields in
 * the same order in both. The constructor sets the response type and starts found as false. main
 * only prints what GeneratePuMethod.generate returns for this class, and the conversions never
 * call it.
 */
package com.lanrelor.id.message.lobby.rsp;

import com.lanrelor.id.message.AbstractMessageRsp;
import com.lanrelor.id.message.ForwardAble;
import com.lanrelor.id.message.MessageRspType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import ndn.GeneratePuMethod;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class FetchUserByNicknameRsp extends AbstractMessageRsp implements ForwardAble {

	private boolean found;
	private String username;
	private String nickname;
	private String smsContent;

	public static void main(String[] args) {
		System.out.println(GeneratePuMethod.generate(FetchUserByNicknameRsp.class));
	}

	@Override
	protected void _fromPuArray(PuArray pua) {
		// The read order found, username, nickname, smsContent must match the four addFrom calls
		// in _toPuArray, because each value is removed from the front.
		this.found = pua.remove(0).getBoolean();
		this.username = pua.remove(0).getString();
		this.nickname = pua.remove(0).getString();
		this.smsContent = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(found);
		pua.addFrom(username);
		pua.addFrom(nickname);
		pua.addFrom(smsContent);
		return pua;
	}

	@Override
	protected void _fromPuObject(PuObject puo) {
		this.found = puo.getBoolean("found");
		this.username = puo.getString("username");
		this.nickname = puo.getString("nickname");
		this.smsContent = puo.getString("smsContent");
	}

	@Override
	protected PuObject _toPuObject() {
		PuObject puo = new PuObject();
		// These keys are the ones _fromPuObject reads, so a PuObject written here restores every
		// field when read back.
		puo.setBoolean("found", this.found);
		puo.setString("username", this.username);
		puo.setString("nickname", this.nickname);
		puo.setString("smsContent", this.smsContent);
		return puo;
	}

	public FetchUserByNicknameRsp() {
		this.setType(MessageRspType.FETCH_USER_BY_NICKNAME_RSP);
		// An instance that is never filled in reads as not found.
		this.found = false;
	}
}
