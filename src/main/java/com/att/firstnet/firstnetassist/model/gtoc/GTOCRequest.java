/*
 * Carries the device-registration body posted to the device-details endpoint. Gson writes each
 * field under its @SerializedName key, so ctn goes out as "CTN" and oldCtn as "oldCTN", and
 * renaming a Java field leaves the JSON unchanged. getDeviceID and getDeviceId, like setDeviceID
 * and setDeviceId, are two spellings over the one deviceId field, so either name reads or writes
 * the same value.
 */
package com.att.firstnet.firstnetassist.model.gtoc;

import com.google.gson.annotations.SerializedName;

public class GTOCRequest {

    /**
     * These key strings fix the wire format the endpoint receives; changing one renames that JSON
     * property for the server.
     */
    @SerializedName("CTN")
    private String ctn;
    @SerializedName("oldCTN")
    private String oldCtn;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceToken")
    private String deviceToken;
    @SerializedName("deviceType")
    private String deviceType;
    @SerializedName("operation")
    private String operation;

    /**
     * The parameter order here is the order the presenter passes them in. The values are stored
     * unchecked, so a null field is left out of the JSON, since Gson skips nulls by default.
     */
    public GTOCRequest(String ctn, String oldCtn, String deviceId, String deviceToken, String deviceType, String operation) {
        this.ctn = ctn;
        this.oldCtn = oldCtn;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
        this.operation = operation;
    }

    public String getCtn() {
        return ctn;
    }

    public String getDeviceID() {
        return deviceId;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public String getDeviceToken() {
        return deviceToken;
    }
    public String getDeviceType() {
        return deviceType;
    }
    public String getOldCtn() {
        return oldCtn;
    }

    public String getOperation() {
        return operation;
    }

    public void setCtn(String ctn) {
        this.ctn = ctn;
    }
    public void setDeviceID(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    public void setOldCtn(String oldCtn) {
        this.oldCtn = oldCtn;
    }
    public void setOperation(String operation) {
        this.operation = operation;
    }
}
