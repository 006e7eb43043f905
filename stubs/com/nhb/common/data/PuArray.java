// Stand-in for nhb-common's PuArray (not served by any registry): an ordered list of PuValues.
package com.nhb.common.data;

public interface PuArray extends PuElement, Iterable<PuValue> {

	/**
	 * Appends each value as one slot; null keeps its slot as a NULL value.
	 */
	void addFrom(Object... values);

	PuValue remove(int index);

	int size();
}
