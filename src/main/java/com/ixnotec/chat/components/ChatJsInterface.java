/*
 * Bridge whose methods are annotated for calls from a web page's JavaScript. startChat turns a
 * JSON object and a semicolon-separated call-parameter string into maps, saves any custID on the
 * NuanceChat singleton, and waits for ScriptLoader before handing both maps to the ParamsListener.
 * dataPass sends key/value data straight on when a chat with a known agent is running; otherwise
 * it buffers the data in pendingData, which goes with every later dispatch. checkConversationPlay
 * asks for the customer's status and, if active, runs a script in the chat web view and reports
 * the cobrowse flag.
 */
package com.ixnotec.chat.components;

import android.content.Context;
import android.webkit.JavascriptInterface;

import androidx.annotation.RequiresApi;

import app.content.listener.ParamsListener;
import app.content.listener.ResponseListener;
import app.logging.ChatLogger;
import app.chat.util.Utils;

import com.ixnotec.chat.CustomerStatusRequest;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.ScriptLoader;
import com.ixnotec.chat.response.ActiveResponse;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatJsInterface {

    Context context;
    ParamsListener chatCallback;
    /**
     * Created on first use by dataPass, only while no chat with an agent is running. The same map
     * goes to every callback dispatch and is never cleared here, so buffered keys stay until the
     * listener deals with them.
     */
    HashMap<String, String> pendingData;

    public ChatJsInterface(Context context, ParamsListener callback ){
        this.context = context;
        this.chatCallback = callback;
    }

    /**
     * Only the presence of a callType key decides the branch, so even an empty value selects
     * onParamsFirst; a missing key selects onParamsSecond.
     */
    private void dispatchRequest(final HashMap<String, String> params, final HashMap<String, String> callParams){
        String callType = params.get("callType");
        if (callType != null) {
            chatCallback.onParamsFirst(params, callParams, pendingData);
        } else {
            chatCallback.onParamsSecond(params, callParams, pendingData);
        }
    }

    @JavascriptInterface
    public void checkConversationPlay(final String contactPointHash, final String chatUrl, final String imageUrl, final int setCobrowseFlag) {
        CustomerStatusRequest request = new CustomerStatusRequest();
        request.requestStatus(contactPointHash, new ResponseListener<ActiveResponse>() {
            @Override
            @RequiresApi(api = 19)
            public void onResponse(ActiveResponse response) {
                boolean isActive = response.getActive();
                // Does nothing unless the status is active and the web view exists. If
                // evaluateJavascript throws, onParamsCode is skipped because it comes after it in
                // the same try, and the exception is swallowed.
                if(isActive && NuanceChat.getInstance().getWebView() != null)
                {
                    final String jsFunction = "window.top.inqFrame.Inq.FlashPeer.setNativeSDKCPStatus(true);";
                    try {
                        NuanceChat.getInstance().getWebView().evaluateJavascript(jsFunction, null);
                        chatCallback.onParamsCode(setCobrowseFlag);
                    } catch (Exception e) {

                    }
                }
            }
        }, null);
    }

    @JavascriptInterface
    public void dataPass(final String params) {
        try {
            JSONObject jObject = new JSONObject(params);
            Iterator<String> keys = jObject.keys();
            // Both checks must pass to forward at once; a running chat whose agent id is still
            // null buffers the data instead.
            if (NuanceChat.getInstance().isChatInProgress() && NuanceChat.getInstance().getAgentID() != null) {
                Utils.sendDataPass(keys, jObject);
            } else {
                if(pendingData == null) pendingData = new HashMap<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // String.valueOf stores numbers and booleans as their text and nested objects
                    // as JSON text; a repeated key overwrites the earlier buffered value.
                    String value = String.valueOf(jObject.get(key));
                    pendingData.put(key,value);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; nothing is sent or buffered.
            ChatLogger.logError(e.getMessage());
        }
    }

    @JavascriptInterface
    public String getAppVersion() {
        return NuanceChat.getInstance().appVersion;
    }

    @JavascriptInterface
    public boolean getChatProgressState() {
        return NuanceChat.getInstance().isChatInProgress();
    }

    @JavascriptInterface
    public void startChat(final String params, final String callParams) {
        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            HashMap<String, String> callParamsMap = null;
            if (callParams != null && !callParams.isEmpty()) {
                callParamsMap = new HashMap<>();
                // Pairs are split on ";" and then ",". For example "a,1;b;c,2,3" gives a="1", b=""
                // and c="", because any piece that is not exactly two parts keeps only its first
                // part as the key.
                String[] callParamsArray = callParams.split(";");
                for (String callParam : callParamsArray) {
                    String[] pair = callParam.split(",");
                    if (pair.length == 2) {
                        callParamsMap.put(pair[0], pair[1]);
                    }
                    else
                    {
                        callParamsMap.put(pair[0], "");
                    }
                }
            }
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = String.valueOf(jsonObject.get(key));
                paramsMap.put(key, value);
            }
            // custID is stored on the singleton before the script loads, so it is already set when
            // the dispatch runs.
            if(paramsMap.get("custID")!=null)
            {
                NuanceChat.getInstance().setCustomerID(paramsMap.get("custID"));
            }
            // The anonymous callback can only capture an effectively final local, and
            // callParamsMap is reassigned above, so it needs this copy.
            HashMap<String, String> finalCallParamsMap = callParamsMap;
            ScriptLoader.loadScript(paramsMap, new ScriptLoader.ScriptCallback() {
                @Override
                public void onScriptReceived(String openerText) {
                    // openerText is added only when the loader returns one. The dispatch happens
                    // inside this callback, so nothing reaches the listener until the script load
                    // completes.
                    if(openerText != null)
                        paramsMap.put("openerText", openerText);
                    dispatchRequest(paramsMap, finalCallParamsMap);
                }
            });
        } catch (JSONException e) {
            // If params is not valid JSON, the error is logged and the listener is never called.
            ChatLogger.logError(e.getMessage());
        }
    }
}
