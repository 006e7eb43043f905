// Stand-in for the ID (accounts and sign-in) service, which is not part of this project: a plain
// program that serves IdClient's request queue from users kept in memory. It decodes each request
// with MessageHelper, runs verify(), answers on the reply-to queue with the matching response type
// (ErrorMessageRsp with the IDStatus id on a refusal), and broadcasts HashKeyUpdateMessage and
// InfoUpdatedMessage on the two fanout exchanges. SMS texts are "XT <username>" to verify a phone
// and "MK <username>" to reset a password; the bundle name serves as the user's prefix.
package standin;

import com.google.common.hash.Hashing;
import com.lanrelor.id.IdClient;
import com.lanrelor.id.bean.UserBean;
import com.lanrelor.id.message.AbstractMessage;
import com.lanrelor.id.message.MessageHelper;
import com.lanrelor.id.message.MessageRsp;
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
import com.lanrelor.id.statics.IDStatus;
import com.lanrelor.id.utils.JwtLoginUtils;
import com.nhb.common.BaseLoggable;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuObject;
import com.nhb.common.data.msgpkg.PuElementTemplate;
import com.nhb.common.utils.Converter;
import com.nhb.common.vo.ByteArrayWrapper;
import com.nhb.common.vo.HostAndPort;
import com.nhb.common.vo.UserNameAndPassword;
import com.nhb.messaging.rabbit.connection.RabbitMQConnectionPool;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

public class IdServiceStandIn extends BaseLoggable implements AutoCloseable {

	private static final long TOKEN_TIMEOUT = TimeUnit.DAYS.toMillis(1);

	/** A refusal, answered as ErrorMessageRsp with its status. */
	private static class Refused extends Exception {
		private static final long serialVersionUID = 1L;
		private final IDStatus status;

		Refused(IDStatus status) {
			super(status.name());
			this.status = status;
		}
	}

	// Requests arrive one at a time on the consumer's thread.
	private final Map<ByteArrayWrapper, UserBean> users = new LinkedHashMap<>();
	private final Map<String, UserBean> facebookUsers = new HashMap<>();
	private final Properties properties;
	private RabbitMQConnectionPool connectionPool;
	private Channel channel;

	public IdServiceStandIn(Properties properties) {
		this.properties = properties;
	}

