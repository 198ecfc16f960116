/*
 * Sends a data pass for the current engagement: key/value pairs and an optional JSON document
 * collected by a builder are posted along with the engagement and agent ids. Callers get a Builder
 * from newBuilder, add parameters, a callback and an error listener, call build, then send. send
 * does nothing until an agent id is known. Any server reply is reported to the callback as status
 * 200, and failures go to the error listener kept as the session.
 */
package com.ixnotec.chat;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.logging.ChatLogger;

import com.ixnotec.chat.network.PostRequest;
import com.ixnotec.chat.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataPassRequest extends PostRequest
{
    private static final String dataPassPath = "/engagementAPI/v2/customer/dataPass";

    /**
     * Holds the builder's own map, not a copy, so later withParameter calls on that builder change
     * what this request sends.
     */
    private HashMap<String, String> passData;
    private ResponseListener<BaseResponse> callback;
    private ErrorListener session;
    private String dataPass;

    private DataPassRequest(Builder builder)
    {
        this.passData = builder.params;
        this.callback = builder.callback;
        this.session = builder.session;
        this.dataPass = builder.jsonData;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    @Override
    protected void addParams(Map<String, String> params)
    {
        params.put("engagementID", getInstance().getEngagementId());
        if (getInstance().getAgentId() == null)
        {
            ChatLogger.logError("Agent id missing");
        }
        params.put("agentID", getInstance().getAgentId());

        // Builder parameters are added after the ids, so a parameter named engagementID or agentID
        // replaces them.
        for (Map.Entry<String, String> dataEntry : passData.entrySet())
        {
            params.put(dataEntry.getKey(), dataEntry.getValue());
        }
        // The JSON document is sent as its string form under datapass and replaces any builder
        // parameter of that name.
        if (dataPass != null)
        {
            params.put("datapass", dataPass);
        }
    }

    /**
     * Sends the data pass; does nothing while no agent id is known.
     */
    public void send() throws IllegalStateException
    {
        // Returns without calling either listener.
        if (getInstance().getAgentId() == null)
        {
            return;
        }

        super.sendRequest(getInstance().getApiUrl() + dataPassPath,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        BaseResponse  baseResponse = new BaseResponse();
                        baseResponse.withStatusCode(200);
                        if(callback!= null){
                            callback.onResponse(baseResponse);
                        }
                    }
                }, session);
    }

    public interface BuilderSpec
    {

        public Builder withParameter(String key, String value);

        public Builder withJson(JSONObject json);
    }

    /**
     * The builder under the names its other callers use.
     */
    public interface RequestBuilder
    {
        public DataPassRequest build();
    }

    public interface DataPassBuilder
    {
        public DataPassRequest build();
    }

    /**
     * One class serves all three builder interfaces; each with method returns the same builder so
     * calls chain.
     */
    public static class Builder implements BuilderSpec, RequestBuilder, DataPassBuilder
    {

        private HashMap<String, String> params;
        private String jsonData;
        private ResponseListener<BaseResponse> callback;
        private ErrorListener session;

        private Builder()
        {

            params = new HashMap<>();
        }
        
        @Override
        public Builder withJson(JSONObject jsonObject){
            this.jsonData = jsonObject.toString();
            return this;
        }

        @Override
        public Builder withParameter(String key, String value){
            // A repeated key keeps only the latest value.
            params.put(key, value);
            return this;
        }

        public Builder putData(String key, String value){
            return withParameter(key, value);
        }

        public DataPassRequest build(){
            return new DataPassRequest(this);
        }

		public Builder withSession(ErrorListener session)
		{
			this.session = session;
			return this;
		}

		public Builder withCallback(ResponseListener<BaseResponse>  callback)
        {
			this.callback = callback;
			return this;
		}
    }
}
