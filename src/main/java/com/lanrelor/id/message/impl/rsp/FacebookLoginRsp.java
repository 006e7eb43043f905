/*
 * Extends the base user response with one boolean, isFirst, which the array form appends after the
 * base fields and the keyed-object form stores under isFirst; the constructor tags the message as
 * a Facebook login response.
 */
package com.lanrelor.id.message.impl.rsp;

import com.lanrelor.id.message.MessageRspType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuObject;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class FacebookLoginRsp extends BaseUserMessageRsp {

	@Override
	protected void _fromPuArray(PuArray pua) {
		super._fromPuArray(pua);
		// isFirst is appended last by _toPuArray, so this read must stay after super._fromPuArray
		// and take the element at the head.
		this.isFirst = pua.remove(0).getBoolean();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArray arr = super._toPuArray();
		arr.addFrom(this.isFirst);
		return arr;
	}

	@Override
	protected void _fromPuObject(PuObject puo) {
		super._fromPuObject(puo);
		// Only the isFirst read is guarded; the base reader still receives the object as given.
		if (puo != null) {
			this.isFirst = puo.getBoolean("isFirst");
		}
	}

	@Override
	protected PuObject _toPuObject() {
		PuObject puo = super._toPuObject();
		puo.setBoolean("isFirst", this.isFirst);
		return puo;
	}

	private boolean isFirst;

	public FacebookLoginRsp() {
		this.setType(MessageRspType.FACEBOOK_LOGIN_RSP);
	}
}
