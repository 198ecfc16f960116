/*
 * Watches an EditText and, after each edit, rewrites its contents into the form that the static
 * format method produces, then moves the caret to the end. A flag set around its own rewrite keeps
 * the nested callback that the rewrite triggers from formatting again. Both views are held only
 * through weak references, so either may be gone, and the null checks cover that case.
 */
package com.att.firstnet.firstnetassist.utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Formats a US number while it is typed as "XXX XXX XXXX" (ten digits, two spaces, 12
 * characters), and hides the field's error text once the user edits it again.
 */
public class UsPhoneNumberFormatter implements TextWatcher {

    private final WeakReference<EditText> mWeakEditText;
    private final WeakReference<TextView> mWeakErrorView;
    /**
     * True only while afterTextChanged is replacing the text itself; replace re-enters this
     * watcher, and the flag makes that nested call return at once.
     */
    private boolean mFormatting;

    public UsPhoneNumberFormatter(WeakReference<EditText> weakEditText, WeakReference<TextView> weakErrorView) {
        this.mWeakEditText = weakEditText;
        this.mWeakErrorView = weakErrorView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        TextView errorView = mWeakErrorView.get();
        if (errorView != null) {
            // The error view is hidden on every user edit, even when the text needs no
            // reformatting.
            errorView.setVisibility(View.GONE);
        }
        String formatted = format(s.toString());
        // Skipping text that is already formatted ends the cycle: once the field holds "555 123
        // 4567", format returns the same string and nothing is replaced.
        if (!formatted.equals(s.toString())) {
            mFormatting = true;
            s.replace(0, s.length(), formatted);
            mFormatting = false;
            EditText editText = mWeakEditText.get();
            if (editText != null) {
                // The caret always goes to the end, even when the edit was made in the middle of
                // the number.
                editText.setSelection(editText.getText().length());
            }
        }
    }

    /**
     * Keeps the first ten digits of the input and groups them 3-3-4 with single spaces.
     */
    public static String format(String input) {
        StringBuilder digits = new StringBuilder();
        // Digits beyond the tenth are dropped and all other characters are skipped, so "(555)
        // 123-45678" yields 5551234567.
        for (int i = 0; i < input.length() && digits.length() < 10; i++) {
            char c = input.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before index 3 and before index 6, so "5551234567" becomes "555 123
            // 4567". Fewer digits give partial groups, so "5551" becomes "555 1", and input with
            // no digits gives "".
            if (i == 3 || i == 6) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }
}
