/*
 * Integration tests for the request side of IdClient. Each job sends requests through the shared
 * client, or through one built from a connection and an IdConfig. It then checks the typed
 * response, the refusal status, or the field named when verify() rejects a request. Every test
 * creates its own users with random names, so no test depends on another or on run order. The
 * send, refused, missing and register helpers come from IdServiceTestBase; the two helpers here
 * make a random phone number and mark one as verified.
 */
package com.lanrelor.id;

import static com.lanrelor.id.statics.IDStatus.INVALID_USERNAME_OR_PASSWORD;
import static com.lanrelor.id.statics.IDStatus.INVALID_VERIFY_SMS;
import static com.lanrelor.id.statics.IDStatus.NICKNAME_CANT_CHANGE;
import static com.lanrelor.id.statics.IDStatus.NOT_FACEBOOK_ACCOUNT;
import static com.lanrelor.id.statics.IDStatus.PHONE_USED;
import static com.lanrelor.id.statics.IDStatus.USER_EXIST;
import static com.lanrelor.id.statics.IDStatus.USER_NOT_EXIST;
import static com.lanrelor.id.statics.IDStatus.USER_VERFIED;
import static com.lanrelor.id.statics.IDStatus.WRONG_PASSWORD;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanrelor.id.bean.UserBean;
import com.lanrelor.id.message.MessageRsp;
import com.lanrelor.id.message.impl.GetHashKeyMessageReq;
import com.lanrelor.id.message.impl.GetUserByNicknameReq;
import com.lanrelor.id.message.impl.GetUserByUsernameAndPrefixReq;
import com.lanrelor.id.message.impl.GetUserByVerifiedPhoneReq;
import com.lanrelor.id.message.impl.GetUsersReq;
import com.lanrelor.id.message.impl.LoginFacebookMessageReq;
import com.lanrelor.id.message.impl.LoginMessageReq;
import com.lanrelor.id.message.impl.RegisterMessageReq;
import com.lanrelor.id.message.impl.UpdateFbAvatarReq;
import com.lanrelor.id.message.impl.UpdateNicknameReq;
import com.lanrelor.id.message.impl.UpdatePasswordReq;
import com.lanrelor.id.message.impl.UpdateUserMessageReq;
import com.lanrelor.id.message.impl.VerifyPasswordReq;
import com.lanrelor.id.message.impl.rsp.BaseUserMessageRsp;
import com.lanrelor.id.message.impl.rsp.FacebookLoginRsp;
import com.lanrelor.id.message.impl.rsp.GetHashKeyMessageRsp;
import com.lanrelor.id.message.impl.rsp.GetUsersRsp;
import com.lanrelor.id.message.impl.rsp.HashKeyUpdateMessage;
import com.lanrelor.id.message.impl.rsp.InfoUpdatedMessage;
import com.lanrelor.id.message.impl.rsp.UpdateNicknameRsp;
import com.lanrelor.id.message.impl.rsp.UpdatePasswordMessageRsp;
import com.lanrelor.id.message.impl.rsp.VerifyPasswordRsp;
import com.lanrelor.id.message.lobby.FetchUserByNicknameReq;
import com.lanrelor.id.message.lobby.GetUserInfoReq;
import com.lanrelor.id.message.lobby.GetVerifySMSReq;
import com.lanrelor.id.message.lobby.LobbyUpdateNicknameReq;
import com.lanrelor.id.message.lobby.LobbyUpdatePasswordReq;
import com.lanrelor.id.message.lobby.rsp.FetchUserByNicknameRsp;
import com.lanrelor.id.message.lobby.rsp.GetUserInfoRsp;
import com.lanrelor.id.message.lobby.rsp.GetVerifySMSRsp;
import com.lanrelor.id.message.sms.OnCheckForgotPasswordReq;
import com.lanrelor.id.message.sms.OnCheckVerifyReq;
import com.lanrelor.id.message.sms.OnSendForgotPasswordReq;
import com.lanrelor.id.message.sms.OnSendVerifyReq;
import com.lanrelor.id.message.sms.rsp.OnCheckForgotPasswordRsp;
import com.lanrelor.id.message.sms.rsp.OnSendForgotPasswordRsp;
import com.lanrelor.id.message.sms.rsp.OnVerifyRsp;
import com.lanrelor.id.utils.JWTUtils;
import com.nhb.common.data.PuObject;
import com.nhb.common.utils.Converter;
import com.nhb.messaging.rabbit.connection.RabbitMQConnection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;

/** Jobs 1 to 8: requests sent through IdClient and answered by the stand-in. */
class IdClientRequestsTest extends IdServiceTestBase {

	static String phone() {
		// The result is "09" plus eight zero-padded digits, so nextInt returning 1234 gives
		// "0900001234". The range is large, but two calls can still return the same number by
		// chance.
		return String.format("09%08d", ThreadLocalRandom.current().nextInt(100_000_000));
	}

