/*
 * Shows a web page from the URL ApiClient selects, loaded with the stored cookies and a bearer
 * token header. The page sits in a scroll-aware WebView with back and forward arrows. A
 * non-cancelable progress dialog is shown when each page starts and dismissed when it finishes,
 * and at that point Utility.loadWebViewJavscript is called with the configured domain. Scrolling
 * down reveals the arrow bar and scrolling up hides it. onDestroyView stops loading and closes the
 * dialog.
 */
package com.att.firstnet.firstnetassist.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.dialog.CustomProgressDialog;
import com.att.firstnet.firstnetassist.network.ApiClient;
import com.att.firstnet.firstnetassist.utilities.ObservableWebView;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class TsrmFragment extends Fragment {

    private ObservableWebView webView;
    private RelativeLayout relativeLayout;
    private CustomProgressDialog customProgressDialog;
    private Context mContext;

    private void inflateView(View view) {
        webView = view.findViewById(R.id.tsrmWebview);
        ImageView next_arrow = view.findViewById(R.id.next_arrow);
        ImageView back_arrow = view.findViewById(R.id.back_arrow);
        relativeLayout = view.findViewById(R.id.relative_layout);
        // The dialog needs the context saved in onAttach, so inflateView must run only after the
        // fragment is attached. requireNonNull fails at once if the dialog has no window.
        customProgressDialog = new CustomProgressDialog(mContext);
        customProgressDialog.setCancelable(false);
        Objects.requireNonNull(customProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, final int t, int oldl, int oldt) {
                // Equal vertical offsets, as in a horizontal-only scroll, leave the bar as it is.
                // INVISIBLE keeps the bar's layout space, so the page does not shift.
                if (t > oldt) {
                    relativeLayout.setVisibility(View.VISIBLE);

                } else if (t < oldt) {
                    relativeLayout.setVisibility(View.INVISIBLE);

                }
            }
        });

        next_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });
        String url= ApiClient.getSelectedTSRMUrl();
        startWebView(url);
        // Shown right after the load is requested, so the dialog covers the screen even before
        // onPageStarted fires.
        customProgressDialog.show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void startWebView(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollbarFadingEnabled(false);
        // Cookies are set for the URL before loading, so the first request carries them along with
        // the Authorization header built below.
        CookieManager.getInstance().setCookie(url, Prefs.getInstance().getCookies());

        Map<String,String> headers=new HashMap<>();
        headers.put("Authorization", "Bearer " + Prefs.getInstance().getAccessToken());

        String domain= ApiClient.getTSRMDomain();
        webView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                customProgressDialog.dismiss();
                // Runs after every finished page, including pages reached through links or the
                // arrows, not only the first URL.
                Utility.loadWebViewJavscript(webView,domain);
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every navigation shows the dialog again, and because it is not cancelable the
                // user waits until onPageFinished.
                customProgressDialog.show();
            }
        });

        Utility.loadWebView(webView, url,headers);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tsrm, container, false);
        inflateView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        webView.stopLoading();
        // A dialog still showing when its view goes away would outlive it and leak its window, so
        // it is closed here first.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

}
