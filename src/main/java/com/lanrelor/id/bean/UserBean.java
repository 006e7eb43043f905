/*
 * Carries one user account and converts it into two shapes. toPuObject and fromPuObject use named
 * keys and hold the user id as a UUID string. toPuArray and fromPuArray use a fixed positional
 * order and hold the id as raw bytes. Password, salt and hashKey appear in neither shape, and the
 * array shape also drops timestamp.
 */
package com.lanrelor.id.bean;

import com.lanrelor.id.statics.UserStatus;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;
import com.nhb.common.utils.Converter;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UserBean extends AbstractIdBean {

	private static final long serialVersionUID = 2004465667052194975L;

	public static final String USER_ID = "userId";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String SALT = "salt";
	public static final String STATUS = "status";
	public static final String BUNDLE_NAME = "bundleName";
	public static final String IS_CHEATER = "isCheater";
	public static final String EMAIL = "email";
	public static final String REGISTERED_PHONE = "registeredPhone";
	public static final String VERIFIED_PHONE = "verifiedPhone";
	public static final String GENDER = "gender";
	public static final String TIMESTAMP = "timestamp";
	public static final String PREFIX = "prefix";
	public static final String NICKNAME = "nickname";
	public static final String AVATAR = "avatar";
	/**
	 * These two keys are private, unlike the others, yet both PuObject methods still use them.
	 */
	private static final String CLIENT_ID = "clientId";
	private static final String STATISTIC_ID = "statisticId";

	private byte[] userId;
	private String username;
	private String nickname;
	private String password;
	private String salt;
	/**
	 * A new bean starts ACTIVE and not a cheater until a read overwrites these fields.
	 */
	private int status = UserStatus.ACTIVE;
	private String bundleName;
	private boolean isCheater = false;
	private String email;
	private String registeredPhone;
	private String verifiedPhone;
	private int gender;
	private long timestamp;
	private String prefix;
	private String statisticId;
	private String clientId;
	private String hashKey;
	private String avatar;

	/**
	 * Writes fourteen values in a fixed order. fromPuArray pops them back in exactly this order,
	 * so adding or moving a field here needs the same change there.
	 */
	public PuArray toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(this.userId, this.username, this.nickname, this.status, this.bundleName, this.isCheater,
				this.email, this.registeredPhone, this.verifiedPhone, this.gender, this.prefix, this.statisticId,
				this.clientId, this.avatar);
		return pua;
	}

	/**
	 * Each remove(0) takes the current head, so the array passed in loses these entries as it is
	 * read. Fields not in the array (password, salt, timestamp, hashKey) keep their prior values.
	 */
	public UserBean fromPuArray(PuArray pua) {
		this.userId = pua.remove(0).getRaw();
		this.username = pua.remove(0).getString();
		this.nickname = pua.remove(0).getString();
		this.status = pua.remove(0).getInteger();
		this.bundleName = pua.remove(0).getString();
		this.isCheater = pua.remove(0).getBoolean();
		this.email = pua.remove(0).getString();
		this.registeredPhone = pua.remove(0).getString();
		this.verifiedPhone = pua.remove(0).getString();
		this.gender = pua.remove(0).getInteger();
		this.prefix = pua.remove(0).getString();
		this.statisticId = pua.remove(0).getString();
		this.clientId = pua.remove(0).getString();
		this.avatar = pua.remove(0).getString();
		return this;
	}

	@Override
	public void fromPuObject(PuObject puo) {
		// The incoming id is a UUID string, turned here into the byte form that userId and
		// toPuArray use.
		this.setUserId(Converter.uuidToBytes(puo.getString(UserBean.USER_ID)));
		this.setUsername(puo.getString(UserBean.USERNAME));
		this.setNickname(puo.getString(UserBean.NICKNAME));
		this.setStatus(puo.getInteger(UserBean.STATUS));
		this.setBundleName(puo.getString(UserBean.BUNDLE_NAME));
		// Lombok names the setter for the boolean field isCheater setCheater.
		this.setCheater(puo.getBoolean(UserBean.IS_CHEATER));
		this.setEmail(puo.getString(UserBean.EMAIL));
		this.setRegisteredPhone(puo.getString(UserBean.REGISTERED_PHONE));
		this.setVerifiedPhone(puo.getString(UserBean.VERIFIED_PHONE));
		this.setGender(puo.getInteger(UserBean.GENDER));
		this.setTimestamp(puo.getLong(UserBean.TIMESTAMP));
		this.setPrefix(puo.getString(UserBean.PREFIX));
		this.setStatisticId(puo.getString(UserBean.STATISTIC_ID));
		this.setClientId(puo.getString(UserBean.CLIENT_ID));
		this.setAvatar(puo.getString(UserBean.AVATAR));
	}

	@Override
	public PuObject toPuObject() {
		PuObject rs = new PuObject();
		// This is the inverse of the conversion in fromPuObject, so the id round-trips as a string
		// here and as bytes in the array form.
		rs.set(UserBean.USER_ID, Converter.bytesToUUIDString(this.userId));
		rs.set(UserBean.USERNAME, this.username);
		rs.set(UserBean.NICKNAME, this.nickname);
		rs.set(UserBean.STATUS, this.status);
		rs.set(UserBean.BUNDLE_NAME, this.bundleName);
		rs.set(UserBean.IS_CHEATER, this.isCheater);
		rs.set(UserBean.EMAIL, this.email);
		rs.set(UserBean.REGISTERED_PHONE, this.registeredPhone);
		rs.set(UserBean.VERIFIED_PHONE, this.verifiedPhone);
		rs.set(UserBean.GENDER, this.gender);
		rs.set(UserBean.TIMESTAMP, this.timestamp);
		rs.set(UserBean.PREFIX, this.prefix);
		rs.setString(UserBean.STATISTIC_ID, this.statisticId);
		rs.setString(UserBean.CLIENT_ID, this.clientId);
		rs.setString(UserBean.AVATAR, this.avatar);
		return rs;
	}
}
