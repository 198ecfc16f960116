package app.content.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Spanned;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebView;

/**
 * Static helpers of the chat SDK and the renderers: device names, text, URL and e-mail checks,
 * sizes, web views, localized strings and the keyboard. Those that read the chat's state are in
 * app.chat.util.Utils, which extends this class.
 */
public class Utils {

    protected Utils() {
    }

    /**
     * The device's maker and model, e.g. "Google Pixel 7"; the maker is left out when the model
     * name already starts with it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    public static String getDeviceModel() {
        return getDeviceName();
    }

    /**
     * Html.fromHtml ends paragraphs with line breaks; the trailing whitespace is cut so that a
     * bubble does not end with empty lines. Spans are kept.
     */
    public static CharSequence trimSpanned(Spanned spanned) {
        if (spanned == null) {
            return "";
        }
        int end = spanned.length();
        while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) {
            end--;
        }
        return spanned.subSequence(0, end);
    }

    public static CharSequence formatText(Spanned spanned) {
        return trimSpanned(spanned);
    }

    public static CharSequence prepareSpanned(Spanned spanned) {
        return trimSpanned(spanned);
    }

    /**
     * An http(s) or other network URL with a well formed host.
     */
    public static boolean isValidUrl(String url) {
        return url != null && URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * A "javascript:" URL with a body.
     */
    public static boolean isValidScript(String script) {
        return script != null && URLUtil.isJavaScriptUrl(script) && script.length() > "javascript:".length();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int toPixels(int dp, Context context) {
        return dpToPx(dp, context);
    }

    /**
     * Web content shown inside a chat bubble: scripts and DOM storage on, page fitted to the width.
     */
    public static void configureWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * The host app may replace an SDK text by defining a string resource named key in its own
     * package; otherwise the SDK's resource resId is used.
     */
    public static String getLocalizedString(Context context, String key, int resId) {
        int id = key == null ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());
        return context.getString(id != 0 ? id : resId);
    }

    /**
     * A value given in the layout (fallback) wins; without one the localized string is used.
     */
    public static String resolveString(Context context, String key, int resId, String fallback) {
        if (fallback != null) {
            return fallback;
        }
        return getLocalizedString(context, key, resId);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view, activity);
    }

    public static void hideKeyboard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A closed web form may leave the keyboard of its inputs open.
     */
    public static void onFormDetached(Activity activity) {
        hideKeyboard(activity);
    }
}
