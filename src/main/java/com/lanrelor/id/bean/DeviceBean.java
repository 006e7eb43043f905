/*
 * Holds one device record (an IMEI under a prefix, with an account count and a timestamp) and
 * moves it to and from a PuObject under the four key constants. The static helpers build and split
 * the dotted prefix.imei key that names the device.
 */
package com.lanrelor.id.bean;

import com.nhb.common.data.PuObject;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DeviceBean extends AbstractIdBean {

    private static final long serialVersionUID = -2830361630646152580L;

    public static final String IMEI = "imei";
    public static final String PREFIX = "prefix";
    public static final String ACCOUNT_COUNT = "accountCount";
    public static final String TIMESTAMP = "timestamp";

    private String imei;
    private String prefix;
    private int accountCount;
    private long timestamp;

    public String getImeiAndPrefixKey() {
        return getImeiAndPrefixKey(this.prefix, this.imei);
    }

    /**
     * The prefix comes first, so prefix "ab" and imei "123" give "ab.123".
     */
    public static String getImeiAndPrefixKey(String prefix, String imei) {
        return String.join(".", prefix, imei);
    }

    /**
     * Splits on a literal dot, escaped because split takes a regex, so "ab.123" yields {"ab",
     * "123"}. Any dot inside the prefix or the imei yields more than two parts.
     */
    public static String[] parsePrefixAndImeiKey(String key) {
        return key.split("\\.");
    }

    @Override
    public PuObject toPuObject() {
        PuObject rs = new PuObject();
        rs.set(DeviceBean.IMEI, this.imei);
        rs.set(DeviceBean.PREFIX, this.prefix);
        rs.set(DeviceBean.ACCOUNT_COUNT, this.accountCount);
        rs.set(DeviceBean.TIMESTAMP, this.timestamp);
        return rs;
    }

    @Override
    public void fromPuObject(PuObject puo) {
        this.setImei(puo.getString(DeviceBean.IMEI));
        this.setPrefix(puo.getString(DeviceBean.PREFIX));
        this.setAccountCount(puo.getInteger(DeviceBean.ACCOUNT_COUNT));
        this.setTimestamp(puo.getLong(DeviceBean.TIMESTAMP));
    }
}
