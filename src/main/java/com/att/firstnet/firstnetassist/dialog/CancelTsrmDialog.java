/*
 * Confirmation dialog that reuses the logout layout, replaces its message and button labels, and
 * reports the user's choice through an optional OnCallBack.
 */
package com.att.firstnet.firstnetassist.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.att.firstnet.firstnetassist.R;

public class CancelTsrmDialog extends Dialog {

    private OnCallBack listener;

    public CancelTsrmDialog(Activity activity) {
        super(activity, R.style.AppBaseTheme_Dialog_Alert);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same layout as LogoutDialog, so the text and labels set below must come
        // after setContentView to override what the layout shows.
        setContentView(R.layout.logout_dialog);
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnYes = findViewById(R.id.btn_yes);
        TextView txtMessage = findViewById(R.id.txt_msg);
        txtMessage.setText("Are you sure you want to leave Fix device & services?"); //setting text
        btnCancel.setText(R.string.no_cancel);
        btnYes.setText(R.string.Yes);
        // Both buttons follow the same order: notify the listener if one is set, then dismiss.
        // With no listener the dialog still closes.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.cancelCallback();
                }
                dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.okCallback();
                }
                dismiss();
            }
        });

    }

    /**
     * The handlers read this field at click time, so the latest listener wins, and null turns
     * callbacks off; it can be set before or after show().
     */
    public void setOnCancelCallBackListener(OnCallBack callBack) {
        listener = callBack;
    }

    public interface OnCallBack {
        void cancelCallback();

        void okCallback();
    }
}
