// Stand-in for nhb-common's RPCFutureTranslator (not served by any registry): waits for the source
// future and translates its value once.
package com.nhb.common.async.translator;

import com.nhb.common.async.RPCFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class RPCFutureTranslator<S, T> implements RPCFuture<T> {

	private final RPCFuture<S> source;
	private boolean translated = false;
	private T result;
	private Throwable failedCause;

	public RPCFutureTranslator(RPCFuture<S> source) {
		this.source = source;
	}

	protected abstract T translate(S sourceResult) throws Exception;

	private synchronized T translateOnce(S sourceResult) throws ExecutionException {
		if (!this.translated) {
			this.translated = true;
			try {
				this.result = this.translate(sourceResult);
			} catch (Exception e) {
				this.failedCause = e;
			}
		}
		if (this.failedCause != null) {
			throw new ExecutionException(this.failedCause);
		}
		return this.result;
	}

	@Override
	public T get() throws InterruptedException, ExecutionException {
		return this.translateOnce(this.source.get());
	}

	@Override
	public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return this.translateOnce(this.source.get(timeout, unit));
	}

	@Override
	public Throwable getFailedCause() {
		return this.failedCause != null ? this.failedCause : this.source.getFailedCause();
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return this.source.cancel(mayInterruptIfRunning);
	}

	@Override
	public boolean isCancelled() {
		return this.source.isCancelled();
	}

	@Override
	public boolean isDone() {
		return this.source.isDone();
	}
}
