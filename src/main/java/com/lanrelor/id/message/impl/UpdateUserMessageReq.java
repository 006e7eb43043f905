/*
 * Carries a partial user update: a required raw user id plus optional fields where null means the
 * field is left untouched. Both readers keep that distinction, fromPuObject by checking whether
 * each key is present and _fromPuArray by turning NULL-typed entries into null. _toPuArray writes
 * the eight values in the order _fromPuArray reads them. anyChanged tells whether anything beyond
 * the id was supplied, and _verify demands only the id.
 */
package com.lanrelor.id.message.impl;

import com.lanrelor.id.message.AbstractMessage;
import com.lanrelor.id.message.InputValidationException;
import com.lanrelor.id.message.Message;
import com.lanrelor.id.message.MessageType;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuDataType;
import com.nhb.common.data.PuObject;
import com.nhb.common.data.PuValue;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class UpdateUserMessageReq extends AbstractMessage {

    private byte[] userId;

    /**
     * Boxed types are used here and below so null can stand for a field the request does not
     * touch.
     */
    private Integer status;

    private Boolean isCheater;

    private String email;

    private String registeredPhone;

    private String verifiedPhone;

    private Integer gender;

    private String avatar;

    @Override
    public Message fromPuObject(PuObject puo) {
        this.userId = this.getRaw(puo, "userId");
        // variableExists guards the getter so an absent key stays null instead of becoming a value
        // such as 0 or false.
        this.status = puo.variableExists("status") ? puo.getInteger("status") : null;
        this.isCheater = puo.variableExists("isCheater") ? puo.getBoolean("isCheater") : null;
        this.email = puo.getString("email", null);
        this.registeredPhone = puo.getString("registeredPhone", null);
        this.verifiedPhone = puo.getString("verifiedPhone", null);
        this.gender = puo.variableExists("gender") ? puo.getInteger("gender") : null;
        this.avatar = puo.getString("avatar", null);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void _fromPuArray(PuArray pua) {
        // Each call removes the head of the array, so the order here must match _toPuArray
        // exactly.
        userId = this.getNextValue(pua);
        status = this.getNextValue(pua);
        isCheater = this.getNextValue(pua);
        email = this.getNextValue(pua);
        registeredPhone = this.getNextValue(pua);
        verifiedPhone = this.getNextValue(pua);
        gender = this.getNextValue(pua);
        avatar = this.getNextValue(pua);
    }

    // removes the first value, mapping a NULL-typed value to null
    @SuppressWarnings("unchecked")
    private <T> T getNextValue(PuArray pua) {
        // The cast is unchecked: T is inferred from the assigned field, so a stored value of
        // another type fails with a ClassCastException at the assignment in _fromPuArray, not
        // here.
        PuValue puValue = pua.remove(0);
        if (puValue.getType() == PuDataType.NULL)
            return null;
        return (T) puValue.getData();
    }

    @Override
    protected PuArray _toPuArray() {
        PuArrayList pua = new PuArrayList();
        pua.addFrom(
                this.userId, //
                this.status, //
                this.isCheater, //
                this.email, //
                this.registeredPhone, //
                this.verifiedPhone, //
                this.gender, //
                this.avatar //
        );
        return pua;
    }

    public boolean anyChanged() {
        // userId is not counted, so a request that sets only status returns true and one that sets
        // only userId returns false.
        int count = 0;
        if (this.status != null) {
            count++;
        }
        if (this.isCheater != null) {
            count++;
        }
        if (this.email != null) {
            count++;
        }
        if (this.registeredPhone != null) {
            count++;
        }
        if (this.verifiedPhone != null) {
            count++;
        }
        if (this.gender != null) {
            count++;
        }
        if (this.avatar != null) {
            count++;
        }
        return count > 0;
    }

    @Override
    protected void _verify() throws InputValidationException {
        // A request with no optional field passes here; anyChanged is the separate check for an
        // actual change.
        if (userId == null) {
            throw new InputValidationException("userId is missing");
        }
    }

    // message type
    {
        // Sets only the type, so every other field keeps its null default.
        this.setType(MessageType.UPDATE_USER);
    }
}
