/*
 * Response message, typed as info updated, carrying a user id plus eight nullable profile fields.
 * The array form is a fixed positional sequence in field order, read back by popping the head
 * through getNextValue. The object form uses named keys, with the id converted between raw bytes
 * and UUID text.
 */
package com.lanrelor.id.message.impl.rsp;

import com.lanrelor.id.message.AbstractMessageRsp;
import com.lanrelor.id.message.MessageRspType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuDataType;
import com.nhb.common.data.PuObject;
import com.nhb.common.data.PuValue;
import com.nhb.common.utils.Converter;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class InfoUpdatedMessage extends AbstractMessageRsp {

	private byte[] userId;
	private String nickname;
	/**
	 * Stored under the key status, not userStatus, in the object form.
	 */
	private Integer userStatus;
	private Boolean isCheater;
	private String email;
	private String registeredPhone;
	private String verifiedPhone;
	private Integer gender;
	private String avatar;

	@SuppressWarnings("unchecked")
	@Override
	protected void _fromPuArray(PuArray pua) {
		// The id is read as raw bytes directly, while the other eight go through getNextValue so
		// NULL-typed elements become null; the order must match _toPuArray.
		this.userId = pua.remove(0).getRaw();
		this.nickname = getNextValue(pua);
		this.userStatus = getNextValue(pua);
		this.isCheater = getNextValue(pua);
		this.email = getNextValue(pua);
		this.registeredPhone = getNextValue(pua);
		this.verifiedPhone = getNextValue(pua);
		this.gender = getNextValue(pua);
		this.avatar = getNextValue(pua);
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(this.userId, this.nickname, this.userStatus, this.isCheater, this.email, this.registeredPhone,
				this.verifiedPhone, this.gender, this.avatar);
		return pua;
	}

	@Override
	protected void _fromPuObject(PuObject puo) {
		this.userId = Converter.uuidToBytes(puo.getString("userId"));
		this.nickname = puo.getString("nickname", null);
		// Integer and boolean fields check variableExists first so an absent key yields null;
		// string fields get the same result from the getString default argument.
		this.userStatus = puo.variableExists("status") ? puo.getInteger("status") : null;
		this.isCheater = puo.variableExists("isCheater") ? puo.getBoolean("isCheater") : null;
		this.email = puo.getString("email", null);
		this.registeredPhone = puo.getString("registeredPhone", null);
		this.verifiedPhone = puo.getString("verifiedPhone", null);
		this.gender = puo.variableExists("gender") ? puo.getInteger("gender") : null;
		this.avatar = puo.getString("avatar", null);
	}

	@Override
	protected PuObject _toPuObject() {
		PuObject puo = new PuObject();
		// Every key is set, including those whose value is null.
		puo.set("userId", Converter.bytesToUUIDString(this.userId));
		puo.set("nickname", this.nickname);
		puo.set("status", this.userStatus);
		puo.set("isCheater", this.isCheater);
		puo.set("email", this.email);
		puo.set("registeredPhone", this.registeredPhone);
		puo.set("verifiedPhone", this.verifiedPhone);
		puo.set("gender", this.gender);
		puo.set("avatar", this.avatar);
		return puo;
	}

	@SuppressWarnings("unchecked")
	private <T> T getNextValue(PuArray pua) {
		PuValue puValue = pua.remove(0);
		if (puValue.getType() == PuDataType.NULL) {
			return null;
		}
		return (T) puValue.getData();
	}

	public InfoUpdatedMessage() {
		this.setType(MessageRspType.INFO_UPDATED);
	}
}
