/*
 * Builds the settings screen. One row opens a change-number activity for a tablet or a phone, and
 * another opens the selected password URL in a browser after a confirming dialog. The password row
 * is hidden when the user groups contain G_FN_FED. The context saved in onAttach is used by the
 * click handler and by the tracking call in onCreateView, so both rely on the fragment being
 * attached. The fragment can also send a delayed accessibility focus to the change-number row.
 */
package com.att.firstnet.firstnetassist.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.activity.ChangeCTNActivity;
import com.att.firstnet.firstnetassist.activity.ChangeCTNActivityTab;
import com.att.firstnet.firstnetassist.dialog.ChangeDWPDialog;
import com.att.firstnet.firstnetassist.network.ApiClient;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SettingFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so it is non-null whenever the view exists.
     */
    private Context mContext;
    private View view;

    public SettingFragment() {
    }


    private void initView(View view) {
        this.view = view;
        // With no stored groups the password row stays visible.
        if(Prefs.getInstance().getUserGroups()!=null) {

            if (Prefs.getInstance().getUserGroups().contains("G_FN_FED"))
                view.findViewById(R.id.changePassword).setVisibility(View.GONE);
        }

        view.findViewById(R.id.changeCtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (Utility.isTablet(mContext))
                    intent=new Intent(mContext, ChangeCTNActivityTab.class);
                else
                      intent=new Intent(mContext, ChangeCTNActivity.class);
                startActivity(intent);
            }
        });
        // The listener is set even when the row is hidden, but a hidden view gets no taps.
        view.findViewById(R.id.changePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeDWPDialog changeDWPDialog = new ChangeDWPDialog(getActivity());
                changeDWPDialog.setOnCallBackListener(new ChangeDWPDialog.OnCallBack() {
                    @Override
                    public void okCallback() {
                        // The URL is fetched from ApiClient each time the dialog is confirmed, not
                        // when the view is built.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(ApiClient.getSelectedChangePasswordUrl()));
                        startActivity(browserIntent);
                    }
                });
                changeDWPDialog.show();
            }
        });


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Tracking runs before initView in onCreateView, so it fires each time the view is
        // recreated, not once per fragment instance.
        Utility.trackState("fnApp Settings Pg", "settings", mContext, true);
        initView(view);
        return view;
    }


    public void updateFocusForTallback() {
        Runnable runnable = new Runnable() {
            public void run() {
                final View root = view;
                root.post(new Runnable() {
                    public void run() {
                        // If the view was destroyed or recreated during the one-second delay, the
                        // captured root is stale and the focus event is skipped.
                        if (getView() != root) return;
                        TextView tv_fnakbout = root.findViewById(R.id.changeCtn);
                        tv_fnakbout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                });
            }
        };
        // Shutdown does not cancel the delayed task, which still runs after one second; the thread
        // ends once it has run.
        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
        worker.schedule(runnable, 1, TimeUnit.SECONDS);
        worker.shutdown();
    }

}
