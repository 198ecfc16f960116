/*
 * Wraps one list of incident entries, null until set; the setter stores the caller's list
 * reference unchanged.
 */
package com.att.firstnet.firstnetassist.model.Incident.response;

import java.util.List;

public class IncidentListBean {
  private List<ListBeanIncidents> incidents;

  public List<ListBeanIncidents> getIncidents() {
    return incidents;
  }

  public void setIncidents(
      List<ListBeanIncidents> incidents) {
    this.incidents = incidents;
  }
}
