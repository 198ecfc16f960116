package com.ixnotec.chat.components;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import app.content.util.Utils;
import app.logging.ChatLogger;
import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chat.span.LinkSpan;
import com.ixnotec.chatui.bubble.MessageType;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for displaying web view transcript
 *
 */
public class WebTranscriptFragment extends TranscriptFragment {

    /**
     * Log tag used when an external link cannot be opened.
     */
    public static final String TAG = WebTranscriptFragment.class.getSimpleName();

    /**
     * Bridge object to handle javascript actions
     */
    private class JavascriptBridge {

        /**
         * Called from page script, through the name registered in initWebView. Invalid JSON, or a
         * missing "attributes" object or "data" string, is logged and the listener is not called.
         */
        @JavascriptInterface
        public void openLink(String str) {
            ChatLogger.logDebug(str);
            try {
                JSONObject linkObject = new JSONObject(str);
                LinkSpan linkSpan = new LinkSpan();
                JSONObject attributesObject = linkObject.getJSONObject("attributes");
                Iterator<String> attIt = attributesObject.keys();
                String key = null;
                while (attIt.hasNext()) {
                    key = attIt.next();
                    // Every attribute value is read as a string.
                    linkSpan.putAttribute(key, attributesObject.getString(key));
                }
                linkSpan.setData(linkObject.getString("data"));
                // Without a listener, the parsed link is dropped.
                if (linkListener != null)
                    linkListener.onLinkClicked(linkSpan);
            } catch (JSONException ex) {
                ChatLogger.logError(ex.getMessage());
            }
        }

        @JavascriptInterface
        public void sendMessage(String message) {
            ChatLogger.logDebug(message);
            // Page text is passed on as received, with no callbacks.
            NuanceChat.getInstance().sendTextWithCallback(message, null, null);
        }

        @JavascriptInterface
        public void closeForm() {
            // Does nothing once the fragment is detached, because getActivity() is null then.
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    private WebView webView;

    /**
     * Initialize the webview
     *
     * @param url File url which can be a local or remote resource
     */
    private void initWebView(String url) {

        // Script and DOM storage must be on for the transcript page, which renders items through
        // addNewItem and calls back into the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // The bridge and client are set before loadUrl so the first page load already sees them.
        webView.addJavascriptInterface(new JavascriptBridge(), "TranscriptInterface");

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(new WebViewClient() {

            // Runs on every finished page load, so each load draws the full stored message list
            // again. Messages that arrive before this only go into the list.
            @Override
            public void onPageFinished(WebView view, String url) {

                // Render the messages
                for (com.ixnotec.chat.persistence.Message msg : messages.getMessages()) {
                    addMessageToView(msg);
                }
                attached = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // URLs containing the external-link marker open in a browser activity. Returning
                // true keeps them out of this WebView.
                try {
                    // If the URL is for loading external link, open in default browser
                    if (url.contains(getResources().getString(AppResources.Strings.externalLinkMarker))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (ActivityNotFoundException ex) {
                    // With no activity to handle the intent, the URL falls through to the default
                    // WebView handling.
                    Log.i(TAG, ex.getLocalizedMessage());
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // An invalid URL leaves the WebView without a page.
        if (Utils.isValidUrl(url))
            webView.loadUrl(url);
    }

    /**
     * Construct and send message data to the web view
     *
     * @param message Message object
     */
    private void addMessageToView(final com.ixnotec.chat.persistence.Message message) {
        // Posted to the WebView's thread because loadUrl must run there. Posting also keeps
        // messages in arrival order.
        webView.post(new Runnable() {
            @Override
            public void run() {
                String content = message.getText();
                if (content != null) {
                    content = content.replace("'", "~~%%~~");
                }

                StringBuilder builder = new StringBuilder("javascript:addNewItem('");
                // If toJson fails, null passes through escapeForScript and the builder writes the
                // text null as the first argument.
                builder.append(escapeForScript(toJson(message))).append("'");
                // The text argument is left out when the message has no text.
                if (content != null)
                    builder.append(",'").append(escapeForScript(content)).append("'");
                builder.append(")");

                String jsData = builder.toString();
                if (Utils.isValidScript(jsData))
                    webView.loadUrl(jsData);
            }
        });
    }

    /**
     * Encode a value for use inside a single quoted javascript string literal of a javascript: url
     *
     * @param value Raw text
     * @return Encoded text, or null if the value is null
     */
    private static String escapeForScript(String value) {
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == 0x7f || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
                    || c == '%' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Convert the Message object into a json string
     *
     * @param message Message object
     * @return String containing json formatted message data
     */
    private String toJson(com.ixnotec.chat.persistence.Message message) {
        JSONObject obj = new JSONObject();
        try {
            // Returns null if any put fails, and the caller passes that on.
            obj.put("type", message.getType().getValue());
            obj.put("timeStamp", message.getTimestamp());
            obj.put("url", message.getUrl());
            obj.put("isAuto", message.getFlagged());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return obj.toString();
    }

    /**
     * Factory method getting an instance
     *
     * @param messages Incoming data containing all messages
     * @return Newly created fragment instance
     */
    public static WebTranscriptFragment newInstance(Messages messages) {
        WebTranscriptFragment f = new WebTranscriptFragment();

        Bundle b = new Bundle();
        // The messages are stored under the key "message".
        b.putParcelable("message", messages);
        f.setArguments(b);

        return f;
    }

    /**
     * Callback to get the fragment attached to the activity
     *
     * @param context Context the fragment is attached to
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            try {
                // The listener comes from the activity, which must be a NuanceMessagingActivity2.
                // Any other activity gets a ClassCastException with a clearer message.
                linkListener = ((NuanceMessagingActivity2) getActivity()).getFragment();
            } catch (ClassCastException ex) {
                throw new ClassCastException(context.toString() + " must implement LinkClickListener");
            }
        }
    }

    /**
     * Create the view for this fragment
     *
     * @param inflater           LayoutInflater to create the view
     * @param container          Parent layout of this fragment
     * @param savedInstanceState State of this fragment persisted
     * @return Fragment view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layouts.webTranscriptLayout, container, false);
        this.webView = (WebView) view.findViewById(AppResources.ViewIds.transcriptWebView);

        // Falls back to the bundled asset page when no transcript URL is set.
        this.initWebView(
                NuanceChat.getInstance().getTranscriptUrl() != null ?
                        NuanceChat.getInstance().getTranscriptUrl() : "file:///android_asset/nuance/index.html");

        // Set only once the page has finished loading, in onPageFinished. Until then, updateMessage
        // only stores messages.
        attached = false;
        return view;
    }

    /**
     * Method to update the UI when a new message is received
     *
     * @param message New message object
     */
    @Override
    public void updateMessage(com.ixnotec.chat.persistence.Message message) {
        if (attached) {
            MessageType prevMsgType = null;
            // Only the last stored message is checked.
            if (messages.hasMessages())
                prevMsgType = messages.getMessage(messages.size() - 1).getType();

            if ((prevMsgType != null) &&
                    (prevMsgType == MessageType.SYSTEM_MESSAGE || prevMsgType == MessageType.TYPING_MESSAGE)) {
                // A trailing system or typing message is replaced rather than kept, so at most one
                // of them stays at the end of the list.
                messages.setMessage(messages.size() - 1, message);

            } else {
                messages.addMessage(message);
            }
            addMessageToView(message);

        } else
            messages.addMessage(message);
    }
}
