/*
 * Adds a settable PuObject of session parameters to a Message.
 */
package com.lanrelor.id.message;

import com.nhb.common.data.PuObject;

public interface HasSessionParams extends Message {
	public PuObject getSessionParams();

	public void setSessionParams(PuObject params);
}
