/*
 * Verifies JWTs against a per-user hash key that is kept in a bounded cache and fetched from the
 * ID service on a miss. The constructor registers a notify callback on the IdClient so that pushed
 * key updates overwrite cache entries. verify reads the user id from the token, then either checks
 * the token at once with the cached key or sends a key request and checks it inside the translated
 * future.
 */
package com.lanrelor.id;

import com.lanrelor.id.message.MessageRsp;
import com.lanrelor.id.message.impl.GetHashKeyMessageReq;
import com.lanrelor.id.message.impl.rsp.GetHashKeyMessageRsp;
import com.lanrelor.id.message.impl.rsp.HashKeyUpdateMessage;
import com.lanrelor.id.utils.JWTUtils;
import com.lanrelor.id.vo.JwtLoginData;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.nhb.common.BaseLoggable;
import com.nhb.common.async.BaseRPCFuture;
import com.nhb.common.async.Callback;
import com.nhb.common.async.RPCFuture;
import com.nhb.common.async.translator.RPCFutureTranslator;
import com.nhb.common.data.PuObject;
import com.nhb.common.vo.ByteArrayWrapper;

import java.util.concurrent.TimeUnit;

public class TokenVerifier extends BaseLoggable {

    /**
     * Keyed by the user id bytes wrapped for equality; entries expire duration milliseconds after
     * each write, and the size is capped at cacheSize.
     */
    private final Cache<ByteArrayWrapper, String> userKeyCache;

    private final IdClient idClient;

    public TokenVerifier(IdClient idClient, long cacheSize, long duration) {
        this.idClient = idClient;
        this.userKeyCache = CacheBuilder.newBuilder() //
                .maximumSize(cacheSize) //
                .expireAfterWrite(duration, TimeUnit.MILLISECONDS) //
                .build();

        this.idClient.addNotifyCallback(new Callback<MessageRsp>() {
            @Override
            public void apply(MessageRsp result) {
                // Other notification types are ignored.
                if (result instanceof HashKeyUpdateMessage) {
                    HashKeyUpdateMessage rs = (HashKeyUpdateMessage) result;
                    TokenVerifier.this.userKeyCache.put(new ByteArrayWrapper(rs.getUserId()), rs.getHashKey());
                }
            }

        });
    }

    public RPCFuture<JwtLoginData> verify(final String token) {
        // decode data
        PuObject puo = (PuObject)JWTUtils.get(token);

        // The payload is read here without a signature check, only to find the user id; any login
        // data returned comes from verifyAndGet.
        JwtLoginData loginData = JwtLoginData.fromPuObject(puo);

        ByteArrayWrapper userId = new ByteArrayWrapper(loginData.getUserId());
        String key = this.userKeyCache.getIfPresent(userId);

        // On a cache hit the future is already complete when returned, holding null when
        // verification with the cached key fails.
        if (key != null) {
            BaseRPCFuture<JwtLoginData> rs = new BaseRPCFuture<>();
            PuObject verifyRs = (PuObject)JWTUtils.verifyAndGet(token, key);
            if (verifyRs != null) {
                rs.setAndDone(JwtLoginData.fromPuObject(verifyRs));
            } else {
                rs.setAndDone(null);
            }
            return rs;
        }
        GetHashKeyMessageReq req = new GetHashKeyMessageReq();
        req.setUserId(userId.getSource()); 

        // The first send on the client also starts its producer.
        final IdRpcFuture future = this.idClient.send(req);

        return new RPCFutureTranslator<MessageRsp, JwtLoginData>(future) {

            @Override
            protected JwtLoginData translate(MessageRsp sourceResult) throws Exception {
                if (sourceResult != null) {
                    // The reply is cast to GetHashKeyMessageRsp. The key is cached before
                    // verifying, so it is reused even if this token fails the check.
                    GetHashKeyMessageRsp rsp = (GetHashKeyMessageRsp) sourceResult;
                    String key = rsp.getHashKey();
                    TokenVerifier.this.userKeyCache.put(userId, key);
                    PuObject verifyRs = (PuObject) JWTUtils.verifyAndGet(token, key);
                    if (verifyRs != null) {
                        return JwtLoginData.fromPuObject(verifyRs);
                    }
                    return null;
                }
                // A null reply is logged with the future's failure cause and yields null login
                // data.
                getLogger().error("response from id null", future.getFailedCause());
                return null;
            }
        };
    }
}
