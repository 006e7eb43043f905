/*
 * Turns a received PuElement back into a typed response. An array carries the numeric
 * MessageRspType id first. An object names the type under "type". The resolved type builds an
 * empty instance, which fills itself from what remains, and AbstractMessageRsp instances then get
 * their type stamped.
 */
package com.lanrelor.id.message;

import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuElement;
import com.nhb.common.data.PuObject;

import org.slf4j.LoggerFactory;

public interface MessageRspHelper {

    public static <T extends MessageRsp> T _deserialize(PuArray pua) throws MessageTypeNotFoundException {
        // Consumes the type id. For example, 7 resolves to INFO_UPDATED, whose class then reads
        // the rest of the array.
        int type = pua.remove(0).getInteger();

        MessageRspType msgType = MessageRspType.fromId(type);

        if (msgType == null) {
            throw new MessageTypeNotFoundException(type);
        }

        @SuppressWarnings("unchecked")
        T t = (T) msgType.newInstance().fromPuArray(pua);

        if (t instanceof AbstractMessageRsp) {
            ((AbstractMessageRsp) t).setType(msgType);
        }

        return t;
    }

    public static <T extends MessageRsp> T _deserialize(PuObject puo) throws MessageTypeNotFoundException {

        // Matched against lower-cased constant names, so "info_updated" resolves and
        // "INFO_UPDATED" throws MessageTypeNotFoundException.
        String type = puo.getString("type");

        MessageRspType msgType = MessageRspType.fromName(type);

        if (msgType == null) {
            throw new MessageTypeNotFoundException(type);
        }

        @SuppressWarnings("unchecked")
        T t = (T) msgType.newInstance().fromPuObject(puo);

        if (t instanceof AbstractMessageRsp) {
            ((AbstractMessageRsp) t).setType(msgType);
        }

        return t;
    }

    public static <T extends MessageRsp> T deserialize(PuElement val) throws MessageTypeNotFoundException {
        if (val instanceof PuArray) {
            return _deserialize((PuArray) val);
        } else if (val instanceof PuObject) {
            return _deserialize((PuObject) val);
        }
        LoggerFactory.getLogger(MessageRspType.class)
                .error("only support puarray and puobject");
        return null;
    }
}
