// Stand-in for nhb-common's BaseRPCFuture (not served by any registry), on CompletableFuture.
package com.nhb.common.async;

import java.util.concurrent.CompletableFuture;

public class BaseRPCFuture<V> extends CompletableFuture<V> implements RPCFuture<V> {

	private volatile Throwable failedCause;

	public void setAndDone(V value) {
		this.complete(value);
	}

	public void setFailedAndDone(Throwable cause) {
		this.failedCause = cause;
		this.complete(null);
	}

	@Override
	public Throwable getFailedCause() {
		return this.failedCause;
	}
}
