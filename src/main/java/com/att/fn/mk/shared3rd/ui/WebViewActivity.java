/*
 * Loads a sign-in page given by the "web_view_url" extra in an embedded WebView and watches its
 * navigations for the redirect URI named by that URL's redirect_uri parameter. Other URLs keep
 * loading inside the WebView. A navigation that starts with the redirect URI is rewritten so its
 * fragment parameters become query parameters, then handed to the system as a VIEW intent in a
 * fresh task. This activity then finishes and removes its own task. Cookies are cleared before the
 * page loads.
 */
package com.att.fn.mk.shared3rd.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.R;
import app.auth.util.AuthHelper;
import app.auth.util.AuthLogger;

public class WebViewActivity extends AppCompatActivity {
    private String url;
    private String redirectUri;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        url = getIntent().getStringExtra("web_view_url");
        // The launching URL is expected to carry redirect_uri, and every later navigation is
        // compared against this value by prefix.
        redirectUri = Uri.parse(url).getQueryParameter("redirect_uri");
        AuthLogger.logMessage("WebViewURL: " + url);
        setupWebView();
    }

    private void setupWebView() {
        // Clearing cookies first means the page cannot reuse an earlier session's login.
        AuthHelper.clearCookies();
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new RedirectWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // enable javascript
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.loadUrl(url);
    }

    class RedirectWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // query and fragment may carry tokens, so only the address part is logged
            AuthLogger.logMessage("RedirectURL: " + url.split("[?#]", 2)[0]);
            // This is a plain prefix match, so any URL that begins with the redirect URI string is
            // treated as the redirect.
            if (url.startsWith(redirectUri)) {
                // The '#' becomes '&' (or '?' when there is no query) so fragment parameters can be
                // read as query parameters by the receiving app.
                int hash = url.indexOf('#');
                String fnRedirectUrl = hash < 0 ? url : url.substring(0, hash)
                        + (url.lastIndexOf('?', hash) >= 0 ? "&" : "?") + url.substring(hash + 1);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fnRedirectUrl));
                // CLEAR_TASK only takes effect together with NEW_TASK, and together they start the
                // receiver in a task emptied of its earlier activities.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Removing the task keeps this WebView screen out of the back stack and the recent
                // tasks list after the handoff.
                finishAndRemoveTask();
            } else {
                view.loadUrl(url);
            }
            // Returning true tells the WebView the URL was handled here. That is why the else
            // branch loads non-redirect URLs itself, and without that call they would never open.
            return true;
        }
    }
}
