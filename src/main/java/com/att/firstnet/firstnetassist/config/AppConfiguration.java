/*
 * Holds the OAuth client settings and builds the authorization-code request URL: getFinalUrl joins
 * the authorize endpoint, the client id, the URL-encoded redirect URI and scope, and a new state
 * and nonce from AuthHelper on each call.
 */
package com.att.firstnet.firstnetassist.config;

import com.att.firstnet.firstnetassist.utilities.LogUtils;

import app.auth.util.AuthHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * AppConfiguration class
 */

public class AppConfiguration {

    public static final String CLIENT_ID_PROD = "CLIENT_ID_PLACEHOLDER";
    public static final String AuthorizeURL_PROD = "https://sso.provider.example/mga2/sps/oauth/oauth20/authorize";
    public static final String lcp_premier_redirect_prod_uri = "https://sso.provider.example/fnmk";

    public static final String client_Secret = "";
    public final static String response_mode = "fragment";
    public final static String consentScope = "openid email zipcode name phone";
    public final static String code_redirect_uri = "com.example.app://com.example.app.mobile.connections/token";

    /**
     * These are set from the getters when the class loads, and the getters return the production
     * constants.
     */
    public final static String clientID = getClientID();
    public final static String AuthorizeURL = getAuthorizeURL();


    public static String getAuthorizeURL() {
        return AuthorizeURL_PROD;
    }


    /*This method returns the encoded url String from the input String*/

    public static String encode(String input) {
        String temp;
        try {
            // Every Java platform must support UTF-8, so the fallback to the raw input is not
            // expected to run; spaces encode as '+', so the scope becomes
            // "openid+email+zipcode+name+phone".
            temp = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException exc) {
            temp = input;
        }
        return temp;
    }


    /*This method returns the final url String which will be used as authorize URL*/

    public static String getFinalUrl() {
        LogUtils.errorLog("AUTHORIZE URL", "");
        return AuthorizeURL
                + "?response_type=code"
                + "&client_id=" + clientID
                + "&redirect_uri=" + encode(code_redirect_uri)
                + "&scope=" + encode(consentScope)
                + "&state=" + AuthHelper.generateState()
                + "&nonce=" + AuthHelper.generateNonce();
    }


    public static String getClientID() {
        return CLIENT_ID_PROD;
    }

}
