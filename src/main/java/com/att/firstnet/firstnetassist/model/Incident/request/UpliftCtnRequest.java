/*
 * Mutable request holder that groups an incident id and device details with location, a device
 * token and a person's name, agency, job title, alternate phone number, skills and a note. One
 * constructor sets all thirteen fields, and a setter and getter exist for each. No value is
 * checked or converted here.
 */
package com.att.firstnet.firstnetassist.model.Incident.request;

public class UpliftCtnRequest {

    /**
     * All thirteen fields are Strings, including the coordinates and the phone number, so their
     * format is entirely up to the caller.
     */
    private String incidentId;
    private String deviceType;
    private String wirelessNumber;
    private String latitude;
    private String longitude;
    private String deviceToken;
    private String firstName;
    private String lastName;
    private String agency;
    private String jobTitle;
    private String altPhoneNum;
    private String skills;
    private String note;

    /**
     * Every parameter is a String, so passing two arguments in swapped order still compiles and
     * silently stores them in the wrong fields. The order is incidentId, deviceType,
     * wirelessNumber, latitude, longitude, deviceToken, firstName, lastName, agency, jobTitle,
     * altPhoneNum, skills, note.
     */
    public UpliftCtnRequest(String incidentId, String deviceType, String wirelessNumber, String latitude, String longitude, String deviceToken, String firstName, String lastName, String agency, String jobTitle, String altPhoneNum, String skills, String note) {
        this.incidentId = incidentId;
        this.deviceType = deviceType;
        this.wirelessNumber = wirelessNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceToken = deviceToken;
        this.firstName = firstName;
        this.lastName = lastName;
        this.agency = agency;
        this.jobTitle = jobTitle;
        this.altPhoneNum = altPhoneNum;
        this.skills = skills;
        this.note = note;
    }

    /**
     * The accessors below read or replace one field each, with no validation; null is stored and
     * returned as is.
     */
    public String getAgency() {
        return agency;
    }

    public String getAltPhoneNum() {
        return altPhoneNum;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNote() {
        return note;
    }

    public String getSkills() {
        return skills;
    }

    public String getWirelessNumber() {
        return wirelessNumber;
    }

    /**
     * Setters allow a built request to be changed later, so each caller must fill or adjust the
     * fields before the object is used.
     */
    public void setAgency(String agency) {
        this.agency = agency;
    }

    public void setAltPhoneNum(String altPhoneNum) {
        this.altPhoneNum = altPhoneNum;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public void setWirelessNumber(String wirelessNumber) {
        this.wirelessNumber = wirelessNumber;
    }
}
