/*
 * Carries a registration request with account credentials, profile fields, device and client
 * identifiers and a session-parameter object, built either from a keyed PuObject or from a
 * positional PuArray. The PuArray form depends on _toPuArray and _fromPuArray agreeing on one
 * fixed field order, while the keyed form falls back to defaults for optional keys. The instance
 * initializer sets the message type and defaults when the object is constructed, and _verify
 * collects every missing required field into one exception.
 */
package com.lanrelor.id.message.impl;

import com.lanrelor.id.message.AbstractMessage;
import com.lanrelor.id.message.HasGetToken;
import com.lanrelor.id.message.HasSessionParams;
import com.lanrelor.id.message.InputValidationException;
import com.lanrelor.id.message.Message;
import com.lanrelor.id.message.MessageType;
import com.lanrelor.id.statics.Gender;
import com.google.common.base.Strings;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class RegisterMessageReq extends AbstractMessage implements HasGetToken, HasSessionParams {

    /**
     * Starts as an empty PuObject from the initializer rather than null.
     */
    private PuObject sessionParams;
    private String username;
    private String nickname;
    private String password;
    private String registerPhone;
    private int gender;
    private String bundleName;
    private String imei;
    private boolean getToken;
    private String statisticId;
    private String clientId;
    private String ip;

    @Override
    public Message fromPuObject(PuObject puo) {
        username = puo.getString("username");
        nickname = puo.getString("nickname", null);
        password = puo.getString("password");
        registerPhone = puo.getString("registerPhone", null);
        gender = puo.getInteger("gender", Gender.UNDEFINED);
        bundleName = puo.getString("bundleName");
        imei = puo.getString("imei");
        getToken = puo.getBoolean("getToken", false);
        statisticId = puo.getString("statisticId", null);
        clientId = puo.getString("clientId", null);
        ip = puo.getString("ip");
        // Passing the current field as the default keeps the initializer's empty PuObject when the
        // key is absent.
        sessionParams = puo.getPuObject("sessionParams", sessionParams);
        return this;
    }

    @Override
    protected void _fromPuArray(PuArray pua) {
        username = pua.remove(0).getString();
        nickname = pua.remove(0).getString();
        password = pua.remove(0).getString();
        registerPhone = pua.remove(0).getString();
        gender = pua.remove(0).getInteger();
        bundleName = pua.remove(0).getString();
        imei = pua.remove(0).getString();
        getToken = pua.remove(0).getBoolean();
        statisticId = pua.remove(0).getString();
        clientId = pua.remove(0).getString();
        // sessionParams is read before ip, matching the two separate addFrom calls at the end of
        // _toPuArray; swapping either side would misassign both fields.
        sessionParams = pua.remove(0).getPuObject();
        ip = pua.remove(0).getString();
    }

    @Override
    protected PuArray _toPuArray() {
        PuArrayList arr = new PuArrayList();
        arr.addFrom(//
                username, //
                nickname, //
                password, //
                registerPhone, //
                gender, //
                bundleName, //
                imei, //
                getToken, //
                statisticId, //
                clientId //
        );
        // Appended after the ten scalar fields so these two land last, in the order _fromPuArray
        // reads them.
        arr.addFrom(sessionParams);
        arr.addFrom(ip);
        return arr;
    }

    @Override
    protected void _verify() throws InputValidationException {
        // Every required field is checked before throwing, so one exception lists all problems;
        // with username and clientId both empty the message is "username is missing\nclientId is
        // missing\n". nickname, registerPhone, imei and ip are not checked.
        var sb = new StringBuilder();
        if (Strings.isNullOrEmpty(username)) {
            sb.append("username is missing").append('\n');
        }
        if (Strings.isNullOrEmpty(password)) {
            sb.append("password is missing").append('\n');
        }
        if (Strings.isNullOrEmpty(bundleName)) {
            sb.append("bundleName is missing").append('\n');
        }
        if (Strings.isNullOrEmpty(statisticId)) {
            sb.append("statisticId is missing").append('\n');
        }
        if (Strings.isNullOrEmpty(clientId)) {
            sb.append("clientId is missing").append("\n");
        }
        if (sb.length() > 0) {
            throw new InputValidationException(sb.toString());
        }
    }

    // message type and default values
    {
        // Runs on every construction, so the type and defaults are in place before fromPuObject or
        // _fromPuArray can overwrite any field.
        this.setType(MessageType.REGISTER);
        this.sessionParams = new PuObject();
        this.gender = Gender.UNDEFINED;
        this.getToken = false;
    }

}
