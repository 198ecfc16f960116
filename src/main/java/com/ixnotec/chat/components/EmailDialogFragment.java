/*
 * Builds its dialog in onCreateDialog from an inflated layout and wires the submit, cancel and
 * contact-picker buttons to private helpers. The use_compact_email_error flag picks how validation
 * errors appear: as the EditText's own error, or as a separate text line with error colors on the
 * input. The current error text is kept in currentError, written in onSaveInstanceState and shown
 * again in onActivityCreated. Picking a contact runs checkPermissionAndPick, a permission request
 * if needed, then the system contact picker, and onActivityResult reads that contact's email rows.
 */
package com.ixnotec.chat.components;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ixnotec.chat.R;

import app.logging.ChatLogger;

import app.content.util.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for an email address, typed or picked from contacts. A valid submit calls onEmailEntered
 * and then onResult(RESULT_EMAIL_ENTERED). Cancel calls only onResult(RESULT_SKIPPED). The no-arg
 * constructor leaves callback null, and submit and cancel then skip the calls.
 */
@SuppressLint("ValidFragment")
public class EmailDialogFragment extends ChatBaseFragment {
    public static final String TAG = EmailDialogFragment.class.getSimpleName();
    private static final String ERROR_MESSAGE_KEY = "ERROR_MESSAGE_KEY";
    /**
     * These request codes keep the picker result and the permission result apart in
     * onActivityResult and onRequestPermissionsResult.
     */
    private static final int PICK_CONTACT_REQUEST = 101;
    private static final int READ_CONTACTS_REQUEST = 201;
    /**
     * The two values this class passes to EmailCallback.onResult.
     */
    public static final int RESULT_EMAIL_ENTERED = 1011;
    public static final int RESULT_SKIPPED = 1012;
    private EmailCallback callback;
    private EditText emailField;
    private ImageView contactButton;
    private RelativeLayout rootLayout;
    private AlertDialog alertDialog;
    /**
     * Read from a boolean resource in onCreateDialog. True routes errors to EditText.setError;
     * false routes them to errorText and the error background.
     */
    private boolean isCompact;
    private Button submitButton;
    private Button cancelButton;
    private TextView errorText;
    /**
     * The last error shown, or null once cleared; only a non-null value is written to saved state.
     */
    private String currentError;
    /**
     * Package-visible field; onCreateDialog installs it on the contact button through
     * getContactClickListener.
     */
    View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetError();
            checkPermissionAndPick();
        }
    };

    public EmailDialogFragment() {
        this(null);
    }

    public EmailDialogFragment(EmailCallback callback) {
        this.callback = callback;
    }

    /**
     * The button is hidden only when show_contact_picker is false; otherwise the visibility from
     * the layout stays.
     */
    private void hideContactButton() {
        if (!getResources().getBoolean(R.bool.show_contact_picker)) {
            contactButton.setVisibility(View.GONE);
        }
    }

    @NonNull
    private View.OnClickListener getContactClickListener() {
        return contactClickListener;
    }

    /**
     * The picked contact's URI ends in its contact id, so the last path segment is matched against
     * Email.CONTACT_ID, giving one row per email address. A URI ending in /42 selects rows whose
     * contact id is "42". A null intent or data URI throws here, and handleContactResult catches
     * it.
     */
    private Cursor queryEmailCursor(Intent data) {
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{data.getData().getLastPathSegment()},
                null);
        return cursor;
    }

    /**
     * Collects the Email.DATA column of every row in cursor order and leaves the cursor open for
     * the caller to close.
     */
    private List<String> readEmailAddresses(Cursor cursor) {
        List<String> emails = new ArrayList<>();
        int emailIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
        while (cursor.moveToNext()) {
            emails.add(cursor.getString(emailIndex));
        }
        return emails;
    }

    /**
     * Clearing currentError stops the error from being saved; the display reset then follows the
     * mode chosen by isCompact.
     */
    private void resetError() {
        currentError = null;
        if (isCompact) {
            emailField.setError(null);
        } else {
            clearErrorState();
        }
    }

    /**
     * Restores the normal text color and input background and hides the error line. It touches
     * errorText and emailField, so the views must already be bound.
     */
    private void clearErrorState() {
        errorText.setText("");
        errorText.setVisibility(View.GONE);
        emailField.setTextColor(getResources().getColor(R.color.email_text));
        emailField.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.email_input_background));
    }

    private void setupRootTouchListener() {
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showError(null);
                return false;
            }
        });
    }

    private void bindViews(View v) {
        emailField = (EditText) v.findViewById(R.id.email_input);
        contactButton = (ImageView) v.findViewById(R.id.btn_pick_contact);
        rootLayout = (RelativeLayout) v.findViewById(R.id.email_dialog_root);
        submitButton = (Button) v.findViewById(R.id.btn_submit_email);
        cancelButton = (Button) v.findViewById(R.id.btn_cancel_email);
        errorText = (TextView) v.findViewById(R.id.email_error_text);
    }

    private void showContactError() {
        Toast.makeText(getActivity(), getLocalizedString("dialog_email_contact_error_message", R.string.dialog_email_contact_error_message), Toast.LENGTH_LONG).show();
    }

    private void showNoEmailError() {
        Toast.makeText(getActivity(), getLocalizedString("no_email_address_for_contacts", R.string.no_email_address_for_contacts), Toast.LENGTH_SHORT).show();
    }

    /**
     * The chosen index maps straight back into emails, because showListDialog lists the entries in
     * the same order.
     */
    private void showEmailChoices(final List emails) {
        showListDialog(emails, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int chosenIndex) {

                String chosenEmail = (String) emails.get(chosenIndex);
                fillEmail(chosenEmail);
            }
        });
    }

    /**
     * On success the dialog is cancelled between the two callback calls, so onEmailEntered runs
     * while it is still open. alertDialog must already exist from onCreateDialog. On failure the
     * dialog stays open with the localized error.
     */
    private void submitEmail() {
        if (Utils.isValidEmail(emailField.getText().toString())) {
            if (callback != null) {
                callback.onEmailEntered(emailField.getText().toString());
            }
            alertDialog.cancel();
            if (callback != null) {
                callback.onResult(RESULT_EMAIL_ENTERED);
            }
        } else {
            showError(getLocalizedString("dialog_txt_email_error", R.string.dialog_txt_email_error));
        }
    }

    /**
     * One address fills the field, three open a list to pick from, and none shows a toast. Any
     * exception, such as a failed query, is only logged. The finally block closes the cursor
     * whether or not it was opened.
     */
    private void handleContactResult(Intent data) {
        Cursor cursor = null;
        try {
            cursor = queryEmailCursor(data);
            List<String> emails = readEmailAddresses(cursor);
            if (emails.size() == 1) {
                fillEmail(emails.get(0));
            } else if (emails.size() > 1) {
                showEmailChoices(emails);
            } else {
                showNoEmailError();
            }
        } catch (Exception e) {
            ChatLogger.logError("Failed to get email data " + e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Both handlers are attached before isCompact is read, which works because they only consult
     * it when clicked.
     */
    private void setupButtons() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetError();
                submitEmail();
            }
        });

        // Cancel calls the fragment's dismiss(), whereas a valid submit calls cancel() on
        // alertDialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onResult(RESULT_SKIPPED);
                }
            }
        });
    }

    private void setContactClickListener(View.OnClickListener contactClickListener) {
        contactButton.setOnClickListener(contactClickListener);
    }

    /**
     * Only inline mode gets a watcher. While the error line is visible, the next edit clears it
     * and the error styling.
     */
    private void setupEmailWatcher() {
        if (!isCompact) {
            emailField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (errorText.getVisibility() == View.VISIBLE) {
                        resetError();
                    }
                }
            });
        }
    }

    /**
     * getButton returns the dialog buttons only after the dialog is shown. The positive button
     * gets the same reset-then-submit path as submitButton; the negative one only dismisses and
     * makes no onResult call.
     */
    private void setupOnShowListener(final AlertDialog dialog) {
        // Replace the default button handlers once the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                setPositiveButtonListener(dialog);
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        });
    }

    /**
     * Shows a titled list with one row per string, in list order; onClickListener receives the
     * tapped row's index.
     */
    private void showListDialog(final List<String> list, DialogInterface.OnClickListener onClickListener) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getLocalizedString("dialog_email_list_title", R.string.dialog_email_list_title))
                .setItems(list.toArray(new String[list.size()]), onClickListener);
        AlertDialog emailListDialog = builder.create();
        emailListDialog.show();
    }

    /**
     * Records the error for saving, then shows it in the mode picked by isCompact.
     */
    private void showError(String error) {
        currentError = error;
        if (isCompact) {
            emailField.setError(error);
        } else {
            showInlineError(error);
        }
    }

    /**
     * Besides the visible text, a focus event and an announcement let accessibility services read
     * the error out. The input switches to the error color and background until clearErrorState
     * restores them.
     */
    private void showInlineError(String error) {
        if (errorText.getVisibility() == View.GONE) {
            errorText.setVisibility(View.VISIBLE);
        }
        errorText.setText(error);
        errorText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        errorText.announceForAccessibility(error);
        emailField.setTextColor(getResources().getColor(R.color.email_text_error));
        Drawable bgDrawable = getContext().getResources().getDrawable(R.drawable.email_input_error_background);
        emailField.setBackgroundDrawable(bgDrawable);
    }

    /**
     * An empty or null address from the contact row shows the contact-error toast and leaves the
     * field unchanged.
     */
    private void fillEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            showContactError();
        } else {
            emailField.setText(email);
        }
    }

    private void setPositiveButtonListener(AlertDialog dialog) {
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetError();
                submitEmail();
            }
        });
    }

    /**
     * The result comes back to onActivityResult under PICK_CONTACT_REQUEST.
     */
    private void launchContactPicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(pickIntent, PICK_CONTACT_REQUEST);
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * With saved state, a saved error is shown again; without it, the inline error display gets
     * its normal look. Both branches use the views and isCompact set in onCreateDialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            String error = savedInstanceState.getString(ERROR_MESSAGE_KEY);
            if (error != null) {
                showError(error);
            }
        } else {
            clearErrorState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_CONTACT_REQUEST) {
            handleContactResult(data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.EmailDialogTheme);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_email, null);

        builder.setView(view);
        // Order matters here. Views are bound before the helpers that use them. alertDialog is
        // created before any submit can cancel it. isCompact is read before setupEmailWatcher
        // decides whether to add the watcher.
        bindViews(view);

        hideContactButton();
        setContactClickListener(getContactClickListener());
        alertDialog = builder.create();

        setupButtons();
        isCompact = getContext().getResources().getBoolean(R.bool.use_compact_email_error);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupEmailWatcher();

        // A transparent decor background leaves only the inflated layout's own background visible.
        alertDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        return alertDialog;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained instance, clearing the dismiss message keeps the dialog teardown during a
        // configuration change from being reported as a dismissal.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case READ_CONTACTS_REQUEST:
                // Exactly one granted result opens the picker. A denial, or an empty result array
                // as on an interrupted request, shows the permissions toast.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchContactPicker();
                } else {
                    Toast.makeText(getActivity(), getLocalizedString("msg_read_contacts_permissions_error", R.string.msg_read_contacts_permissions_error), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // No key is written when there is no error, so onActivityCreated reads null and shows
        // nothing.
        if (currentError != null) {
            outState.putString(ERROR_MESSAGE_KEY, currentError);
        }
    }

    /**
     * Public entry to the picking flow. Without READ_CONTACTS it asks first, and
     * onRequestPermissionsResult opens the picker if the permission is granted.
     */
    public void checkPermissionAndPick() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_REQUEST);
        } else {
            launchContactPicker();
        }
    }

    /**
     * Source-only marker on onResult's type parameter; it lists no allowed values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {
    }

    public interface EmailCallback {
        void onEmailEntered(String email);

        void onResult(@DialogType int type);
    }
}
