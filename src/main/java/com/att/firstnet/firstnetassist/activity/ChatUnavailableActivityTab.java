/*
 * Shows a screen saying chat is unavailable and lets the user phone a fixed support number
 * instead. The learn-more text and the call button both route to makeCall. makeCall places the
 * call only once CALL_PHONE is granted. Otherwise it explains and re-asks through a dialog, sends
 * the user to the app's system settings, or asks the system directly, choosing by the platform's
 * rationale flag and a flag kept in the "permissionStatus" preferences. A granted result in
 * onRequestPermissionsResult re-enters makeCall to place the call, and leaving by back or by a
 * menu item reports RESULT_OK.
 */
package com.att.firstnet.firstnetassist.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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

public class ChatUnavailableActivityTab extends BaseActivity {

    private static final int PERMISSION_CALLBACK_CONSTANT = 101;
    private static final int REQUEST_PERMISSION_SETTING = 102;

    /**
     * Preferences file holding one boolean keyed by permission name. It is assigned in
     * inflateView, which onCreate calls after setupToolbar, so it is ready before any click can
     * reach makeCall.
     */
    private SharedPreferences permissionStatus;

    /**
     * The status is compared, ignoring case, with the denyed and dont_ask_again string resources;
     * any other value makes Grant only close the dialog.
     */
    private void grantPermissionPopup(final String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Phone Call Permission");
        builder.setMessage("This app needs phone call permission.");
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (status.equalsIgnoreCase(getString(R.string.denyed))) {
                    Utility.requestPhonePermission(ChatUnavailableActivityTab.this);
                }
                if (status.equalsIgnoreCase(getString(R.string.dont_ask_again))) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    // This branch is taken when makeCall has decided the user turned off further
                    // prompts, so the app's details page in system settings is opened under
                    // REQUEST_PERMISSION_SETTING.
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    Toast.makeText(ChatUnavailableActivityTab.this, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Trace: on the first tap the rationale is false and the stored flag is false, so the system
     * prompt appears. After one denial the rationale is true and the explaining dialog offers
     * Grant. Once the rationale is false again with the flag set, the user is sent to settings.
     */
    private void makeCall() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                //Show Information about why you need the permission
                grantPermissionPopup(getString(R.string.denyed));
            } else if (permissionStatus.getBoolean(Manifest.permission.CALL_PHONE, false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                grantPermissionPopup(getString(R.string.dont_ask_again));

            } else {
                //just request the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALLBACK_CONSTANT);
            }

            // Written whichever branch ran, so the flag means CALL_PHONE has been asked for at
            // least once; that is what lets a false rationale be read as a lasting refusal rather
            // than a first request.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.CALL_PHONE, true);
            editor.apply();
        } else {
            //You already have the permission, just go ahead.
            Intent callTag = new Intent(Intent.ACTION_CALL);
            callTag.setData(Uri.parse("tel:1-800-555-0100"));
            // ACTION_CALL dials without the dialer asking for confirmation, which is why the
            // CALL_PHONE check above must pass first.
            startActivity(callTag);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_activity);
        toolbar.setVisibility(View.VISIBLE);
        TextView title = toolbar.findViewById(R.id.toolbar_title_activity);
        title.setText(R.string.title_chat);
        toolbar.setContentDescription("Chat heading");
        toolbar.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView textLearnMore = findViewById(R.id.chat_tvLearnmore);
        textLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeCall();
            }
        });
        findViewById(R.id.call_to_customer).setOnClickListener(new View.OnClickListener() {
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
        setResult(Activity.RESULT_OK);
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
        // Every menu item, including home, reports RESULT_OK; the base handling still decides what
        // the item does.
        setResult(Activity.RESULT_OK);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Granting the permission asked for in makeCall places the call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked, matching the single permission requested under
        // PERMISSION_CALLBACK_CONSTANT; an empty result array does nothing.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            makeCall();
        }
    }
}
