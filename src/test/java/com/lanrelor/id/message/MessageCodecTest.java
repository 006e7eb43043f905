/*
 * Round-trips requests, responses and beans in the array form and in the object form, where the
 * command or type key names the message. Helpers build fixtures and a PuObject from key and value
 * pairs. A wire step writes each element and reads it back before decoding. Further tests check
 * that verify names each missing required field and that unknown type ids or names throw
 * MessageTypeNotFoundException.
 */
package com.lanrelor.id.message;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanrelor.id.bean.AbstractIdBean;
import com.lanrelor.id.bean.DeviceBean;
import com.lanrelor.id.bean.FacebookBean;
import com.lanrelor.id.bean.UserBean;
import com.lanrelor.id.message.impl.GetUsersReq;
import com.lanrelor.id.message.impl.RegisterMessageReq;
import com.lanrelor.id.message.impl.UpdateUserMessageReq;
import com.lanrelor.id.message.impl.rsp.ErrorMessageRsp;
import com.lanrelor.id.message.impl.rsp.FacebookLoginRsp;
import com.lanrelor.id.message.impl.rsp.GetUsersRsp;
import com.lanrelor.id.message.impl.rsp.InfoUpdatedMessage;
import com.lanrelor.id.statics.IDStatus;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuElement;
import com.nhb.common.data.PuObject;
import com.nhb.common.data.msgpkg.PuElementTemplate;
import com.nhb.common.utils.Converter;

import java.io.IOException;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/**
 * Each message goes through msgpack bytes, as on the wire. Decoded values are compared through
 * Lombok's toString, which lists every field (arrays by content).
 */
class MessageCodecTest {

	/**
	 * A valid UUID text whose 16 bytes form ID; the command-form tests send it as text and expect
	 * ID back.
	 */
	private static final String UUID = "00000000-0000-0001-0000-000000000002";
	private static final byte[] ID = Converter.uuidToBytes(UUID);

	@Test
	void requestsKeepTheirFieldsInArrayForm() throws Exception {
		RegisterMessageReq register = register().autoId();
		register.setApplicationId(new byte[] { 9, 8 });
		RegisterMessageReq decoded = request(register.serialize());
		assertEquals(MessageType.REGISTER, decoded.getType());
		assertArrayEquals(register.getMessageId(), decoded.getMessageId());
		assertArrayEquals(register.getApplicationId(), decoded.getApplicationId());
		same(register, decoded);
		// verify must pass on a request rebuilt from bytes; with required fields absent it throws
		// InputValidationException, as verifyNamesEachMissingField shows.
		decoded.verify();

		GetUsersReq users = new GetUsersReq();
		users.getUserIds().addAll(List.of(ID, new byte[] { 7 }));
		GetUsersReq decodedUsers = request(users.serialize());
		// toArray gives Object arrays of byte arrays, and assertArrayEquals compares the nested
		// arrays by content, so each id must match byte for byte and in the same order.
		assertArrayEquals(users.getUserIds().toArray(), decodedUsers.getUserIds().toArray());
	}

	@Test
	void requestsKeepTheirFieldsInCommandForm() throws Exception {
		RegisterMessageReq register = register();
		// The keys carry the same values that register() sets, so the command form must decode to
		// a request whose toString equals the fixture's.
		RegisterMessageReq decoded = request(object("command", "register", "username", "alice", "password", "pw1",
				"registerPhone", "0903", "gender", 2, "bundleName", "bundle", "imei", "imei1", "getToken", true,
				"statisticId", "stat", "clientId", "client", "ip", "127.0.0.1", "sessionParams",
				register.getSessionParams()));
		assertEquals(MessageType.REGISTER, decoded.getType());
		same(register, decoded);

		// Ids given as text: a UUID, then hex, then Base64; raw bytes pass as they are.
		PuArray ids = new PuArrayList();
		ids.addFrom(UUID, "0a0b0c", "AQIDBA==", new byte[] { 5 });
		GetUsersReq users = request(object("command", "get_users", "userIds", ids));
		assertArrayEquals(new byte[][] { ID, { 10, 11, 12 }, { 1, 2, 3, 4 }, { 5 } }, users.getUserIds().toArray());
	}

	@Test
	void absentFieldsStayNullWhileZeroAndFalseAreKept() throws Exception {
		UpdateUserMessageReq update = new UpdateUserMessageReq();
		update.setUserId(ID);
		// Zero and false are set on purpose: they must come back as 0 and false rather than be
		// dropped, while fields never set must come back null.
		update.setStatus(0);
		update.setIsCheater(false);
		update.setEmail("e@x.vn");
		same(update, request(update.serialize()));
		// The same update in command form, with userId given as UUID text, must give the same
		// toString, so both forms decode alike.
		same(update, request(object("command", "update_user", "userId", UUID, "status", 0, "isCheater", false,
				"email", "e@x.vn")));

		InfoUpdatedMessage info = new InfoUpdatedMessage();
		info.setUserId(ID);
		info.setNickname("nick");
		info.setIsCheater(false);
		info.setGender(0);
		// The same response goes through the array form and the object form, each through the wire
		// step.
		same(info, response(info.toPuArray()));
		same(info, response(info.toPuObject()));
	}

	@Test
	void responsesKeepTheirFieldsAndStatusInBothForms() throws Exception {
		ErrorMessageRsp error = new ErrorMessageRsp();
		// Only the status is set, so a response with no other fields must still round-trip.
		error.setStatus(IDStatus.WRONG_PASSWORD.getId());
		FacebookLoginRsp login = new FacebookLoginRsp();
		login.setUser(user("ann"));
		login.setToken("token");
		login.setFirst(true);
		GetUsersRsp users = new GetUsersRsp();
		users.getUsers().addAll(List.of(user("bob"), user("cid")));

		// Each form is applied to each of the three responses: 2 forms times 3 messages gives 6
		// round trips.
		for (Function<MessageRsp, PuElement> form : List.<Function<MessageRsp, PuElement>>of(MessageRsp::toPuArray,
				MessageRsp::toPuObject)) {
			for (MessageRsp sent : List.of(error, login, users)) {
				same(sent, response(form.apply(sent)));
			}
		}
	}

