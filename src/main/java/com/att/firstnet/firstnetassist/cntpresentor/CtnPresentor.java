/*
 * Presenter contract: validate a CTN, send the add request, and detach the view.
 */
package com.att.firstnet.firstnetassist.cntpresentor;

/**
 * CtnPresentor class
 */

public interface CtnPresentor {

    void validateCtn(String ctn, boolean isEmailRequired,String email);

    void addCtnCall(String ctn,String email);
    void onDestroy();
}
