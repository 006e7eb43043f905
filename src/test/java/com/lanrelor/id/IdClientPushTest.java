/*
 * Integration tests for what a client receives without asking: hash-key and info-updated pushes
 * reaching registered callbacks, TokenVerifier accepting or rejecting login tokens, and
 * LocalUserCache updating a cached user. Each test makes a change by request (a password change, a
 * rename or a user update). It then waits for the push or the cached value to show that change,
 * through next or eventually from IdServiceTestBase. The shared client and props come from the
 * base class, and extra IdClient instances are built from the same props.
 */
package com.lanrelor.id;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanrelor.id.bean.UserBean;
import com.lanrelor.id.cache.LocalUserCache;
import com.lanrelor.id.message.MessageRsp;
import com.lanrelor.id.message.impl.GetHashKeyMessageReq;
import com.lanrelor.id.message.impl.LoginMessageReq;
import com.lanrelor.id.message.impl.UpdateUserMessageReq;
import com.lanrelor.id.message.impl.rsp.BaseUserMessageRsp;
import com.lanrelor.id.message.impl.rsp.GetHashKeyMessageRsp;
import com.lanrelor.id.message.impl.rsp.HashKeyUpdateMessage;
import com.lanrelor.id.message.impl.rsp.InfoUpdatedMessage;
import com.lanrelor.id.message.impl.rsp.UpdateNicknameRsp;
import com.lanrelor.id.message.impl.rsp.UpdatePasswordMessageRsp;
import com.lanrelor.id.utils.JwtLoginUtils;
import com.lanrelor.id.vo.BaseUserInfo;
import com.lanrelor.id.vo.JwtLoginData;
import com.google.common.util.concurrent.MoreExecutors;
import com.rabbitmq.client.AlreadyClosedException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;

/** Jobs 9 to 11: pushed notifications, TokenVerifier and LocalUserCache. */
class IdClientPushTest extends IdServiceTestBase {

	/**
	 * getToken makes the login response carry a token; without it the token is null, as job2 of
	 * IdClientRequestsTest checks.
	 */
	static String token(String username, String password) throws Exception {
		LoginMessageReq login = login(username, password);
		login.setGetToken(true);
		return send(login, BaseUserMessageRsp.class).getToken();
	}

	@Test
	void job9_pushesReachCallbacksDecoded() throws Exception {
		// Callbacks are registered before any change is sent, so no push caused by this test is
		// missed.
		BlockingQueue<MessageRsp> keys = listen(client::addNotifyCallback);
		BlockingQueue<MessageRsp> infos = listen(client::addInfoUpdatedNotifyCallback);
		// one more client runs its callbacks on the consumer's thread, where the first adds another
		IdClient direct = new IdClient(props), own = new IdClient(props);
		// With a direct executor the callbacks run on the consuming thread, so the first callback
		// adds another while delivery is under way. The assertion on directThreads below passes
		// only if delivery still reaches the callback registered after it.
		direct.setNotificationProcessingExecutor(MoreExecutors.newDirectExecutorService());
		direct.addInfoUpdatedNotifyCallback(m -> direct.addInfoUpdatedNotifyCallback(later -> {}));
		BlockingQueue<Thread> directThreads = listenThreads(direct), ownThreads = listenThreads(own);
		byte[] id = register(null).getUserId();
		// The password change and the rename give the service changes to push. Pushes are filtered
		// by user id, so those for any other user are skipped.
		send(changePassword(id, PASSWORD, "second2"), UpdatePasswordMessageRsp.class);
		String nickname = "n" + name();
		send(rename(id, nickname), UpdateNicknameRsp.class);
		GetHashKeyMessageReq hashKey = new GetHashKeyMessageReq();
		hashKey.setUserId(id);
		// The pushed hash key must equal the one the service reports now, after the password
		// change.
		assertEquals(send(hashKey, GetHashKeyMessageRsp.class).getHashKey(),
				next(keys, HashKeyUpdateMessage.class, m -> Arrays.equals(id, m.getUserId())).getHashKey());
		InfoUpdatedMessage info = next(infos, InfoUpdatedMessage.class, m -> Arrays.equals(id, m.getUserId()));
		assertEquals(nickname, info.getNickname());
		assertNull(info.getEmail());
		// closing clients built from properties ends their connections and their handler threads
		send(own, getUser(id), BaseUserMessageRsp.class);
		// The rename push made each client's listener record its handler thread. Closing the
		// clients must end both threads, and eventually waits for that.
		Thread directThread = directThreads.poll(T, SECONDS), ownThread = ownThreads.poll(T, SECONDS);
		assertNotNull(directThread, "the callback after the one that registers another got the push");
		direct.close();
		own.close();
		eventually(() -> !directThread.isAlive() && !ownThread.isAlive());
		assertThrows(AlreadyClosedException.class, () -> own.send(getUser(id)));
	}

