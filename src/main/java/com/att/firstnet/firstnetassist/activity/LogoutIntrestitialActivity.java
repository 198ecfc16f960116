/*
 * Screen shown after logout, with one OK button that starts the sign-in flow again and closes this
 * activity. Back navigation is ignored, so OK is the only way forward. onCreate sets the layout,
 * then initView hides the back label and wires OK, then setupToolbar shows the activity toolbar
 * with the logged-out title.
 */
package com.att.firstnet.firstnetassist.activity;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.util.Objects;

public class LogoutIntrestitialActivity extends BaseActivity{

    private void initView() {
        Button OkButton = (Button) findViewById(R.id.OkButton);
        TextView toolBarBack = (TextView) findViewById(R.id.toolbar_back);
        // The back label is hidden because back is disabled here, so a visible back control would
        // do nothing.
        toolBarBack.setVisibility(View.GONE);
        OkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before signInWithFn runs, so it is already true by the time the
                // sign-in flow starts.
                Utility.isApiCall = true ;
                Utility.signInWithFn(LogoutIntrestitialActivity.this);
                // Finishing keeps this screen from sitting underneath the sign-in flow.
                finish();
            }
        });
    }


    /**
     * Makes the activity toolbar visible, sets it as the action bar with home and built-in title
     * hidden, blanks its own title, and sends focus and selected accessibility events so the
     * custom heading is read out.
     */
    private void setupToolbar() {
        Toolbar toolbarActivity = findViewById(R.id.toolbar_activity);
        toolbarActivity.setVisibility(View.VISIBLE);
        TextView toolbarTitle = toolbarActivity.findViewById(R.id.toolbar_title_activity);
        toolbarTitle.setText(R.string.logged_out);
        setSupportActionBar(toolbarActivity);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarActivity.setTitle("");
        toolbarActivity.findViewById(R.id.toolbar_title_activity).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        toolbarActivity.findViewById(R.id.toolbar_title_activity).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_confirm);
        initView();
        setupToolbar();
    }

    /**
     * Because super is never called, the default behaviour of finishing the activity never runs.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