	static void verifyPhone(byte[] userId, String phone) throws Exception {
		// Sets the verified phone directly with a user update, without the SMS flow that job7
		// exercises.
		UpdateUserMessageReq req = updateUser(userId);
		req.setVerifiedPhone(phone);
		send(req, BaseUserMessageRsp.class);
	}

	@Test
	void job1_bothConstructorsDecodeResponsesAndPushes() throws Exception {
		// Builds the config by hand from the same props, so this second client uses the same queue
		// and exchange names as the shared one.
		IdConfig config = new IdConfig(props.getProperty(IdClient.QUEUE_NAME_KEY));
		config.setEnableNotification(true);
		config.setNotificationExchangeName(props.getProperty(IdClient.NOTIFICATION_EXCHANGE_NAME_KEY));
		config.setEnableInfoNotification(true);
		config.setInfoNotificationTaskQueueName(props.getProperty(IdClient.INFO_UPDATED_EXCHANGE_NAME_KEY));
		RabbitMQConnection connection = connect();
		// try-with-resources closes only the client; the connection made here is closed separately
		// in finally.
		try (IdClient other = new IdClient(connection, config)) {
			BlockingQueue<MessageRsp> keys = listen(other::addNotifyCallback);
			BlockingQueue<MessageRsp> infos = listen(other::addInfoUpdatedNotifyCallback);
			UserBean user = register(null);
			byte[] id = user.getUserId();
			// register goes through the shared client, so the user exists before any request from
			// other.
			assertEquals(user.getUsername(), send(getUser(id), BaseUserMessageRsp.class).getUser().getUsername());
			// the first requests of a new client, sent at once, all go out on its started producer
			ExecutorService senders = Executors.newFixedThreadPool(4);
			// Four threads send at once on a client that has not sent anything yet, each getting
			// its own future, and every reply must name the right user.
			for (Future<IdRpcFuture> sent : senders.invokeAll(Collections.<Callable<IdRpcFuture>>nCopies(4, () -> other.send(getUser(id))))) {
				assertEquals(user.getUsername(), assertInstanceOf(BaseUserMessageRsp.class, sent.get().get(T, SECONDS))
						.getUser().getUsername());
			}
			senders.shutdown();
			LobbyUpdatePasswordReq change = new LobbyUpdatePasswordReq();
			change.setUserId(id);
			change.setOldPassword(PASSWORD);
			change.setPassword("second2");
			change.setOtp("1234");
			send(other, change, UpdatePasswordMessageRsp.class);
			GetHashKeyMessageReq hashKey = new GetHashKeyMessageReq();
			hashKey.setUserId(id);
			// The shared client reads the current key back, and that key must match the one pushed
			// to other's callback after other changed the password.
			assertEquals(send(client, hashKey, GetHashKeyMessageRsp.class).getHashKey(),
					next(keys, HashKeyUpdateMessage.class, m -> Arrays.equals(id, m.getUserId())).getHashKey());
			UpdateUserMessageReq update = updateUser(id);
			update.setEmail(user.getUsername() + "@example.com");
			// The response already carries the new email, and the info push must carry it too.
			assertEquals(update.getEmail(), send(other, update, BaseUserMessageRsp.class).getUser().getEmail());
			assertEquals(update.getEmail(),
					next(infos, InfoUpdatedMessage.class, m -> Arrays.equals(id, m.getUserId())).getEmail());
		} finally {
			// Closing in finally releases the connection even when an assertion fails.
			connection.close();
		}
	}

	@Test
	void job2_registerAndLogIn() throws Exception {
		RegisterMessageReq registration = registration("n" + name());
		UserBean user = send(registration, BaseUserMessageRsp.class).getUser();
		assertEquals(registration.getNickname(), user.getNickname());
		// Sending the same registration again reuses its username, so the service refuses it with
		// USER_EXIST.
		refused(USER_EXIST, registration);
		LoginMessageReq login = login(user.getUsername(), PASSWORD);
		// Without getToken the login response carries no token.
		assertNull(send(login, BaseUserMessageRsp.class).getToken());
		login.setGetToken(true);
		BaseUserMessageRsp loggedIn = send(login, BaseUserMessageRsp.class);
		assertArrayEquals(user.getUserId(), loggedIn.getUser().getUserId());
		// JWTUtils.get reads the claims without checking the signature, which is enough to see the
		// username signed into the token.
		assertEquals(user.getUsername(), ((PuObject) JWTUtils.get(loggedIn.getToken())).getString("username"));
		login.setPassword("wrong1");
		refused(INVALID_USERNAME_OR_PASSWORD, login);
		login.setPassword(null);
		// With the password cleared, verify() fails locally and nothing is sent.
		missing("password", login);
	}

