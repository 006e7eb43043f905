/*
 * Shared setup for the integration tests. @BeforeAll loads id.properties and adds one random
 * suffix to the queue name and both exchange names, so a run does not clash with others on the
 * broker. It then starts IdServiceStandIn and the shared IdClient on those names, and @AfterAll
 * closes both and deletes the queue and exchanges. The static helpers build requests, send them
 * with a T-second wait and check the reply type, and collect pushes into queues that next and
 * eventually poll.
 */
package com.lanrelor.id;

import static java.util.concurrent.TimeUnit.NANOSECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.lanrelor.id.bean.UserBean;
import com.lanrelor.id.message.AbstractMessage;
import com.lanrelor.id.message.InputValidationException;
import com.lanrelor.id.message.Message;
import com.lanrelor.id.message.MessageRsp;
import com.lanrelor.id.message.impl.GetUserReq;
import com.lanrelor.id.message.impl.LoginMessageReq;
import com.lanrelor.id.message.impl.RegisterMessageReq;
import com.lanrelor.id.message.impl.UpdateNicknameReq;
import com.lanrelor.id.message.impl.UpdatePasswordReq;
import com.lanrelor.id.message.impl.UpdateUserMessageReq;
import com.lanrelor.id.message.impl.rsp.BaseUserMessageRsp;
import com.lanrelor.id.message.impl.rsp.ErrorMessageRsp;
import com.lanrelor.id.statics.IDStatus;
import com.nhb.common.async.Callback;
import com.nhb.common.vo.HostAndPort;
import com.nhb.common.vo.UserNameAndPassword;
import com.nhb.messaging.rabbit.connection.RabbitMQConnection;
import com.nhb.messaging.rabbit.connection.RabbitMQConnectionPool;
import com.rabbitmq.client.Channel;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import standin.IdServiceStandIn;

/**
 * Starts a stand-in ID service per test class on the real broker, on a request queue and two
 * exchanges of its own (random suffix), and an IdClient(Properties) pointed at it.
 */
abstract class IdServiceTestBase {

	/**
	 * The wait, in seconds, for each response and for each next search.
	 */
	static final long T = 10;
	static final String BUNDLE = "com.example.game", PASSWORD = "secret1", STAT = "stat-1";
	/**
	 * Order matters: stopStandIn deletes entry 0 as a queue and entries 1 and 2 as exchanges.
	 */
	static final List<String> NAMED = List.of(IdClient.QUEUE_NAME_KEY, IdClient.NOTIFICATION_EXCHANGE_NAME_KEY,
			IdClient.INFO_UPDATED_EXCHANGE_NAME_KEY);
	/**
	 * startStandIn sets these static fields before any test runs, and every test in the class
	 * shares them.
	 */
	static Properties props;
	static IdServiceStandIn standIn;
	static IdClient client;

	@BeforeAll
	static void startStandIn() throws Exception {
		props = new Properties();
		try (Reader reader = Files.newBufferedReader(Path.of("id.properties"))) {
			props.load(reader);
		}
		// One suffix for all three names; for example, queue name q becomes q.test- followed by a
		// random UUID.
		String suffix = ".test-" + UUID.randomUUID();
		NAMED.forEach(key -> props.setProperty(key, props.getProperty(key) + suffix));
		standIn = new IdServiceStandIn(props);
		standIn.start();
		client = new IdClient(props);
	}

	@AfterAll
	static void stopStandIn() throws Exception {
		// The client closes before the service. The suffixed queue and exchanges are then deleted
		// over a fresh connection, so they do not pile up on the broker.
		client.close();
		standIn.close();
		RabbitMQConnection connection = connect();
		Channel channel = connection.createChannel();
		channel.queueDelete(props.getProperty(NAMED.get(0)));
		channel.exchangeDelete(props.getProperty(NAMED.get(1)));
		channel.exchangeDelete(props.getProperty(NAMED.get(2)));
		connection.close();
	}

	static RabbitMQConnection connect() {
		// Each call builds a new pool and returns a connection from it, which the caller must
		// close.
		RabbitMQConnectionPool pool = new RabbitMQConnectionPool();
		pool.addEndpoints(HostAndPort.fromString(props.getProperty(IdClient.ENPOINT_KEY)));
		UserNameAndPassword credential = new UserNameAndPassword();
		credential.setUserName(props.getProperty(IdClient.USER_KEY));
		credential.setPassword(props.getProperty(IdClient.PASSWORD_KEY));
		pool.setCredential(credential);
		pool.init();
		return pool.getConnection();
	}

