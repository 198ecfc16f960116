/*
 * Connects the dashboard screen to its data sources: network calls go through a
 * DashboardInteractorImpl, agent availability through an AgentAvailabilityRequest, and
 * notifications through the SQLite table behind SQLHelper. Each network method builds its
 * arguments from Prefs and Utility and hands the result or failure back to the DashboardView in an
 * anonymous callback. Notifications follow one path: sendMessage builds a fixed title and body,
 * save inserts them as a row, and sendNotification reads that row back by id, posts a system
 * notification and broadcasts that one arrived. getNotificationCount queries the same table for
 * the count shown by the view.
 */
package com.att.firstnet.firstnetassist.dashboard;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.activity.NotificationDetailsActivity;
import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.gtoc.SQLHelper;
import com.att.firstnet.firstnetassist.model.logout.LogoutRequest;
import com.att.firstnet.firstnetassist.network.ApiClient;
import com.att.firstnet.firstnetassist.security.AES;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;
import com.ixnotec.chat.AgentAvailabilityRequest;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.ChatStateResponse;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DashboardPresenterImpl implements DashboardPresenter {
    private static final String TAG = DashboardPresenterImpl.class.getSimpleName();
    /**
     * Target of every callback; it is set once in the constructor and not reassigned anywhere in
     * this class.
     */
    private DashboardView view;
    /**
     * Created in the constructor and shared by getAutzCode, getState and logoutCall.
     */
    private DashboardInteractorImpl dashboardInteractorImpl;

    public DashboardPresenterImpl(DashboardView view) {
        this.view = view;
        dashboardInteractorImpl = new DashboardInteractorImpl();
    }

    @Override
    public void checkAgentStatus() {
        // The bar shown here is hidden only inside the listeners below, and each listener hides it
        // before telling the view the outcome.
        view.showLoadingBar();
        AgentAvailabilityRequest request = AgentAvailabilityRequest.builder()
                .d(Constants.CHAT_SITE_ID)
                .c(Constants.CHAT_BU_ID)
                .b(Constants.CHAT_AG_ID)
                .o(new ResponseListener<ChatStateResponse>() {
                    @Override
                    public void onResponse(ChatStateResponse response) {
                        view.hideLoadingBar();
                        view.agentStatusSuccessListener(response);
                    }
                }).n(new ErrorListener() {
                    @Override
                    public void onErrorResponse(BaseResponse error) {
                        view.hideLoadingBar();
                        view.agentStatusErrorListener();
                    }
                })
                .sendRequest();

        try {
            // An UnsupportedEncodingException is only logged at debug level; the view is not
            // called for it.
            request.execute();
        } catch (UnsupportedEncodingException e) {
            LogUtils.debug(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void getAutzCode() {
        // Unlike logoutCall, this method does not show the loading bar before the call, while both
        // onCompleted and onError hide it. The LogoutRequest carries the current access token, the
        // selected logout URL and the literal access_token.
        dashboardInteractorImpl.getAuthzCode(Prefs.getInstance().getCookies(), Prefs.getInstance().getLang(),
                Prefs.getInstance().getUserId(), Utility.convertToBase64EncryptDeviceId(), new LogoutRequest(Prefs.getInstance().getAccessToken(),
                        ApiClient.getSelectedLogoutUrl(),"access_token"),new ApiInteractor.OnApiResultCallback<String>() {
                    @Override
                    public void onCompleted(String result, int httpStatusCode) {
                        view.hideLoadingBar();
                    }

                    @Override
                    public void onNext(String result) {


                        // Only onNext forwards the result here. This is the opposite of getState
                        // and logoutCall, where onCompleted delivers the result and onNext is
                        // empty.
                        view.autzcodeResponse(result);
                    }

                    @Override
                    public void onError(String error, int httpStatusCode, Throwable throwable) {
                        view.hideLoadingBar();
                    }
                });
    }

    @Override
    public void getNotificationCount(Context context) {
        // unread notifications created within the last seven days
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - (3600 * 24 * 7 * 1000)));
        // The cutoff is the current time minus 3600*24*7*1000 = 604,800,000 ms, a value that still
        // fits in an int. SimpleDateFormat renders it in the default time zone.
        SQLHelper sqlHelper = new SQLHelper(context);
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // created_at is compared with Datetime() of that text, so a row counts only if its stored
        // created_at sorts at or above the cutoff in that format.
        String query = "select count(*) from notifications where read = 0 " + "and " + "created_at>=Datetime('" + date + "')";
        Cursor cursor = db.rawQuery(query, new String[]{});
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // count(*) without GROUP BY returns exactly one row, so getCount() is 1 and getInt(0) is
        // the number of matching rows, which is 0 when none match.
        if (cursor.getCount() > 0) {
            view.setNotificationCount(cursor.getInt(0));
        }
        cursor.close();
    }

    @Override
    public void getState() {
        dashboardInteractorImpl.getStat(Prefs.getInstance().getCookies(), Prefs.getInstance().getLang(),
                Prefs.getInstance().getUserId(), Utility.convertToBase64EncryptDeviceId(), new LogoutRequest(Prefs.getInstance().getAccessToken(),
                        ApiClient.getSelectedLogoutUrl(),"access_token"),new ApiInteractor.OnApiResultCallback<String>() {
                    @Override
                    public void onCompleted(String result, int httpStatusCode) {
                        // The result reaches the view only from onCompleted, after the bar is
                        // hidden; onError hides the bar without telling the view anything.
                        view.hideLoadingBar();
                        view.stateResponse(result);
                    }

                    @Override
                    public void onNext(String result) {

                    }

                    @Override
                    public void onError(String error, int httpStatusCode, Throwable throwable) {
                        view.hideLoadingBar();
                    }
                });
    }

    @Override
    public void logoutCall() {
        // Shown before the request; onCompleted and onError both hide it, but only onCompleted
        // passes the result to logoutResponse.
        view.showLoadingBar();
        dashboardInteractorImpl.logoutRequest(Prefs.getInstance().getCookies(), Prefs.getInstance().getLang(),
                Prefs.getInstance().getUserId(), Utility.convertToBase64EncryptDeviceId(), new LogoutRequest(Prefs.getInstance().getAccessToken(),
                        ApiClient.getSelectedLogoutUrl(),"access_token"), new ApiInteractor.OnApiResultCallback<String>() {
                    @Override
                    public void onCompleted(String result, int httpStatusCode) {
                        view.hideLoadingBar();
                        view.logoutResponse(result);
                    }

                    @Override
                    public void onNext(String result) {

                    }

                    @Override
                    public void onError(String error, int httpStatusCode, Throwable throwable) {
                        view.hideLoadingBar();
                    }
                });
    }

    @Override
    public void sendMessage(Context context) {
        // Fixed content: the title, a long repeated outage text and a repeated description. The
        // two texts are joined into one body before saving.
        String title = "ATT 1-High Level Wireless Network Outage";
        String message = "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 || " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 " +
                "Location: St. Louis | SEV2 Service Impact | 05/23/2019 02:41 CT | ID:102572 ";
        String message1 = "The FirstNet Assist mobile app enables FirstNet subscribers to request event uplifts from a mobile device. It also provides quick access to a self-service website and chat support. " +
                "The FirstNet Assist mobile app enables FirstNet subscribers to request event uplifts from a mobile device. It also provides quick access to a self-service website and chat support. " +
                "The FirstNet Assist mobile app enables FirstNet subscribers to request event uplifts from a mobile device. It also provides quick access to a self-service website and chat support. " +
                "The FirstNet Assist mobile app enables FirstNet subscribers to request event uplifts from a mobile device. It also provides quick access to a self-service website and chat support. " +
                "The FirstNet Assist mobile app enables FirstNet subscribers to request event uplifts from a mobile device. It also provides quick access to a self-service website and chat support. " +
                "The FirstNet Assist mobile app enables FirstNet subscribers to request event uplifts from a mobile device. It also provides quick access to a self-service website and chat support. " +
                "The FirstNet Assist mobile app enables FirstNet subscribers to request event uplifts from a mobile device. It also provides quick access to a self-service website and chat support.";
        // The URL is stored with the row, but sendNotification reads only title and message, so
        // the image does not appear in the system notification.
        String imageUrl = "https://www.pngfind.com/pngs/m/74-745731_notification-icon-android-png-notification-icon-android-studio.png";
        // The timestamp comes from Utility.getFormatTime at call time; save both stores the row
        // and triggers the system notification for it.
        save(context, title, message + message1, Utility.getFormatTime(), imageUrl);
    }

    @Override
    public void save(Context context, String title, String message, String timestamp, String imageUrl) {
        SQLHelper sqlHelper = new SQLHelper(context);
        // A new SQLHelper and a new writable database handle are obtained on every call.
        SQLiteDatabase database = sqlHelper.getWritableDatabase();
        // The id returned by the insert is the key that sendNotification reads back, so the insert
        // must finish first; if no row has that id, sendNotification only logs.
        long id = sqlHelper.insert(title, message, timestamp, imageUrl, database);
        sendNotification(context, id);
    }

    @Override
    public void sendNotification(Context context, long id) {
        try {
            // The shown title and body are those of the row saved under id.
            Cursor row = new SQLHelper(context).getReadableDatabase().rawQuery("select title, message from notifications where _id = ?", new String[]{String.valueOf(id)});
            // On an empty result moveToFirst returns false and the getString call below throws
            // CursorIndexOutOfBoundsException. The final catch turns that into a debug log, with
            // nothing posted or broadcast.
            row.moveToFirst();
            String title = row.getString(0);
            String messageBody = row.getString(1);
            row.close();

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from API 26 (O); on older versions the builder's
            // channel id is ignored and setPriority governs how the notification is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The builder below uses the same id, MyNotifications, so its notifications land
                // in this IMPORTANCE_MAX channel.
                NotificationChannel notificationChannel = new NotificationChannel("MyNotifications",
                        "Notification", NotificationManager.IMPORTANCE_MAX);

                notificationChannel.setDescription("Notification");
                notificationChannel.enableLights(true);
                // The pattern is in milliseconds: start at once (0), vibrate 1000, pause 500,
                // vibrate 1000.
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(true);

                // Creating a channel whose id already exists does not reset its importance or
                // vibration settings, so changing these values may not reach devices that already
                // have the channel.
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Intent intent = new Intent(context, NotificationDetailsActivity.class);
            // CLEAR_TOP: if NotificationDetailsActivity is already in the task, the activities
            // above it are finished and that instance receives the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The extra holds the row id as the string AES.encrypt returns, not as a number.
            intent.putExtra("NOTIFICATION_ID", AES.encrypt(String.valueOf(id)));
            // FLAG_ONE_SHOT lets this pending intent be used only once; FLAG_UPDATE_CURRENT gives
            // it this row's id (an earlier unused one under request code 0 kept its own); from API
            // 31 on a pending intent must say whether it is mutable.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // setPriority(2) equals NotificationCompat.PRIORITY_MAX, the pre-channel counterpart
            // of IMPORTANCE_MAX; setAutoCancel removes the notification once it is tapped.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, "MyNotifications")
                            .setContentTitle(title)
                            .setSmallIcon(R.drawable.ic_launcher_background)
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setWhen(System.currentTimeMillis())
                            .setPriority(2)
                            .setContentText(messageBody)
                            .setContentIntent(resultPendingIntent);

            // With the fixed id 999, each new notification replaces the one already shown instead
            // of stacking beside it.
            notificationManager.notify(999, mBuilder.build());
            // The broadcast goes out after the row was saved and the notification was posted, so a
            // receiver for notification_received that queries the table sees the new row.
            Intent timeIntent = new Intent("notification_received");
            context.sendBroadcast(timeIntent);
        } catch (CursorIndexOutOfBoundsException e) {
            // Reached when no row matched id; nothing was posted or broadcast.
            LogUtils.debug(TAG, "No notification row: " + e.getMessage());
        }
    }
}
