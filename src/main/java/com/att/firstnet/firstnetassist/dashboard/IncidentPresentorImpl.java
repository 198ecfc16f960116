/*
 * Bridges an incident screen and its network layer. Each service call shows the view's loading
 * bar, builds a request from its arguments plus values read from Prefs, and hands the request to
 * an IncidentInteractorImpl along with a callback. That callback hides the bar and routes a
 * success or error string back to the same IncidentView, so the view must still be usable when a
 * pending request finishes. checkAgency is a synchronous check that reports only an empty agency.
 */
package com.att.firstnet.firstnetassist.dashboard;

import android.text.TextUtils;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.model.Incident.request.IncidentRequest;
import com.att.firstnet.firstnetassist.model.Incident.request.UpliftCtnRequest;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

public class IncidentPresentorImpl implements IncidentPresentor {
    /**
     * The screen that receives loading, result and error calls; it is set once in the constructor.
     */
    private IncidentView incidentView;
    private IncidentInteractor incidentInteractor;

    public IncidentPresentorImpl(IncidentView incidentView) {
        this.incidentView = incidentView;
        // Each presenter creates its own interactor rather than receiving one from outside.
        incidentInteractor = new IncidentInteractorImpl();
    }

    @Override
    public void callIncidentService(String ctn, String agency, String lat, String lon, String reason) {
        incidentView.showLoadingBar();
        // The push indicator is read on every call, so the latest stored value is sent;
        // String.valueOf turns it into text for the request.
        String push = String.valueOf(Prefs.getInstance().getPushIndicatror());
        LogUtils.errorLog("pushIndicator value pass in api: ", push);
        // Coordinates are left out only when both are empty strings; if just one is empty, e.g.
        // lat "" and lon "-97.1", the else branch sends both. A null lat throws here because
        // equals is called on it.
        if (lat.equals("") && lon.equals("")) {
            IncidentRequest incidentRequest = new IncidentRequest(ctn, agency, Prefs.getInstance().getDeleteIncidentId(), push, reason);
            // Cookies, language, user id and the value from
            // Utility.convertToBase64EncryptDeviceId() are fetched at call time and passed apart
            // from the request body.
            incidentInteractor.callIncideListRequest(Prefs.getInstance().getCookies(), Prefs.getInstance().getLang(), Prefs.getInstance().getUserId(), Utility.convertToBase64EncryptDeviceId(), incidentRequest, new ApiInteractor.OnApiResultCallback<String>() {
                @Override
                public void onCompleted(String response, int requestId) {
                    incidentView.hideLoadingBar();
                    incidentView.getIncidentResponse(response);
                }

                @Override
                public void onError(String errorMsg, int requestId, Throwable e) {
                    incidentView.hideLoadingBar();
                    // Only the message and request id reach the view; the Throwable is dropped.
                    incidentView.getIncidentErrorResponse(errorMsg, requestId);
                }

                @Override
                public void onNext(String response) {
                    // An intermediate result only hides the bar; the view gets a response only
                    // through onCompleted.
                    incidentView.hideLoadingBar();
                }
            });

        } else {
            IncidentRequest incidentRequest = new IncidentRequest(ctn, agency, lat, lon, Prefs.getInstance().getDeleteIncidentId(), push, reason);
            incidentInteractor.callIncideListRequest(Prefs.getInstance().getCookies(), Prefs.getInstance().getLang(), Prefs.getInstance().getUserId(), Utility.convertToBase64EncryptDeviceId(), incidentRequest, new ApiInteractor.OnApiResultCallback<String>() {
                @Override
                public void onCompleted(String response, int requestId) {
                    incidentView.hideLoadingBar();
                    incidentView.getIncidentResponse(response);
                }

                @Override
                public void onError(String errorMsg, int requestId, Throwable e) {
                    incidentView.hideLoadingBar();
                    incidentView.getIncidentErrorResponse(errorMsg, requestId);
                }

                @Override
                public void onNext(String response) {
                    incidentView.hideLoadingBar();
                }
            });
        }

    }

    @Override
    public void callUpliftService(String ctn, String incId, String incName, String latitute,
                                  String longitude, String address, String city, String state,
                                  String zip, String agency, String incImportance, String upliftReason, String notes) {
        incidentView.showLoadingBar();
        // The first and last name come from Prefs, not from the caller's arguments.
        UpliftCtnRequest upliftCtnRequest = new UpliftCtnRequest(ctn, incId, incName, latitute, longitude, address, Prefs.getInstance().getFirstName(), Prefs.getInstance().getLastName(), zip, agency, incImportance, upliftReason, notes);
        incidentInteractor.callUpliftRequest(Prefs.getInstance().getCookies(), Prefs.getInstance().getLang(), Prefs.getInstance().getUserId(), Utility.convertToBase64EncryptDeviceId(), upliftCtnRequest, new ApiInteractor.OnApiResultCallback<String>() {
            @Override
            public void onCompleted(String response, int requestId) {
                // Unlike the incident path, the response is handed over before the bar is hidden.
                incidentView.getUpliftResponse(response);
                incidentView.hideLoadingBar();
            }

            @Override
            public void onError(String errorMsg, int requestId, Throwable e) {
                incidentView.hideLoadingBar();
                incidentView.getUpliftErrorResponse(errorMsg, requestId);
            }

            @Override
            public void onNext(String response) {
                incidentView.hideLoadingBar();
            }
        });
    }

    @Override
    public void checkAgency(String agency) {
        // TextUtils.isEmpty treats null and "" alike, so both raise the error, while any non-empty
        // value, even whitespace, raises nothing; the view receives the key "agency" rather than
        // message text.
        if (TextUtils.isEmpty(agency)) {
            incidentView.setAgencyError("agency");
        }
    }
}
