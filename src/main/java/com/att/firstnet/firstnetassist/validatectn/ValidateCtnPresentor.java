/*
 * Declares the two CTN actions a screen hands to its presenter.
 */
package com.att.firstnet.firstnetassist.validatectn;

public interface ValidateCtnPresentor {
    void validateCtn(String ctn, String ban, String lastName, String zip);
    void addCtnCall(String ctn, String ban);
}
