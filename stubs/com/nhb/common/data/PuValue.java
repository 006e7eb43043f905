// Stand-in for nhb-common's PuValue (not served by any registry): one typed value, which may hold a
// nested PuObject or PuArray.
package com.nhb.common.data;

import lombok.ToString;

@ToString
public class PuValue implements PuElement {

	private final Object data;
	private final PuDataType type;

	public PuValue(Object data) {
		this.data = data;
		if (data == null) {
			this.type = PuDataType.NULL;
		} else if (data instanceof Boolean) {
			this.type = PuDataType.BOOLEAN;
		} else if (data instanceof Integer || data instanceof Short || data instanceof Byte) {
			this.type = PuDataType.INTEGER;
		} else if (data instanceof Long) {
			this.type = PuDataType.LONG;
		} else if (data instanceof Number) {
			this.type = PuDataType.DOUBLE;
		} else if (data instanceof String) {
			this.type = PuDataType.STRING;
		} else if (data instanceof byte[]) {
			this.type = PuDataType.RAW;
		} else if (data instanceof PuObject) {
			this.type = PuDataType.PUOBJECT;
		} else if (data instanceof PuArray) {
			this.type = PuDataType.PUARRAY;
		} else {
			throw new IllegalArgumentException("unsupported value type: " + data.getClass());
		}
	}

	public PuDataType getType() {
		return this.type;
	}

	public Object getData() {
		return this.data;
	}

	public String getString() {
		return this.data == null ? null : this.data.toString();
	}

	public Integer getInteger() {
		return this.data == null ? null : ((Number) this.data).intValue();
	}

	public Long getLong() {
		return this.data == null ? null : ((Number) this.data).longValue();
	}

	public Boolean getBoolean() {
		return (Boolean) this.data;
	}

	public byte[] getRaw() {
		return (byte[]) this.data;
	}

	public PuObject getPuObject() {
		return (PuObject) this.data;
	}

	public PuArray getPuArray() {
		return (PuArray) this.data;
	}
}
