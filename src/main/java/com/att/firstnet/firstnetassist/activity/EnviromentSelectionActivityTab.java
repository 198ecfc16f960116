/*
 * Tablet version of the environment picker: the user chooses a backend environment key, which is
 * stored in the shared CtnPrefs singleton, and the next button always opens TermsandConditionTab.
 * It reuses the same layout as the phone screen. onCreate sets that layout, configures the
 * toolbar, then wires the listeners in inflateView, which first stores "qa1" as the default.
 */
package com.att.firstnet.firstnetassist.activity;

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

import java.util.Objects;

public class EnviromentSelectionActivityTab extends AppCompatActivity{

    private void inflateView(){

        Button nextBtn = (Button) findViewById(R.id.nextButton);
        RadioGroup baseURLRadioGroup = (RadioGroup) findViewById(R.id.baseURLRadioGroup);

        // The default is stored before the listeners are attached, so a user who never changes the
        // selection proceeds with "qa1".
        CtnPrefs.getInstance().setEnviroment("qa1");

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the phone screen, there is no device check here; this activity always
                // leads to the tablet terms screen.
                Intent intent = new Intent(EnviromentSelectionActivityTab.this,
                        TermsandConditionTab.class);
                startActivity(intent);
                // Finishing keeps this picker out of the back stack once the user moves on.
                finish();
            }
        });

        baseURLRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the checked radio button. An unlisted id, such as -1 after the
                // check is cleared, hits default and resets the key to "qa1".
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
     * Installs the layout toolbar as the action bar, hides its built-in home and title so only the
     * custom title TextView is visible, and announces that title to accessibility services.
     * Nothing happens if the layout lacks a toolbar.
     */
    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(getString(R.string.environment_selection));
            toolbar.findViewById(R.id.toolbar_title).setContentDescription(getString(R.string.environment_selection_heading));
            setSupportActionBar(toolbar);
            // requireNonNull fails fast with NullPointerException when there is no action bar; the
            // following getSupportActionBar calls assume it passed.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setTitle("");
            toolbar.findViewById(R.id.toolbar_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            toolbar.findViewById(R.id.toolbar_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, since setupToolbar and inflateView both find their
        // views in it.
        setContentView(R.layout.activity_enviroment_selection);
        setupToolbar();
        inflateView();
    }
}
