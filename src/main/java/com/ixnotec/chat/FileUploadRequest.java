/*
 * Sends a chat message of the file-upload type carrying the given text, with return receipt 0 and
 * the file delete setting ON_CHAT_END. sendText stores the trimmed text in the inherited sessionId
 * field, which addParams then sends as messageText.
 */
package com.ixnotec.chat;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.ixnotec.chat.constants.MessageType;
import com.ixnotec.chat.network.MessageRequest;
import com.ixnotec.chat.response.BaseResponse;

import java.util.Map;

public class FileUploadRequest extends MessageRequest
{

    FileUploadRequest(){
        this.message = MessageType.TYPE_FILE_UPLOAD.getValue();
    }
    
    @Override
    protected void addParams(Map<String, String> params)
    {
        params.put("engagementID", getInstance().getEngagementId());
        params.put("messageText", sessionId);
        params.put("messageType", message);
        params.put("fileDeleteSetting", "ON_CHAT_END");
        // The receipt is fixed at 0 here, unlike the chat-line request, which sends 1 while
        // sending.
        params.put("return.receipt", "0");
    }

    void sendText(String text,final ResponseListener<BaseResponse> listener,ErrorListener errorListener)
    {
        this.sessionId = text != null ? text.trim() : null;

        // Null or blank text ends the call with no listener called.
        if (sessionId == null || sessionId.isEmpty())
        {
            return;
        }

        // An active interceptor takes the message instead of the server
        if (getInstance().getMessageInterceptor() != null && getInstance().getMessageInterceptor().isActive())
        {
            // The interceptor gets the trimmed text, and the listener is not called.
            getInstance().getMessageInterceptor().intercept(sessionId);
            return;
        }


        super.sendMessage(new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                if(listener!= null){
                    BaseResponse  baseResponse  = new BaseResponse();
                    baseResponse.withStatusCode(200);
                    listener.onResponse(baseResponse);
                }

            }
        }, errorListener);
    }
}
