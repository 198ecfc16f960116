/*
 * Turns view actions into interactor calls and routes the asynchronous results back to the view.
 * Each call reads cookies, language and user id from the Prefs singleton and a Base64-encoded
 * device id from Utility, builds the request body and passes an anonymous callback. That callback
 * maps completion and error onto the matching view methods. Validation shows no progress
 * indicator. Adding shows the loading bar first and hides it in every callback method before any
 * result reaches the view.
 */
package com.att.firstnet.firstnetassist.validatectn;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.model.ctn.AddCtnRequest;
import com.att.firstnet.firstnetassist.model.ctn.ValidateCtnRequest;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

public class ValidateCtnPresentorImpl implements ValidateCtnPresentor {

    /**
     * Held for the presenter's whole lifetime, and every callback writes to it directly.
     */
    private validateCtnView validateCtnView;
    private ValidateCtnInteractorImpl validateCtnInteractor;

    public ValidateCtnPresentorImpl(validateCtnView validateCtnView) {
        this.validateCtnView = validateCtnView;
        // Each presenter creates its own interactor, typed as the concrete class rather than the
        // interface.
        validateCtnInteractor = new ValidateCtnInteractorImpl();
    }

    @Override
    public void validateCtn(String ctn, String ban, String lastName, String zip) {
        // ValidateCtnRequest is built as (ctn, ban, zip, lastName), which is not the order of this
        // method's parameters, so keep this order if the constructor changes.
        validateCtnInteractor.validateCtnRequest(Prefs.getInstance().getCookies(),Prefs.getInstance().getLang(), Prefs.getInstance().getUserId(),Utility.convertToBase64EncryptDeviceId(),new ValidateCtnRequest(ctn,ban,zip,lastName),
                new ApiInteractor.OnApiResultCallback<String>() {
                    @Override
                    public void onCompleted(String body, int code) {
                        // The raw response body string goes to the view unparsed, and the status
                        // code is dropped on success.
                        validateCtnView.validateCtnResponse(body);
                    }

                    @Override
                    public void onError(String errorMessage, int code, Throwable t) {
                        validateCtnView.validateCtnErrorResponse(errorMessage, code);
                    }

                    @Override
                    public void onNext(String body) {

                    }

                });
    }

    @Override
    public void addCtnCall(String ctn, String ban) {
        // The bar is shown before the request is enqueued, so each callback path below must hide
        // it.
        validateCtnView.showLoadingBar();
        // The third AddCtnRequest argument is the fixed literal "AD" rather than anything the
        // caller supplies.
        validateCtnInteractor.addCtnRequest(Prefs.getInstance().getCookies(),Prefs.getInstance().getLang(), Prefs.getInstance().getUserId(),Utility.convertToBase64EncryptDeviceId(),new AddCtnRequest(ctn,ban,"AD"),
                new ApiInteractor.OnApiResultCallback<String>() {
                    @Override
                    public void onCompleted(String body, int code) {
                        // The bar is hidden before the result is delivered, so the view can switch
                        // to its next state without a spinner still showing.
                        validateCtnView.hideLoadingBar();
                        validateCtnView.addCtnResponse(body);
                    }

                    @Override
                    public void onError(String errorMessage, int code, Throwable t) {
                        validateCtnView.hideLoadingBar();
                        validateCtnView.addCtnErrorResponse(errorMessage, code);
                    }

                    @Override
                    public void onNext(String body) {
                        // onNext also hides the bar, so the bar is cleared whichever of the three
                        // callbacks arrives.
                        validateCtnView.hideLoadingBar();
                    }

                });
    }
}
