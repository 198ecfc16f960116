package com.att.firstnet.firstnetassist.cntpresentor;

/**
 * iCtnView class
 */

public interface iCtnView {

    /**
     * An abstract method called to addCtn.
     */
    void addCtn();

    /**
     * An abstract method to showCtnConfirmationDialog.
     */

    void showCtnConfirmationDialog(String ctn);

    /**
     * An abstract method SetCtnError.
     */

    void setCtnError(String id);

    /**
     * An abstract method to handle the add CTN response.
     */

    void addCtnResponse(String data);

    /**
     * An abstract method to handle the add CTN error response.
     */

    void addCtnErrorResponse(String errorMessage, int errorCode);

    /**
     * An abstract method to show LoadingBar.
     */
    void showLoadingBar();

    /**
     * An abstract method to hide LoadingBar.
     */
    void hideLoadingBar();
}
