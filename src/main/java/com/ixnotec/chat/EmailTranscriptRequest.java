/*
 * Asks the engagement API to email the chat transcript. newBuilder hands back only the BuilderSpec
 * view, so withEmailAddress must be called first to reach the full Builder with its optional name,
 * spec id, callback, error listener and build. send posts the address with the engagement,
 * customer and site ids from the shared instance. Any reply reaches the callback as status 200,
 * and failures go to the session listener.
 */
package com.ixnotec.chat;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.ixnotec.chat.network.PostRequest;
import com.ixnotec.chat.response.BaseResponse;

import java.util.Map;

public class EmailTranscriptRequest extends PostRequest
{
    private static final String emailPath = "/engagementAPI/v2/customer/emailTranscript";

    private String placeholder;
    private String emailAddress;
    private String emailSpecId;
    private String customerName;
    private ResponseListener<BaseResponse> callback;
    private ErrorListener session;

    private EmailTranscriptRequest(Builder builder)
    {
        this.emailAddress = builder.emailAddress;
        this.emailSpecId = builder.emailSpecId;
        this.customerName = builder.customerName;
        this.callback = builder.callback;
        this.session = builder.session;
    }

    /**
     * Returning the interface, not the Builder, is what forces the email address to be set before
     * anything else.
     */
    public static BuilderSpec newBuilder()
    {
        return new Builder();
    }

    @Override
    protected void addParams(Map<String, String> params)
    {
        params.put("engagementID", getInstance().getEngagementId());
        params.put("customerID", getInstance().getCustomerId());
        params.put("emailAddress", emailAddress);
        params.put("siteID", getInstance().getSiteId());
        // The spec id and customer name are sent only when set, while emailAddress is put every
        // time, even when null.
        if (emailSpecId != null)
        {
            params.put("emailSpecID", emailSpecId);
        }
        if (customerName != null)
        {
            params.put("customerName", customerName);
        }
    }

    public void send()
    {
        super.sendRequest(getInstance().getApiUrl() + emailPath,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        // Without a callback the reply is ignored.
                        if (callback != null) {
                            BaseResponse baseResponse = new BaseResponse();
                            baseResponse.withStatusCode(200);
                            callback.onResponse(baseResponse);
                        }

                    }
                }, session);
    }

    public interface BuilderSpec
    {

        public Builder withEmailAddress(String emailAddress);
    }

    /**
     * Fields stay null until their with method is called; build copies them into the request.
     */
    public static class Builder implements BuilderSpec{

        private String customerName;
        private String emailAddress;
        private String emailSpecId;
        private ResponseListener<BaseResponse> callback;
        private ErrorListener session;

        private Builder(){

        }

        @Override
        public Builder withEmailAddress(String emailAddress){
            this.emailAddress = emailAddress;
            return this;
        }

        /**
         * No field is checked here, so a null address still builds.
         */
        public EmailTranscriptRequest build(){
            return new EmailTranscriptRequest(this);
        }

        public Builder withCustomerName(String customerName)
        {
            this.customerName = customerName;
            return this;
        }

        public Builder withSpecId(String emailSpecId)
        {
            this.emailSpecId = emailSpecId;
            return this;
        }

        public Builder withSession(ErrorListener session)
        {
            this.session = session;
            return this;
        }

        public Builder withCallback(ResponseListener<BaseResponse> callback)
        {

            this.callback = callback;
            return this;
        }
    }
}
