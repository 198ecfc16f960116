/*
 * Models a user profile read from or written to JSON by Gson, with every field a string bound to a
 * key of the same spelling. It is a plain mutable bean with no checks, so any field absent from
 * the input stays null.
 */
package com.att.firstnet.firstnetassist.model.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

  @SerializedName("contactCTN")
  @Expose
  private String contactCTN;
  @SerializedName("contactEmail")
  @Expose
  private String contactEmail;
  @SerializedName("displayUserID")
  @Expose
  private String displayUserID;
  @SerializedName("fedID")
  @Expose
  private String fedID;
  @SerializedName("firstName")
  @Expose
  private String firstName;
  @SerializedName("lastName")
  @Expose
  private String lastName;
  @SerializedName("orgID")
  @Expose
  private String orgID;
  /**
   * Both the JSON key and the field begin with a capital letter, unlike the other keys, so the
   * incoming key must match that case exactly for Gson to bind it.
   */
  @SerializedName("RoleAuthorization")
  @Expose
  private String RoleAuthorization;
  @SerializedName("stubID")
  @Expose
  private String stubID;
  @SerializedName("userGUID")
  @Expose
  private String userGUID;
  /**
   * This is a single string here, while Result types its own userGroups as Object. A JSON array or
   * object under this key does not fit a String field.
   */
  @SerializedName("userGroups")
  @Expose
  private String userGroups;
  @SerializedName("userID")
  @Expose
  private String userID;

  public String getContactCTN() {
    return contactCTN;
  }

  public String getContactEmail() {
    return contactEmail;
  }

  public String getDisplayUserID() {
    return displayUserID;
  }

  public String getFedID() {
    return fedID;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getOrgID() {
    return orgID;
  }

  public String getRoleAuthorization() {
    return RoleAuthorization;
  }

  public String getStubID() {
    return stubID;
  }

  public String getUserGUID() {
    return userGUID;
  }

  public String getUserGroups() {
    return userGroups;
  }

  public String getUserID() {
    return userID;
  }

  public void setContactCTN(String contactCTN) {
    this.contactCTN = contactCTN;
  }

  public void setContactEmail(String contactEmail) {
    this.contactEmail = contactEmail;
  }

  public void setDisplayUserID(String displayUserID) {
    this.displayUserID = displayUserID;
  }

  public void setFedID(String fedID) {
    this.fedID = fedID;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setOrgID(String orgID) {
    this.orgID = orgID;
  }

  /**
   * The assignment needs no this. because the parameter's lowercase first letter already sets it
   * apart from the capitalized field.
   */
  public void setRoleAuthorization(String roleAuthorization) {
    RoleAuthorization = roleAuthorization;
  }

  public void setStubID(String stubID) {
    this.stubID = stubID;
  }

  public void setUserGUID(String userGUID) {
    this.userGUID = userGUID;
  }

  public void setUserGroups(String userGroups) {
    this.userGroups = userGroups;
  }

  public void setUserID(String userID) {
    this.userID = userID;
  }
}
