/*
 * Shows a swipeable, full-screen tutorial and opens the next screen when it ends. onCreate reads
 * an integer "flag" from the launching intent and gives the ViewPager a five-page tablet adapter
 * or a seven-page phone adapter. It also keeps the pager's accessibility description in step with
 * the selected page. Both onFinish and the back key lead into onBackPressed, which uses the stored
 * flag and device type to pick the destination and then finishes this activity.
 */
package com.att.firstnet.firstnetassist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.fragment.tutorial.TabTutorialFragment;
import com.att.firstnet.firstnetassist.fragment.tutorial.TabTutorialFragment1;
import com.att.firstnet.firstnetassist.fragment.tutorial.TabTutorialFragment2;
import com.att.firstnet.firstnetassist.fragment.tutorial.TabTutorialFragment3;
import com.att.firstnet.firstnetassist.fragment.tutorial.TabTutorialFragment4;
import com.att.firstnet.firstnetassist.fragment.tutorial.TutorialFragment;
import com.att.firstnet.firstnetassist.fragment.tutorial.TutorialFragment1;
import com.att.firstnet.firstnetassist.fragment.tutorial.TutorialFragment2;
import com.att.firstnet.firstnetassist.fragment.tutorial.TutorialFragment3;
import com.att.firstnet.firstnetassist.fragment.tutorial.TutorialFragment4;
import com.att.firstnet.firstnetassist.fragment.tutorial.TutorialFragment5;
import com.att.firstnet.firstnetassist.fragment.tutorial.TutorialFragment6;
import com.att.firstnet.firstnetassist.fragment.tutorial.tabTutorialInterface;
import com.att.firstnet.firstnetassist.utilities.Utility;

public class AppTutorialActivity extends AppCompatActivity implements tabTutorialInterface {

    /**
     * Set in onCreate; the page listener reads it back to update its content description.
     */
    private ViewPager viewPager;
    /**
     * Destination selector used by onBackPressed: 0 means dashboard, anything else means customer
     * support.
     */
    private int flag;

    @Override
    public void onFinish() {
        // Delegating keeps a single routing path, so the finishing guard in onBackPressed applies
        // here too.
        onBackPressed();
    }

    /**
     * The parent call runs first and the screen is finished afterwards. Tablets and phones route
     * to different activity classes. A flag of 0 leads to the dashboard, and any other value leads
     * to customer support. Once the screen is finishing, later calls (the rest of a Skip touch)
     * start nothing.
     */
    @Override
    public void onBackPressed() {
        if (isFinishing()) return;
        super.onBackPressed();
        Intent intent;
        if (!Utility.isTablet(AppTutorialActivity.this)) {
            if (flag == 0) {
                intent = new Intent(AppTutorialActivity.this, DashboardActivity.class);
            } else {
                intent = new Intent(AppTutorialActivity.this, CustomerSupportActivity.class);
                // CLEAR_TOP removes any activities above an existing customer support instance in
                // the task; the dashboard route adds no such flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else {
            if (flag == 0) {
                intent = new Intent(AppTutorialActivity.this, DashboardActivityForTab.class);
            } else {
                intent = new Intent(AppTutorialActivity.this, CustomerSupportActivityTab.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, so this
        // comes ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a missing extra or a missing bundle
        // both lead to the dashboard route.
        flag = bundle != null ? bundle.getInt("flag") : 0;

        // Execution continues after this call, so the rest of onCreate still runs. Routing uses
        // the flag read above.
        if (FNApp.getInstance().getTabCTNFlag()) {
            onFinish();
        }

        setContentView(R.layout.activity_app_tutorial);

        viewPager = findViewById(R.id.view_pager);
        // Device type is checked the same way as in onBackPressed, so tablet pages pair with the
        // tablet destinations and phone pages with the phone ones.
        if (Utility.isTablet(AppTutorialActivity.this)) {
            viewPager.setAdapter(new MyPagerAdapterTab(getSupportFragmentManager()));
        } else {
            viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The totals 5 and 7 are written out here and must match getCount of the tablet
                // and phone adapters. For example, selecting position 2 on a phone gives "Page
                // number 3 of 7".
                if (Utility.isTablet(AppTutorialActivity.this)) {
                    viewPager.setContentDescription("Page number " + (position + 1) + " of 5");
                } else {
                    viewPager.setContentDescription("Page number " + (position + 1) + " of 7");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * FragmentPagerAdapter asks only for positions 0 through getCount() minus one, so each of
     * positions 0 to 6 maps to a new phone tutorial fragment and the pager never reaches the null
     * default.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        private MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Adding or removing a phone page means changing this count, the switch below, and the
            // "of 7" text in the page listener together.
            return 7;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new TutorialFragment();
                case 1:
                    return new TutorialFragment1();
                case 2:
                    return new TutorialFragment2();
                case 3:
                    return new TutorialFragment3();
                case 4:
                    return new TutorialFragment4();
                case 5:
                    return new TutorialFragment5();
                case 6:
                    return new TutorialFragment6();
                default:
                    return null;
            }
        }
    }

    /**
     * Tablet counterpart with positions 0 to 4, matching the "of 5" text in the page listener.
     */
    private class MyPagerAdapterTab extends FragmentPagerAdapter {
        MyPagerAdapterTab(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new TabTutorialFragment();
                case 1:
                    return new TabTutorialFragment1();
                case 2:
                    return new TabTutorialFragment2();
                case 3:
                    return new TabTutorialFragment3();
                case 4:
                    return new TabTutorialFragment4();
                default:
                    return null;
            }
        }
    }
}
