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

import com.ixnotec.chat.DataPassRequest;
import com.ixnotec.chat.NuanceChat;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers of the chat SDK and the renderers: device names, the virtual agent variables
 * (NinaVars), data passes, text, URL and e-mail checks, sizes, web views, localized strings and
 * the keyboard.
 */
public final class Utils {

    private Utils() {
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
     * A new JSON object holding the virtual agent variables the host app set on the chat SDK
     * (NuanceChat.setNinaVarsJObj or setNinaVars); empty when none are set. The caller may add to
     * it: the SDK's own copy is not changed.
     */
    public static JSONObject createNinaVars() {
        NuanceChat chat = NuanceChat.getInstance();
        try {
            if (chat.getNinaVarsJObj() != null) {
                return new JSONObject(chat.getNinaVarsJObj().toString());
            }
        } catch (JSONException e) {
            return new JSONObject();
        }
        HashMap<String, String> vars = chat.getNinaVars();
        return vars == null ? new JSONObject() : new JSONObject(vars);
    }

    public static JSONObject getNinaVars() {
        return createNinaVars();
    }

    /**
     * Sends the named members of json (values as text) to the agent in one data pass of the
     * current engagement. Nothing is sent when there are no keys.
     */
    public static void sendDataPass(Iterator<String> keys, JSONObject json) {
        DataPassRequest.BuilderSpec spec = DataPassRequest.newBuilder();
        DataPassRequest.Builder builder = null;
        while (keys.hasNext()) {
            String key = keys.next();
            builder = spec.withParameter(key, String.valueOf(json.opt(key)));
        }
        if (builder != null) {
            builder.build().send();
        }
    }

    /**
     * A web form's values, passed on to the agent like any data pass.
     */
    public static void storeDataPass(Iterator<String> keys, JSONObject json) {
        sendDataPass(keys, json);
    }

    /**
     * Whether url's host is one of the domains the host app allowed for the chat web view
     * (NuanceChat.attachBridgeWithDomains), or a subdomain of one. Without such a list nothing is.
     */
    public static boolean isWhiteListed(String url) {
        List<String> domains = NuanceChat.getInstance().getWvDomains();
        if (url == null || domains == null) {
            return false;
        }
        String host;
        try {
            host = new URI(url).getHost();
        } catch (Exception e) {
            return false;
        }
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : domains) {
            String d = domain.toLowerCase();
            if (host.equals(d) || host.endsWith("." + d)) {
                return true;
            }
        }
        return false;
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
