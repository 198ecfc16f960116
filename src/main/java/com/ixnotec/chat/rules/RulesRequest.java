/*
 * Requests the site's server-side rules over HTTP and hands a non-empty response body to a
 * RulesLoadTask for parsing, which reports back through the caller's listeners. fetchRules builds
 * the URL from the client's base URL, the rules path and siteID and ruleType parameters, then
 * queues a tagged Volley GET; getRules and getConstants return null until a response has created
 * the task.
 */
package com.ixnotec.chat.rules;

import android.net.Uri;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.net.http.HttpResponse;
import app.net.http.RequestError;

import com.android.volley.toolbox.StringRequest;
import com.ixnotec.chat.network.QueryRequest;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.rule.model.Rule;
import com.ixnotec.chat.rule.model.Variables;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.List;

public class RulesRequest extends QueryRequest {

    static final String RULES_PATH = "tagserver/v1/jsonBRApi/getRules";
    /**
     * Set only once a non-empty response has started a load, after which fetchRules returns at
     * once; a failed request or empty body leaves it false, so another fetch is allowed.
     */
    private boolean fetched = false;

    RulesLoadTask loader;

    @Override
    protected void appendParams(Uri.Builder builder) {

    }

    @Override
    protected void tagRequest(StringRequest request) {
        request.setTag("BR TAG");
    }

    Variables getConstants() {
        return loader != null ? loader.constants : null;
    }

    /**
     * The list fills on the task's background thread, so read it after the response listener has
     * been called.
     */
    List<Rule> getRules() {
        return loader != null ? loader.rules : null;
    }

    public void fetchRules(final ResponseListener<BaseResponse> responseListener,
            final ErrorListener errorListener) {

        String urlStr = getClient().getBaseUrl().toString();
        if (this.fetched) return;

        if (urlStr != null) {

            Uri parse = Uri.parse(urlStr);
            Uri.Builder builder = parse.buildUpon();
            builder.appendEncodedPath(RulesRequest.RULES_PATH);

            builder.appendQueryParameter("siteID", getClient().getSiteId());
            builder.appendQueryParameter("ruleType", "serverSide");

            // 0 selects a GET request
            StringRequest request = new StringRequest(0, builder.toString(),
                    new HttpResponse.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // A null or empty body starts no parse and calls neither listener.
                    if (response != null && !response.isEmpty()) {

                        RulesRequest.this.loader = new RulesLoadTask(responseListener, errorListener);
                        InputStream is = new ByteArrayInputStream(response.getBytes(
                                Charset.defaultCharset()));

                        loader.execute(is);
                        RulesRequest.this.fetched = true;
                    }
                }
            }, new HttpResponse.FailureListener() {
                // Any request failure reaches the error listener as a status 500 response, the
                // same code a parse failure produces.
                @Override
                public void onFailure(RequestError error) {
                    // Capture error response here
                    // Build BaseResponse with statusCode HTTP_INTERNAL_ERROR
                    BaseResponse baseResponse = new BaseResponse();
                    baseResponse.withStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
                    if (errorListener != null) {
                        errorListener.onErrorResponse(baseResponse);
                    }
                }
            });
            getClient().getRequestQueue().add(request);
        }
    }
}
