// Stand-in for nhb-common's Loggable (not served by any registry): a logger named after the class.
package com.nhb.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface Loggable {

	default Logger getLogger() {
		return LoggerFactory.getLogger(this.getClass());
	}
}
