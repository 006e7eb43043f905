// Stand-in for nhb-common's PuElement (not served by any registry): a value, object or array.
package com.nhb.common.data;

public interface PuElement {
}
