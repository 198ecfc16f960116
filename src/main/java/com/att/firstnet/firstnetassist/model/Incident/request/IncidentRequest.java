/*
 * Mutable request holder for an incident. It carries an incident id, a wireless number, optional
 * latitude and longitude, a delete id and two indicator strings. There are two constructors: the
 * shorter one leaves the coordinates null, and the longer one sets all seven fields. Setters let
 * any field be changed after construction.
 */
package com.att.firstnet.firstnetassist.model.Incident.request;

public class IncidentRequest {
    /**
     * Every field is a String, so the indicators and coordinates are kept as whatever text the
     * caller supplies, with no parsing or checks.
     */
    private String incidentId;
    private String wirelessNumber;
    private String latitude;
    private String longitude;
    private String deleteIncidentId;
    private String pushIndicator;
    private String homeIndicator;


    /**
     * Without location: latitude and longitude stay null until setLatitude and setLongitude are
     * called.
     */
    public IncidentRequest(String incidentId, String wirelessNumber, String deleteIncidentId, String pushIndicator, String homeIndicator) {
        this.incidentId = incidentId;
        this.wirelessNumber = wirelessNumber;
        this.deleteIncidentId = deleteIncidentId;
        this.pushIndicator = pushIndicator;
        this.homeIndicator = homeIndicator;
    }

    /**
     * Full form: the five shared arguments keep the same order as the shorter constructor, with
     * latitude and longitude inserted after wirelessNumber.
     */
    public IncidentRequest(String incidentId, String wirelessNumber, String latitude, String longitude, String deleteIncidentId, String pushIndicator, String homeIndicator) {
        this.incidentId = incidentId;
        this.wirelessNumber = wirelessNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.deleteIncidentId = deleteIncidentId;
        this.pushIndicator = pushIndicator;
        this.homeIndicator = homeIndicator;
    }

    /**
     * The getters and setters below are plain field access; null is accepted and returned
     * unchanged.
     */
    public String getDeleteIncidentId() {
        return deleteIncidentId;
    }

    public String getHomeIndicator() {
        return homeIndicator;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPushIndicator() {
        return pushIndicator;
    }

    public String getWirelessNumber() {
        return wirelessNumber;
    }

    public void setDeleteIncidentId(String deleteIncidentId) {
        this.deleteIncidentId = deleteIncidentId;
    }

    public void setHomeIndicator(String homeIndicator) {
        this.homeIndicator = homeIndicator;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPushIndicator(String pushIndicator) {
        this.pushIndicator = pushIndicator;
    }

    public void setWirelessNumber(String wirelessNumber) {
        this.wirelessNumber = wirelessNumber;
    }
}
