package com.ixnotec.chat;

import android.net.Uri;

import app.logging.ChatLogger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches a chat script from the tag server, by script id or by script name.
 */

public class ScriptLoader {

    public interface ScriptCallback {
        void onScriptReceived(String result);
    }

    /**
     * Calls back with null, without any request, when the map is null, a chat is already in
     * progress, or neither "opID" nor "opName" is set.
     */
    public static void loadScript(HashMap<String, String> request, ScriptCallback callback) {

        if(request == null || NuanceChat.getInstance().isChatInProgress()) {
            callback.onScriptReceived(null);
            return;
        }

        String opID = request.get("opID");
        String opName = request.get("opName");

        // Either key is enough to look a script up.
        if(opID == null && opName == null) {
            callback.onScriptReceived(null);
            return;
        }

        // A "tagUrl" entry in the map overrides the tag server URL held by NuanceChat.
        Uri.Builder builder;
        if(request.get("tagUrl") != null)
            builder = Uri.parse(request.get("tagUrl")).buildUpon();
        else
            builder = Uri.parse(NuanceChat.getInstance().getTagServerUrl().toString()).buildUpon();

        builder.appendEncodedPath("tagserver/scripts/getScript");
        builder.appendQueryParameter("siteID", request.get("siteID"));
        builder.appendQueryParameter("js", "no");

        // When both keys are set, the script id wins and the name is not sent.
        if(opID != null)
            builder.appendQueryParameter("scriptID", opID);
        else
            builder.appendQueryParameter("scriptName", opName);

        String url = builder.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && !response.isEmpty()) {
                            try {
                                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                                factory.setNamespaceAware(true);
                                XmlPullParser xpp = factory.newPullParser();

                                xpp.setInput(new StringReader(response));

                                int eventType = xpp.getEventType();
                                // Only the text of the first "script" element reaches the
                                // callback; the loop returns right after it.
                                while (eventType != XmlPullParser.END_DOCUMENT) {
                                    switch (eventType) {
                                        case XmlPullParser.START_TAG:
                                            if(xpp.getName().equals("script")) {
                                                callback.onScriptReceived(xpp.nextText());
                                                return;
                                            }
                                            break;
                                    }
                                    eventType = xpp.next();
                                }

                            } catch (XmlPullParserException e) {
                                ChatLogger.logError(e.getMessage());
                            } catch (IOException e) {
                                ChatLogger.logError(e.getMessage());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors report null, the same value as a rejected
                        // request.
                        callback.onScriptReceived(null);
                    }
                }
        );
        // Volley can cancel queued requests by this tag.
        stringRequest.setTag("CHAT_TAG");
        NuanceChat.getInstance().getRequestQueue().add(stringRequest);
    }
}
