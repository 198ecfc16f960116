/*
 * Pairs a status string with a list of incident entries; both stay null until set, and the setter
 * stores the caller's list itself rather than a copy.
 */
package com.att.firstnet.firstnetassist.model.Incident.response;

import java.util.List;

public class CtnStatusBean {
  private String ctnStatus;

  private List<StatusBeanIncidents> incidents;

  public String getCtnStatus() {
    return ctnStatus;
  }

  public List<StatusBeanIncidents> getIncidents() {
    return incidents;
  }

  public void setCtnStatus(String ctnStatus) {
    this.ctnStatus = ctnStatus;
  }

  public void setIncidents(List<StatusBeanIncidents> incidents) {
    this.incidents = incidents;
  }
}
