/*
 * Holds shared constants: message and attribute keys, state names, text markers, and ready-made
 * JSON event payloads for call signalling. There is no behaviour here, only values.
 */
package com.ixnotec.chat.constants;

public class ChatConstants {
    public static final String WEBCALL_ACTION_KEY = "chat.webCall.action";
    public static final String PLACEHOLDER_ID = "123";
    public static final String VA_DATA_PASS = "vaDataPass";
    /**
     * EMPTY_ANSWER has one leading '#' and EMPTY_ANSWER_HASH has two; the derived markers below
     * build on the two-hash form.
     */
    public static final String EMPTY_ANSWER = "#EmptyAnswer";
    public static final String EMPTY_ANSWER_HASH = "##EmptyAnswer";
    /**
     * Evaluates to "##EmptyAnswer</div>", the marker followed by a closing div tag.
     */
    public static final String EMPTY_ANSWER_DIV = EMPTY_ANSWER_HASH + "</div>";
    /**
     * Evaluates to ">##EmptyAnswer", the marker directly after the end of an opening tag.
     */
    public static final String EMPTY_ANSWER_TAG = ">" + EMPTY_ANSWER_HASH;

    public static final String URL_MARKER = "##Url#";
    public static final String OPENER = "Opener";
    public static final String CLIENT_DISPLAY_TEXT = "client.display.text";
    public static final String CHAT_INFO_REQUEST_TEXT = "Customer requested Chat Info";
    public static final String REMOVE = "remove";
    public static final String LAST_ITEM = "lastItem";
    public static final String RECEIPT = "receipt";
    public static final String QUICK_REPLY = "quickreply";
    public static final String CARD = "card";
    public static final String FORM = "form";
    public static final String INLINE = "inline";
    public static final String EXTERNAL_APP = "external.app";
    public static final String CALL_INVITATION = "callInvitation";
    public static final String CALL_REQUEST_DECLINED = "callRequestDeclined";
    public static final String CREATE_ROOM_SUCCESS = "createRoomSuccess";
    public static final String NAME = "name";
    public static final String WEBRTC_EVENT = "webRTCEvent";
    /**
     * The only numeric constant in the class; all the others are strings.
     */
    public static final int APP_ERROR_CODE = 1001;
    /**
     * These event payloads nest a name under the webRTCEvent key, the same keys as WEBRTC_EVENT
     * and NAME. If either key changes, the literal JSON in all four event strings must change with
     * it.
     */
    public static final String NEW_CALL_REQUEST_EVENT = "{\"webRTCEvent\":{\"name\":\"newCallRequest\"}}";
    /**
     * Holds the same text as QUEUED_STATUS, so the two compare equal.
     */
    public static final String QUEUED_STATE = "queued";
    public static final String NEW_VOICE_CALL_REQUEST_EVENT = "{\"webRTCEvent\":{\"name\":\"newVoiceCallRequest\"}}";
    public static final String DENIED = "denied";
    public static final String CALL_REQUEST_DECLINED_EVENT = "{\"webRTCEvent\":{\"name\":\"callRequestDeclined\"}}";
    public static final String ACCEPTED = "accepted";
    public static final String CALL_ENDED_EVENT = "{\"webRTCEvent\":{\"name\":\"callEnded\"}}";

    public static final String MESSAGE_TEXT = "messageText";
    public static final String ENGAGEMENT_PARAM_KEY = "ENGAGEMENT_PARAM";
    public static final String MESSAGE_DATA = "messageData";
    public static final String REQUEST_CODE = "requestCode";
    public static final String SCRIPT_ID = "script.id";
    public static final String DVV_EVENT = "nuance.dvv.event";
    public static final String TIME_LOG = "time.log";
    public static final String RESOLVE_MARKER = "##resolve";
    public static final String TIMESTAMP = "timestamp";
    public static final String MESSAGE_TIMESTAMP = "messageTimestamp";
    public static final String STATE = "state";
    public static final String CLOSED = "closed";
    public static final String AGENT_IS_TYPING = "agentIsTyping";
    public static final String ASSIGNED = "assigned";
    public static final String DISPLAY_TEXT = "display.text";
    public static final String MEMBER_TYPE = "chatroom.member.type";
    public static final String TC_MODE = "tc.mode";
    public static final String TRANSFER = "transfer";
    public static final String QUEUED_STATUS = "queued";
    public static final String AUTOMATON_DATA = "automaton.data";
    public static final String AGENT_ID = "agentID";
    public static final String AGENT_ALIAS = "agent.alias";
    public static final String ONLINE = "online";
    public static final String OFFLINE = "offline";
    public static final String BUSY = "busy";
    /**
     * Includes the opening quote after '=', so the id value starts immediately after this prefix.
     */
    public static final String AUTOMATON_ID_ATTR = "data-automaton-id=\"";
    public static final String START_CALL = "Start call";
}
