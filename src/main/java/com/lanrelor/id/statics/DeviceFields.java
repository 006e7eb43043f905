/*
 * Map-key names for device data: the IMEI value and its prefix.
 */
package com.lanrelor.id.statics;

public interface DeviceFields {
    String IMEI = "imei";
    String PREFIX = "prefix";
}