	@Test
	void beansConvertToAndFromTheirForms() throws Exception {
		// UserBean's array form, and its object form nested, go through the responses above.
		UserBean user = user("dan");
		// A timestamp larger than an int can hold checks that long fields keep their full value
		// through msgpack.
		user.setTimestamp(1_700_000_000_123L);
		same(user, fromObject(new UserBean(), user));

		DeviceBean device = new DeviceBean();
		device.setImei("3567");
		device.setPrefix("vn");
		device.setAccountCount(3);
		device.setTimestamp(1_700_000_000_456L);
		same(device, fromObject(new DeviceBean(), device));

		FacebookBean facebook = new FacebookBean();
		facebook.setUserId(ID);
		facebook.setFacebookId("fb-1");
		facebook.setLongLivedToken("long-token");
		same(facebook, fromObject(new FacebookBean(), facebook));
		FacebookBean fromArray = new FacebookBean().fromPuArray((PuArray) wire(facebook.toPuArray()));
		assertArrayEquals(ID, fromArray.getUserId());
		assertEquals("fb-1", fromArray.getFacebookId());
	}

	@Test
	void verifyNamesEachMissingField() throws Exception {
		// Decoding succeeds although most fields are left out; the missing fields are reported
		// only when verify is called.
		RegisterMessageReq partial = request(object("command", "register", "nickname", "nick", "imei", "imei1"));
		String message = assertThrows(InputValidationException.class, partial::verify).getMessage();
		for (String field : List.of("username", "password", "bundleName", "statisticId", "clientId")) {
			assertTrue(message.contains(field), () -> "<" + message + "> does not name " + field);
		}
	}

	@Test
	void unknownTypeIdsAndNamesAreRejected() {
		PuArray request = new PuArrayList();
		// 999 is an id with no message type, so deserialize throws MessageTypeNotFoundException
		// instead of decoding.
		request.addFrom(999, null, null, new PuArrayList());
		PuArray response = new PuArrayList();
		response.addFrom(999, 0, null);
		assertThrows(MessageTypeNotFoundException.class, () -> MessageHelper.deserialize(request));
		// In object form a request is looked up by its command key and a response by its type key,
		// here with a name that matches neither.
		assertThrows(MessageTypeNotFoundException.class, () -> MessageHelper.deserialize(object("command", "nope")));
		assertThrows(MessageTypeNotFoundException.class, () -> MessageRspHelper.deserialize(response));
		assertThrows(MessageTypeNotFoundException.class, () -> MessageRspHelper.deserialize(object("type", "nope")));
	}

	/**
	 * Sets each field that the command-form test sends, with the same values, so both forms can be
	 * compared against this one fixture.
	 */
	private static RegisterMessageReq register() {
		RegisterMessageReq r = new RegisterMessageReq();
		r.setUsername("alice");
		r.setPassword("pw1");
		r.setRegisterPhone("0903");
		r.setGender(2);
		r.setBundleName("bundle");
		r.setImei("imei1");
		r.setGetToken(true);
		r.setStatisticId("stat");
		r.setClientId("client");
		r.setIp("127.0.0.1");
		r.getSessionParams().set("device", "ios");
		return r;
	}

	/** Every field that both forms carry, each with a value that no other field has. */
	private static UserBean user(String name) {
		UserBean u = new UserBean();
		// nameUUIDFromBytes gives each name its own fixed id, so users differ from one another and
		// keep the same id on each run.
		u.setUserId(Converter.uuidToBytes(java.util.UUID.nameUUIDFromBytes(name.getBytes())));
		u.setUsername(name);
		u.setNickname(name + "-nick");
		u.setStatus(2);
		u.setBundleName("bundle");
		u.setCheater(true);
		u.setEmail(name + "@x.vn");
		u.setRegisteredPhone("0901");
		u.setVerifiedPhone("0902");
		u.setGender(1);
		u.setPrefix("vn");
		u.setStatisticId("stat");
		u.setClientId("client");
		u.setAvatar("a.png");
		return u;
	}

	private static PuObject object(Object... keysAndValues) {
		PuObject puo = new PuObject();
		// Pairs are read two at a time: even slots are keys cast to String, odd slots are their
		// values. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			puo.set((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return puo;
	}

	private static PuElement wire(PuElement element) throws IOException {
		PuElementTemplate template = PuElementTemplate.getInstance();
		// Writes the element to msgpack bytes and reads them back, so decoders get a newly built
		// element rather than the one the test filled in.
		return template.read(template.write(element));
	}

	private static <T extends Message> T request(PuElement element) throws Exception {
		return MessageHelper.deserialize(wire(element));
	}

	private static <T extends MessageRsp> T response(PuElement element) throws Exception {
		return MessageRspHelper.deserialize(wire(element));
	}

	/**
	 * Fills the given empty bean from the sent bean's object form after the wire step and returns
	 * it, so the result can be compared with same().
	 */
	private static <B extends AbstractIdBean> B fromObject(B empty, AbstractIdBean sent) throws IOException {
		empty.fromPuObject((PuObject) wire(sent.toPuObject()));
		return empty;
	}

	private static void same(Object expected, Object actual) {
		// Compares toString text rather than equals, so the check holds only as far as toString
		// lists the fields.
		assertEquals(expected.toString(), actual.toString());
	}
}
