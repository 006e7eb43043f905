/*
 * A user-info response with nickname, username, a verified flag and verifiedPhone, converted to
 * and from a positional PuArray and a keyed PuObject. The constructor sets the response type.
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

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class GetUserInfoRsp extends AbstractMessageRsp implements ForwardAble {
	private String nickname;
	private String username;
	private boolean verified;
	private String verifiedPhone;

	@Override
	protected void _fromPuArray(PuArray pua) {
		// Values are removed from the front in the order _toPuArray adds them (nickname, username,
		// verified, verifiedPhone), so both methods must change together.
		this.nickname = pua.remove(0).getString();
		this.username = pua.remove(0).getString();
		this.verified = pua.remove(0).getBoolean();
		this.verifiedPhone = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(nickname, username, verified, verifiedPhone);
		return pua;
	}

	@Override
	protected void _fromPuObject(PuObject puo) {
		this.nickname = puo.getString("nickname");
		this.username = puo.getString("username");
		this.verified = puo.getBoolean("verified");
		this.verifiedPhone = puo.getString("verifiedPhone");
	}

	@Override
	protected PuObject _toPuObject() {
		PuObject puo = new PuObject();
		// This uses the generic set for every field, with the same keys _fromPuObject reads back.
		puo.set("nickname", this.nickname);
		puo.set("username", this.username);
		puo.set("verified", this.verified);
		puo.set("verifiedPhone", this.verifiedPhone);
		return puo;
	}

	public GetUserInfoRsp() {
		this.setType(MessageRspType.GET_USER_INFO_RSP);
	}
}
