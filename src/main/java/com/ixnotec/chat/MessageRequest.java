/*
 * Sends a chat-line message for the current engagement, optionally with media data and, when the
 * virtual agent is enabled, its variables. sendMessage trims the text, fills the fields that
 * addParams reads (sessionId, mediaData, returnReceipt) and hands off to the inherited
 * sendMessage, unless an active interceptor takes the text. sendText and sendTextWithCallback wrap
 * it and set the receipt flag back to 0 once it returns.
 */
package com.ixnotec.chat;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.chat.util.Utils;

import com.ixnotec.chat.constants.MessageType;
import com.ixnotec.chat.persistence.AppPreferences;
import com.ixnotec.chat.response.BaseResponse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares its simple name with the network base class it extends, so the base is named in full.
 */
class MessageRequest extends com.ixnotec.chat.network.MessageRequest
{
    private int returnReceipt;
    private String mediaData;

    MessageRequest()
    {
        this.message = MessageType.TYPE_CHATLINE.getValue();
    }

    @Override
    protected void addParams(Map<String, String> params)
    {
        params.put("engagementID", getInstance().getEngagementId());
        params.put("messageText", sessionId);
        params.put("messageType", message);
        params.put("return.receipt", String.valueOf(returnReceipt));

        if (mediaData != null)
        {
            params.put("messageData", mediaData);
        }

        // If building the NinaVars object fails the error is ignored and an empty object {} is
        // still sent; any virtual agent data that was set is cleared as the message is built.
        if (AppPreferences.isVirtualAgentEnabled())
        {
            JSONObject ninaVars = new JSONObject();
            try
            {
                ninaVars.put("NinaVars", Utils.getNinaVars());
            }
            catch (JSONException e)
            {
            }
            if (getInstance().isVirtualAgentDataSet())
            {
                getInstance().setVirtualAgentData(null, false);
            }
            params.put("virtualAgent.NinaVars", ninaVars.toString());
        }
    }

    /**
     * Send message to remote server
     * @param message the message text.
     * @param mediaData as a media data passed.
     * @param listener where to receive the successful callback
     * @param errorListener where to receive the error callback.
     */
    void sendMessage(String message, String mediaData, final ResponseListener<BaseResponse> listener, ErrorListener errorListener)
    {
        this.sessionId = message != null ? message.trim() : null;

        if (sessionId == null || sessionId.isEmpty())
        {
            if (mediaData == null)
            {
                return;
            }
            // Media without text gets the fixed text Rich Media Data, so a message text is always
            // sent.
            sessionId = "Rich Media Data";
        }

        // Each message sent this way asks for a return receipt until a wrapper resets the flag.
        returnReceipt = 1;
        this.mediaData = mediaData;

        // An active interceptor takes the message instead of the server
        if (getInstance().getMessageInterceptor() != null && getInstance().getMessageInterceptor().isActive())
        {
            // The listener is not called when the interceptor takes the message.
            getInstance().getMessageInterceptor().intercept(sessionId);

            return;
        }

        super.sendMessage(new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                if(listener!= null){
                    BaseResponse baseResponse = new BaseResponse();
                    baseResponse.withStatusCode(200);
                    listener.onResponse(baseResponse);
                }


            }
        }, errorListener);
    }

    /* Sends a plain text message; the return receipt flag is reset afterwards.
     */

    void sendText(String body)
    {
        sendMessage(body, null, null, null);
        returnReceipt = 0;
    }

    void sendTextWithCallback(String body, ResponseListener<BaseResponse> listener, ErrorListener errorListener)
    {
        sendMessage(body, null, listener, errorListener);
        returnReceipt = 0;
    }
}
