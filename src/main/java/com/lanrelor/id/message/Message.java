package com.lanrelor.id.message;

import com.nhb.common.Loggable;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuDataType;
import com.nhb.common.data.PuObject;
import com.nhb.common.data.PuValue;
import com.nhb.common.utils.Converter;

import java.util.Base64;

public interface Message extends Loggable {

	/**
	 * @return the id of this message
	 */
	public byte[] getMessageId();

	/**
	 * @return the application id of this message
	 */
	public byte[] getApplicationId();

	/**
	 * serialize this message into a PuArray
	 */
	public PuArray serialize();

	/**
	 * deserialize this message from a PuArray, and return itself
	 */
	public Message deSerialize(PuArray pua);

	/**
	 * fill this message from a PuObject
	 */
	public Message fromPuObject(PuObject puo);

	public MessageType getType();

	/**
	 * A RAW field is returned as is. Any other type is read as a string and parsed as a UUID.
	 */
	default byte[] getRaw(PuObject params, String field) {
		PuDataType type = params.typeOf(field);
		if (type == PuDataType.RAW) {
			return params.getRaw(field);
		}

		return Converter.uuidToBytes(params.getString(field));
	}

	/**
	 * A null value or a NULL-typed value yields null. RAW bytes pass through unchanged.
	 */
	default byte[] getRaw(PuValue value) {
		if (value != null) {
			PuDataType type = value.getType();

			if (type == PuDataType.NULL) {
				return null;
			} else if (type == PuDataType.RAW) {
				return value.getRaw();
			} else {
				// try uuid, then hex, then base64
				String s = value.getString();
				try {
					return Converter.uuidToBytes(s);
				} catch (Exception e1) {
					try {
						return Converter.hexToBytes(s);
					} catch (Exception e2) {
						// Last fallback. A string that is not valid Base64 makes this method throw
						// IllegalArgumentException.
						return Base64.getDecoder().decode(s);
					}
				}
			}
		}

		return null;
	}
}
