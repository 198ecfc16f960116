package com.att.firstnet.firstnetassist.model.Incident.response;

import com.att.firstnet.firstnetassist.model.common.Result;
import com.att.firstnet.firstnetassist.model.common.User;

/**
 * Body of dashboardService/v1/dashboardDetails: the CTN's uplift status, the nearby incidents and
 * the user. error_description is set only when the request failed.
 */
public class Incidentresponse {

    private String status;
    private String error_description;
    private Result result;
    private User user;

    public String getStatus() {
        return status;
    }

    public String getError_description() {
        return error_description;
    }

    public Result getResult() {
        return result;
    }

    public User getUser() {
        return user;
    }
}
