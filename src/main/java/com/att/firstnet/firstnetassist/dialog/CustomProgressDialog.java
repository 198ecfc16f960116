/*
 * Blocking progress indicator: a Dialog in the app's alert style whose content is only the
 * progress layout, with no buttons or listener of its own.
 */
package com.att.firstnet.firstnetassist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.R;

public class CustomProgressDialog extends Dialog {
    public CustomProgressDialog(@NonNull Context context) {
        super(context, R.style.AppBaseTheme_Dialog_Alert);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress);
    }
}