	static BlockingQueue<Thread> listenThreads(IdClient c) {
		BlockingQueue<Thread> threads = new LinkedBlockingQueue<>();
		c.addInfoUpdatedNotifyCallback(m -> threads.add(Thread.currentThread()));
		return threads;
	}

	@Test
	void job10_tokenVerifier() throws Exception {
		TokenVerifier verifier = new TokenVerifier(client, 100, 60000);
		UserBean user = register("n" + name());
		String token = token(user.getUsername(), PASSWORD);
		JwtLoginData data = verifier.verify(token).get(T, SECONDS);
		assertArrayEquals(user.getUserId(), data.getUserId());
		assertEquals(user.getUsername(), data.getUsername());
		assertTrue(verifier.verify(token).isDone(), "key cached: answered without a request");
		// The forged token has the same fields but is signed with another key, so verify completes
		// with null rather than failing.
		String forged = JwtLoginUtils.token(user.getUserId(), user.getNickname(), user.getUsername(), BUNDLE, BUNDLE,
				null, "other-key", 60000);
		assertNull(verifier.verify(forged).get(T, SECONDS));
		// The password change gives the user a new key, so the old token stops verifying once the
		// verifier sees it; eventually allows for that delay.
		send(changePassword(user.getUserId(), PASSWORD, "second2"), UpdatePasswordMessageRsp.class);
		eventually(() -> verifier.verify(token).get(T, SECONDS) == null);
		assertEquals(user.getUsername(), verifier.verify(token(user.getUsername(), "second2")).get(T, SECONDS).getUsername());
	}

	@Test
	void job11_localUserCache() throws Exception {
		LocalUserCache cache = new LocalUserCache(client, 100, 60000);
		byte[] id = register(null).getUserId();
		BaseUserInfo info = cache.getUserInfo(id).get(T, SECONDS);
		// The cached info holds the bundle and statistic id from registration, and no nickname,
		// since register(null) sets none.
		assertEquals(List.of(BUNDLE, STAT), Arrays.asList(info.getOriBundle(), info.getStatisticId()));
		assertNull(info.getNickname());
		// The second lookup returns the same instance, so the checks below watch that object
		// change in place.
		assertSame(info, cache.getUserInfo(id).get(T, SECONDS));
		UpdateUserMessageReq update = updateUser(id);
		update.setEmail(name() + "@example.com");
		update.setGender(2);
		send(update, BaseUserMessageRsp.class);
		// info was fetched before the update, so this condition holds only if the cache updates
		// that same object.
		eventually(() -> update.getEmail().equals(info.getEmail()) && info.getGender() == 2);
		String nickname = "n" + name();
		send(rename(id, nickname), UpdateNicknameRsp.class);
		eventually(() -> nickname.equals(info.getNickname()));
		// The later rename must keep the email set by the earlier update.
		assertEquals(update.getEmail(), info.getEmail());
	}
}
