/*
 * Topic picker built on a radio group. It can preselect a topic passed in by view id, and on OK it
 * returns the chosen button's label and id through ConfirmationListener.confirmTopic.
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

public class TopicDialog extends Dialog {

    private ConfirmationListener listener;
    /**
     * View id of the radio button to preselect; 0 means none.
     */
    private int topicId;


    public TopicDialog(Activity activity, int topicId) {
        super(activity, R.style.AppBaseTheme_Dialog_Alert);
        this.topicId = topicId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_dialog);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        Button btnOk = (Button) findViewById(R.id.btn_ok);

        RadioGroup radioGroupTopic = (RadioGroup) findViewById(R.id.radioGroupTopic);

        // Only a nonzero id is passed to check, so 0 leaves the group as the layout defines it; a
        // nonzero value is used as a RadioButton view id, such as one returned earlier through
        // confirmTopic.
        if (topicId != 0) {
            radioGroupTopic.check(topicId);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // OK calls back only when a listener exists and getCheckedRadioButtonId is not -1; the
        // topic text is read from that RadioButton. The dialog is dismissed either way, so tapping
        // OK with no choice behaves like Cancel.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (radioGroupTopic.getCheckedRadioButtonId() != -1) {
                        int id = radioGroupTopic.getCheckedRadioButtonId();
                        RadioButton selectedButton = (RadioButton) findViewById(id);
                        listener.confirmTopic(selectedButton.getText().toString(), id);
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
        void confirmTopic(String topic, int topicId);//Topic Id is added to show the default check button
    }
}
