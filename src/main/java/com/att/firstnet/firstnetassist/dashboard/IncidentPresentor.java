/*
 * Defines what the incident screens ask of their presenter: fetch incidents for a CTN and agency
 * near a position, send an uplift request with its location and reason, and check an agency value.
 * Every coordinate is passed as a string.
 */
package com.att.firstnet.firstnetassist.dashboard;

/**
 * Presenter of the incident dashboard and the uplift request.
 */
public interface IncidentPresentor {

    void callIncidentService(String ctn, String agency, String lat, String lon, String reason);

    void callUpliftService(String ctn, String incId, String incName, String latitute,
                           String longitude, String address, String city, String state,
                           String zip, String agency, String incImportance, String upliftReason, String notes);

    void checkAgency(String agency);
}
