/*
 * Base activity for screens that report lifecycle data: after the superclass call, each resume
 * starts the analytics library's lifecycle collection for this activity and each pause suspends
 * it.
 */
package com.att.firstnet.firstnetassist.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.adobe.mobile.Config;

/**
 * BaseActivity class
 */
public class BaseActivity extends AppCompatActivity {

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);

    }

    @Override protected void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();

    }
}
