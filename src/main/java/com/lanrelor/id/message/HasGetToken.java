/*
 * Exposes a boolean getToken flag that callers can read and set.
 */
package com.lanrelor.id.message;

public interface HasGetToken {

	public boolean isGetToken();

	public void setGetToken(boolean getToken);
}
