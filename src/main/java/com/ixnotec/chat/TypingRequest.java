package com.ixnotec.chat;

import app.content.listener.ErrorListener;

import com.ixnotec.chat.network.PostRequest;

import java.util.Map;

class TypingRequest extends PostRequest
{
    private static final String typingPath = "/engagementAPI/v2/customer/customerIsTyping";

    /**
     * String.valueOf renders this field as "true" or "false" in the request.
     */
    private Boolean isTyping;

    @Override
    protected void addParams(Map<String, String> params)
    {
        params.put("engagementID", getInstance().getEngagementId());
        params.put("isTyping", String.valueOf(isTyping));
    }

    /* It is a post request for sending customer typing status.
     * @params  isTyping as a boolean.
     * @params errorListener for any callback when api failure occurs 
    * */
    void sendTypingState(boolean isTyping,ErrorListener errorListener)
    {
        this.isTyping = isTyping;
        super.sendRequest(getInstance().getApiUrl() + typingPath,
        		new com.android.volley.Response.Listener<String>() {
                    // The body is ignored. Only failures reach errorListener.
                    @Override
                    public void onResponse(String jsonString) {
                        
                    }
                }, errorListener);
    }
}
