/*
 * Static helpers shared across the app's screens: alert dialogs, a movable pop-up for the
 * wireless-number info, input and network checks, sign-in launch, WebView loading with a cookie
 * script, time conversions, chat launch and analytics tracking. The analytics methods all start
 * from one map built by commonForAdobe and then add their own keys before handing it to the
 * analytics library. Several helpers read stored user data from Prefs and CtnPrefs, so they give
 * useful values only after those stores are filled. The two info pop-ups live in static fields:
 * showDialog or showDialogForTab must run before the matching changePosition method, which moves
 * that same window. The chat counter and the home-screen flag are process-wide static state that
 * any caller can read or change.
 */
package com.att.firstnet.firstnetassist.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import auth.sdk.AuthManager;

import com.adobe.mobile.Analytics;
import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.activity.LoginActivityForMK;
import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.config.AppConfiguration;
import com.ixnotec.chat.NuanceChat;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Utility {
    private static final String TAG = "Utility";
    public static final String ME = "Me";
    /**
     * Static so the changePosition methods can move the window that the show methods created; each
     * show call replaces the previous reference.
     */
    public static Dialog wirelessInfoDialog, wirelessInfoDialogTab;
    /**
     * Count of chat messages kept for the whole process; setChatMessageCount clamps it at zero
     * from below, and incrementChatMessageCount adds one with no upper limit.
     */
    private static int chatMessageCount = 0;
    public static boolean isApiCall = false;
    /**
     * Flag read and written only through isShowHomeScreen and setShowHomeScreen.
     */
    private static boolean showHomeScreen = false;

    /**
     * Adds the single positive button to the shared builder settings, so every dialog from here
     * can be dismissed with Back or by touching outside it.
     */
    private static AlertDialog createAlertDialog(final Context context,
                                                 final String title,
                                                 final String message,
                                                 final String buttonLabel,
                                                 final DialogInterface.OnClickListener onClickListener) {

        return createAlertDialogBuilder(context, title, message)
                .setPositiveButton(buttonLabel, onClickListener)
                .create();
    }

    private static AlertDialog.Builder createAlertDialogBuilder(final Context context,
                                                                final String title,
                                                                final String message) {

        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setTitle(title)
                .setCancelable(true);
    }

    /**
     * Each overload resolves string resources or fills in a null title or null listener, and all
     * of them end in the four-argument version that shows the dialog with the platform's localized
     * OK label.
     */
    public static void showAlertDialogMessage(final Context context,
                                              final int titleResourceId,
                                              final int messageResourceId) {

        showAlertDialogMessage(context,
                context.getString(titleResourceId),
                context.getString(messageResourceId));
    }

    public static void showAlertDialogMessage(final Context context, final int messageResourceId) {
        showAlertDialogMessage(context, context.getString(messageResourceId));
    }

    public static void showAlertDialogMessage(final Context context, final String message) {
        showAlertDialogMessage(context, null, message);
    }

    public static void showAlertDialogMessage(final Context context,
                                              final String title,
                                              final String message) {

        showAlertDialogMessage(context, title, message, null);
    }

    /**
     * A null listener is passed straight to setPositiveButton, so OK then just closes the dialog.
     */
    public static void showAlertDialogMessage(final Context context,
                                              final String title,
                                              final String message,
                                              final DialogInterface.OnClickListener onOkClickListener) {

        createAlertDialog(context,
                title,
                message,
                context.getString(android.R.string.ok),
                onOkClickListener)
                .show();
    }

    /**
     * Reads a boolean resource, so the answer comes from whichever resource qualifier matches the
     * device's configuration.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getBoolean(R.bool.isTablet));
    }

    /**
     * TextUtils.isEmpty also returns true for null, so null is rejected here instead of reaching
     * the matcher.
     */
    public static boolean validateEmail(@NonNull String email) {
        return !TextUtils.isEmpty(email)
                && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Treats null, zero length, or a String holding exactly one space as empty; two spaces or a
     * tab count as non-empty.
     */
    public static boolean isEmpty(CharSequence textToCheck) {
        return textToCheck == null || textToCheck.length() == 0 || textToCheck.equals(" ");
    }

    /**
     * Picks the login path from the stored MK-install flag: the SDK login with the configured
     * client id and redirect URI, or the in-app login screen. Any exception is only printed, so a
     * failed launch leaves the user on the current screen with no message.
     */
    public static void signInWithFn(Context context) {
        try {
            if (!Prefs.getInstance().isMKInstall()) {
                AuthManager.getInstance().startLogin(context, AppConfiguration.clientID, AppConfiguration.code_redirect_uri, "PROD");
            } else {
                context.startActivity(new Intent(context, LoginActivityForMK.class));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestPhonePermission(BaseActivity baseActivity) {
        // The answer comes back in the activity's onRequestPermissionsResult with request code
        // 101, which the activity has to match.
        ActivityCompat.requestPermissions(baseActivity, new String[]{android.Manifest.permission.CALL_PHONE}, 101);
    }

    /**
     * Uses the application context kept in FNApp rather than a caller's context, so it works from
     * code that has no Activity.
     */
    public static boolean isNetworkConnected() {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) FNApp.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public static void loadWebView(WebView web_view, String url, Map<String, String> headers) {
        web_view.loadUrl(url, headers);
    }

    /**
     * Runs a script in the loaded page that, unless a cookie named mycookie already exists, sets
     * FirstNet-TSRM-CTN to the Base64 of the verified number. The cookie is scoped to the given
     * domain and the /devicetroubleshoot/ path, and is marked secure.
     */
    public static void loadWebViewJavscript(WebView web_view, String devicetroubleshoot) {
        web_view.loadUrl("javascript:(function(){var cookieNames = document.cookie.split('; ')" +
                ".map(function(cookie) { return cookie.split('=')[0] } );\n" +
                "if (cookieNames.indexOf('mycookie') == -1) { document.cookie='FirstNet-TSRM-CTN=" + convertToBase64() + "; domain=" + devicetroubleshoot + "; path=/devicetroubleshoot/; secure';};\n})()");
    }

    public static String convertToBase64() {
        String verifiedCtnData = CtnPrefs.getInstance().getVerifiedCtn();
        // All whitespace is removed before encoding, so a stored value of "555 123 4567" is
        // encoded the same as "5551234567".
        verifiedCtnData = verifiedCtnData.replaceAll("\\s", "");
        // NO_WRAP, as for the device id: a newline would break the JavaScript string the value is
        // put in (the TSRM cookie).
        final String base64 = Base64.encodeToString(verifiedCtnData.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return base64;
    }

    /**
     * Base64 of the ANDROID_ID, sent as the analytics visitor cookie value.
     */
    public static String convertToBase64EncryptDeviceId() {
        String deviceID = getDeviceId();

        final String base64 = Base64.encodeToString(deviceID.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return base64;
    }

    /**
     * Returns Settings.Secure.ANDROID_ID read through the application's content resolver.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        return Settings.Secure.getString(FNApp.get().getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    /**
     * Reads an ISO-style UTC timestamp with milliseconds and a literal Z, then formats it as day,
     * short month name and year. The output uses the default locale and time zone, so the day can
     * differ from the UTC day near midnight.
     */
    public static String changeDateFormat(String inputDate) {
        SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat outputFormatter = new SimpleDateFormat("dd MMM yyyy");

        inputFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            date = inputFormatter.parse(inputDate);
        } catch (ParseException e) {
            LogUtils.errorLog(TAG,Log.getStackTraceString(e));
            // Input that does not match the pattern is logged and handed back unchanged, so
            // callers always get a displayable string.
            return inputDate;
        }

        String output = outputFormatter.format(date);
        return output;
    }

    /**
     * Each part goes through Integer.parseInt, so an empty or non-numeric part throws
     * NumberFormatException. Example: "1","2","3","4" gives 86,400,000 + 7,200,000 + 180,000 +
     * 4,000 = 93,784,000 ms.
     */
    public static long convertToMillis(String days, String hours, String minute, String second) {
        final long millis = TimeUnit.DAYS.toMillis(Integer.parseInt(days)) +
                TimeUnit.HOURS.toMillis(Integer.parseInt(hours)) +
                TimeUnit.MINUTES.toMillis(Integer.parseInt(minute)) +
                TimeUnit.SECONDS.toMillis(Integer.parseInt(second));
        return millis;
    }

    /**
     * Unlike convertToMillis, a null or empty part counts as zero. Example: hour "1", minute "",
     * seconds "30" gives 3,600,000 + 0 + 30,000 = 3,630,000 ms.
     */
    public static long convertToMills(String hour, String minute, String seconds) {
        return (!TextUtils.isEmpty(hour) ? Long.parseLong(hour) * 60 * 60 * 1000 : 0) +
                (!TextUtils.isEmpty(seconds) ? Long.parseLong(seconds) * 1000 : 0) +
                (!TextUtils.isEmpty(minute) ? Long.parseLong(minute) * 60 * 1000 : 0);
    }

    /**
     * Logs a chat page view with login details first, then opens the chat SDK's default screen
     * with fixed routing ids and the user's stored profile.
     */
    public static void callToChat(Activity context) {
        trackState("fnApp Chat Pg", "chat", context, true);
        Map<String, String> launchParams = new HashMap<>();
        launchParams.put("siteID", Constants.CHAT_SITE_ID);
        launchParams.put("buID", Constants.CHAT_BU_ID);
        launchParams.put("agID", Constants.CHAT_AG_ID);

        launchParams.put("brID", "YOUR_BR_ID");


        launchParams.put("openerText", context.getString(R.string.agent_available_welcome_msg));
        launchParams.put("customerName", ME);
        launchParams.put("qmSpecID", "53");
        launchParams.put("qt", "1.1");

        // Customer data passed to the chat agent, read from Prefs and CtnPrefs at launch time, so
        // it reflects whatever those stores hold then.
        final Map<String, String> cdp = new HashMap<>();
        cdp.put("UserId", Prefs.getInstance().getUserId());
        cdp.put("FirstName", Prefs.getInstance().getFirstName());
        cdp.put("LastName", Prefs.getInstance().getLastName());
        cdp.put("Contactemail", Prefs.getInstance().getContactEmail());
        cdp.put("ContactCTN", CtnPrefs.getInstance().getCtn());
        cdp.put("displayUserId", Prefs.getInstance().getDisplayUserId());
        cdp.put("userGroups", Prefs.getInstance().getUserGroups());
        cdp.put("FirstNet", "FirstNet Mobile App");

        // The casts succeed because both maps were built as HashMap instances above.
        NuanceChat.getInstance().launchDefault(context, (HashMap<String, String>) launchParams, null, (HashMap<String, String>) cdp);


    }


    public static void setChatMessageCount(int count) {
        // Negative values are stored as zero, so the counter never starts below zero.
        chatMessageCount = count <= 0 ? 0 : count;
    }

    public static int getChatMessageCount() {
        return chatMessageCount;
    }

    public static void incrementChatMessageCount() {
        chatMessageCount++;
    }

    /**
     * Builds a borderless, untitled pop-up from ctn_popup with a transparent background that
     * closes on an outside touch or on its OK button.
     */
    public static void showDialog(Context context, int xMargin, int yMargin) {
        wirelessInfoDialog = new Dialog(context);
        wirelessInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(wirelessInfoDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wirelessInfoDialog.setContentView(R.layout.ctn_popup);
        wirelessInfoDialog.setCanceledOnTouchOutside(true);

        Button ok = wirelessInfoDialog.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wirelessInfoDialog.dismiss();
            }
        });

        // Place the dialog at the given offset from the top of the screen
        Window window = wirelessInfoDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The window gravity is cleared before TOP is put in the layout params, so yMargin is
        // measured from the top edge of the screen.
        window.setGravity(Gravity.NO_GRAVITY);
        wlp.y = yMargin;
        wlp.x = xMargin;

        wlp.gravity = Gravity.TOP;

        window.setAttributes(wlp);
        wirelessInfoDialog.show();
    }

    /**
     * Tablet version of the pop-up: same layout and close behaviour, but anchored at the top-start
     * corner.
     */
    public static void showDialogForTab(Context context, int xMargin, int yMargin) {
        wirelessInfoDialogTab = new Dialog(context);
        wirelessInfoDialogTab.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(wirelessInfoDialogTab.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wirelessInfoDialogTab.setContentView(R.layout.ctn_popup);
        wirelessInfoDialogTab.setCanceledOnTouchOutside(true);


        Button ok = wirelessInfoDialogTab.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wirelessInfoDialogTab.dismiss();
            }
        });

        // Anchor at top-start and shift left by the dialog width, adjusted by its margin
        Window window = wirelessInfoDialogTab.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        window.setGravity(Gravity.START | Gravity.TOP);
        wlp.y = yMargin;
        // Shifts the dialog left by its own width and back right by its margin. Example: xMargin
        // 600 px, width 300 px, margin 20 px gives x = 600 − 300 + 20 = 320. getDimension returns
        // pixels as a float, which the cast truncates.
        wlp.x = xMargin - (int) context.getResources().getDimension(R.dimen.ctn_dialog_width) + (int) context.getResources().getDimension(R.dimen.ctn_dialog_margin);

        window.setAttributes(wlp);
        wirelessInfoDialogTab.show();
    }

    /**
     * Requires showDialog to have run first, since it reads the static dialog field; the context
     * argument is not read.
     */
    public static void changePositionOfWirelessInfoDialog(Context context, int xMargin, int yMargin) {
        Window window = wirelessInfoDialog.getWindow();
        Objects.requireNonNull(window);
        WindowManager.LayoutParams wlp = window.getAttributes();

        window.setGravity(Gravity.NO_GRAVITY);
        wlp.y = yMargin;
        wlp.x = xMargin;

        wlp.gravity = Gravity.TOP;

        window.setAttributes(wlp);

    }

    public static void changePositionOfWirelessInfoDialogTab(Context context, int xMargin, int yMargin) {
        Window window = wirelessInfoDialogTab.getWindow();
        Objects.requireNonNull(window);
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Unlike showDialogForTab, xMargin is used exactly as given with no width or margin
        // adjustment, so the caller must pass the final offset.
        window.setGravity(Gravity.START | Gravity.TOP);
        wlp.y = yMargin;
        wlp.x = xMargin;

        window.setAttributes(wlp);

    }

    /**
     * Turns null into an empty string so the result can be concatenated or shown without a null
     * check.
     */
    public static String checkIsNull(String data) {
        if (data == null) {
            return "";
        } else {
            return data;
        }
    }

    /**
     * Records a page view using the shared context map with no extra keys.
     */
    public static void trackState(String pageName, String subUrl, Context context, Boolean isLogin) {

        HashMap<String, Object> commonData = commonForAdobe(pageName, subUrl, context, isLogin);
        LogUtils.debug("Utility====", " trackState");
        Analytics.trackState(pageName, commonData);
    }

    /**
     * Adds the link and status keys to the shared map; the destination URL is the same support
     * path prefix that commonForAdobe uses, followed by url.
     */
    public static void trackAction(String actionName, String subUrl, Boolean isLogin, Context context, String eventName, String error, String code, String linkName, String position, String pageName, String url) {


        HashMap<String, Object> commonData = commonForAdobe(pageName, subUrl, context, isLogin);
        commonData.put("successFlag", error);
        commonData.put("statusCode", code);
        commonData.put("linkName", linkName);
        commonData.put("linkPosition", position);
        commonData.put("linkDestinationUrl", "/shop/wireless/devices/virtual/support/" + url);
        Analytics.trackAction(actionName, commonData);
    }

    /**
     * Like trackAction but also records the event code, status message and error type taken from
     * an API response.
     */
    public static void trackActionAfterApiResponse(String actionName, String subUrl, Boolean isLogin,
                                                   Context context, String eventName, String successFlag,
                                                   String statusMessage, String linkName, String position,
                                                   String pageName, String url, String errorType) {

        HashMap<String, Object> commonData = commonForAdobe(pageName, subUrl, context, isLogin);
        commonData.put("eventCode", eventName);
        commonData.put("successFlag", successFlag);
        commonData.put("statusMessage", statusMessage);
        commonData.put("errorType", errorType);
        commonData.put("linkName", linkName);
        commonData.put("linkPosition", position);
        commonData.put("linkDestinationUrl", "/shop/wireless/devices/virtual/support/" + url);

        Analytics.trackAction(actionName, commonData);
    }

    @SuppressLint("HardwareIds")
    private static HashMap<String, Object> commonForAdobe(String pageName, String subUrl, Context context, Boolean isLogin) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        HashMap<String, Object> commonData = new HashMap<>();
        commonData.put("page.location.domain", "mobilefirstnet");
        commonData.put("page.location.url", "/shop/wireless/devices/virtual/support/" + subUrl);
        commonData.put("pageName", pageName);
        commonData.put("page.pageInfo.friendlyPageName", pageName);
        commonData.put("page.pageInfo.lineOfBusiness", "Business");
        commonData.put("page.pageInfo.viewedUIExperience", "Smartphone");
        commonData.put("page.pageInfo.responsiveWebDesignFlag", "0");
        commonData.put("page.pageInfo.appCode", "fnet");
        commonData.put("page.category.pageOwnership", "Business");
        commonData.put("page.category.applicationName", "FirstNet Assist (Native)");
        commonData.put("a.AppID", context.getString(R.string.app_name) + " 1.14 (115) (Android)");
        commonData.put("adobeSdkVersion", "Android SDK v4.15.0");
        commonData.put("a.OSVersion", "Android" + " " + Build.VERSION.SDK_INT);
        LogUtils.debug("Utility====", " commonForAdobe");
        commonData.put("a.DeviceName", Build.MODEL);


        commonData.put("user.appVisitorCookie", convertToBase64EncryptDeviceId());
        commonData.put("user.tech.language", Locale.getDefault().getLanguage().toUpperCase());
        // The device identifier goes in only when READ_PHONE_STATE is granted. From Android Q
        // onward ANDROID_ID is used instead of TelephonyManager.getDeviceId; any failure is logged
        // and user.uuid is left out.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                commonData.put("user.uuid", Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID) : telephonyManager.getDeviceId());

            } catch (Exception e) {
                LogUtils.errorLog(TAG,Log.getStackTraceString(e));
            }
        }
        commonData.put("user.tech.appVer", context.getString(R.string.app_name) + " 1.14 (115) (Android)");
        commonData.put("user.tech.osVer", Build.VERSION.SDK_INT);
        // Login fields are added only for signed-in tracking, read from the stored user id and
        // verified number.
        if (isLogin) {
            commonData.put("user.login.id", Prefs.getInstance().getUserId());
            commonData.put("user.login.type", "FIRSTNETID");
            commonData.put("user.login.loginSource", "native");
            commonData.put("user.account.ctn", CtnPrefs.getInstance().getVerifiedCtn());
        }
        return commonData;
    }


    public static boolean isShowHomeScreen() {
        return showHomeScreen;
    }

    public static void setShowHomeScreen(boolean showHomeScreen) {
        Utility.showHomeScreen = showHomeScreen;
    }

    /**
     * The dialog cannot be cancelled, so its only button is the way out, and that button finishes
     * the calling activity.
     */
    public static void showRootedAlertDialogAndExitApp(final Activity context, final String title, final String msg) {
        AlertDialog alertDialog;
        // Wrapping the context in AppTheme gives the dialog the app's styling whatever theme the
        // calling activity uses.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));

        alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                context.finish();
            }
        });

        alertDialog.show();
    }

    /**
     * Returns the time left until the given UTC timestamp as hours:minutes:seconds without zero
     * padding, or "0:0:0" if it cannot be parsed. Example: 7,507 seconds ahead gives 2 h, 307 % 60
     * … i.e. 2:5:7.
     */
    public static String getTimeInHourMinFormat(String dateInCurrentTimeZone) {
        Date dateInUTC = new Date();

        final SimpleDateFormat gmtFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        gmtFORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));

        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date parsedDateInUTC = null;
        try {
            parsedDateInUTC = format.parse(dateInCurrentTimeZone);
        } catch (ParseException e) {
            LogUtils.errorLog(TAG,Log.getStackTraceString(e));
            return "0:0:0";
        }
        Objects.requireNonNull(parsedDateInUTC);
        long c_time = parsedDateInUTC.getTime();
        Timestamp ts_dateInUTC = new Timestamp(c_time);


        Date parsedDate = null;
        try {
            // The current time is formatted in UTC and parsed back with the same pattern, so both
            // instants are compared at millisecond precision in the same zone.
            parsedDate = format.parse(gmtFORMAT.format(dateInUTC));
        } catch (ParseException e) {
            LogUtils.errorLog(TAG,Log.getStackTraceString(e));
        }
        Objects.requireNonNull(parsedDate);
        long s_time = parsedDate.getTime();
        Timestamp timestamp = new Timestamp(s_time);

        // Integer division truncates toward zero, so a timestamp already in the past gives
        // negative parts; for example −90 seconds becomes "0:-1:-30".
        int totalSecond = (int) ((ts_dateInUTC.getTime() - timestamp.getTime()) / 1000);
        int hours = totalSecond / 3600;
        int minutes = (totalSecond % 3600) / 60;
        int seconds = (totalSecond % 3600) % 60;
        String expiryTime = hours + ":" + minutes + ":" + seconds;
        return expiryTime;
    }

    /**
     * Returns one of the Configuration ORIENTATION constants for the activity's current resources.
     */
    public static int getDeviceOrientation(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        return configuration.orientation;
    }

    /**
     * Formats the current time in the device's default time zone and locale, with no milliseconds
     * or zone marker.
     */
    public static String getFormatTime() {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static void fetchSimCardDetails(Context context, String ctnDetails) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_PHONE_STATE);
    }

}
