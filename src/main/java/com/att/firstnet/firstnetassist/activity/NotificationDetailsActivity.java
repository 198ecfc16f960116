/*
 * Shows one notification's title and message, and offers a toolbar call action backed by runtime
 * CALL_PHONE permission handling. onCreate checks login through Prefs. When the user is logged
 * out, it decodes the notification id from the intent into Config.PendingIntent_ID and starts
 * sign-in. When logged in, it asks the presenter for the notification, which is expected to call
 * back setData. Config.PendingIntent_ID is shared static state: a value other than -1 takes
 * priority over the intent extra in inflateView, and setData resets it to -1 once the data is
 * shown.
 */
package com.att.firstnet.firstnetassist.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.config.AppConfiguration;
import com.att.firstnet.firstnetassist.gtoc.NotificationDetailsPresenter;
import com.att.firstnet.firstnetassist.gtoc.NotificationDetailsPresenterImpl;
import com.att.firstnet.firstnetassist.gtoc.NotificationDetailsView;
import com.att.firstnet.firstnetassist.model.gtoc.Notification;
import com.att.firstnet.firstnetassist.security.AES;
import com.att.firstnet.firstnetassist.utilities.Config;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.RequestPermissionHandler;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.util.Objects;

public class NotificationDetailsActivity extends BaseActivity implements NotificationDetailsView {
    private TextView tvTitle;
    private TextView tvMessage;
    /**
     * Receives permission results for any request code other than PERMISSION_CALLBACK_CONSTANT.
     */
    private RequestPermissionHandler mRequestPermissionHandler;
    /**
     * Request code that onRequestPermissionsResult handles itself; all other codes are passed on
     * to mRequestPermissionHandler.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 101;
    /**
     * Request code used when grantPermissionPopup opens this app's system settings page.
     */
    private static final int REQUEST_PERMISSION_SETTING = 102;
    /**
     * Private preferences file "permissionStatus"; under the CALL_PHONE key it records whether the
     * call permission has already been requested.
     */
    private SharedPreferences permissionStatus;
    private String TAG = NotificationDetailsActivity.class.getName();


