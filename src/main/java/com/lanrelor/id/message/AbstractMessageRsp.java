package com.lanrelor.id.message;

import com.lanrelor.id.statics.IDStatus;
import com.nhb.common.BaseLoggable;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Wire form is the array [typeId, status, body], in that order; the object form carries "type"
 * (the lowercase constant name) and, unless it is SUCCESS, "status" next to the body's own keys.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public abstract class AbstractMessageRsp extends BaseLoggable implements MessageRsp {

	private MessageRspType type;
	private int status = IDStatus.SUCCESS.getId();

	protected abstract void _fromPuArray(PuArray pua);

	protected abstract PuArray _toPuArray();

	protected abstract void _fromPuObject(PuObject puo);

	protected abstract PuObject _toPuObject();

	@Override
	public PuArray toPuArray() {
		PuArrayList rs = new PuArrayList();
		// The body may be null, it then keeps its slot as a NULL value.
		rs.addFrom(this.type.getTypeId(), this.status, this._toPuArray());
		return rs;
	}

	/**
	 * Expects the type id already removed by the caller. Consumes status then body and mutates
	 * pua.
	 */
	@Override
	public MessageRsp fromPuArray(PuArray pua) {
		this.status = pua.remove(0).getInteger();
		this._fromPuArray(pua.remove(0).getPuArray());
		return this;
	}

	@Override
	public PuObject toPuObject() {
		PuObject puo = this._toPuObject();
		if (puo == null) {
			puo = new PuObject();
		}
		puo.set("type", this.type.name().toLowerCase());
		// An absent status reads as SUCCESS, so a success leaves the key to the body, where
		// InfoUpdatedMessage keeps the user's status.
		if (this.status != IDStatus.SUCCESS.getId()) {
			puo.set("status", this.status);
		}
		return puo;
	}

	@Override
	public MessageRsp fromPuObject(PuObject puo) {
		this.status = puo.getInteger("status", IDStatus.SUCCESS.getId());
		this._fromPuObject(puo);
		return this;
	}
}
