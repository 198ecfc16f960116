/*
 * OK/Cancel prompt built on the logout layout with the change_pass_msg text; only OK reaches the
 * caller, through OnCallBack.okCallback.
 */
package com.att.firstnet.firstnetassist.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.att.firstnet.firstnetassist.R;

public class ChangeDWPDialog extends Dialog {

    private OnCallBack listener;

    public ChangeDWPDialog(Activity activity) {
        super(activity, R.style.AppBaseTheme_Dialog_Alert);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_dialog);
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnYes = findViewById(R.id.btn_yes);
        TextView txtMessage = findViewById(R.id.txt_msg);
        txtMessage.setText(R.string.change_pass_msg); //setting text
        btnCancel.setText(R.string.cancel);
        btnYes.setText("OK");
        // Cancel closes the dialog without any callback, so a caller learns of it only through
        // Dialog's own dismiss or cancel listeners.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The callback runs before dismiss, while the dialog is still showing; with a null
        // listener OK just closes it.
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
     * Replaces any earlier listener; the value is read when OK is clicked.
     */
    public void setOnCallBackListener(OnCallBack callBack) {
        listener = callBack;
    }

    public interface OnCallBack {
        void okCallback();
    }

}
