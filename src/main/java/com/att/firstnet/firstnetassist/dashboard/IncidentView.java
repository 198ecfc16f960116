package com.att.firstnet.firstnetassist.dashboard;

/**
 * Callbacks a screen implements so a presenter can toggle its loading bar, flag an empty agency
 * and deliver incident or uplift results and errors as strings.
 */
public interface IncidentView {
    void setAgencyError(String errorMsg);

    void showLoadingBar();

    void hideLoadingBar();

    void getIncidentResponse(String response);

    void getUpliftResponse(String response);

    void callUpliftRequest(int requestId);

    void callIncideRequest(String response);

    void getIncidentErrorResponse(String errorMsg, int requestId);

    void getUpliftErrorResponse(String errorMsg, int requestId);
}
