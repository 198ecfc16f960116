/*
 * Shows the about screen with a fixed version label and can move accessibility focus to the app
 * logo. The focus request waits one second on a background scheduler. It then posts to the
 * fragment's root view, so the event is sent on the UI thread. It does nothing if the view has not
 * been created yet.
 */
package com.att.firstnet.firstnetassist.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.att.firstnet.firstnetassist.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FragmentAboutApp extends Fragment {
    private View view;

    public FragmentAboutApp() {
    }

    @SuppressLint("SetTextI18n")
    private void inflatView(View view) {
        TextView versionTextView = view.findViewById(R.id.tv_app_version);
        // The version string is hard-coded, so this line must be edited to change what the screen
        // shows.
        versionTextView.setText("Version 1.14 (115)");

    }

    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_aboutme, container, false);
        inflatView(view);


        return view;
    }

    public void updateFocusForTallback() {
        Runnable runnable = new Runnable() {
            public void run() {



                final View rootView = view;
                if (rootView == null) {
                    return;
                }
                rootView.post(new Runnable() {
                    public void run() {
                        ImageView iv_welcome_txt = rootView.findViewById(R.id.iv_app_logo);
                        if (iv_welcome_txt != null) {
                            iv_welcome_txt.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    }
                });
            }
        };
        // The delayed task still runs after shutdown, because a scheduled executor keeps already
        // delayed tasks by default. Shutdown only lets the worker thread end once that task has
        // run.
        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
        worker.schedule(runnable, 1, TimeUnit.SECONDS);
        worker.shutdown();
    }
}
