/*
 * Base of the response types, keeping a status code and the JSON text the response was built from;
 * subclasses add their own parsed fields.
 */
package com.ixnotec.chat.response;

import org.json.JSONObject;

public class BaseResponse {
    private int    statusCode;
    private String rawJson;

    public String getRawJson() {
        return rawJson;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Keeps only the string form of the object, and a null object throws here.
     */
    public void setJsonSource(JSONObject jo) {
        this.rawJson = jo.toString();
    }

    /**
     * Returns this so the code can be set while chaining, though the returned type is
     * BaseResponse, not the subclass.
     */
    public BaseResponse withStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }
}