	@Test
	void job3_facebookLogin() throws Exception {
		LoginFacebookMessageReq req = new LoginFacebookMessageReq();
		req.setAccessToken(name());
		missing("bundleName", req);
		req.setBundleName(BUNDLE);
		req.setGetToken(true);
		FacebookLoginRsp first = send(req, FacebookLoginRsp.class);
		// The same access token logs in twice: the first login reports isFirst and the second does
		// not, and both return the same user id.
		assertTrue(first.isFirst());
		assertNotNull(first.getToken());
		FacebookLoginRsp again = send(req, FacebookLoginRsp.class);
		assertFalse(again.isFirst());
		assertArrayEquals(first.getUser().getUserId(), again.getUser().getUserId());
	}

	@Test
	void job4_lookUpUsers() throws Exception {
		String nickname = "n" + name(), phone = phone();
		UserBean a = register(nickname), b = register(null);
		verifyPhone(a.getUserId(), phone);
		// A random UUID turned into bytes gives an id that matches no registered user.
		byte[] unknown = Converter.uuidToBytes(UUID.randomUUID());
		assertEquals(nickname, send(getUser(a.getUserId()), BaseUserMessageRsp.class).getUser().getNickname());
		refused(USER_NOT_EXIST, getUser(unknown));
		GetUsersReq many = new GetUsersReq();
		// The request lists b, unknown, a. The expected reply is b then a, so unknown ids are
		// dropped and the known users keep request order.
		many.getUserIds().addAll(List.of(b.getUserId(), unknown, a.getUserId()));
		assertEquals(List.of(b.getUsername(), a.getUsername()),
				send(many, GetUsersRsp.class).getUsers().stream().map(UserBean::getUsername).toList());
		GetUserByNicknameReq byNickname = new GetUserByNicknameReq();
		byNickname.setNickname(nickname);
		assertArrayEquals(a.getUserId(), send(byNickname, BaseUserMessageRsp.class).getUser().getUserId());
		GetUserByUsernameAndPrefixReq byName = new GetUserByUsernameAndPrefixReq();
		byName.setUsername(b.getUsername());
		// verify() requires prefix before anything is sent.
		missing("prefix", byName);
		byName.setPrefix(BUNDLE);
		assertArrayEquals(b.getUserId(), send(byName, BaseUserMessageRsp.class).getUser().getUserId());
		GetUserByVerifiedPhoneReq byPhone = new GetUserByVerifiedPhoneReq();
		byPhone.setVerifiedPhone(phone);
		assertArrayEquals(a.getUserId(), send(byPhone, BaseUserMessageRsp.class).getUser().getUserId());
		GetUserInfoReq info = new GetUserInfoReq();
		info.setUserId(a.getUserId());
		GetUserInfoRsp lobby = send(info, GetUserInfoRsp.class);
		// The lobby view must report the nickname, the username, verified as true and the phone
		// set by verifyPhone.
		assertEquals(List.of(nickname, a.getUsername(), true, phone),
				Arrays.asList(lobby.getNickname(), lobby.getUsername(), lobby.isVerified(), lobby.getVerifiedPhone()));
		FetchUserByNicknameReq fetch = new FetchUserByNicknameReq();
		fetch.setNickname("n" + name());
		// A fresh random nickname matches nobody, so the reply reports found as false rather than
		// an error.
		assertFalse(send(fetch, FetchUserByNicknameRsp.class).isFound());
	}

	@Test
	void job5_changeUser() throws Exception {
		byte[] id = register(null).getUserId();
		String first = "n" + name(), second = "n" + name();
		LobbyUpdateNicknameReq lobby = new LobbyUpdateNicknameReq();
		lobby.setUserId(id);
		missing("nickname", lobby);
		lobby.setNickname(first);
		// The lobby rename succeeds for a user with no nickname. After it, a plain rename is
		// refused until allowedChange is set.
		send(lobby, UpdateNicknameRsp.class);
		UpdateNicknameReq rename = rename(id, second);
		refused(NICKNAME_CANT_CHANGE, rename);
		rename.setAllowedChange(true);
		send(rename, UpdateNicknameRsp.class);
		UpdateUserMessageReq update = updateUser(id);
		update.setEmail(second + "@example.com");
		update.setGender(2);
		UserBean user = send(update, BaseUserMessageRsp.class).getUser();
		assertEquals(List.of(second, update.getEmail(), 2), Arrays.asList(user.getNickname(), user.getEmail(), user.getGender()));
		UpdateFbAvatarReq avatar = new UpdateFbAvatarReq();
		avatar.setUserId(id);
		avatar.setAvatar("https://example.com/" + second + ".png");
		// The avatar update is refused for a user registered with a password, then accepted once
		// aimed at a user created by Facebook login.
		refused(NOT_FACEBOOK_ACCOUNT, avatar);
		LoginFacebookMessageReq facebook = new LoginFacebookMessageReq();
		facebook.setAccessToken(name());
		facebook.setBundleName(BUNDLE);
		avatar.setUserId(send(facebook, FacebookLoginRsp.class).getUser().getUserId());
		assertEquals(avatar.getAvatar(), send(avatar, BaseUserMessageRsp.class).getUser().getAvatar());
	}

