/*
 * Turns a received PuElement back into a typed request message. An array carries the numeric type
 * id as its first element. An object carries the lower-case type name under "command". Either way
 * the matching MessageType builds an empty instance and fills it, and AbstractMessage subclasses
 * also get their type stamped, which their own decoding does not read.
 */
package com.lanrelor.id.message;

import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuElement;
import com.nhb.common.data.PuObject;

import org.slf4j.LoggerFactory;

public interface MessageHelper {
    public static <T extends Message> T _deserialize(PuArray pua) throws MessageTypeNotFoundException {
        // Consumes the first element, leaving exactly the layout AbstractMessage.deSerialize
        // expects. For example, type 3 resolves to GET_USER.
        int type = pua.remove(0).getInteger();

        MessageType msgType = MessageType.fromId(type);

        if (msgType == null) {
            throw new MessageTypeNotFoundException(type);
        }

        @SuppressWarnings("unchecked")
        T t = (T) msgType.newInstance().deSerialize(pua);

        if (t instanceof AbstractMessage) {
            ((AbstractMessage) t).setType(msgType);
        }

        return t;
    }

    public static <T extends Message> T _deserialize(PuObject puo) throws MessageTypeNotFoundException {
        String type = puo.getString("command");

        MessageType msgType = MessageType.fromName(type);

        if (msgType == null) {
            throw new MessageTypeNotFoundException(type);
        }

        @SuppressWarnings("unchecked")
        T t = (T) msgType.newInstance().fromPuObject(puo);

        if (t instanceof AbstractMessage) {
            ((AbstractMessage) t).setType(msgType);
        }

        return t;
    }

    public static <T extends Message> T deserialize(PuElement val) throws MessageTypeNotFoundException {
        if (val instanceof PuArray) {
            return _deserialize((PuArray) val);
        } else if (val instanceof PuObject) {
            return _deserialize((PuObject) val);
        }
        // Any other element, including null, is logged and yields null rather than an exception.
        LoggerFactory.getLogger(MessageHelper.class)
                .error("only support puarray and puobject");
        return null;
    }

}
