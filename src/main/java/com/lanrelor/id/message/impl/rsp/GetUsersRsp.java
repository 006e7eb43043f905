/*
 * Builds a response that carries a list of users. In array form, each user is a nested array
 * inside the body. In object form, the list sits under the key users as an array of objects. Both
 * readers append to the list that the constructor starts empty.
 */
package com.lanrelor.id.message.impl.rsp;

import com.lanrelor.id.bean.UserBean;
import com.lanrelor.id.message.AbstractMessageRsp;
import com.lanrelor.id.message.MessageRspType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;
import com.nhb.common.data.PuValue;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class GetUsersRsp extends AbstractMessageRsp {

	private List<UserBean> users;

	@Override
	protected void _fromPuArray(PuArray pua) {
		// Each element is one user's nested array.
		for (PuValue u : pua) {
			// Users are appended, not replaced, so decoding into a response that already holds
			// users keeps the earlier ones.
			this.users.add(new UserBean().fromPuArray(u.getPuArray()));
		}
	}

	@Override
	protected PuArray _toPuArray() {
		PuArrayList pua = new PuArrayList();
		for (UserBean user : this.users) {
			// Each user is added as one nested element, which is the shape _fromPuArray unpacks.
			pua.addFrom(user.toPuArray());
		}
		return pua;
	}

	@Override
	protected void _fromPuObject(PuObject puo) {
		PuArray us = puo.getPuArray("users");
		// A missing users key leaves the list as it was instead of failing.
		if (us != null) {
			for (PuValue u : us) {
				UserBean user = new UserBean();
				user.fromPuObject(u.getPuObject());
				this.users.add(user);
			}
		}
	}

	@Override
	protected PuObject _toPuObject() {
		PuObject puo = new PuObject();
		PuArrayList us = new PuArrayList();
		for (UserBean user : this.users) {
			us.addFrom(user.toPuObject());
		}
		puo.set("users", us);
		return puo;
	}

	public GetUsersRsp() {
		this.setType(MessageRspType.GET_USERS_RSP);
		// Both decoders call add on this list, so it must exist before either of them runs.
		this.users = new ArrayList<>();
	}
}
