// Stand-in for nhb-common's PuObject (not served by any registry): named PuValues. A null value
// leaves its key absent; the one-argument number and boolean getters fail on an absent key, the
// two-argument getters return their default.
package com.nhb.common.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import lombok.ToString;

@ToString
public class PuObject implements PuElement {

	private final Map<String, PuValue> values = new LinkedHashMap<>();

	public void set(String key, Object value) {
		if (value == null) {
			this.values.remove(key);
		} else {
			this.values.put(key, value instanceof PuValue ? (PuValue) value : new PuValue(value));
		}
	}

	public void setString(String key, String value) {
		this.set(key, value);
	}

	public void setBoolean(String key, boolean value) {
		this.set(key, value);
	}

	public void setRaw(String key, byte[] value) {
		this.set(key, value);
	}

	public boolean variableExists(String key) {
		return this.values.containsKey(key);
	}

	public PuDataType typeOf(String key) {
		PuValue value = this.values.get(key);
		return value == null ? null : value.getType();
	}

	public Set<String> keySet() {
		return this.values.keySet();
	}

	public PuValue getValue(String key) {
		return this.values.get(key);
	}

	private PuValue required(String key) {
		PuValue value = this.values.get(key);
		if (value == null) {
			throw new NullPointerException("key " + key + " not found");
		}
		return value;
	}

	public String getString(String key) {
		return this.getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		return this.variableExists(key) ? this.values.get(key).getString() : defaultValue;
	}

	public int getInteger(String key) {
		return this.required(key).getInteger();
	}

	public int getInteger(String key, int defaultValue) {
		return this.variableExists(key) ? this.values.get(key).getInteger() : defaultValue;
	}

	public long getLong(String key) {
		return this.required(key).getLong();
	}

	public boolean getBoolean(String key) {
		return this.required(key).getBoolean();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return this.variableExists(key) ? this.values.get(key).getBoolean() : defaultValue;
	}

	public byte[] getRaw(String key) {
		return this.variableExists(key) ? this.values.get(key).getRaw() : null;
	}

	public PuObject getPuObject(String key) {
		return this.getPuObject(key, null);
	}

	public PuObject getPuObject(String key, PuObject defaultValue) {
		return this.variableExists(key) ? this.values.get(key).getPuObject() : defaultValue;
	}

	public PuArray getPuArray(String key) {
		return this.variableExists(key) ? this.values.get(key).getPuArray() : null;
	}
}
