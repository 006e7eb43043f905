/*
 * Registry mapping each request kind to its class, a numeric id and a lower-case name.
 * AbstractMessage.serialize writes getTypeId as the first array element, and MessageHelper
 * resolves it back with fromId; object-form messages are resolved by name with fromName. Ids are
 * consecutive from 1 in declaration order, assigned as each constant is built, and the static
 * block indexes every constant both ways once all exist.
 */
package com.lanrelor.id.message;

import com.lanrelor.id.message.impl.GetHashKeyMessageReq;
import com.lanrelor.id.message.impl.GetUserByNicknameReq;
import com.lanrelor.id.message.impl.GetUserByUsernameAndPrefixReq;
import com.lanrelor.id.message.impl.GetUserByVerifiedPhoneReq;
import com.lanrelor.id.message.impl.GetUserReq;
import com.lanrelor.id.message.impl.GetUsersReq;
import com.lanrelor.id.message.impl.LoginFacebookMessageReq;
import com.lanrelor.id.message.impl.LoginMessageReq;
import com.lanrelor.id.message.impl.RegisterMessageReq;
import com.lanrelor.id.message.impl.UpdateFbAvatarReq;
import com.lanrelor.id.message.impl.UpdateNicknameReq;
import com.lanrelor.id.message.impl.UpdatePasswordReq;
import com.lanrelor.id.message.impl.UpdateUserMessageReq;
import com.lanrelor.id.message.impl.VerifyPasswordReq;
import com.lanrelor.id.message.lobby.FetchUserByNicknameReq;
import com.lanrelor.id.message.lobby.GetUserInfoReq;
import com.lanrelor.id.message.lobby.GetVerifySMSReq;
import com.lanrelor.id.message.lobby.LobbyUpdateNicknameReq;
import com.lanrelor.id.message.lobby.LobbyUpdatePasswordReq;
import com.lanrelor.id.message.sms.OnCheckForgotPasswordReq;
import com.lanrelor.id.message.sms.OnCheckVerifyReq;
import com.lanrelor.id.message.sms.OnSendForgotPasswordReq;
import com.lanrelor.id.message.sms.OnSendVerifyReq;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.LoggerFactory;

public enum MessageType {
	/**
	 * Declaration order is the wire id: LOGIN is 1, REGISTER 2, GET_USER 3, through GET_USERS at
	 * 23. Adding a constant anywhere but the end, or reordering, renumbers every later one, and
	 * peers decoding by id then build the wrong class.
	 */
	LOGIN(LoginMessageReq.class), REGISTER(RegisterMessageReq.class), GET_USER(
			GetUserReq.class), UPDATE_NICKNAME(UpdateNicknameReq.class), UPDATE_PASSWORD(
					UpdatePasswordReq.class), UPDATE_USER(UpdateUserMessageReq.class), LOGIN_FACEBOOK(
							LoginFacebookMessageReq.class), GET_HASH_KEY(GetHashKeyMessageReq.class), GET_USER_INFO(
									GetUserInfoReq.class), LOBBY_UPDATE_NICKNAME(LobbyUpdateNicknameReq.class), LOBBY_UPDATE_PASSWORD(
											LobbyUpdatePasswordReq.class), VERIFY_PASSWORD(VerifyPasswordReq.class), GET_VERIFY_SMS(
													GetVerifySMSReq.class), ON_SEND_VERIFY(OnSendVerifyReq.class), GET_USER_BY_NICKNAME(
															GetUserByNicknameReq.class), GET_USER_BY_USERNAME_AND_PREFIX(
																	GetUserByUsernameAndPrefixReq.class), GET_USER_BY_VERIFIED_PHONE(
																			GetUserByVerifiedPhoneReq.class),ON_CHECK_VERIFY(OnCheckVerifyReq.class),
																			UPDATE_FB_AVATAR(UpdateFbAvatarReq.class),
																			FETCH_USER_BY_NICKNAME(FetchUserByNicknameReq.class),
																			ON_CHECK_FORGOT_PASSWORD(OnCheckForgotPasswordReq.class),
																			ON_SEND_FORGOT_PASSWORD(OnSendForgotPasswordReq.class),
																			GET_USERS(GetUsersReq.class),;

	/**
	 * Constants are built before this initializer runs, so genId sees the default null and creates
	 * the counter itself. This null assignment only takes effect after every id has been assigned.
	 */
	private static AtomicInteger idSeed = null;

	private static int genId() {
		if (idSeed == null) {
			idSeed = new AtomicInteger(0);
		}

		return idSeed.incrementAndGet();
	}

	/**
	 * Runs once per constant as it is constructed, so the nth constant declared gets id n.
	 */
	private final int typeId = genId();

	private Class<? extends Message> clazz = null;

	private MessageType(Class<? extends Message> clazz) {
		this.clazz = clazz;
	}

	private final static Map<String, MessageType> name2Type = new HashMap<>();
	private final static Map<Integer, MessageType> id2Type = new HashMap<>();

	static {
		for (MessageType e : MessageType.values()) {
			// Names are stored lower-cased, so fromName("get_user") finds GET_USER while
			// fromName("GET_USER") returns null.
			name2Type.put(e.name().toLowerCase(), e);
			id2Type.put(e.getTypeId(), e);
		}
	}

	public static MessageType fromId(int id) {
		return id2Type.get(id);
	}

	public static MessageType fromName(String name) {
		return name2Type.get(name);
	}

	/**
	 * Returns null for an unknown id or name rather than throwing; the helpers check for null
	 * before calling newInstance.
	 */
	public static <T extends Message> T newInstance(int id) {
		MessageType type = MessageType.fromId(id);

		if (type != null) {
			return type.newInstance();
		} else {
			return null;
		}
	}

	public static <T extends Message> T newInstance(String name) {
		MessageType type = MessageType.fromName(name);

		if (type != null) {
			return type.newInstance();
		} else {
			return null;
		}
	}

	/**
	 * Each call creates a new empty instance via the no-argument constructor. Instantiation or
	 * access failures are logged and return null.
	 */
	public <T extends Message> T newInstance() {

		try {
			@SuppressWarnings("unchecked")
			T rs = (T) this.getClazz().newInstance();
			return rs;
		} catch (InstantiationException | IllegalAccessException e) {
			LoggerFactory.getLogger(MessageType.class).error("error", e);
			return null;
		}
	}

	public int getTypeId() {
		return typeId;
	}

	public Class<? extends Message> getClazz() {
		return clazz;
	}

}
