/*
 * Carries a request to change a user's nickname, keyed by a raw byte-array user id, with an
 * allowedChange flag that defaults to false. It reads from a keyed PuObject or a three-element
 * positional PuArray and writes the same three values back in that order. _verify rejects a null
 * id and an empty nickname together.
 */
package com.lanrelor.id.message.impl;

import com.lanrelor.id.message.AbstractMessage;
import com.lanrelor.id.message.InputValidationException;
import com.lanrelor.id.message.Message;
import com.lanrelor.id.message.MessageType;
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
public class UpdateNicknameReq extends AbstractMessage {

    private byte[] userId;
    private String nickname;
    private boolean allowedChange;

    @Override
    public Message fromPuObject(PuObject puo) {
        userId = this.getRaw(puo, "userId");
        nickname = puo.getString("nickname");
        allowedChange = puo.getBoolean("allowedChange", false);
        return this;
    }

    @Override
    protected void _fromPuArray(PuArray pua) {
        // Consumes the first three entries in the order userId, nickname, allowedChange, the same
        // order _toPuArray writes them.
        userId = pua.remove(0).getRaw();
        nickname = pua.remove(0).getString();
        allowedChange = pua.remove(0).getBoolean();
    }

    @Override
    protected PuArray _toPuArray() {
        var pua = new PuArrayList();
        pua.addFrom(userId, nickname, allowedChange);
        return pua;
    }

    @Override
    protected void _verify() throws InputValidationException {
        // Both failures are gathered, so a request with no id and an empty nickname reports two
        // lines in one exception.
        var sb = new StringBuilder();
        if (userId == null) {
            sb.append("userId can not be null").append('\n');
        }
        if (Strings.isNullOrEmpty(nickname)) {
            sb.append("nickname can not be empty").append('\n');
        }
        if (sb.length() > 0) {
            throw new InputValidationException(sb.toString());
        }
    }

    // message type and default values
    {
        this.setType(MessageType.UPDATE_NICKNAME);
        this.allowedChange = false;
    }
}
