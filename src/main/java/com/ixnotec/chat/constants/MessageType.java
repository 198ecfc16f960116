/*
 * Lists chat message types with their wire strings. A static block builds a lookup from string to
 * constant when the class loads, so fromValue needs only one map lookup.
 */
package com.ixnotec.chat.constants;

import java.util.HashMap;
import java.util.Map;

public enum MessageType {
    TYPE_CHATLINE("chatLine"),
    TYPE_STATECHANGE("stateChange"),
    TYPE_CHATAUTHORIZED("chat.authorized"),
    TYPE_AUTOMATION_REQUEST("chat.automaton_request"),
    TYPE_MEMBER_CONNECTED("chatroom.member_connected"),
    TYPE_COMMAND("command"),
    TYPE_AUTOMATION_CHAT("chat.communication"),
    TYPE_MEMBER_LOST("chatroom.member_lost"),
    TYPE_FILE_UPLOAD("chat.fileUpload"),
    TYPE_CHAT_WEBCALL("chat.webCall"),
    TYPE_CHAT_COMMUNICATION_SYSTEM("chat.communication_system"),
    TYPE_CHAT_COMMUNICATION_QUEUE("chat.communication.queue"),
    TYPE_CHAT_COMMUNICATION_SURVEY("chat.communication.survey"),
    TYPE_NINA_COUCH_TAKEOVER("nina.coach.chat.take.over");

    /**
     * A raw map filled only by the static block below; fromValue casts its result back to
     * MessageType.
     */
    private static Map TYPE_BY_VALUE = new HashMap();

    static
    {
        for (MessageType e : values())
        {
            // Keys are the wire strings. A duplicate string would let the later constant replace
            // the earlier one, but every value here is distinct.
            TYPE_BY_VALUE.put(e.getValue(), e);
        }
    }

    public String type;

    MessageType(String type) {
        this.type = type;
    }

    public String getValue() {
        return this.type;
    }

    /**
     * An unknown string, or null, finds no entry and returns null, so callers must check the
     * result.
     */
    public static MessageType fromValue(String value)
    {
        return (MessageType) TYPE_BY_VALUE.get( value );
    }
}
