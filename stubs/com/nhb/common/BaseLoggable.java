// Stand-in for nhb-common's BaseLoggable (not served by any registry): a base class with getLogger().
package com.nhb.common;

public abstract class BaseLoggable implements Loggable {
}
