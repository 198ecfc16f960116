package com.att.firstnet.firstnetassist.model.common;

import b.c.b.z.a_2;
import b.c.b.z.c_2;

/**
 * Holder with no logic; all fields are strings, including userGroups, which Result types as
 * Object.
 */
public class User {

  @c_2("contactCTN")
  @a_2
  private String contactCTN;
  @c_2("contactEmail")
  @a_2
  private String contactEmail;
  @c_2("displayUserID")
  @a_2
  private String displayUserID;
  @c_2("fedID")
  @a_2
  private String fedID;
  @c_2("firstName")
  @a_2
  private String firstName;
  @c_2("lastName")
  @a_2
  private String lastName;
  @c_2("orgID")
  @a_2
  private String orgID;
  /**
   * This field name starts with a capital letter, unlike the rest; its getter and setter use the
   * usual casing.
   */
  @c_2("RoleAuthorization")
  @a_2
  private String RoleAuthorization;
  @c_2("stubID")
  @a_2
  private String stubID;
  @c_2("userGUID")
  @a_2
  private String userGUID;
  @c_2("userGroups")
  @a_2
  private String userGroups;
  @c_2("userID")
  @a_2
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
   * The assignment needs no this. prefix because the parameter differs in case from the field;
   * renaming the parameter to match would make it assign to itself and leave the field unchanged.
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
