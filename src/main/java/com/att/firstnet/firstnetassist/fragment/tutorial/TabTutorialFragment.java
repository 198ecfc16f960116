/*
 * Shows one tutorial page (layout app_tut_tab_1) whose skip text lets the user leave the tutorial.
 * onAttach stores the host activity as a tabTutorialInterface, and every exit path on the skip
 * text ends in closeTutorial, which calls that callback's onFinish. The host must be an
 * AppTutorialActivity, and the fragment must be attached before any listener fires; what onFinish
 * does is up to the host.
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

public class TabTutorialFragment extends Fragment {
    /**
     * Host callback set in onAttach; it stays null until then, so closeTutorial needs an attached
     * fragment.
     */
    private tabTutorialInterface itabTutorialInterface;

    public TabTutorialFragment() {
    }

    public void closeTutorial() {
        itabTutorialInterface.onFinish();
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // The cast throws ClassCastException unless the host is an AppTutorialActivity.
        itabTutorialInterface = (AppTutorialActivity) mContext;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.app_tut_tab_1, container, false);
        TextView skipTutorial = view.findViewById(R.id.skipTutorial);
        // Finger taps never reach this listener because the touch listener below consumes them; it
        // runs only when performClick is called another way, such as an accessibility click.
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTutorial();
            }
        });
        // Returning true consumes the event, so the tutorial closes once, when the finger is
        // lifted.
        skipTutorial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down, move and cancel events are swallowed with no effect, so a cancelled
                // gesture does not close the tutorial.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    closeTutorial();
                }
                return true;
            }
        });
        ViewCompat.setAccessibilityDelegate(skipTutorial, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                // super fills in the default node fields first, then an accessibility-focus action
                // is appended to them.
                super.onInitializeAccessibilityNodeInfo(host, info);
                AccessibilityNodeInfoCompat.AccessibilityActionCompat customClick = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, "");
                info.addAction(customClick);

            }
        });

        return view;
    }

}
