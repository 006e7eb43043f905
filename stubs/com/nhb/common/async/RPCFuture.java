// Stand-in for nhb-common's RPCFuture (not served by any registry): a future that completes with
// null and a failed cause when the call failed.
package com.nhb.common.async;

import java.util.concurrent.Future;

public interface RPCFuture<V> extends Future<V> {

	Throwable getFailedCause();
}