	@Test
	void job6_passwords() throws Exception {
		byte[] id = register(null).getUserId();
		VerifyPasswordReq check = new VerifyPasswordReq();
		check.setUserId(id);
		check.setPassword(PASSWORD);
		// send fails the test unless the reply is a VerifyPasswordRsp, so this asserts that
		// PASSWORD is accepted.
		send(check, VerifyPasswordRsp.class);
		UpdatePasswordReq update = changePassword(id, "wrong1", "second2");
		// With the wrong old password the change is refused with WRONG_PASSWORD, and the password
		// stays PASSWORD for the retry below.
		refused(WRONG_PASSWORD, update);
		update.setOldPassword(PASSWORD);
		send(update, UpdatePasswordMessageRsp.class);
		LobbyUpdatePasswordReq lobby = new LobbyUpdatePasswordReq();
		lobby.setUserId(id);
		lobby.setOldPassword("second2");
		lobby.setPassword("third3");
		// The lobby password change also requires an otp, which verify() checks.
		missing("otp", lobby);
		lobby.setOtp("1234");
		send(lobby, UpdatePasswordMessageRsp.class);
		// check still holds the original password, which is refused after the two changes.
		refused(WRONG_PASSWORD, check);
		check.setPassword("third3");
		send(check, VerifyPasswordRsp.class);
	}

	@Test
	void job7_phoneVerificationBySms() throws Exception {
		UserBean user = register(null), other = register(null);
		String phone = phone();
		GetVerifySMSReq ask = new GetVerifySMSReq();
		ask.setUserId(user.getUserId());
		// The service issues this SMS content for the user, and the verification steps below must
		// send it back.
		String sms = send(ask, GetVerifySMSRsp.class).getSmsContent();
		OnCheckVerifyReq check = new OnCheckVerifyReq();
		check.setPhone(phone);
		check.setContent("XT " + name());
		// Content the service did not issue is refused with INVALID_VERIFY_SMS.
		refused(INVALID_VERIFY_SMS, check);
		check.setContent(sms);
		send(check, OnVerifyRsp.class);
		OnSendVerifyReq confirm = new OnSendVerifyReq();
		confirm.setPhone(phone);
		missing("content", confirm);
		confirm.setContent(sms);
		send(confirm, OnVerifyRsp.class);
		// After the send step the phone shows as the user's verified phone.
		assertEquals(phone, send(getUser(user.getUserId()), BaseUserMessageRsp.class).getUser().getVerifiedPhone());
		// Once the user is verified, asking for another verification SMS is refused with
		// USER_VERFIED.
		refused(USER_VERFIED, ask);
		ask.setUserId(other.getUserId());
		check.setContent(send(ask, GetVerifySMSRsp.class).getSmsContent());
		// The second user's genuine SMS from the same phone is refused with PHONE_USED, because
		// the first user already holds that phone.
		refused(PHONE_USED, check);
	}

	@Test
	void job8_forgottenPasswordBySms() throws Exception {
		String nickname = "n" + name(), phone = phone();
		UserBean user = register(nickname);
		verifyPhone(user.getUserId(), phone);
		FetchUserByNicknameReq fetch = new FetchUserByNicknameReq();
		fetch.setNickname(nickname);
		// The fetch by nickname returns found, the username, and the SMS content that the reset
		// steps send back.
		FetchUserByNicknameRsp found = send(fetch, FetchUserByNicknameRsp.class);
		assertEquals(List.of(true, user.getUsername()), Arrays.asList(found.isFound(), found.getUsername()));
		OnCheckForgotPasswordReq check = new OnCheckForgotPasswordReq();
		check.setContent(found.getSmsContent());
		missing("phone", check);
		check.setPhone(phone());
		// The right content from a different random phone is refused, because the content only
		// matches the user's verified phone.
		refused(INVALID_VERIFY_SMS, check);
		check.setPhone(phone);
		send(check, OnCheckForgotPasswordRsp.class);
		OnSendForgotPasswordReq reset = new OnSendForgotPasswordReq();
		reset.setPhone(phone);
		reset.setContent(found.getSmsContent());
		// The reset reply carries the new password, and logging in with it must reach the same
		// user.
		String password = send(reset, OnSendForgotPasswordRsp.class).getNewPassword();
		assertArrayEquals(user.getUserId(),
				send(login(user.getUsername(), password), BaseUserMessageRsp.class).getUser().getUserId());
	}
}
