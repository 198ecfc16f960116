/*
 * Sends a trimmed text into the current engagement as a system communication message. sendMessage
 * stores the text in a field, drops the call if there is nothing to send, and then hands off to
 * the inherited sendMessage. addParams reads that field together with the fixed message type to
 * fill the engagementID, messageText, messageType and return.receipt fields.
 */
package com.ixnotec.chat;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.logging.ChatLogger;

import com.android.volley.Response;
import com.ixnotec.chat.constants.MessageType;
import com.ixnotec.chat.network.MessageRequest;
import com.ixnotec.chat.response.BaseResponse;

import java.util.Map;

/**
 * Sends a system communication message into the current engagement.
 */
public class ChatMessageRequest extends MessageRequest {
    private String messageType;
    private String messageText;
    ChatMessageRequest() {
        super();

        // The message type is fixed at construction, so every message from this object carries the
        // same type.
        messageType = MessageType.TYPE_CHAT_COMMUNICATION_SYSTEM.getValue();
    }

    @Override
    protected void addParams(Map<String, String> map) {
        map.put("engagementID", getChat().getEngagementID());
        map.put("messageText", messageText);
        map.put("messageType", messageType);
        map.put("return.receipt", "0");
    }

    void sendMessage(final String strMessage, final ResponseListener<BaseResponse> listener, final ErrorListener errorListener) {

        {
            ChatLogger.logDebug(strMessage);

            // Whitespace-only input trims to empty and is dropped. These early returns notify
            // neither listener.
            messageText = strMessage.trim();
            if (messageText == null || messageText.isEmpty())
                return;
        }

        // Without an engagement ID there is nowhere to send the message, so the call ends
        // silently.
        if(getChat().getEngagementID() == null)
            return;
        

        super.sendMessage(new Response.Listener<String>() {
                             @Override
                             public void onResponse(String response) {
                                 // The response body is ignored; a non-null listener just gets a
                                 // bare response with status 200. Errors go straight to
                                 // errorListener.
                                 if(listener != null) {
                                     BaseResponse resp = new BaseResponse();

                                     resp.withStatusCode(200);

                                     listener.onResponse(resp);
                                 }
                             }
                         }, errorListener);
    }
}
