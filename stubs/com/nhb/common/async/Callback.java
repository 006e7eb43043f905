// Stand-in for nhb-common's Callback (not served by any registry).
package com.nhb.common.async;

public interface Callback<T> {

	void apply(T result);
}
