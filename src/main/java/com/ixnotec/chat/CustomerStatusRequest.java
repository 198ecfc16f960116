/*
 * Asks the engagement API whether the customer has pending messages. requestStatus stores the site
 * id, checks that a site id and at least one unique id exist, then issues the query. appendParams
 * builds that query from the stored site id and the business rule engine's unique ids. The reply's
 * hasPendingMessages flag reaches the listener as an ActiveResponse.
 */
package com.ixnotec.chat;

import android.net.Uri;

import app.chat.request.BusinessRuleEngine;
import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.logging.ChatLogger;

import com.ixnotec.chat.network.QueryRequest;
import com.ixnotec.chat.response.ActiveResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerStatusRequest extends QueryRequest
{
    private static final String statusPath = "/engagementAPI/v2/customer/customerStatus";

    /**
     * Set by requestStatus before its checks, so it holds the last id passed even when the request
     * is skipped.
     */
    private String siteId;

    @Override
    protected void appendParams(Uri.Builder uriBuilder)
    {
        uriBuilder.appendQueryParameter("siteID", siteId);
        HashMap<String, String> map = BusinessRuleEngine.getInstance().getUniqueIds();
        // All unique ids go out as one JSON object in a single parameter, e.g. a map {a=1} gives
        // persistentCustomerID={"a":"1"}; with no ids the parameter is left out.
        if (map != null && map.size() > 0)
        {
            JSONObject jSONObject = new JSONObject();
            for (Map.Entry<String, String> map2 : map.entrySet())
            {
                try
                {
                    jSONObject.put(map2.getKey(), map2.getValue());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            uriBuilder.appendQueryParameter("persistentCustomerID", jSONObject.toString());
        }
        uriBuilder.appendQueryParameter("output", "json");
    }

    public void requestStatus(final String siteId, final ResponseListener<ActiveResponse> listener, ErrorListener errorListener)
    {
        this.siteId = siteId;
        // Returns after logging only; neither listener is told.
        if (siteId == null || BusinessRuleEngine.getInstance().getUniqueIds().size() == 0)
        {
            ChatLogger.logError("Site ID or persistent Customer ID's  is missing");
            return;
        }
        requestPath(statusPath, new com.android.volley.Response.Listener<String>()
        {
            @Override
            public void onResponse(String param)
            {
                // An empty body, or one that is not JSON or lacks hasPendingMessages as a boolean,
                // reaches no listener; a parse error is only printed.
                if (param != null && !param.isEmpty())
                {
                    try
                    {
                        JSONObject  jSONObject = new JSONObject(param);

                        ActiveResponse activeResponse = new ActiveResponse();
                        activeResponse.setActive(jSONObject.getBoolean("hasPendingMessages"));
                        if(listener!= null){
                            listener.onResponse(activeResponse);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }, errorListener);
    }
}
