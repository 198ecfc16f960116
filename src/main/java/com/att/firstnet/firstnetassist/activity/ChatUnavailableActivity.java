/*
 * Shows a chat-unavailable screen whose toolbar call action and call-to-customer text both place a
 * phone call to a fixed number. makeCall dials directly when CALL_PHONE is granted. Otherwise it
 * makes the system request or shows grantPermissionPopup, which either calls
 * Utility.requestPhonePermission or opens the app's settings page. A flag in the
 * "permissionStatus" preferences records whether the permission was asked for before, and this
 * chooses between those paths. A grant for a request made here triggers makeCall again, and both
 * back and menu navigation set RESULT_OK.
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
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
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
import com.att.firstnet.firstnetassist.utilities.Utility;

public class ChatUnavailableActivity extends BaseActivity {

    /**
     * Loaded in inflateView during onCreate. makeCall reads it, so it must exist before any call
     * button can fire.
     */
    private SharedPreferences permissionStatus;
    /**
     * Request code matched in onRequestPermissionsResult. REQUEST_PERMISSION_SETTING tags the
     * settings screen launch.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 101;
    private static final int REQUEST_PERMISSION_SETTING = 102;

    /**
     * A link span that keeps URLSpan's click behaviour but draws its text without an underline.
     */
    public class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String str) {
            super(str);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * The argument is compared with two string resources. The "denyed" value calls
     * Utility.requestPhonePermission, the "dont_ask_again" value opens this app's details in
     * system settings with a toast, and any other value only closes the dialog.
     */
    private void grantPermissionPopup(final String mPermissionStatus) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Need Phone Call Permission");
        alertDialog.setMessage("This app needs phone call permission.");

        alertDialog.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        if (mPermissionStatus.equalsIgnoreCase(getString(R.string.denyed))) {
    Utility.requestPhonePermission(ChatUnavailableActivity.this);

        }
        if (mPermissionStatus.equalsIgnoreCase(getString(R.string.dont_ask_again))) {

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
            Toast.makeText(ChatUnavailableActivity.this, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();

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
    private void makeCall() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Three cases while the permission is denied. If a rationale is due, the popup is
            // shown. If there is no rationale and no earlier request was recorded, the system
            // dialog is shown. If there is no rationale but an earlier request was recorded, the
            // settings popup is shown, because the system dialog no longer appears.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {

                grantPermissionPopup(getString(R.string.denyed));

            } else {
                if (!permissionStatus.getBoolean(Manifest.permission.CALL_PHONE, false)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALLBACK_CONSTANT);
                } else {
                    grantPermissionPopup(getString(R.string.dont_ask_again));

                }

            }

            // Remember that the permission has been asked for once
            SharedPreferences.Editor editor = permissionStatus.edit();
            // The literal key equals Manifest.permission.CALL_PHONE, so the lookup in the branch
            // above finds it.
            editor.putBoolean("android.permission.CALL_PHONE", true);
            editor.apply();
        } else {


            // ACTION_CALL dials without user confirmation, which is why the permission must
            // already be granted on this path.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + "1-800-555-0100"));
            startActivity(intent);

        }


    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_activity);
        toolbar.setVisibility(View.VISIBLE);

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title_activity);
        toolbarTitle.setText(R.string.title_chat);
        toolbar.setContentDescription("Chat heading");


        View toolbarBack = toolbar.findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        // Returns true for every item, so all menu clicks are consumed here, and only the call
        // item does anything.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_action_call) {
                    Utility.trackAction("Call to Customer Button Click", "change_wireless_number", true, getApplicationContext(), "fnApp_Dialing_Page_Launch", "1", "SUCCESS", "Call To Customer", "RightNav", "fnApp " + getString(R.string.feedback) + " Pg", "call_to_customer_call");

                    makeCall();

                }
                return true;
            }
        });



        // adding call to customer
        TextView txterr =  findViewById(R.id.call_to_customer);
        txterr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeCall();
            }
        });
    }

    protected void inflateView() {
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);

    }
    @Override
    public void onBackPressed() {

        // The result is set before super.onBackPressed so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_unavailable);
        setupToolbar();
        inflateView();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection sets RESULT_OK before the default handling.
        setResult(RESULT_OK);
        return super.onOptionsItemSelected(item);
    }

    public void removeUnderlines(Spannable spannable) {
        // Each URLSpan is swapped for a URLSpanNoUnderline with the same URL over the same start
        // and end, with flags 0.
        for (URLSpan existingSpan : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int spanStart = spannable.getSpanStart(existingSpan);
            int spanEnd = spannable.getSpanEnd(existingSpan);
            spannable.removeSpan(existingSpan);
            spannable.setSpan(new URLSpanNoUnderline(existingSpan.getURL()), spanStart, spanEnd, 0);
        }
    }

    /**
     * Granting the permission asked for in makeCall places the call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request gives an empty result array and is ignored. Only the first result is
        // checked, since only CALL_PHONE is requested.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            makeCall();
        }
    }
}
