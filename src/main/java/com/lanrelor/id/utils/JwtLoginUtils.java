/*
 * Builds a login token string for a user. The identity fields are packed into a JwtLoginData,
 * turned into a PuObject, and passed with the key and timeout to JWTUtils.createJWT. Any
 * GeneralSecurityException is passed on to the caller.
 */
package com.lanrelor.id.utils;

import com.lanrelor.id.vo.JwtLoginData;
import com.nhb.common.data.PuObject;

import java.security.GeneralSecurityException;

public interface JwtLoginUtils {
    static String token(byte[] userId, String nickname, String username, String prefix, String originalBundle,
                        PuObject sessionParams, String key, long timeout) throws GeneralSecurityException {
        JwtLoginData data = new JwtLoginData(userId, nickname, username, prefix, originalBundle, sessionParams);
        return JWTUtils.createJWT(data.toPuObject(), key, timeout);
    }
}
