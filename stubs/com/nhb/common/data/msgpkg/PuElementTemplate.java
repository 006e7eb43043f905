// Stand-in for nhb-common's msgpack template (not served by any registry): PuElements to and from
// msgpack bytes through org.msgpack:msgpack-core. Whole numbers that fit an int decode as Integer.
package com.nhb.common.data.msgpkg;

import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuElement;
import com.nhb.common.data.PuObject;
import com.nhb.common.data.PuValue;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.ValueType;

public class PuElementTemplate {

	private static final PuElementTemplate INSTANCE = new PuElementTemplate();

	public static PuElementTemplate getInstance() {
		return INSTANCE;
	}

	public PuElement read(byte[] bytes) throws IOException {
		try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(bytes)) {
			Object value = this.unpack(unpacker);
			return value instanceof PuElement ? (PuElement) value : new PuValue(value);
		}
	}

	private Object unpack(MessageUnpacker unpacker) throws IOException {
		ValueType type = unpacker.getNextFormat().getValueType();
		switch (type) {
		case NIL:
			unpacker.unpackNil();
			return null;
		case BOOLEAN:
			return unpacker.unpackBoolean();
		case INTEGER:
			long number = unpacker.unpackLong();
			return number == (int) number ? (Object) Integer.valueOf((int) number) : Long.valueOf(number);
		case FLOAT:
			return unpacker.unpackDouble();
		case STRING:
			return unpacker.unpackString();
		case BINARY:
			return unpacker.readPayload(unpacker.unpackBinaryHeader());
		case ARRAY:
			PuArray array = new PuArrayList();
			for (int i = unpacker.unpackArrayHeader(); i > 0; i--) {
				array.addFrom(this.unpack(unpacker));
			}
			return array;
		case MAP:
			PuObject object = new PuObject();
			for (int i = unpacker.unpackMapHeader(); i > 0; i--) {
				object.set(unpacker.unpackString(), this.unpack(unpacker));
			}
			return object;
		default:
			throw new IOException("unsupported msgpack type: " + type);
		}
	}

	public byte[] write(PuElement element) {
		try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
			this.pack(packer, element instanceof PuValue ? ((PuValue) element).getData() : element);
			return packer.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void pack(MessagePacker packer, Object value) throws IOException {
		if (value == null) {
			packer.packNil();
		} else if (value instanceof Boolean) {
			packer.packBoolean((Boolean) value);
		} else if (value instanceof Double || value instanceof Float) {
			packer.packDouble(((Number) value).doubleValue());
		} else if (value instanceof Number) {
			packer.packLong(((Number) value).longValue());
		} else if (value instanceof String) {
			packer.packString((String) value);
		} else if (value instanceof byte[]) {
			byte[] bytes = (byte[]) value;
			packer.packBinaryHeader(bytes.length).writePayload(bytes);
		} else if (value instanceof PuArray) {
			PuArray array = (PuArray) value;
			packer.packArrayHeader(array.size());
			for (PuValue item : array) {
				this.pack(packer, item.getData());
			}
		} else {
			PuObject object = (PuObject) value;
			packer.packMapHeader(object.keySet().size());
			for (String key : object.keySet()) {
				packer.packString(key);
				this.pack(packer, object.getValue(key).getData());
			}
		}
	}
}
