package com.ixnotec.chat;

import android.net.Uri;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.ixnotec.chat.constants.WindowAction;
import com.ixnotec.chat.network.PostRequest;
import com.ixnotec.chat.response.BaseResponse;

import java.util.Map;

/**
 * Posts a customer activity for the current engagement.
 */
public class ActivityRequest extends PostRequest
{
    private static final String activityPath = "/engagementAPI/v2/customer/activity";

    private String activityType;

    @Override
    protected void addParams(Map<String, String> params)
    {
        params.put("activityType", activityType);
    }

    @Override
    protected void appendCustomerId(Uri.Builder builder)
    {
        super.appendCustomerId(builder);
        // The engagement id goes into the query string after whatever customer id the superclass
        // appends.
        builder.appendQueryParameter("engagementID", getInstance().getEngagementId());
    }

    /**
     * Sends the given activity for the current engagement.
     * @param activityType of {@link WindowAction}
     * @param listener called with status code 200 once the request succeeds.
     * @param errorListener  listen for any  errors.
     */
    public void sendActivity(WindowAction activityType, final ResponseListener<BaseResponse> listener, ErrorListener errorListener)
    {
        // This dereference throws for a null activityType before any request is built. The
        // activity string is kept in a field for addParams.
        this.activityType = activityType.getActivity();

        super.sendRequest(getInstance().getApiUrl() + activityPath,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        // The body is ignored, and any successful response is reported to the
                        // listener as status 200.
                        if(listener!= null){
                            BaseResponse baseResponse = new BaseResponse();
                            baseResponse.withStatusCode(200);
                            listener.onResponse(baseResponse);
                        }

                    }
                }, errorListener);
    }
}
