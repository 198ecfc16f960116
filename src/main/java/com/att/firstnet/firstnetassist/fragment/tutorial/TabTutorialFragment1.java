/*
 * Shows one tutorial page (layout app_tut_tab_2) with a skip text that ends the tutorial. The host
 * activity, cast to tabTutorialInterface in onAttach, receives onFinish through closeTutorial from
 * both the touch path and the click path. The fragment has to be attached to an
 * AppTutorialActivity before onCreateView's listeners can fire, and closing is left entirely to
 * that host.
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

public class TabTutorialFragment1 extends Fragment {

    /**
     * Null until onAttach runs; every close goes through this reference.
     */
    private tabTutorialInterface itabTutorialInterface;

    public TabTutorialFragment1() {
    }

    public void closeTutorial() {
        itabTutorialInterface.onFinish();
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // A host of any other type makes this cast throw ClassCastException during attachment.
        itabTutorialInterface = (AppTutorialActivity) mContext;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.app_tut_tab_2, container, false);
        TextView skipTutorial = view.findViewById(R.id.skipTutorial);
        // Because the touch listener returns true for every event, this listener is reached only
        // through performClick, for example from an accessibility click.
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTutorial();
            }
        });
        // Consumes every touch event, so closeTutorial runs once, on release.
        skipTutorial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release closes; a gesture that ends in ACTION_CANCEL closes nothing.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    closeTutorial();
                }
                return true;
            }
        });
        ViewCompat.setAccessibilityDelegate(skipTutorial, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                // Default node info is built by super before the accessibility-focus action is
                // added.
                super.onInitializeAccessibilityNodeInfo(host, info);
                AccessibilityNodeInfoCompat.AccessibilityActionCompat customClick = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, "");
                info.addAction(customClick);

            }
        });
        return view;
    }

}
