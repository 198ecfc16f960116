/*
 * Asks the user to confirm either a wireless number or an email address before going on, logging
 * analytics through Utility when the dialog opens and when a button is tapped. The constructor
 * captures ctn, email and the email-tick flag, and onCreate uses them to choose one mode and fill
 * the title, message and value. Edit and Yes both end by calling the listener's dismissDialog and
 * then closing. Only Yes also calls confirmCtn, and it does so first.
 */
package com.att.firstnet.firstnetassist.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.utilities.Utility;

public class CtnConfirmationDialog extends Dialog {

    private ConfirmationListener listener;
    private String ctn;
    private String email;
    /**
     * True when the caller chose email; it selects email mode only when the email is also valid.
     */
    private boolean isEmailTick;


    public CtnConfirmationDialog(Activity activity, String ctn, String email, boolean isEmailTick) {
        super(activity, R.style.AppBaseTheme_Dialog_Alert);
        this.ctn = ctn;
        this.email = email;
        this.isEmailTick = isEmailTick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctn_confirmation_dialog);
        Button btnEdit = (Button) findViewById(R.id.btn_edit);
        Button btnYes = (Button) findViewById(R.id.btn_yes);
        TextView txtNumber = (TextView) findViewById(R.id.txt_number);
        TextView txtMessage = (TextView) findViewById(R.id.txt_msg);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        // Logged each time the dialog is created, before any button is tapped.
        Utility.trackState("fnApp Capture Wireless Number Confirmation Mdl",
                "capture_wireless_number _confirm",
                FNApp.get(), Boolean.TRUE);

        // The same test is repeated for the title, the message and the value, so all three always
        // agree. Email mode needs both the tick and Utility.validateEmail to pass; a ticked but
        // invalid email, or no tick, falls back to the number.
        if (isEmailTick && Utility.validateEmail(email)) {
            txtTitle.setText(FNApp.get().getString(R.string.email_confirmation));
        } else {
            txtTitle.setText(FNApp.get().getString(R.string.number_confirmation));
        }

        if (isEmailTick && Utility.validateEmail(email)) {
            txtMessage.setText(FNApp.get().getString(R.string.email_confirmation_msg));
        } else {
            txtMessage.setText(FNApp.get().getString(R.string.number_confirmation_msg));
        }
        //setting text
        if (isEmailTick && Utility.validateEmail(email)) {
            txtNumber.setText(email);
        } else {
            // Each whitespace character becomes a dot, so "555 123 4567" shows as "555.123.4567";
            // ctn must be non-null in this mode.
            txtNumber.setText(ctn.replaceAll("\\s", "."));
        }

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.trackAction("Capture Wireless Number Alert Prompt",
                        "capture_wireless_number",
                        Boolean.TRUE, FNApp.get(),
                        "fpApp Uplift Request Confirmation Mdl",
                        "1",
                        "SUCCESS", "Capture Wireless Number Alert-Edit",
                        "Body_Alert",
                        "fnApp CTN Registration Pg",
                        "ctn_capture_next");
                // This handler uses the listener without a null check, so a listener must be set
                // before Edit can be tapped.
                listener.dismissDialog();
                dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // confirmCtn is sent before dismissDialog, so the caller acts on the confirmation
                // before its dismissal handling runs. With no listener, Yes just closes the dialog
                // and nothing is tracked.
                if (listener != null) {
                    Utility.trackAction("Capture Wireless Number Alert Prompt",
                            "capture_wireless_number",
                            Boolean.TRUE, FNApp.get(),
                            "fpApp Uplift Request Confirmation Mdl",
                            "1",
                            "SUCCESS", "Capture Wireless Number Alert-Yes",
                            "Body_Alert",
                            "fnApp CTN Registration Pg",
                            "ctn_capture_next");
                    listener.confirmCtn();
                }
                if (listener != null) {
                    listener.dismissDialog();
                }
                dismiss();
            }
        });

    }

    /**
     * Single listener; a later call replaces the earlier one.
     */
    public void setOnConfirmationListener(ConfirmationListener callBack) {
        listener = callBack;
    }

    public interface ConfirmationListener {

        void confirmCtn();

        void dismissDialog();
    }
}
