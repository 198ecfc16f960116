/*
 * Shows a tutorial page (layout app_tut_ph_3) with a skip text that may clear the stored
 * first-login flag and then ends the tutorial. onAttach casts the host to AppTutorialActivity and
 * keeps it as the tabTutorialInterface callback that receives onFinish. The click listener calls
 * onFinish on it directly and the touch listener calls it through closeTutorial; both perform the
 * same flag check first. The fragment must be attached to that host type before any listener
 * fires.
 */
package com.att.firstnet.firstnetassist.fragment.tutorial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.activity.AppTutorialActivity;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.Prefs;

/**
 * A simple {@link Fragment} subclass.
 */
public class TutorialFragment2 extends Fragment {

    /**
     * Null until onAttach assigns the host; both close paths dereference it.
     */
    private tabTutorialInterface itabTutorialInterface;
    /**
     * Host context from onAttach.
     */
    private Context mContext;

    public TutorialFragment2() {
    }

    public void closeTutorial() {
        itabTutorialInterface.onFinish();
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
        // The cast throws ClassCastException for a host that is not an AppTutorialActivity.
        itabTutorialInterface = (AppTutorialActivity) mContext;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.app_tut_ph_3, container, false);
        TextView skipTutorial = view.findViewById(R.id.skipTutorial);

        // Finger taps are consumed by the touch listener and never reach here; this runs only when
        // performClick is called, for example by an accessibility click.
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first-login flag is cleared on first login or when isChangeCtn is false.
                if (CtnPrefs.getInstance().isUserFirstLogin() || !Prefs.getInstance().isChangeCtn()) {
                    // Example: isUserFirstLogin false with isChangeCtn true leaves the condition
                    // false, so no write is made before finishing.
                    CtnPrefs.getInstance().setUserFirstLogin(false);
                }
                // Calls the callback directly, which has the same effect as closeTutorial.
                itabTutorialInterface.onFinish();
            }
        });
        // Returning true consumes the touch, so the close runs once, when the touch is released.
        skipTutorial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the raw action value; down, move and cancel events are consumed here
                // without touching preferences.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                // Same check as onClick, needed here because the consumed touch never reaches the
                // click listener.
                if (CtnPrefs.getInstance().isUserFirstLogin() || !Prefs.getInstance().isChangeCtn()) {
                    CtnPrefs.getInstance().setUserFirstLogin(false);
                }
                // The flag write above always comes before onFinish runs.
                closeTutorial();
                return true;
            }
        });
        ViewCompat.setAccessibilityDelegate(skipTutorial, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                // super fills in the default node info before the accessibility-focus action is
                // added.
                super.onInitializeAccessibilityNodeInfo(host, info);
                AccessibilityNodeInfoCompat.AccessibilityActionCompat customClick = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, "");
                info.addAction(customClick);

            }
        });
        return view;
    }

}
