/*
 * Issues a login token carrying a user id, names and one session parameter. It checks that
 * verifying with the same key gives back every claim, while another key or a zero timeout makes
 * JWTUtils.verifyAndGet return null.
 */
package com.lanrelor.id.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanrelor.id.vo.JwtLoginData;
import com.nhb.common.data.PuObject;

import java.util.List;

import org.junit.jupiter.api.Test;

class JwtLoginUtilsTest {

	@Test
	void tokenOpensWithItsOwnKeyOnlyAndNotOnceExpired() throws Exception {
		byte[] userId = { 1, 2, 3, 4 };
		PuObject session = new PuObject();
		session.set("ip", "10.0.0.7");

		String token = JwtLoginUtils.token(userId, "Nick", "user1", "vn", "com.game", session, "key-A", 60_000);
		JwtLoginData data = JwtLoginData.fromPuObject((PuObject) JWTUtils.verifyAndGet(token, "key-A"));
		assertArrayEquals(userId, data.getUserId());
		// The five string claims are compared as one list, so a failure shows all of them at once.
		assertEquals(List.of("Nick", "user1", "vn", "com.game", "10.0.0.7"), List.of(data.getNickname(),
				data.getUsername(), data.getPrefix(), data.getOriginalBundle(), data.getSessionParams().getString("ip")));

		// A different key gives null rather than an exception.
		assertNull(JWTUtils.verifyAndGet(token, "key-B"));
		// A timeout of 0 expires at once: java-jwt compares whole seconds and allows no leeway.
		String expired = JwtLoginUtils.token(userId, "Nick", "user1", "vn", "com.game", session, "key-A", 0);
		assertNull(JWTUtils.verifyAndGet(expired, "key-A"));
	}
}
