/*
 * The map-key name under which a user's nickname is stored.
 */
package com.lanrelor.id.statics;

public interface UserFields {
    String NICKNAME = "nickname";
}
