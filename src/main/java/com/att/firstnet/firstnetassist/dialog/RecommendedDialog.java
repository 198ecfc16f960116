/*
 * Single-choice picker built on a radio group. It can preselect an earlier answer, and on OK it
 * returns the chosen button's label and view id to the caller; Cancel returns nothing.
 */
package com.att.firstnet.firstnetassist.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.att.firstnet.firstnetassist.R;

public class RecommendedDialog extends Dialog {

    private ConfirmationListener listener;
    /**
     * View id of the radio button to preselect; 0 means none.
     */
    private int answerId;


    public RecommendedDialog(Activity activity, int answerId) {
        super(activity, R.style.AppBaseTheme_Dialog_Alert);
        this.answerId = answerId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommended_dialog);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        Button btnOk = (Button) findViewById(R.id.btn_ok);

        RadioGroup radioGroupAnswer = (RadioGroup) findViewById(R.id.radioGroupAnswer);

        // Because 0 marks no selection, only a nonzero id is passed to check. The id is used as a
        // RadioButton view id, such as one returned earlier through confirmCtn.
        if (answerId != 0) {
            radioGroupAnswer.check(answerId);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // OK calls back only when a listener is set and a button is checked, where -1 means none;
        // the label is the checked RadioButton's text. The dialog closes in every case, so OK with
        // nothing selected acts like Cancel.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (radioGroupAnswer.getCheckedRadioButtonId() != -1) {
                        int id = radioGroupAnswer.getCheckedRadioButtonId();
                        RadioButton selectedButton = (RadioButton) findViewById(id);
                        listener.confirmCtn(selectedButton.getText().toString(), id);
                    }
                }
                dismiss();
            }
        });


    }

    /**
     * Replaces any earlier listener; the value is read when OK is clicked.
     */
    public void setOnConfirmationListener(ConfirmationListener callBack) {
        listener = callBack;
    }


    public interface ConfirmationListener {
        void confirmCtn(String answer, int answerId);//Answer Id is added to show the default check button
    }
}
