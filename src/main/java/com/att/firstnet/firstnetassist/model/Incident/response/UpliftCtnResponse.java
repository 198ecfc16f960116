/*
 * Maps a JSON reply with code, description, status, result and user parts onto fields through Gson
 * annotations, each serialized name matching its field name. @Expose only changes which fields
 * Gson reads or writes when Gson is built to exclude fields that lack it.
 */
package com.att.firstnet.firstnetassist.model.Incident.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.att.firstnet.firstnetassist.model.common.Result;
import com.att.firstnet.firstnetassist.model.common.User;

public class UpliftCtnResponse {

  /**
   * Code and description are typed Object, so Gson fills them with whatever JSON value arrives; a
   * number becomes a Double and a nested object a map, for example.
   */
  @SerializedName("code")
  @Expose
  private Object code;
  @SerializedName("description")
  @Expose
  private Object description;
  @SerializedName("result")
  @Expose
  private Result result;
  @SerializedName("status")
  @Expose
  private String status;
  @SerializedName("user")
  @Expose
  private User user;

  public Object getCode() {
    return code;
  }

  public Object getDescription() {
    return description;
  }

  public Result getResult() {
    return result;
  }

  public String getStatus() {
    return status;
  }

  public User getUser() {
    return user;
  }

  public void setCode(Object code) {
    this.code = code;
  }

  public void setDescription(Object description) {
    this.description = description;
  }

  public void setResult(Result result) {
    this.result = result;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setUser(User user) {
    this.user = user;
  }
}
