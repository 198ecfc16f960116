/*
 * Confirms an uplift request for a named incident. It shows the name, logs an analytics state on
 * creation and logs an action for each button. Yes sets the application's rotation flag, then
 * calls upliftCall and dismissDialog; Cancel only calls dismissDialog. Both then close the dialog.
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

public class UpliftDialog extends Dialog {

    private OnUpliftListener listener;
    /**
     * Shown as given in the event_name view; it is not checked here.
     */
    private String incidentName;

    public UpliftDialog(Activity activity, String incidentName) {
        super(activity, R.style.AppBaseTheme_Dialog_Alert);
        this.incidentName = incidentName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uplift_dialog);
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnYes = findViewById(R.id.btn_yes);
        TextView eventName = findViewById(R.id.event_name);
        // Logged each time the dialog is created, before any button is tapped.
        Utility.trackState("fnApp Uplift Request Confirmation Mdl",
                "uplift_confirm",
                FNApp.get(), Boolean.TRUE);

        eventName.setText(incidentName);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.trackAction("Uplift Ctn Alert Prompt",
                        "uplift_confirm",
                        Boolean.TRUE, FNApp.get(),
                        "fnApp_Uplift_Request_Confirm_Cancel_Submit",
                        "1",
                        "SUCCESS", "No Cancel",
                        "Body_Alert",
                        "fnApp Uplift Requests Pg",
                        "uplift_requests");
                // Called without a null check, so a listener must be registered before Cancel can
                // be tapped.
                listener.dismissDialog();
                dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    Utility.trackAction("Uplift Ctn Alert Prompt",
                            "uplift_confirm",
                            Boolean.TRUE, FNApp.get(),
                            "fpApp Uplift Request Confirmation Mdl",
                            "1",
                            "SUCCESS", "Uplift Wireless Number Alert-Yes",
                            "Body_Alert",
                            "fnApp Uplift Requests Pg",
                            "ctn_capture_next");

                    // The flag is set on the application object before upliftCall, so it is
                    // already true when the listener runs; nothing in this class resets it.
                    FNApp.get().setRotationFlag(true);
                    listener.upliftCall();
                }
                // dismissDialog comes after upliftCall, so the caller handles the request first.
                // Without a listener, Yes closes the dialog with no tracking and no change to the
                // flag.
                if (listener != null) {
                    listener.dismissDialog();
                }
                dismiss();
            }
        });

    }

    /**
     * Replaces any earlier listener; the value is read when a button is clicked.
     */
    public void setOnUpliftListener(OnUpliftListener callBack) {
        listener = callBack;
    }

    public interface OnUpliftListener {
        void upliftCall();

        void dismissDialog();
    }
}