	public static void main(String[] args) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(Path.of(args.length > 0 ? args[0] : "id.properties"))) {
			properties.load(reader);
		}
		new IdServiceStandIn(properties).start();
		System.out.println("ID service stand-in serving " + properties.getProperty(IdClient.QUEUE_NAME_KEY)
				+ "; Ctrl+C stops it");
	}

	public void start() throws IOException {
		this.connectionPool = new RabbitMQConnectionPool();
		for (String endpoint : this.properties.getProperty(IdClient.ENPOINT_KEY).split(",")) {
			if (endpoint.trim().length() > 0) {
				this.connectionPool.addEndpoints(HostAndPort.fromString(endpoint));
			}
		}
		UserNameAndPassword credential = new UserNameAndPassword();
		credential.setUserName(this.properties.getProperty(IdClient.USER_KEY, "guest"));
		credential.setPassword(this.properties.getProperty(IdClient.PASSWORD_KEY, "guest"));
		this.connectionPool.setCredential(credential);
		this.connectionPool.init();

		this.channel = this.connectionPool.getConnection().createChannel();
		this.channel.exchangeDeclare(this.exchange(IdClient.NOTIFICATION_EXCHANGE_NAME_KEY), "fanout");
		this.channel.exchangeDeclare(this.exchange(IdClient.INFO_UPDATED_EXCHANGE_NAME_KEY), "fanout");
		String queueName = this.properties.getProperty(IdClient.QUEUE_NAME_KEY);
		this.channel.queueDeclare(queueName, false, false, false, null);
		this.channel.basicConsume(queueName, true, new DefaultConsumer(this.channel) {
			@Override
			public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,
					byte[] body) throws IOException {
				MessageRsp rsp = IdServiceStandIn.this.handle(body);
				AMQP.BasicProperties replyProperties = new AMQP.BasicProperties.Builder()
						.correlationId(properties.getCorrelationId()).build();
				getChannel().basicPublish("", properties.getReplyTo(), replyProperties,
						PuElementTemplate.getInstance().write(rsp.toPuArray()));
			}
		});
	}

	private String exchange(String key) {
		return this.properties.getProperty(key);
	}

	private MessageRsp handle(byte[] body) {
		try {
			AbstractMessage req = MessageHelper.deserialize(PuElementTemplate.getInstance().read(body));
			req.verify();
			return this.answer(req);
		} catch (Refused e) {
			return error(e.status);
		} catch (Exception e) {
			this.getLogger().warn("cannot answer request", e);
			return error(IDStatus.UNKNOWN);
		}
	}

	private static ErrorMessageRsp error(IDStatus status) {
		ErrorMessageRsp rsp = new ErrorMessageRsp();
		rsp.setStatus(status.getId());
		return rsp;
	}

	private MessageRsp answer(AbstractMessage message) throws Exception {
		switch (message.getType()) {
		case REGISTER: {
			RegisterMessageReq req = (RegisterMessageReq) message;
			if (this.find(user -> user.getUsername().equals(req.getUsername())) != null) {
				throw new Refused(IDStatus.USER_EXIST);
			}
			UserBean user = this.create(req.getUsername(), req.getBundleName());
			user.setNickname(req.getNickname());
			user.setRegisteredPhone(req.getRegisterPhone());
			user.setGender(req.getGender());
			user.setStatisticId(req.getStatisticId());
			user.setClientId(req.getClientId());
			this.setPassword(user, req.getPassword());
			return this.userRsp(new BaseUserMessageRsp(), user, req.isGetToken(), req.getSessionParams());
		}
		case LOGIN: {
			LoginMessageReq req = (LoginMessageReq) message;
			UserBean user = this.find(u -> u.getUsername().equals(req.getUsername()));
			if (user == null || !this.passwordMatches(user, req.getPassword())) {
				throw new Refused(IDStatus.INVALID_USERNAME_OR_PASSWORD);
			}
			return this.userRsp(new BaseUserMessageRsp(), user, req.isGetToken(), req.getSessionParams());
		}
		case LOGIN_FACEBOOK: {
			// The access token names the Facebook account.
			LoginFacebookMessageReq req = (LoginFacebookMessageReq) message;
			FacebookLoginRsp rsp = new FacebookLoginRsp();
			UserBean user = this.facebookUsers.get(req.getAccessToken());
			rsp.setFirst(user == null);
			if (user == null) {
				user = this.create("fb." + req.getAccessToken(), req.getBundleName());
				user.setStatisticId(req.getStatisticId());
				user.setClientId(req.getClientId());
				this.facebookUsers.put(req.getAccessToken(), user);
			}
			return this.userRsp(rsp, user, req.isGetToken(), req.getSessionParams());
		}
		case GET_USER:
			return this.userRsp(this.user(((GetUserReq) message).getUserId()));
		case GET_USERS: {
			GetUsersRsp rsp = new GetUsersRsp();
			for (byte[] userId : ((GetUsersReq) message).getUserIds()) {
				UserBean user = this.users.get(new ByteArrayWrapper(userId));
				if (user != null) {
					rsp.getUsers().add(user);
				}
			}
			return rsp;
		}
		case GET_USER_BY_NICKNAME: {
			String nickname = ((GetUserByNicknameReq) message).getNickname();
			return this.userRsp(this.existing(user -> nickname.equals(user.getNickname())));
		}
		case GET_USER_BY_USERNAME_AND_PREFIX: {
			GetUserByUsernameAndPrefixReq req = (GetUserByUsernameAndPrefixReq) message;
			return this.userRsp(this.existing(user -> user.getUsername().equals(req.getUsername())
					&& Objects.equals(user.getPrefix(), req.getPrefix())));
		}
		case GET_USER_BY_VERIFIED_PHONE: {
			String phone = ((GetUserByVerifiedPhoneReq) message).getVerifiedPhone();
			return this.userRsp(this.existing(user -> phone.equals(user.getVerifiedPhone())));
		}
		case GET_USER_INFO: {
			UserBean user = this.user(((GetUserInfoReq) message).getUserId());
			GetUserInfoRsp rsp = new GetUserInfoRsp();
			rsp.setNickname(user.getNickname());
			rsp.setUsername(user.getUsername());
			rsp.setVerified(user.getVerifiedPhone() != null);
			rsp.setVerifiedPhone(user.getVerifiedPhone());
			return rsp;
		}
		case GET_HASH_KEY: {
			GetHashKeyMessageRsp rsp = new GetHashKeyMessageRsp();
			rsp.setHashKey(this.user(((GetHashKeyMessageReq) message).getUserId()).getHashKey());
			return rsp;
		}
		case UPDATE_NICKNAME: {
			UpdateNicknameReq req = (UpdateNicknameReq) message;
			this.setNickname(this.user(req.getUserId()), req.getNickname(), req.isAllowedChange());
			return new UpdateNicknameRsp();
		}
		case LOBBY_UPDATE_NICKNAME: {
			LobbyUpdateNicknameReq req = (LobbyUpdateNicknameReq) message;
			this.setNickname(this.user(req.getUserId()), req.getNickname(), false);
			return new UpdateNicknameRsp();
		}
		case UPDATE_USER: {
			UpdateUserMessageReq req = (UpdateUserMessageReq) message;
			UserBean user = this.user(req.getUserId());
			InfoUpdatedMessage info = this.info(user);
			if (req.getStatus() != null) {
				user.setStatus(req.getStatus());
				info.setUserStatus(req.getStatus());
			}
			if (req.getIsCheater() != null) {
				user.setCheater(req.getIsCheater());
				info.setIsCheater(req.getIsCheater());
			}
			if (req.getEmail() != null) {
				user.setEmail(req.getEmail());
				info.setEmail(req.getEmail());
			}
			if (req.getRegisteredPhone() != null) {
				user.setRegisteredPhone(req.getRegisteredPhone());
				info.setRegisteredPhone(req.getRegisteredPhone());
			}
			if (req.getVerifiedPhone() != null) {
				user.setVerifiedPhone(req.getVerifiedPhone());
				info.setVerifiedPhone(req.getVerifiedPhone());
			}
			if (req.getGender() != null) {
				user.setGender(req.getGender());
				info.setGender(req.getGender());
			}
			if (req.getAvatar() != null) {
				user.setAvatar(req.getAvatar());
				info.setAvatar(req.getAvatar());
			}
			this.broadcast(IdClient.INFO_UPDATED_EXCHANGE_NAME_KEY, info.toPuArray());
			return this.userRsp(user);
		}
		case UPDATE_FB_AVATAR: {
			UpdateFbAvatarReq req = (UpdateFbAvatarReq) message;
			UserBean user = this.user(req.getUserId());
			if (!this.facebookUsers.containsValue(user)) {
				throw new Refused(IDStatus.NOT_FACEBOOK_ACCOUNT);
			}
			user.setAvatar(req.getAvatar());
			InfoUpdatedMessage info = this.info(user);
			info.setAvatar(req.getAvatar());
			this.broadcast(IdClient.INFO_UPDATED_EXCHANGE_NAME_KEY, info.toPuArray());
			return this.userRsp(user);
		}
		case UPDATE_PASSWORD: {
			UpdatePasswordReq req = (UpdatePasswordReq) message;
			this.changePassword(this.user(req.getUserId()), req.getOldPassword(), req.getPassword());
			return new UpdatePasswordMessageRsp();
		}
		case LOBBY_UPDATE_PASSWORD: {
			LobbyUpdatePasswordReq req = (LobbyUpdatePasswordReq) message;
			this.changePassword(this.user(req.getUserId()), req.getOldPassword(), req.getPassword());
			return new UpdatePasswordMessageRsp();
		}
		case VERIFY_PASSWORD: {
			VerifyPasswordReq req = (VerifyPasswordReq) message;
			if (!this.passwordMatches(this.user(req.getUserId()), req.getPassword())) {
				throw new Refused(IDStatus.WRONG_PASSWORD);
			}
			return new VerifyPasswordRsp();
		}
		case GET_VERIFY_SMS: {
			UserBean user = this.user(((GetVerifySMSReq) message).getUserId());
			if (user.getVerifiedPhone() != null) {
				throw new Refused(IDStatus.USER_VERFIED);
			}
			GetVerifySMSRsp rsp = new GetVerifySMSRsp();
			rsp.setSmsContent("XT " + user.getUsername());
			return rsp;
		}
		case ON_CHECK_VERIFY: {
			OnCheckVerifyReq req = (OnCheckVerifyReq) message;
			this.phoneToVerify(req.getPhone(), req.getContent());
			return new OnVerifyRsp();
		}
		case ON_SEND_VERIFY: {
			OnSendVerifyReq req = (OnSendVerifyReq) message;
			UserBean user = this.phoneToVerify(req.getPhone(), req.getContent());
			user.setVerifiedPhone(req.getPhone());
			InfoUpdatedMessage info = this.info(user);
			info.setVerifiedPhone(req.getPhone());
			this.broadcast(IdClient.INFO_UPDATED_EXCHANGE_NAME_KEY, info.toPuArray());
			return new OnVerifyRsp();
		}
		case FETCH_USER_BY_NICKNAME: {
			String nickname = ((FetchUserByNicknameReq) message).getNickname();
			UserBean user = this.find(u -> nickname.equals(u.getNickname()));
			FetchUserByNicknameRsp rsp = new FetchUserByNicknameRsp();
			if (user != null) {
				rsp.setFound(true);
				rsp.setUsername(user.getUsername());
				rsp.setNickname(user.getNickname());
				rsp.setSmsContent("MK " + user.getUsername());
			}
			return rsp;
		}
		case ON_CHECK_FORGOT_PASSWORD: {
			OnCheckForgotPasswordReq req = (OnCheckForgotPasswordReq) message;
			this.forgotPasswordUser(req.getPhone(), req.getContent());
			return new OnCheckForgotPasswordRsp();
		}
		case ON_SEND_FORGOT_PASSWORD: {
			OnSendForgotPasswordReq req = (OnSendForgotPasswordReq) message;
			UserBean user = this.forgotPasswordUser(req.getPhone(), req.getContent());
			OnSendForgotPasswordRsp rsp = new OnSendForgotPasswordRsp();
			rsp.setNewPassword(UUID.randomUUID().toString().substring(0, 8));
			this.changePassword(user, null, rsp.getNewPassword());
			return rsp;
		}
		default:
			throw new Refused(IDStatus.UNKNOWN);
		}
	}

	private UserBean create(String username, String bundleName) {
		UserBean user = new UserBean();
		user.setUserId(Converter.uuidToBytes(UUID.randomUUID()));
		user.setUsername(username);
		user.setBundleName(bundleName);
		user.setPrefix(bundleName);
		user.setTimestamp(System.currentTimeMillis());
		user.setHashKey(UUID.randomUUID().toString());
		this.users.put(new ByteArrayWrapper(user.getUserId()), user);
		return user;
	}

	private UserBean find(Predicate<UserBean> filter) {
		return this.users.values().stream().filter(filter).findFirst().orElse(null);
	}

	private UserBean existing(Predicate<UserBean> filter) throws Refused {
		UserBean user = this.find(filter);
		if (user == null) {
			throw new Refused(IDStatus.USER_NOT_EXIST);
		}
		return user;
	}

	private UserBean user(byte[] userId) throws Refused {
		UserBean user = this.users.get(new ByteArrayWrapper(userId));
		if (user == null) {
			throw new Refused(IDStatus.USER_NOT_EXIST);
		}
		return user;
	}

	private BaseUserMessageRsp userRsp(UserBean user) throws Exception {
		return this.userRsp(new BaseUserMessageRsp(), user, false, null);
	}

	private BaseUserMessageRsp userRsp(BaseUserMessageRsp rsp, UserBean user, boolean getToken,
			PuObject sessionParams) throws Exception {
		rsp.setUser(user);
		if (getToken) {
			rsp.setToken(JwtLoginUtils.token(user.getUserId(), user.getNickname(), user.getUsername(),
					user.getPrefix(), user.getBundleName(), sessionParams, user.getHashKey(), TOKEN_TIMEOUT));
		}
		return rsp;
	}

	private static String hash(String password, String salt) {
		return Hashing.sha256().hashString(salt + password, StandardCharsets.UTF_8).toString();
	}

	private boolean passwordMatches(UserBean user, String password) {
		return user.getPassword() != null && user.getPassword().equals(hash(password, user.getSalt()));
	}

	private void setPassword(UserBean user, String password) {
		user.setSalt(UUID.randomUUID().toString());
		user.setPassword(hash(password, user.getSalt()));
	}

	/** A new password gets a new hash key, which is broadcast; null oldPassword skips the check. */
	private void changePassword(UserBean user, String oldPassword, String password) throws IOException, Refused {
		if (oldPassword != null && !this.passwordMatches(user, oldPassword)) {
			throw new Refused(IDStatus.WRONG_PASSWORD);
		}
		this.setPassword(user, password);
		user.setHashKey(UUID.randomUUID().toString());
		HashKeyUpdateMessage update = new HashKeyUpdateMessage();
		update.setUserId(user.getUserId());
		update.setHashKey(user.getHashKey());
		this.broadcast(IdClient.NOTIFICATION_EXCHANGE_NAME_KEY, update.toPuArray());
	}

	private void setNickname(UserBean user, String nickname, boolean allowedChange) throws IOException, Refused {
		if (user.getNickname() != null && !allowedChange) {
			throw new Refused(IDStatus.NICKNAME_CANT_CHANGE);
		}
		if (nickname.equals(user.getUsername()) || this.find(u -> nickname.equals(u.getNickname())) != null) {
			throw new Refused(IDStatus.NICKNAME_EXISTS);
		}
		user.setNickname(nickname);
		InfoUpdatedMessage info = this.info(user);
		info.setNickname(nickname);
		this.broadcast(IdClient.INFO_UPDATED_EXCHANGE_NAME_KEY, info.toPuArray());
	}

	/** The user named in an SMS "<command> <username>", or INVALID_VERIFY_SMS. */
	private UserBean smsUser(String command, String content) throws Refused {
		String[] words = content.trim().split("\\s+");
		UserBean user = words.length == 2 && words[0].equalsIgnoreCase(command)
				? this.find(u -> u.getUsername().equals(words[1]))
				: null;
		if (user == null) {
			throw new Refused(IDStatus.INVALID_VERIFY_SMS);
		}
		return user;
	}

	private UserBean phoneToVerify(String phone, String content) throws Refused {
		UserBean user = this.smsUser("XT", content);
		if (user.getVerifiedPhone() != null) {
			throw new Refused(IDStatus.USER_VERFIED);
		}
		if (this.find(u -> phone.equals(u.getVerifiedPhone())) != null) {
			throw new Refused(IDStatus.PHONE_USED);
		}
		return user;
	}

	/** The SMS must come from the user's verified phone. */
	private UserBean forgotPasswordUser(String phone, String content) throws Refused {
		UserBean user = this.smsUser("MK", content);
		if (!phone.equals(user.getVerifiedPhone())) {
			throw new Refused(IDStatus.INVALID_VERIFY_SMS);
		}
		return user;
	}

	private InfoUpdatedMessage info(UserBean user) {
		InfoUpdatedMessage info = new InfoUpdatedMessage();
		info.setUserId(user.getUserId());
		return info;
	}

	private void broadcast(String exchangeKey, PuArray message) throws IOException {
		this.channel.basicPublish(this.exchange(exchangeKey), "", null, PuElementTemplate.getInstance().write(message));
	}

	@Override
	public void close() throws IOException {
		this.connectionPool.getConnection().close();
	}
}
