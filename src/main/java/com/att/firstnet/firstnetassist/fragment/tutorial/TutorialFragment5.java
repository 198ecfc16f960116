/*
 * Shows a tutorial page whose skip label ends the tutorial by calling onFinish on the host
 * activity stored during onAttach. Before closing, a skip clears the first-login preference when
 * its condition holds. Touch and click routes repeat the same check, and the label's accessibility
 * info gains an extra focus action.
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
 * Tutorial page that offers a skip label. Skipping ends the tutorial; the host activity opens the
 * next screen.
 */
public class TutorialFragment5 extends Fragment {

    private Context mContext;
    private tabTutorialInterface itabTutorialInterface;

    /**
     * Depends on onAttach: with no host stored yet, this call throws NullPointerException.
     */
    public void closeTutorial() {
        itabTutorialInterface.onFinish();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast requires the host to be an AppTutorialActivity; any other context throws
        // ClassCastException here.
        itabTutorialInterface=(tabTutorialInterface) (AppTutorialActivity) context;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is returned unattached; the fragment manager places it in container.
        View view = inflater.inflate(R.layout.app_tut_ph_6,container, false);

        TextView skipTutorial=(TextView)view.findViewById(R.id.skipTutorial);

        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the first-login flag for a first login or when no CTN change is pending.
                // The tutorial closes either way.
                if(CtnPrefs.getInstance().isUserFirstLogin()||!(Prefs.getInstance().isChangeCtn())){
                    CtnPrefs.getInstance().setUserFirstLogin(false);}
                closeTutorial();

            }
        });
        // Since this listener returns true for all events, the label's default touch handling
        // never runs, so touch never reaches the click listener; clicks arrive there only through
        // performClick.
        skipTutorial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Down, move and cancel events are swallowed with no effect; the skip fires once,
                // on release.
                if (motionEvent.getActionMasked() != MotionEvent.ACTION_UP) {
                    return true;
                }
                // For instance, a first login with a CTN change pending still clears the flag,
                // because the first term alone makes the condition true.
                if(CtnPrefs.getInstance().isUserFirstLogin()||!(Prefs.getInstance().isChangeCtn())){
                    CtnPrefs.getInstance().setUserFirstLogin(false);}
                closeTutorial();

                return true;
            }

        });

        ViewCompat.setAccessibilityDelegate(skipTutorial,new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                AccessibilityNodeInfoCompat.AccessibilityActionCompat customClick = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, "");
                info.addAction(customClick);
            }

        });
        return view;
    }
}
