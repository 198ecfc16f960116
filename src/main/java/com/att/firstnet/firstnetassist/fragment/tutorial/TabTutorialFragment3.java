/*
 * Shows one tutorial page (layout app_tut_tab_4) with a skip text that finishes the tutorial. The
 * host, cast in onAttach, is kept as a tabTutorialInterface callback, and closeTutorial calls its
 * onFinish. A finger release is turned into performClick, so taps and other click sources all end
 * in the single OnClickListener. The host must be an AppTutorialActivity and the fragment attached
 * before any event arrives.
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
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.activity.AppTutorialActivity;

public class TabTutorialFragment3 extends Fragment {

    /**
     * Null until onAttach stores the host here.
     */
    private tabTutorialInterface itabTutorialInterface;

    public TabTutorialFragment3() {
    }

    public void closeTutorial() {
        itabTutorialInterface.onFinish();
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // The cast throws ClassCastException for any host that is not an AppTutorialActivity.
        itabTutorialInterface = (AppTutorialActivity) mContext;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.app_tut_tab_4, container, false);
        TextView skipTutorial = view.findViewById(R.id.skipTutorial);
        // The single place where closing happens; taps reach it through performClick in the touch
        // listener below.
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTutorial();
            }
        });
        // Consumes all touch events and performs one click when the gesture ends.
        skipTutorial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // performClick calls the OnClickListener above and also reports the click to
                    // accessibility services, so touch and click share one close path.
                    v.performClick();
                }
                return true;
            }
        });
        ViewCompat.setAccessibilityDelegate(skipTutorial, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                // super fills in the default node info before the accessibility-focus action is
                // appended.
                super.onInitializeAccessibilityNodeInfo(host, info);
                AccessibilityNodeInfoCompat.AccessibilityActionCompat customClick = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, "");
                info.addAction(customClick);

            }
        });

        return view;
    }

}
