package com.att.firstnet.firstnetassist.model.Incident.response;

/**
 * Error body of the app's services.
 */
public class ErrorResponse {

    private String description;

    public String getDescription() {
        return description;
    }
}
