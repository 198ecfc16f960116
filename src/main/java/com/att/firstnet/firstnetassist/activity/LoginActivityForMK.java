package com.att.firstnet.firstnetassist.activity;

import android.os.Bundle;

import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.config.AppConfiguration;

import auth.sdk.AuthManager;

/**
 * Sign-in used when the MK app is installed: the same single sign-on, started from inside the
 * app; the redirect comes back to TermsandConditionTab.
 */
public class LoginActivityForMK extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthManager.getInstance().startLogin(this, AppConfiguration.clientID, AppConfiguration.code_redirect_uri, "PROD");
        finish();
    }
}
