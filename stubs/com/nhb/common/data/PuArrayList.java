// Stand-in for nhb-common's PuArrayList (not served by any registry).
package com.nhb.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.ToString;

@ToString
public class PuArrayList implements PuArray {

	private final List<PuValue> values = new ArrayList<>();

	@Override
	public void addFrom(Object... values) {
		for (Object value : values) {
			this.values.add(value instanceof PuValue ? (PuValue) value : new PuValue(value));
		}
	}

	@Override
	public PuValue remove(int index) {
		return this.values.remove(index);
	}

	@Override
	public int size() {
		return this.values.size();
	}

	@Override
	public Iterator<PuValue> iterator() {
		return this.values.iterator();
	}
}
