/*
 * User profile data. Lombok @Data generates its accessors, equals, hashCode and toString, and
 * equals compares the userId bytes by content.
 */
package com.lanrelor.id.vo;

import lombok.Data;

@Data
public class BaseUserInfo {
    private byte[] userId;
    private String nickname;
    private int userStatus;
    private boolean isCheater;
    private String email;
    private String registeredPhone;
    private String verifiedPhone;
    private int gender;
    private String statisticId;
    private String clientId;
    private String prefix;
    private String oriBundle;
}
