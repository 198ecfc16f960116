/*
 * Builds a tutorial page whose skip label finishes the tutorial through the host activity captured
 * in onAttach, after possibly clearing the first-login preference. Touch, click and accessibility
 * activation converge on the same check and close. Unlike the other pages, its accessibility info
 * carries a click action named after the label's text, so a screen reader's activation reaches the
 * click listener.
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
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.Prefs;

/**
 * Tutorial page with a skip label that ends the tutorial via the host, which opens the next
 * screen.
 */
public class TutorialFragment6 extends Fragment {

    private Context mContext;
    private tabTutorialInterface itabTutorialInterface;

    /**
     * Must follow onAttach, which sets the callback; earlier calls throw NullPointerException.
     */
    public void closeTutorial() {
        itabTutorialInterface.onFinish();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Hosting this fragment in anything but an AppTutorialActivity throws ClassCastException
        // at this cast.
        itabTutorialInterface=(tabTutorialInterface) (AppTutorialActivity) context;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned root to container.
        View view = inflater.inflate(R.layout.app_tut_ph_7,container, false);

        TextView skipTutorial=(TextView)view.findViewById(R.id.skipTutorial);

        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first-login flag is cleared only on a first login or when no CTN change is
                // pending. Closing happens regardless.
                if(CtnPrefs.getInstance().isUserFirstLogin()||!(Prefs.getInstance().isChangeCtn())){
                    CtnPrefs.getInstance().setUserFirstLogin(false);}
                closeTutorial();

            }
        });
        skipTutorial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Every event returns true and is consumed, so the click listener is never reached
                // by touch; the preference check and close run only on the release event.
                if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                // Example: first login false and no CTN change pending makes the negated term
                // true, so the flag is written false.
                if(CtnPrefs.getInstance().isUserFirstLogin()||!(Prefs.getInstance().isChangeCtn())){
                    CtnPrefs.getInstance().setUserFirstLogin(false);}
                closeTutorial();
                }

                return true;
            }

        });
        ViewCompat.setAccessibilityDelegate(skipTutorial,new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Casting host to TextView holds because this delegate is set only on
                // skipTutorial; ACTION_CLICK from an accessibility service goes through
                // performClick to the click listener above.
                AccessibilityNodeInfoCompat.AccessibilityActionCompat customClick = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, ((TextView) host).getText());
                // Keeps the label clickable, and exposes a click action labelled with its
                // text.
                host.setClickable(true);
                info.addAction(customClick);
            }

        });
        return view;
    }
}
