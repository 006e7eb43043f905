/*
 * Links an internal user id, kept as raw bytes, to a Facebook id and a long-lived token.
 * toPuObject and fromPuObject carry all three fields by name. toPuArray and fromPuArray carry only
 * userId and facebookId, by position.
 */
package com.lanrelor.id.bean;

import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString
@Getter
@Setter
public class FacebookBean extends AbstractIdBean {

    private static final long serialVersionUID = -4556626654923229962L;

    public static final String USER_ID = "userId";
    public static final String FACEBOOK_ID = "facebookId";
    public static final String LONG_LIVED_TOKEN = "longLivedToken";
    public static final String SOCIAL_APP_ID = "socialAppId";

    private byte[] userId;
    private String facebookId;
    private String longLivedToken;

    @Override
    public PuObject toPuObject() {
        PuObject rs = new PuObject();
        rs.setRaw(FacebookBean.USER_ID, this.userId);
        rs.setString(FacebookBean.FACEBOOK_ID, this.facebookId);
        rs.setString(FacebookBean.LONG_LIVED_TOKEN, this.longLivedToken);
        return rs;
    }

    @Override
    public void fromPuObject(PuObject puo) {
        this.setUserId(puo.getRaw(FacebookBean.USER_ID));
        this.setFacebookId(puo.getString(FacebookBean.FACEBOOK_ID));
        this.setLongLivedToken(puo.getString(FacebookBean.LONG_LIVED_TOKEN));
    }

    /**
     * The token is left out, so a bean restored from this array keeps whatever token it already
     * held.
     */
    public PuArray toPuArray() {
        PuArrayList pua = new PuArrayList();
        pua.addFrom(this.userId, this.facebookId);
        return pua;
    }

    /**
     * Reads by removing the head element twice, so the order must match toPuArray, and the
     * caller's array loses those two entries.
     */
    public FacebookBean fromPuArray(PuArray pua) {
        this.userId = pua.remove(0).getRaw();
        this.facebookId = pua.remove(0).getString();
        return this;
    }
}
