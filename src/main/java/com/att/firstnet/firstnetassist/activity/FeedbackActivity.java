/*
 * Runs the feedback form. Picking a topic or a recommendation opens a dialog, and the dialog
 * reports the choice back through confirmTopic or confirmCtn, which fill the text view and keep
 * the chosen id. Submit passes the field texts, the stored contact e-mail and the checkbox state
 * to a new FeedbackPresentorImpl. The presenter reports back through the iFeedbackView methods
 * here: a validation key, the loading bar, and then a success or an error. onCreate must have
 * built the progress dialog before showLoadingBar or hideLoadingBar runs.
 */
package com.att.firstnet.firstnetassist.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.dialog.CustomProgressDialog;
import com.att.firstnet.firstnetassist.dialog.RecommendedDialog;
import com.att.firstnet.firstnetassist.dialog.TopicDialog;
import com.att.firstnet.firstnetassist.feedbackpresentor.FeedbackPresentorImpl;
import com.att.firstnet.firstnetassist.feedbackpresentor.iFeedbackView;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.UsPhoneNumberFormatter;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Feedback page (from customer support). Topic and recommendation are picked in their dialogs;
 * FeedbackPresentorImpl checks the form, reports the first gap, or sends it.
 */
public class FeedbackActivity extends BaseActivity implements iFeedbackView, View.OnClickListener,
        TopicDialog.ConfirmationListener, RecommendedDialog.ConfirmationListener {

    private CustomProgressDialog customProgressDialog;
    private TextView topic, recommended;
    private EditText subject, details, phone;
    private CheckBox agree;
    /**
     * Both ids stay 0, the int default, until a dialog confirms a choice. Each time a dialog
     * opens, the current id is passed to its constructor.
     */
    private int topicId, answerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Utility.trackState(Constants.FEEDBACK_PAGE_NAME, Constants.FEEDBACK_LOCATION_URL, this, true);
        Toolbar toolbarActivity = findViewById(R.id.toolbar_activity);
        ((TextView) toolbarActivity.findViewById(R.id.toolbar_title_activity)).setText(R.string.feedback);
        toolbarActivity.findViewById(R.id.toolbar_back).setOnClickListener(this);
        customProgressDialog = new CustomProgressDialog(this);
        // A non-cancelable dialog cannot be dismissed with the back key, so it stays up until
        // hideLoadingBar dismisses it.
        customProgressDialog.setCancelable(false);
        // The window background is made transparent so only the dialog's own layout is drawn.
        // requireNonNull throws a NullPointerException if the dialog has no window.
        Objects.requireNonNull(customProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        topic = findViewById(R.id.feedback_topic);
        recommended = findViewById(R.id.feedback_recommended);
        subject = findViewById(R.id.feedback_subject);
        details = findViewById(R.id.feedback_details);
        phone = findViewById(R.id.feedback_phone);
        agree = findViewById(R.id.feedback_agree);
        // "XXX XXX XXXX", the 12 characters the presenter asks for
        phone.addTextChangedListener(new UsPhoneNumberFormatter(new WeakReference<>(phone), new WeakReference<TextView>(null)));
        topic.setOnClickListener(this);
        recommended.setOnClickListener(this);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dispatch goes by view id. Only four views use this listener: the topic, the
        // recommendation, submit and the toolbar back button.
        if (v.getId() == R.id.feedback_topic) {
            TopicDialog dialog = new TopicDialog(this, topicId);
            dialog.setOnConfirmationListener(this);
            dialog.show();
        } else if (v.getId() == R.id.feedback_recommended) {
            RecommendedDialog dialog = new RecommendedDialog(this, answerId);
            dialog.setOnConfirmationListener(this);
            dialog.show();
        } else if (v.getId() == R.id.feedback_submit) {
            // The fourth value is sent as the contact e-mail (FeedbackRequest.contactEmailID).
            new FeedbackPresentorImpl(this).checkFeedbackValidation(topic.getText().toString(), subject.getText().toString(),
                    details.getText().toString(), Prefs.getInstance().getContactEmail(), phone.getText().toString(),
                    recommended.getText().toString(), agree.isChecked());
        } else {
            // Only the toolbar back button reaches this branch, because it is the one other view
            // registered with this listener.
            onBackPressed();
        }
    }

    @Override
    public void confirmTopic(String topic, int topicId) {
        // The field is qualified with this because the topic parameter shadows it.
        this.topic.setText(topic);
        this.topicId = topicId;
    }

    @Override
    public void confirmCtn(String answer, int answerId) {
        recommended.setText(answer);
        this.answerId = answerId;
    }

    /**
     * errString names the message: string feedback_err_[errString].
     */
    @Override
    public void setFeedbackvalidationErr(String errString) {
        // The resource is found by name at runtime. For example, errString "subject" resolves to
        // R.string.feedback_err_subject, so each key the presenter sends needs a string with
        // exactly that name. An unknown name makes getIdentifier return 0.
        Toast.makeText(this, getResources().getIdentifier("feedback_err_" + errString, "string", getPackageName()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoadingBar() {
        customProgressDialog.show();
    }

    @Override
    public void hideLoadingBar() {
        // The isShowing check means a hide that comes without an earlier show, or comes twice,
        // does nothing.
        if (customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    @Override
    public void feedbackResponse(String response) {
        // The fixed success text is shown instead of the response body. finish then closes the
        // form and returns to the screen that opened it.
        Toast.makeText(this, Constants.FEEDBACK_SUCCESS, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void feedbackErrorResponse(String error, int errorCode) {
        // The error text is shown as it was passed in, and the form stays open with its fields, so
        // the user can submit again.
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }
}
