/*
 * Registry mapping each response kind to its class and to the numeric id and name used when
 * decoding. Ids are handed out 1, 2, 3 and so on in declaration order as the constants are built.
 * The static block then indexes every constant by id and by lower-cased name. The newInstance
 * methods resolve an id, a name or a constant to a fresh instance through the class's no-argument
 * constructor.
 */
package com.lanrelor.id.message;

import com.lanrelor.id.message.impl.rsp.BaseUserMessageRsp;
import com.lanrelor.id.message.impl.rsp.ErrorMessageRsp;
import com.lanrelor.id.message.impl.rsp.FacebookLoginRsp;
import com.lanrelor.id.message.impl.rsp.GetHashKeyMessageRsp;
import com.lanrelor.id.message.impl.rsp.GetUsersRsp;
import com.lanrelor.id.message.impl.rsp.HashKeyUpdateMessage;
import com.lanrelor.id.message.impl.rsp.InfoUpdatedMessage;
import com.lanrelor.id.message.impl.rsp.UpdateNicknameRsp;
import com.lanrelor.id.message.impl.rsp.UpdatePasswordMessageRsp;
import com.lanrelor.id.message.impl.rsp.VerifyPasswordRsp;
import com.lanrelor.id.message.lobby.rsp.FetchUserByNicknameRsp;
import com.lanrelor.id.message.lobby.rsp.GetUserInfoRsp;
import com.lanrelor.id.message.lobby.rsp.GetVerifySMSRsp;
import com.lanrelor.id.message.sms.rsp.OnCheckForgotPasswordRsp;
import com.lanrelor.id.message.sms.rsp.OnSendForgotPasswordRsp;
import com.lanrelor.id.message.sms.rsp.OnVerifyRsp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.LoggerFactory;

public enum MessageRspType {
	/**
	 * Position fixes each id: BASE_USER_RSP is 1, INFO_UPDATED is 7 and GET_USERS_RSP is 16.
	 * Inserting or reordering constants shifts every later id, so sender and receiver must share
	 * the same order.
	 */
	BASE_USER_RSP(BaseUserMessageRsp.class), ERROR_RSP(ErrorMessageRsp.class), UPDATE_NICKNAME_RSP(
			UpdateNicknameRsp.class), GET_HASH_KEY_RSP(GetHashKeyMessageRsp.class), SALT_UPDATE(
			HashKeyUpdateMessage.class), UPDDATE_PASSWORD_RSP(
			UpdatePasswordMessageRsp.class), INFO_UPDATED(
			InfoUpdatedMessage.class), FACEBOOK_LOGIN_RSP(
			FacebookLoginRsp.class), GET_USER_INFO_RSP(GetUserInfoRsp.class), VERIFY_PASSWORD_RSP(
					VerifyPasswordRsp.class),GET_VERIFY_SMS_RSP(
							GetVerifySMSRsp.class),ON_VERIFY_RSP(OnVerifyRsp.class),
							FETCH_USER_BY_NICKNAME_RSP(FetchUserByNicknameRsp.class),
							ON_CHECK_FORGOT_PASSWORD_RSP(OnCheckForgotPasswordRsp.class),
							ON_SEND_FORGOT_PASSWORD_RSP(OnSendForgotPasswordRsp.class),
							GET_USERS_RSP(GetUsersRsp.class),;

	/**
	 * Enum constants are constructed before this initializer runs, so while they are built idSeed
	 * holds its default null and genId creates the counter lazily. This null assignment executes
	 * only after all ids are taken.
	 */
	private static AtomicInteger idSeed = null;

	private static int genId() {
		if (idSeed == null) {
			idSeed = new AtomicInteger(0);
		}

		return idSeed.incrementAndGet();
	}

	/**
	 * Evaluated once per constant during its construction, giving consecutive ids starting at 1.
	 */
	private final int typeId = genId();

	private Class<? extends MessageRsp> clazz = null;

	private MessageRspType(Class<? extends MessageRsp> clazz) {
		this.clazz = clazz;
	}

	private final static Map<String, MessageRspType> name2Type = new HashMap<>();
	private final static Map<Integer, MessageRspType> id2Type = new HashMap<>();

	static {
		for (MessageRspType e : MessageRspType.values()) {
			name2Type.put(e.name().toLowerCase(), e);
			id2Type.put(e.getTypeId(), e);
		}
	}

	public static MessageRspType fromId(int id) {
		return id2Type.get(id);
	}

	public static MessageRspType fromName(String name) {
		return name2Type.get(name);
	}

	/**
	 * Unknown ids and names give null here instead of an exception.
	 */
	public static <T extends MessageRsp> T newInstance(int id) {
		MessageRspType type = MessageRspType.fromId(id);

		if (type != null) {
			return type.newInstance();
		} else {
			return null;
		}
	}

	public static <T extends MessageRsp> T newInstance(String name) {
		MessageRspType type = MessageRspType.fromName(name);

		if (type != null) {
			return type.newInstance();
		} else {
			return null;
		}
	}

	/**
	 * Uses Class.newInstance, so the class needs an accessible no-argument constructor.
	 * Instantiation or access failures are logged and give null.
	 */
	public <T extends MessageRsp> T newInstance() {

		try {
			@SuppressWarnings("unchecked")
			T rs = (T) this.getClazz().newInstance();
			return rs;
		} catch (InstantiationException | IllegalAccessException e) {
			LoggerFactory.getLogger(MessageRspType.class).error("error", e);
			return null;
		}
	}

	public int getTypeId() {
		return typeId;
	}

	public Class<? extends MessageRsp> getClazz() {
		return clazz;
	}
}
