/*
 * Builds a response whose body is one string, smsContent. It is stored as the single element of
 * the body array or under the smsContent key. AbstractMessageRsp wraps this body with the type and
 * status.
 */
package com.lanrelor.id.message.lobby.rsp;

import com.lanrelor.id.message.AbstractMessageRsp;
import com.lanrelor.id.message.MessageRspType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class GetVerifySMSRsp extends AbstractMessageRsp {

	private String smsContent;

	@Override
	protected void _fromPuArray(PuArray pua) {
		// The status has already been removed by AbstractMessageRsp.fromPuArray, so the content is
		// the head.
		this.smsContent = pua.remove(0).getString();
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		pua.addFrom(this.smsContent);
		return pua;
	}

	@Override
	protected void _fromPuObject(PuObject puo) {
		this.smsContent = puo.getString("smsContent");
	}

	@Override
	protected PuObject _toPuObject() {
		PuObject puo = new PuObject();
		puo.set("smsContent", this.smsContent);
		return puo;
	}

	public GetVerifySMSRsp() {
		this.setType(MessageRspType.GET_VERIFY_SMS_RSP);
	}
}
