/*
 * Checked exception raised when a type id or name has no registered message or response type. The
 * text reads "type X not exist".
 */
package com.lanrelor.id.message;

public class MessageTypeNotFoundException extends Exception {

    private static final long serialVersionUID = 7729450618309375928L;

    public MessageTypeNotFoundException(String type) {
        super("type " + type + " not exist");
    }

    public MessageTypeNotFoundException(int type) {
        super("type " + type + " not exist");
    }

}
