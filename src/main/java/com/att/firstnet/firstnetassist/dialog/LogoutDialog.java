/*
 * Logout confirmation that keeps the message and labels defined in the logout layout and forwards
 * Cancel or Yes to an optional OnLogoutListener before closing.
 */
package com.att.firstnet.firstnetassist.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.att.firstnet.firstnetassist.R;

public class LogoutDialog extends Dialog {

    private OnLogoutListener listener;

    public LogoutDialog(Activity activity) {
        super(activity, R.style.AppBaseTheme_Dialog_Alert);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_dialog);
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnYes = findViewById(R.id.btn_yes);
        // Each button notifies the listener first, if one is set, and then dismisses, so the
        // callback runs while the dialog is still showing; with no listener the dialog just
        // closes.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.cancelLogout();
                }
                dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.logoutCall();
                }
                dismiss();
            }
        });
    }

    /**
     * Registers the OnLogoutListener that both buttons use; a later call replaces the earlier one.
     */
    public void setOnChatCloseListener(OnLogoutListener callBack) {
        listener = callBack;
    }

    public interface OnLogoutListener {

        void cancelLogout();

        void logoutCall();
    }
}
