/*
 * Fetches the survey URL and survey launch data for the current engagement. fetchSurveyUrl first
 * copies the site, customer and engagement IDs from the chat into fields, then calls the inherited
 * requestPath. The overridden appendParams reads those fields to add the query parameters, and
 * tagRequest labels the request. The parsed result goes back as a KeyValueResponse whose label is
 * the URL and whose value is the launch data.
 */
package com.ixnotec.chat;

import android.net.Uri;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.logging.ChatLogger;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnotec.chat.network.QueryRequest;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.KeyValueResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the survey URL and launch data of the current engagement.
 */
public class SurveyUrlRequest extends QueryRequest {
    private static final String SURVEY_PATH = "/engagementAPI/v2/customer/surveyUrl";
    private String siteId;
    private String customerId;
    private String engagementId;

    /**
     * Reads the fields set in fetchSurveyUrl, so it relies on that method having run first.
     */
    @Override
    protected void appendParams(Uri.Builder uriBuilder) {
        uriBuilder
                .appendQueryParameter("siteID", siteId)
                .appendQueryParameter("engagementID", engagementId)
                .appendQueryParameter("customerID", customerId)
                .appendQueryParameter("output", "JSON");
    }

    @Override
    protected void tagRequest(StringRequest request) {
        request.setTag("SUR_TAG");
    }

    public void fetchSurveyUrl(final ResponseListener<KeyValueResponse> listener, final ErrorListener errorListener) {
        // The IDs are captured at call time; later changes on the chat do not affect a request
        // already built.
        siteId = getChat().getSiteID();
        customerId = getChat().getCustomerID();
        engagementId = getChat().getEngagementID();

        super.requestPath(SURVEY_PATH, 
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            KeyValueResponse resp = new KeyValueResponse();

                            JSONObject jsonResp = new JSONObject(response);
                            resp.setJsonSource(jsonResp);
                            resp.withStatusCode(200);
                            // A missing surveyUrl or surveyLaunchData key throws JSONException and
                            // is reported to errorListener as status 500.
                            resp.setLabel(jsonResp.getString("surveyUrl"));
                            resp.setValue(jsonResp.getString("surveyLaunchData"));

                            listener.onResponse(resp);
                        } catch (JSONException e) {
                            ChatLogger.logError(e.getMessage());
                            errorListener.onErrorResponse(new BaseResponse().withStatusCode(500));
                        }
                    }
                }, errorListener);
    }
}