    /**
     * status chooses what Grant does. The "denyed" string re-requests the permission. The
     * "dont_ask_again" string opens this app's settings page, because the system will no longer
     * show its own dialog. Any other value makes Grant simply close the dialog.
     */
    private void grantPermissionPopup(final String status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Need Phone Call Permission");
        alertDialog.setMessage("This app needs phone call permission.");
        alertDialog.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (status.equalsIgnoreCase(getString(R.string.denyed))) {
                    Utility.requestPhonePermission(NotificationDetailsActivity.this);
                }
                if (status.equalsIgnoreCase(getString(R.string.dont_ask_again))) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package URI for this app makes the settings screen open this app's details
                    // page.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    Toast.makeText(NotificationDetailsActivity.this, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }


    /**
     * Creates the presenter with this activity as its view and loads the permission preferences.
     * The two text views are found before the data request, because setData writes into them.
     */
    private void inflateView() {
        NotificationDetailsPresenter notificationDetailsPresenter = new NotificationDetailsPresenterImpl(this);
        mRequestPermissionHandler = new RequestPermissionHandler();
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        tvTitle = (TextView) findViewById(R.id.tv_notification_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);

        // -1 means no id. If PendingIntent_ID is 42 (saved before sign-in), 42 is fetched and the
        // intent extra is ignored. If it is -1 and the extra is absent, -1 itself is requested.
        long notificationId = -1;
        if (Config.PendingIntent_ID != notificationId) {
            notificationDetailsPresenter.getNotificationData(Config.PendingIntent_ID, NotificationDetailsActivity.this);
        } else {
            String notif_id = getIntent().getStringExtra("NOTIFICATION_ID");
            if (notif_id != null) {
                // The extra is decrypted and then parsed. A null decrypt result makes
                // requireNonNull throw, and non-numeric text makes parseLong throw
                // NumberFormatException.
                notif_id = AES.decrypt(notif_id);
                notificationId = Long.parseLong(Objects.requireNonNull(notif_id));
            }
            notificationDetailsPresenter.getNotificationData(notificationId, NotificationDetailsActivity.this);
        }
    }

    /**
     * Places the call directly when CALL_PHONE is granted. Otherwise it picks one of three paths,
     * based on the system's rationale flag and on whether this screen has asked before.
     */
    private void makeCall() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Intent phCall = new Intent(Intent.ACTION_CALL);
            phCall.setData(Uri.parse("tel:1-800-555-0100"));
            startActivity(phCall);
        } else {
            // A rationale of true means the user denied the permission before without blocking
            // further prompts, so the explanatory popup re-requests it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                grantPermissionPopup(getString(R.string.denyed));
            } else if (!permissionStatus.getBoolean(Manifest.permission.CALL_PHONE, false)) {
                Utility.requestPhonePermission(this);
            } else {
                grantPermissionPopup(getString(R.string.dont_ask_again));
            }
            // The flag is written after every unsuccessful attempt. The first attempt therefore
            // takes the direct-request path and later ones take one of the popups.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.CALL_PHONE, true);
            editor.apply();
        }
    }

    /**
     * Shows the activity toolbar with the details title, wires its back label to onBackPressed,
     * adds the call menu, and labels the back control to match where back will lead.
     */
    private void setupToolbar() {
        Toolbar toolbarActivity = findViewById(R.id.toolbar_activity);
        toolbarActivity.setVisibility(View.VISIBLE);
        TextView toolbarTitle = toolbarActivity.findViewById(R.id.toolbar_title_activity);
        toolbarTitle.setText(R.string.notification_details);
        toolbarActivity.setContentDescription(getString(R.string.details_heading));
        toolbarActivity.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarActivity.inflateMenu(R.menu.menu_call);
        toolbarActivity.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Clicks on any other menu item are still reported as handled by returning true,
                // but they do nothing.
                if (menuItem.getItemId() == R.id.menu_action_call) {
                    //Analytics call to customer Click
                    Utility.trackAction("Call to Customer Button Click", "change_wireless_number", true, getApplicationContext(),
                            "fnApp_Dialing_Page_Launch", "1", "SUCCESS", "Call To Customer", "RightNav", "fnApp " + getString(R.string.feedback) + " Pg", "call_to_customer_call");
                    makeCall();
                }
                return true;
            }
        });
        boolean isNotificationList = getIntent().getBooleanExtra("isNotificationList", false);
        TextView toolbarBackText = toolbarActivity.findViewById(R.id.toolbar_back);
        // "Home" is shown when the screen was not opened from the notification list, matching
        // onBackPressed, which goes to the dashboard in that case.
        toolbarBackText.setText(!isNotificationList ? R.string._home : R.string.back);
    }

    /**
     * Decodes the notification id from the intent and keeps it in Config.PendingIntent_ID so it
     * survives sign-in. It then opens the URL from AppConfiguration.getFinalUrl as an ACTION_VIEW
     * intent in a new, cleared task.
     */
    private void signInWithFn() {
        String notif_id = getIntent().getStringExtra("NOTIFICATION_ID");
        long notificationId = -1;
        if (notif_id != null) {
            notif_id = AES.decrypt(notif_id);
            notificationId = Long.parseLong(Objects.requireNonNull(notif_id));
        }
        Config.PendingIntent_ID = notificationId;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfiguration.getFinalUrl()));
            // NEW_TASK together with CLEAR_TASK discards the existing task stack, so back from the
            // opened view cannot return into this app's old screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // Any failure to start the view, such as no app that can handle the URL, is only
            // logged, and the activity stays open without having finished.
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);
        // In the logged-out branch the id is stored for later and sign-in starts. The views are
        // never looked up here, so setData must not be reached in this state.
        if (!Prefs.getInstance().isUserLogin()) {
            String notif_id = getIntent().getStringExtra("NOTIFICATION_ID");
            long notificationId = -1;
            if (notif_id != null) {
                notif_id = AES.decrypt(notif_id);
                notificationId = Long.parseLong(Objects.requireNonNull(notif_id));
            }
            Config.PendingIntent_ID = notificationId;

            Utility.signInWithFn(this);
        } else {
            //Analytics notification view
            Utility.trackState("fnApp Notification Detail Pg", "notification_detail_description ", this, true);
            // inflateView runs before setupToolbar, and both run after setContentView so their
            // view lookups succeed.
            inflateView();
            setupToolbar();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // allowed ends up true only if every result is granted. An empty grantResults array, as
        // when the request is interrupted, leaves it false.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            boolean allowed = false;
            //check if all permissions are granted
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    allowed = true;
                } else {
                    allowed = false;
                    break;
                }
            }
            if (allowed) {
                makeCall();
            } else {
                // After a fresh denial, a rationale of true leads to an explanation dialog that
                // asks again; otherwise the user only sees a toast.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("Need Phone Call Permission");
                    alertDialog.setMessage("This app needs phone call permission.");
                    alertDialog.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Utility.requestPhonePermission(NotificationDetailsActivity.this);
                        }
                    });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                } else {
                    Toast.makeText(this, "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * When opened from the notification list, back returns there. Otherwise it goes to the
     * dashboard, because this screen may have been started from outside the list.
     */
    @Override
    public void onBackPressed() {
        boolean isNotificationList = getIntent().getBooleanExtra("isNotificationList", false);
        if (!isNotificationList) {
            goToHome();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-checks login before navigating. A logged-in user gets the tablet or phone dashboard;
     * anyone else is sent to sign-in. This activity finishes in both cases.
     */
    @Override
    public void goToHome() {
        if (Prefs.getInstance().isUserLogin()) {
            Intent intent;
            if (Utility.isTablet(this)) {
                intent = new Intent(this, DashboardActivityForTab.class);
            } else {
                intent = new Intent(this, DashboardActivity.class);
            }
            startActivity(intent);
        } else {
            Utility.signInWithFn(this);
        }
        finish();
    }

    @Override
    public void setData(Notification notification) {
        tvTitle.setText(notification.getTitle());
        tvMessage.setText(notification.getMessage());
        Config.PendingIntent_ID = -1;
    }
}
