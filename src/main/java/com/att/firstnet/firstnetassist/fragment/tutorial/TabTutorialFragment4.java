/*
 * Shows one tutorial page (layout app_tut_tab_5) whose skip text closes the tutorial. In onAttach
 * the host is cast to AppTutorialActivity and stored as a tabTutorialInterface; closeTutorial
 * passes the close on as onFinish. The touch listener and the click listener each call
 * closeTutorial directly, so attachment must happen before either can fire, and the host decides
 * what follows.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class TabTutorialFragment4 extends Fragment {

    /**
     * Host callback, null until onAttach assigns it.
     */
    private tabTutorialInterface itabTutorialInterface;

    public TabTutorialFragment4() {
        // Required empty public constructor
    }

    public void closeTutorial() {
        itabTutorialInterface.onFinish();
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Throws ClassCastException when the hosting activity is not an AppTutorialActivity.
        itabTutorialInterface = (AppTutorialActivity) mContext;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.app_tut_tab_5, container, false);
        TextView skipTutorial = view.findViewById(R.id.skipTutorial);
        // Never reached by finger taps, since the touch listener consumes them; it still runs when
        // something calls performClick, such as an accessibility click.
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTutorial();
            }
        });
        // Returning true consumes the touch, so the tutorial closes once, when the touch is
        // released.
        skipTutorial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any event other than the release, including ACTION_CANCEL, is consumed without
                // closing.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    closeTutorial();
                }
                return true;
            }
        });
        ViewCompat.setAccessibilityDelegate(skipTutorial, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                // The default node info is built by super first, and then the accessibility-focus
                // action is added.
                super.onInitializeAccessibilityNodeInfo(host, info);
                AccessibilityNodeInfoCompat.AccessibilityActionCompat customClick = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, "");
                info.addAction(customClick);

            }
        });
        return view;
    }

}
