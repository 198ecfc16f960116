/*
 * Checks the number rules under Robolectric, with fresh preferences for each test. The helper
 * check runs CtnInteractorImpl.ctnClick with a listener that records which callback fired as a
 * single string: "ok " plus the filtered digits, the error text, or "failure " plus the reason.
 * Each case therefore compares one value. The second test attaches UsPhoneNumberFormatter to a
 * plain EditText and checks both the rewritten text and the error view.
 */
package com.att.firstnet.firstnetassist.cntpresentor;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import com.att.firstnet.firstnetassist.AppStandIns;
import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.UsPhoneNumberFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

/** The wireless-number rules: the local check before addCTN, and the as-you-type format. */
@RunWith(RobolectricTestRunner.class)
public class CtnRulesTest {

    @Before
    public void setUp() throws Exception {
        // Clears stored preferences so that a verified number left by another test cannot trigger
        // the same-number rule.
        AppStandIns.freshPrefs();
    }

    private String check(String ctn, boolean emailRequired, String email) {
        // A one-slot array lets the anonymous listener hand back its result. Reading it at the end
        // relies on ctnClick calling back before it returns; otherwise outcome[0] is still null.
        String[] outcome = new String[1];
        new CtnInteractorImpl().ctnClick(ctn, emailRequired, email, new CtnInteractor.onCtnFinishListner() {
            @Override
            public void onSuccess(String filtered) {
                outcome[0] = "ok " + filtered;
            }

            @Override
            public void onCtnError(String error) {
                outcome[0] = error;
            }

            @Override
            public void onFailure(String failure) {
                outcome[0] = "failure " + failure;
            }
        });
        return outcome[0];
    }

    @Test
    public void ctnCheckRejectsShortSameAndBadEmailAndPassesTheDigits() {
        String tooShort = RuntimeEnvironment.getApplication().getString(R.string.ctn_error_msg3);
        // Nine digits and an empty field both give the too-short message.
        assertEquals(tooShort, check("555 123 456", false, ""));
        assertEquals(tooShort, check("", false, ""));
        assertEquals("ok 5551234567", check("555 123 4567", false, ""));
        // When an email is required, a malformed address yields the literal error "email", while a
        // well-formed one passes with the digits.
        assertEquals("email", check("555 123 4567", true, "not-an-email"));
        assertEquals("ok 5551234567", check("555 123 4567", true, "a@agency.example"));
        CtnPrefs.getInstance().setVerifiedCtn("555 123 4567"); // stored as typed
        // A number equal to the stored verified one, both in spaced form, gives the same-number
        // message instead of success.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.same_number), check("555 123 4567", false, ""));
    }

    @Test
    public void typedNumberIsGroupedThreeThreeFourAndClearsTheError() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        TextView error = new TextView(RuntimeEnvironment.getApplication());
        error.setVisibility(View.VISIBLE);
        field.addTextChangedListener(new UsPhoneNumberFormatter(new WeakReference<>(field), new WeakReference<>(error)));
        field.setText("5551234567");
        assertEquals("555 123 4567", field.getText().toString());
        // Formatting the text hides the error view that was visible before.
        assertEquals(View.GONE, error.getVisibility());
        // Punctuation is dropped and digits past the tenth are cut, so (555) 123-45678 becomes 555
        // 123 4567.
        field.setText("(555) 123-45678");
        assertEquals("555 123 4567", field.getText().toString());
        // A partial number is grouped only as far as it goes: four digits give 555 1.
        field.setText("5551");
        assertEquals("555 1", field.getText().toString());
    }
}
