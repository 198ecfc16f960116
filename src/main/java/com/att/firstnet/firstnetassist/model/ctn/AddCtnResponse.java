/*
 * Holds the add-CTN reply as parsed: a status string plus the shared Result and User models. The
 * class has only getters, with no constructor or setter that fills the fields.
 */
package com.att.firstnet.firstnetassist.model.ctn;

import com.att.firstnet.firstnetassist.model.common.Result;
import com.att.firstnet.firstnetassist.model.common.User;

/**
 * Body of CTNService/v1/addCTN.
 */
public class AddCtnResponse {

    private String status;
    private Result result;
    private User user;

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public User getUser() {
        return user;
    }
}
