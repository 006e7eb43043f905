/*
 * Holds the six login fields put into a token and converts them to and from a PuObject. toPuObject
 * and fromPuObject must use the same key names, since each value written is read back by name.
 */
package com.lanrelor.id.vo;

import com.nhb.common.data.PuObject;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The login fields signed into a token by JwtLoginUtils.
 */
@Data
@AllArgsConstructor
public class JwtLoginData {
    private byte[] userId;
    private String nickname;
    private String username;
    private String prefix;
    private String originalBundle;
    private PuObject sessionParams;

    public PuObject toPuObject() {
        PuObject puo = new PuObject();
        // The user id goes in as a byte array through setRaw and comes back through getRaw, not as
        // a string.
        puo.setRaw("userId", this.userId);
        puo.set("nickname", this.nickname);
        puo.set("username", this.username);
        puo.set("prefix", this.prefix);
        puo.set("originalBundle", this.originalBundle);
        puo.set("sessionParams", this.sessionParams);
        return puo;
    }

    public static JwtLoginData fromPuObject(PuObject puo) {
        return new JwtLoginData(puo.getRaw("userId"), //
                puo.getString("nickname"), //
                puo.getString("username"), //
                puo.getString("prefix"), //
                puo.getString("originalBundle"), //
                puo.getPuObject("sessionParams", null));
    }
}
