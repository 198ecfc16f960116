/*
 * Inflates a tutorial page and makes its skip label end the tutorial: a skip may first clear the
 * first-login preference, then calls onFinish on the host captured in onAttach. Skipping before
 * onAttach would find no callback. The click path also writes a log entry, which the touch path
 * does not, and an accessibility delegate adds a focus action to the label.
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
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;

/**
 * Tutorial page whose skip label ends the tutorial; the host activity opens the next screen.
 */
public class TutorialFragment4 extends Fragment {

    private Context mContext;
    private tabTutorialInterface itabTutorialInterface;

    /**
     * Relies on onAttach having stored the host; otherwise it throws NullPointerException.
     */
    public void closeTutorial() {
        itabTutorialInterface.onFinish();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Any host that is not an AppTutorialActivity makes this cast throw ClassCastException.
        itabTutorialInterface=(tabTutorialInterface) (AppTutorialActivity) context;

    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_tut_ph_5,container, false);

        TextView skipTutorial=(TextView)view.findViewById(R.id.skipTutorial);

        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged only here; a touch-driven skip never passes this line because the touch
                // listener consumes the events.
                LogUtils.errorLog("clicked","onClose");
                // The first-login flag is cleared on a first login or when no CTN change is
                // pending.
                if(CtnPrefs.getInstance().isUserFirstLogin()||!(Prefs.getInstance().isChangeCtn())){
                    CtnPrefs.getInstance().setUserFirstLogin(false);}
                closeTutorial();

            }
        });
        // Every event is consumed by returning true; DOWN and MOVE do nothing, and only ACTION_UP
        // performs the check and close.
        skipTutorial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if(motionEvent.getActionMasked()!=MotionEvent.ACTION_UP){
                    return true;}
                // Example: not a first login with a CTN change pending makes both terms false, so
                // nothing is written and the tutorial just closes.
                if(CtnPrefs.getInstance().isUserFirstLogin()||!(Prefs.getInstance().isChangeCtn())){
                    CtnPrefs.getInstance().setUserFirstLogin(false);}
                closeTutorial();
                return true;
            }

        });

        // Adds an accessibility-focus action on top of the default node info each time that info
        // is initialized.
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
