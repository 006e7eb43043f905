/*
 * Keeps a bounded, access-expiring in-memory copy of user info and falls back to the id service on
 * a miss. getUserInfo answers a hit with an already-completed future. On a miss it sends a
 * GetUserReq and, when the reply arrives, converts it to a BaseUserInfo and stores it.
 * Info-updated notifications pushed through the client only patch entries already present and
 * never add new ones.
 */
package com.lanrelor.id.cache;

import com.lanrelor.id.IdClient;
import com.lanrelor.id.IdRpcFuture;
import com.lanrelor.id.bean.UserBean;
import com.lanrelor.id.message.MessageRsp;
import com.lanrelor.id.message.impl.GetUserReq;
import com.lanrelor.id.message.impl.rsp.BaseUserMessageRsp;
import com.lanrelor.id.message.impl.rsp.InfoUpdatedMessage;
import com.lanrelor.id.vo.BaseUserInfo;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.nhb.common.BaseLoggable;
import com.nhb.common.async.BaseRPCFuture;
import com.nhb.common.async.Callback;
import com.nhb.common.async.RPCFuture;
import com.nhb.common.async.translator.RPCFutureTranslator;
import com.nhb.common.vo.ByteArrayWrapper;

import java.util.concurrent.TimeUnit;

public class LocalUserCache extends BaseLoggable {

	private final Cache<ByteArrayWrapper, BaseUserInfo> cache;
	private IdClient idClient;

	/**
	 * cacheSize caps the number of entries. duration is in milliseconds: an entry is dropped after
	 * that long without being read or written.
	 */
	public LocalUserCache(IdClient idClient, long cacheSize, long duration) {
		cache = CacheBuilder.newBuilder().maximumSize(cacheSize)
				.expireAfterAccess(duration, TimeUnit.MILLISECONDS).build();
		this.idClient = idClient;

		// A result that is not an InfoUpdatedMessage would throw ClassCastException at the cast
		// below.
		idClient.addInfoUpdatedNotifyCallback(new Callback<MessageRsp>() {

			@Override
			public void apply(MessageRsp result) {
				if (result == null) {
					// A fresh Exception is passed only so the log line carries a stack trace for
					// the null notification.
					getLogger().error("error message callback null",
							new Exception());
					return;
				}

				updateCache((InfoUpdatedMessage) result);
			}

		});
	}

	public RPCFuture<BaseUserInfo> getUserInfo(final byte[] userId) {
		BaseUserInfo userInfo = cache.getIfPresent(new ByteArrayWrapper(userId));

		// The same cached object is handed out, so later in-place patches by updateCache are
		// visible to callers holding it.
		if (userInfo != null) {
			BaseRPCFuture<BaseUserInfo> rs = new BaseRPCFuture<BaseUserInfo>();
			rs.setAndDone(userInfo);
			return rs;
		}

		GetUserReq idReq = new GetUserReq();
		idReq.setUserId(userId);

		IdRpcFuture future = idClient.send(idReq);

		return new RPCFutureTranslator<MessageRsp, BaseUserInfo>(future) {

			@Override
			protected BaseUserInfo translate(MessageRsp sourceResult)
					throws Exception {
				// Only non-null replies are cached. A null reply yields null and stores nothing,
				// so the next call for that user asks the service again.
				if (sourceResult != null) {
					BaseUserMessageRsp userRsp = (BaseUserMessageRsp) sourceResult;
					UserBean user = userRsp.getUser();

					BaseUserInfo userInfo = new BaseUserInfo();
					userInfo.setUserId(userId);
					userInfo.setCheater(user.isCheater());
					userInfo.setEmail(user.getEmail());
					userInfo.setGender(user.getGender());
					userInfo.setNickname(user.getNickname());
					userInfo.setRegisteredPhone(user.getRegisteredPhone());
					userInfo.setUserStatus(user.getStatus());
					userInfo.setVerifiedPhone(user.getVerifiedPhone());
					userInfo.setStatisticId(user.getStatisticId());
					userInfo.setClientId(user.getClientId());
					userInfo.setPrefix(user.getPrefix());
					userInfo.setOriBundle(user.getBundleName());

					// Stored under the requested userId rather than any id carried in the reply.
					cache.put(new ByteArrayWrapper(userId), userInfo);

					return userInfo;
				} else {
					return null;
				}
			}
		};
	}

	/**
	 * A null field in the message means "unchanged". Users not cached are ignored rather than
	 * fetched, and the cached object is modified in place.
	 */
	private void updateCache(InfoUpdatedMessage rs) {
		BaseUserInfo userInfo = cache.getIfPresent(new ByteArrayWrapper(rs
				.getUserId()));

		if (userInfo == null) {
			return;
		}

		if (rs.getIsCheater() != null) {
			userInfo.setCheater(rs.getIsCheater());
		}

		if (rs.getEmail() != null) {
			userInfo.setEmail(rs.getEmail());
		}

		if (rs.getGender() != null) {
			userInfo.setGender(rs.getGender());
		}

		if (rs.getNickname() != null) {
			userInfo.setNickname(rs.getNickname());
		}

		if (rs.getRegisteredPhone() != null) {
			userInfo.setRegisteredPhone(rs.getRegisteredPhone());
		}

		if (rs.getUserStatus() != null) {
			userInfo.setUserStatus(rs.getUserStatus());
		}

		if (rs.getVerifiedPhone() != null) {
			userInfo.setVerifiedPhone(rs.getVerifiedPhone());
		}
	}
}
