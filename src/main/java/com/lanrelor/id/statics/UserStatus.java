/*
 * User status codes: zero means active and one means inactive.
 */
package com.lanrelor.id.statics;

public interface UserStatus {
    int ACTIVE = 0;
    int IN_ACTIVE = 1;
}
