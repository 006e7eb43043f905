/*
 * Social login provider codes, starting at one, with no zero value.
 */
package com.lanrelor.id.statics;

public interface SocialType {
    int FACEBOOK = 1;
    int GOOGLE = 2;
    int TWEETER = 3;
}
