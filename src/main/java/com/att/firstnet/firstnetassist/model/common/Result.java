/*
 * Holds the result block of a reply. Contact, name, otp, user-group and user ID fields are bound
 * to JSON keys through Gson annotations. Two bean-and-status pairs, one for CTN status and one for
 * incident lists, carry no annotations. Through those nested beans one Result can hold both user
 * details and incident data from the incident response models.
 */
package com.att.firstnet.firstnetassist.model.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.att.firstnet.firstnetassist.model.Incident.response.CtnStatusBean;
import com.att.firstnet.firstnetassist.model.Incident.response.IncidentListBean;

public class Result {
  @SerializedName("contactCTN")
  @Expose
  private String contactCTN;
  /**
   * Like userGroups below, this is typed Object, so Gson accepts any JSON value here, such as a
   * string, null or a nested object, and callers must check the runtime type before casting.
   */
  @SerializedName("contactEmail")
  @Expose
  private Object contactEmail;
  @SerializedName("firstName")
  @Expose
  private String firstName;
  @SerializedName("lastName")
  @Expose
  private String lastName;
  @SerializedName("otp")
  @Expose
  private String otp;
  @SerializedName("userGroups")
  @Expose
  private Object userGroups;
  @SerializedName("userID")
  @Expose
  private String userID;

  private CtnStatusBean ctnStatusBean;
  private String ctnStatusBeanStatus;
  private IncidentListBean incidentListBean;
  private String incidentListBeanStatus;

  public String getContactCTN() {
    return contactCTN;
  }

  public Object getContactEmail() {
    return contactEmail;
  }

  public CtnStatusBean getCtnStatusBean() {
    return ctnStatusBean;
  }

  public String getCtnStatusBeanStatus() {
    return ctnStatusBeanStatus;
  }

  public String getFirstName() {
    return firstName;
  }

  public IncidentListBean getIncidentListBean() {
    return incidentListBean;
  }

  public String getIncidentListBeanStatus() {
    return incidentListBeanStatus;
  }

  public String getLastName() {
    return lastName;
  }

  public String getOtp() {
    return otp;
  }

  public Object getUserGroups() {
    return userGroups;
  }

  public String getUserID() {
    return userID;
  }

  public void setContactCTN(String contactCTN) {
    this.contactCTN = contactCTN;
  }

  public void setContactEmail(Object contactEmail) {
    this.contactEmail = contactEmail;
  }

  public void setCtnStatusBean(CtnStatusBean ctnStatusBean) {
    this.ctnStatusBean = ctnStatusBean;
  }

  public void setCtnStatusBeanStatus(String ctnStatusBeanStatus) {
    this.ctnStatusBeanStatus = ctnStatusBeanStatus;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setIncidentListBean(IncidentListBean incidentListBean) {
    this.incidentListBean = incidentListBean;
  }

  public void setIncidentListBeanStatus(String incidentListBeanStatus) {
    this.incidentListBeanStatus = incidentListBeanStatus;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setOtp(String otp) {
    this.otp = otp;
  }

  public void setUserGroups(Object userGroups) {
    this.userGroups = userGroups;
  }

  public void setUserID(String userID) {
    this.userID = userID;
  }
}
