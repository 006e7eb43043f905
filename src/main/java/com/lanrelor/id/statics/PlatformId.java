/*
 * Client platform codes, with zero for an unknown platform.
 */
package com.lanrelor.id.statics;

public interface PlatformId {
    int UNKNOWN = 0;
    int IOS = 1;
    int ANDROID = 2;
    int WINDOW_PHONE = 3;
    int WEB = 4;
}
