/*
 * Fragment that shows a survey page in a WebView, loading the URL stored as "url" in its arguments
 * with JavaScript and DOM storage on. Links stay inside the same view. The page can call closeChat
 * through the SDKPostSurveyInterface bridge to finish the host activity, and endChat lets the app
 * ask the page to close the chat.
 */
package com.ixnotec.chat.components;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ixnotec.chat.AppResources;

public class SurveyFragment extends Fragment {

    private String surveyUrl;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, surveyUrl stays null when onCreateView loads it.
            surveyUrl = (String) getArguments().getSerializable("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(AppResources.LayoutIds.fragment_survey, container, false);
        webView = view.findViewById(AppResources.ViewIds.survey_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        //Allow navigation within the webView
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView; returning true tells the WebView the app
                // has handled the navigation.
                view.loadUrl(url);
                return true;
            }
        });
        webView.addJavascriptInterface(new PostSurveyInterface(), "SDKPostSurveyInterface");
        webView.loadUrl(surveyUrl);
        // Sends a focus accessibility event so accessibility services move to the survey.
        webView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        return view;
    }

    public void endChat()
    {
        if(webView!=null) {
            // KitKat and later use evaluateJavascript; older versions run the same code as a
            // javascript: URL. The inqFrame check makes it do nothing on pages without that frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                webView.evaluateJavascript("window.top.inqFrame && window.top.inqFrame.Inq.FlashPeer.ciCloseChat();", null);
            else
                webView.loadUrl("javascript:window.top.inqFrame && window.top.inqFrame.Inq.FlashPeer.ciCloseChat();");
        }
    }

    private class PostSurveyInterface {
        @JavascriptInterface
        public void closeChat() {
            // Called from page script; it finishes the whole host activity, not just this
            // fragment.
            getActivity().finish();
        }
    }
}
