/*
 * Callbacks the presenter uses to deliver CTN results, errors with status codes, and loading-bar
 * changes to the screen.
 */
package com.att.firstnet.firstnetassist.validatectn;

public interface validateCtnView {
    void validateCtnResponse(String response);
    void validateCtnErrorResponse(String errorMessage, int code);
    void addCtnResponse(String body);
    void addCtnErrorResponse(String errorMessage, int code);
    void addCtn();
    void validateCtn(String ctn, String ban);
    void showLoadingBar();
    void hideLoadingBar();
}
