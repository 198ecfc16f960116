/*
 * Carries one incident's location, name, identifier, distance and remaining-time values as a plain
 * mutable bean with no logic linking the fields. Int fields read as 0 and object fields as null
 * when never set, so a 0 identifier or distance cannot be told apart from a missing one.
 */
package com.att.firstnet.firstnetassist.model.Incident.response;

public class ListBeanIncidents {
  private String address;
  private String city;
  private int incidentId;
  private String incidentName;
  /**
   * Coordinates are kept as strings with no parsing or range check, so any text passes through
   * unchanged.
   */
  private String latitude;
  private String longitude;
  private int milesFromdevice;
  private String postalCode;
  /**
   * The minute count and the separate time object are stored independently; nothing here derives
   * one from the other or keeps them in step.
   */
  private int remainingMinutes;
  private RemainingTime remainingTime;
  private String state;

  public String getAddress() {
    return address;
  }

  public String getCity() {
    return city;
  }

  public int getIncidentId() {
    return incidentId;
  }

  public String getIncidentName() {
    return incidentName;
  }

  public String getLatitude() {
    return latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public int getMilesFromdevice() {
    return milesFromdevice;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public int getRemainingMinutes() {
    return remainingMinutes;
  }

  public RemainingTime getRemainingTime() {
    return remainingTime;
  }

  public String getState() {
    return state;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setIncidentId(int incidentId) {
    this.incidentId = incidentId;
  }

  public void setIncidentName(String incidentName) {
    this.incidentName = incidentName;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public void setMilesFromdevice(int milesFromdevice) {
    this.milesFromdevice = milesFromdevice;
  }

  public void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  public void setRemainingMinutes(int remainingMinutes) {
    this.remainingMinutes = remainingMinutes;
  }

  public void setRemainingTime(RemainingTime remainingTime) {
    this.remainingTime = remainingTime;
  }

  public void setState(String state) {
    this.state = state;
  }
}
