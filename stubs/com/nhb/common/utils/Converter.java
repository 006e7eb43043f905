// Stand-in for nhb-common's Converter (not served by any registry): UUIDs and hex to and from bytes.
package com.nhb.common.utils;

import java.nio.ByteBuffer;
import java.util.HexFormat;
import java.util.UUID;

public class Converter {

	public static byte[] uuidToBytes(UUID uuid) {
		return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
				.putLong(uuid.getLeastSignificantBits()).array();
	}

	/**
	 * Null gives null; text that is not a UUID throws IllegalArgumentException.
	 */
	public static byte[] uuidToBytes(String uuid) {
		return uuid == null ? null : uuidToBytes(UUID.fromString(uuid));
	}

	public static String bytesToUUIDString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		return new UUID(buffer.getLong(), buffer.getLong()).toString();
	}

	public static byte[] hexToBytes(String hex) {
		return HexFormat.of().parseHex(hex);
	}
}
