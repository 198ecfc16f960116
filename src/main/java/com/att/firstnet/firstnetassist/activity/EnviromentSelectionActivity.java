/*
 * Lets the user pick a backend environment key and then moves on to a terms screen. onCreate sets
 * the layout, configures the toolbar, and then calls inflateView. inflateView writes a default key
 * into the shared CtnPrefs singleton before it wires the listeners. Each radio selection
 * overwrites that key, and the next button opens the tablet or phone terms screen depending on
 * Utility.isTablet.
 */
package com.att.firstnet.firstnetassist.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.util.Objects;

public class EnviromentSelectionActivity extends AppCompatActivity {

    private void inflateView() {

        Button nextBtn = (Button) findViewById(R.id.nextButton);
        RadioGroup baseURLRadioGroup = (RadioGroup) findViewById(R.id.baseURLRadioGroup);

        // The default is written before any listener exists, so pressing next without touching the
        // radio group still leaves "qa1" stored.
        CtnPrefs.getInstance().setEnviroment("qa1");

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The device check runs at click time rather than at creation, and it alone
                // decides which terms activity is launched.
                if (Utility.isTablet(getApplicationContext())) {
                    intent = new Intent(EnviromentSelectionActivity.this, TermsandConditionTab.class);

                } else {
                    intent = new Intent(EnviromentSelectionActivity.this, TermsandCondition.class);

                }
                startActivity(intent);
                // Finishing removes this screen from the back stack, so back from the terms screen
                // does not return to environment selection.
                finish();
            }
        });

        baseURLRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button. Any id not listed, for example -1 when
                // the group's check is cleared, falls to default and stores "qa1" again.
                switch (i) {
                    case R.id.qa2:
                        CtnPrefs.getInstance().setEnviroment("qa2");
                        break;
                    case R.id.dev1:
                        CtnPrefs.getInstance().setEnviroment("dev1");
                        break;

                    case R.id.dev2:
                        CtnPrefs.getInstance().setEnviroment("dev2");
                        break;
                    case R.id.pretest:
                        CtnPrefs.getInstance().setEnviroment("pretest");
                        break;

                    case R.id.premock:
                        CtnPrefs.getInstance().setEnviroment("premock");
                        break;
                    case R.id.mock:
                        CtnPrefs.getInstance().setEnviroment("mock");
                        break;
                    case R.id.prodfix:
                        CtnPrefs.getInstance().setEnviroment("prodfix");
                        break;
                    case R.id.prod:
                        CtnPrefs.getInstance().setEnviroment("prod");
                        break;

                    default:
                        CtnPrefs.getInstance().setEnviroment("qa1");
                        break;
                }
            }
        });
    }
    /**
     * Replaces the action bar with the layout's toolbar and hides the built-in home and title, so
     * only the custom title TextView shows. It then sends focus and selected accessibility events
     * so a screen reader announces the heading. The whole block is skipped if the layout has no
     * toolbar view.
     */
    @SuppressLint("SetTextI18n")
    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(getString(R.string.environment_selection));
            toolbar.findViewById(R.id.toolbar_title).setContentDescription(getString(R.string.environment_selection_heading));
            setSupportActionBar(toolbar);
            // requireNonNull throws NullPointerException if no action bar was installed, and the
            // two calls after it rely on that check having passed.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The empty title keeps the toolbar from drawing its own text beside the custom title
            // view.
            toolbar.setTitle("");
            toolbar.findViewById(R.id.toolbar_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            toolbar.findViewById(R.id.toolbar_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

        }
    }
    /**
     * setContentView must run before setupToolbar and inflateView, because both look up views in
     * that layout and would otherwise get null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviroment_selection);
        setupToolbar();
        inflateView();
    }

}
