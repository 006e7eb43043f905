// Stand-in for nhb-common's ByteArrayWrapper (not served by any registry): a byte[] compared by
// content, for use as a map key.
package com.nhb.common.vo;

import java.util.Arrays;

public class ByteArrayWrapper {

	private final byte[] source;

	public ByteArrayWrapper(byte[] source) {
		this.source = source;
	}

	public byte[] getSource() {
		return this.source;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ByteArrayWrapper && Arrays.equals(this.source, ((ByteArrayWrapper) other).source);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(this.source);
	}
}