	static String name() {
		// Returns "u" plus the first 12 hex digits of a random UUID with dashes removed, 13
		// characters in all.
		return "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	static <R> R send(IdClient c, Message req, Class<R> type) throws Exception {
		// Waits up to T seconds and fails unless the reply is an instance of type, then returns it
		// cast.
		return assertInstanceOf(type, c.send(req).get(T, SECONDS));
	}

	static <R> R send(Message req, Class<R> type) throws Exception {
		return send(client, req, type);
	}

	/** Sends a request that the service must refuse with the given status. */
	static void refused(IDStatus status, Message req) throws Exception {
		// A refusal arrives as an ErrorMessageRsp whose status must equal the IDStatus id.
		assertEquals(status.getId(), send(req, ErrorMessageRsp.class).getStatus());
	}

	/** verify() must refuse the request, naming the field. */
	static void missing(String field, AbstractMessage req) {
		// verify() runs locally, so no request reaches the service.
		String message = assertThrows(InputValidationException.class, req::verify).getMessage();
		assertTrue(message.contains(field), message);
	}

	static UserBean register(String nickname) throws Exception {
		return send(registration(nickname), BaseUserMessageRsp.class).getUser();
	}

	static RegisterMessageReq registration(String nickname) throws Exception {
		RegisterMessageReq req = new RegisterMessageReq();
		req.setUsername(name());
		// nickname may be null; register(null) creates a user without one.
		req.setNickname(nickname);
		req.setPassword(PASSWORD);
		req.setBundleName(BUNDLE);
		req.setStatisticId(STAT);
		req.setClientId("client-1");
		// Calling verify() here makes an incomplete request fail at once, before it is sent.
		req.verify();
		return req;
	}

	static GetUserReq getUser(byte[] userId) {
		GetUserReq req = new GetUserReq();
		req.setUserId(userId);
		return req;
	}

	static LoginMessageReq login(String username, String password) {
		LoginMessageReq req = new LoginMessageReq();
		req.setUsername(username);
		req.setPassword(password);
		req.setBundleName(BUNDLE);
		return req;
	}

	static UpdatePasswordReq changePassword(byte[] userId, String oldPassword, String password) {
		UpdatePasswordReq req = new UpdatePasswordReq();
		req.setUserId(userId);
		req.setOldPassword(oldPassword);
		req.setPassword(password);
		return req;
	}

	static UpdateNicknameReq rename(byte[] userId, String nickname) {
		UpdateNicknameReq req = new UpdateNicknameReq();
		req.setUserId(userId);
		req.setNickname(nickname);
		return req;
	}

	static UpdateUserMessageReq updateUser(byte[] userId) {
		UpdateUserMessageReq req = new UpdateUserMessageReq();
		req.setUserId(userId);
		return req;
	}

	static BlockingQueue<MessageRsp> listen(Consumer<Callback<MessageRsp>> register) {
		BlockingQueue<MessageRsp> queue = new LinkedBlockingQueue<>();
		// queue::add is the callback, so every push delivered to it is kept in arrival order.
		register.accept(queue::add);
		return queue;
	}

	/** The next pushed message of the type that matches, waiting up to T seconds in all. */
	static <M> M next(BlockingQueue<MessageRsp> queue, Class<M> type, Predicate<M> match) throws Exception {
		// One deadline covers the whole search: each poll waits only for the time left, so skipped
		// messages never stretch the wait beyond T seconds.
		long end = System.nanoTime() + SECONDS.toNanos(T);
		// poll returns null once the time left runs out, and a zero or negative wait returns at
		// once, which ends the loop.
		for (MessageRsp m; (m = queue.poll(end - System.nanoTime(), NANOSECONDS)) != null;) {
			// Messages of another type, or for another match, are removed from the queue and
			// discarded.
			if (type.isInstance(m) && match.test(type.cast(m))) {
				return type.cast(m);
			}
		}
		// fail always throws; its generic return type lets the method end with it.
		return fail("no matching " + type.getSimpleName() + " pushed");
	}

	/** Polls until the condition holds, failing after a few seconds. */
	static void eventually(Callable<Boolean> condition) throws Exception {
		// The condition is checked first, so one that already holds returns at once. Otherwise it
		// is retried every 50 ms, and the test fails once 5000 ms have passed.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			assertTrue(System.currentTimeMillis() < end, "condition not met in time");
			Thread.sleep(50);
		}
	}
}
