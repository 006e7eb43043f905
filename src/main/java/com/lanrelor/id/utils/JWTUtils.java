package com.lanrelor.id.utils;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.nhb.common.data.PuElement;
import com.nhb.common.data.PuObject;
import com.nhb.common.data.msgpkg.PuElementTemplate;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.Date;

/**
 * Tokens signed with HMAC-SHA256. The payload is the msgpack form of a PuObject, Base64-URL
 * encoded in the claim "data".
 */
public interface JWTUtils {

    static String createJWT(PuObject data, String key, long timeoutMillis) {
        String encoded = Base64.getUrlEncoder().encodeToString(PuElementTemplate.getInstance().write(data));
        return JWT.create() //
                .withClaim("data", encoded) //
                .withExpiresAt(new Date(System.currentTimeMillis() + timeoutMillis)) //
                .sign(Algorithm.HMAC256(key));
    }

    /**
     * Decodes the data without checking signature or expiry.
     */
    static PuElement get(String token) {
        return readData(JWT.decode(token));
    }

    /**
     * Returns null when the signature does not match key or the token has expired.
     */
    static PuElement verifyAndGet(String token, String key) {
        DecodedJWT jwt;
        try {
            jwt = JWT.require(Algorithm.HMAC256(key)).build().verify(token);
        } catch (JWTVerificationException e) {
            return null;
        }
        return readData(jwt);
    }

    private static PuElement readData(DecodedJWT jwt) {
        byte[] bytes = Base64.getUrlDecoder().decode(jwt.getClaim("data").asString());
        try {
            return PuElementTemplate.getInstance().read(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
