/*
 * Shows a web page form in a WebView with a progress bar, using the URL passed in the fragment's
 * arguments under URL_KEY. A WebViewClient keeps a count of pending loads to decide when to hide
 * the progress bar, and follows every link inside the same view. The page can call the JsBridge
 * object to close the form by popping the back stack, or to send form values, which are stored
 * and, when the virtual agent is enabled, followed by a "#datapass" chat message.
 */
package com.ixnotec.chat.components;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.logging.ChatLogger;

import app.chat.util.Utils;

import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.R;
import com.ixnotec.chat.persistence.AppPreferences;

import org.json.JSONObject;

public class WebFormFragment extends Fragment {

    public static final String TAG = WebFormFragment.class.getSimpleName();
    static final String URL_KEY = "url";
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_form, container, false);
        webView = view.findViewById(R.id.web_form_view);
        progressBar = view.findViewById(R.id.web_form_progress);
        // The arguments must come from newInstance with a URL_KEY entry.
        loadForm(getArguments().getString(URL_KEY));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs on detach however the form was closed, whether by the page, the back button or the
        // activity.
        Utils.onFormDetached(getActivity());
    }

    private void loadForm(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            private int pendingLoads = 0;

            // the progress bar is hidden only when the last pending load has finished
            @Override
            public void onPageFinished(WebView view, String url) {
                // A first load starts at 1 and drops to 0 on finish, which hides the bar.
                if (--pendingLoads == 0) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Counts the initial load, which never passes through shouldOverrideUrlLoading,
                // without adding to loads already counted there.
                pendingLoads = Math.max(pendingLoads, 1);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is loaded in this WebView and counted, instead of being handed
                // to another app.
                pendingLoads++;
                view.loadUrl(url);
                return true;
            }

        });
        // JavaScript and DOM storage are enabled so the page can run its scripts and reach the
        // bridge under this name.
        webView.addJavascriptInterface(new JsBridge(), "SDKPushFormInterface");
        webView.loadUrl(url);
    }

    public static WebFormFragment newInstance(Bundle bundle) {
        WebFormFragment fragment = new WebFormFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private class JsBridge {

        /**
         * Web page should call window.SDKPushFormInterface.closeForm() to exit the form without taking any other actions.
         */
        @JavascriptInterface
        public void closeForm() {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        /**
         * Web page should call window.SDKPushFormInterface.sendDataPass(formValueJSON) to Report the form value, where formValueJSON is a JSON object with key-value pairs
         */
        @JavascriptInterface
        public void sendDataPass(String formValueJSON) {
            // Errors are only logged, including invalid JSON, and nothing is stored or sent.
            try {
                JSONObject jsonObject = new JSONObject(formValueJSON);
                Utils.storeDataPass(jsonObject.keys(), jsonObject);
                if (AppPreferences.isVirtualAgentEnabled()) {
                    // The chat message is posted 250 ms after the values are stored, and only
                    // while the virtual agent is enabled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NuanceChat.getInstance().sendMessage("#datapass");
                        }
                    }, 250);
                }

            } catch (Exception e) {
                ChatLogger.logError(e.getMessage());
            }
        }

    }
}
