// Stand-in for nhb-common's PuDataType (not served by any registry).
package com.nhb.common.data;

public enum PuDataType {
	NULL, BOOLEAN, INTEGER, LONG, DOUBLE, STRING, RAW, PUOBJECT, PUARRAY;
}
