/*
 * Sits between an iCtnView and CtnInteractorImpl: validation results come back synchronously
 * through the onCtnFinishListner methods, and the add request answers later on an anonymous
 * callback. onDestroy detaches the view, so the later view calls check for null first.
 */
package com.att.firstnet.firstnetassist.cntpresentor;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.model.ctn.AddCtnRequest;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

/**
 * CtnPresentorImpl class
 */

public class CtnPresentorImpl implements CtnPresentor, CtnInteractor.onCtnFinishListner {

    private iCtnView iCtnView;
    private CtnInteractorImpl mCtnInteractor;

    public CtnPresentorImpl(iCtnView logoutView) {
        this.iCtnView = logoutView;
        this.mCtnInteractor = new CtnInteractorImpl();

    }

    /*
    *       Validates the entered CTN
    *       param isEmailRequired whether an email has to be checked too
    * */
    @Override
    public void validateCtn(String ctn, boolean isEmailRequired, String email) {
        // With no attached view the interactor is not called and no result is reported.
        if (iCtnView != null) {
            mCtnInteractor.ctnClick(ctn, isEmailRequired, email, this);
        }
    }

    /*
    *       Sends the add CTN request
    *       param ctn - CTN to add
    *       param email - email for the CTN
    * */
    @Override
    public void addCtnCall(String ctn, String email) {
        // This call has no null check, so addCtnCall must run while a view is attached.
        iCtnView.showLoadingBar();
        // The stored cookie string fills the auth argument, alongside the saved language, the user
        // id and an encoded device id; the request carries the CTN, the email and the fixed code
        // "AD".
        mCtnInteractor.addCtnRequest(Prefs.getInstance().getCookies(),
                Prefs.getInstance().getLang(), Prefs.getInstance().getUserId(),
                Utility.convertToBase64EncryptDeviceId(), new AddCtnRequest(ctn, email,"AD"), new ApiInteractor
                        .OnApiResultCallback<String>() {

                    @Override
                    public void onNext(String data) {
                        //Not in use
                    }

                    @Override
                    public void onError(String errorMessage, int errorCode, Throwable throwable) {
                        // The response can arrive after onDestroy, so a detached view ends
                        // handling here without hiding the loader.
                        if (iCtnView == null) return;
                        iCtnView.hideLoadingBar();
                        iCtnView.addCtnErrorResponse(errorMessage,errorCode);
                    }

                    @Override
                    public void onCompleted(String data, int responseCode) {
                        if (iCtnView == null) return;
                        iCtnView.hideLoadingBar();
                        iCtnView.addCtnResponse(data);
                    }
                });
    }


    @Override
    public void onSuccess(String ctn) {
        if (iCtnView != null) {
            iCtnView.showCtnConfirmationDialog(ctn);
        }
    }

    @Override
    public void onCtnError(String error) {
        if (iCtnView != null) {
            iCtnView.setCtnError(error);
        }
    }

    /**
     * Reported to the view the same way as a validation error.
     */
    @Override
    public void onFailure(String error) {
        if (iCtnView != null) {
            iCtnView.setCtnError(error);
        }
    }

    @Override
    public void onDestroy() {
        iCtnView = null;
    }
}
