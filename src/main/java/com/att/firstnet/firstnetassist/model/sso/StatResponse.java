package com.att.firstnet.firstnetassist.model.sso;

/**
 * Body of the short-term (STAT) token request.
 */
public class StatResponse {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
