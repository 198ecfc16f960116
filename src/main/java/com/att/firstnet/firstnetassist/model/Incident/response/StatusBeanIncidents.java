/*
 * Describes one incident's request outcome as a plain mutable bean: a name, an identifier, an end
 * date, a reason, the remaining time and a status string. Unset strings and the time object read
 * as null, and an unset identifier reads as 0.
 */
package com.att.firstnet.firstnetassist.model.Incident.response;

public class StatusBeanIncidents {
  /**
   * The end date is kept as raw text; no format is parsed or checked here.
   */
  private String incidentEndDate;
  private int incidentId;
  private String incidentName;
  private String reason;
  private RemainingTime remainingTime;
  private String requestStatus;

  public String getIncidentEndDate() {
    return incidentEndDate;
  }

  public int getIncidentId() {
    return incidentId;
  }

  public String getIncidentName() {
    return incidentName;
  }

  public String getReason() {
    return reason;
  }

  public RemainingTime getRemainingTime() {
    return remainingTime;
  }

  public String getRequestStatus() {
    return requestStatus;
  }

  public void setIncidentEndDate(String incidentEndDate) {
    this.incidentEndDate = incidentEndDate;
  }

  public void setIncidentId(int incidentId) {
    this.incidentId = incidentId;
  }

  public void setIncidentName(String incidentName) {
    this.incidentName = incidentName;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public void setRemainingTime(RemainingTime remainingTime) {
    this.remainingTime = remainingTime;
  }

  public void setRequestStatus(String requestStatus) {
    this.requestStatus = requestStatus;
  }
}
