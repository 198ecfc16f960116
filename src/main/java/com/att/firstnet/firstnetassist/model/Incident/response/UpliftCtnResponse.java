package com.att.firstnet.firstnetassist.model.Incident.response;

import b.c.b.z.a_2;
import b.c.b.z.c_2;

import com.att.firstnet.firstnetassist.model.common.Result;
import com.att.firstnet.firstnetassist.model.common.User;

public class UpliftCtnResponse {

  /**
   * code and description are typed Object, so readers must check the runtime type before casting.
   */
  @c_2("code")
  @a_2
  private Object code;
  @c_2("description")
  @a_2
  private Object description;
  @c_2("result")
  @a_2
  private Result result;
  @c_2("status")
  @a_2
  private String status;
  @c_2("user")
  @a_2
  private User user;

  public Object getCode() {
    return code;
  }

  public Object getDescription() {
    return description;
  }

  /**
   * Null until set; callers must check before reading nested fields.
   */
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
