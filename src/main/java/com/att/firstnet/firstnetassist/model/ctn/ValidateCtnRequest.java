/*
 * Bundles an old and a new CTN, a changeCTN value and an fn_otp string into a request object set
 * by its constructor and changeable through setters.
 */
package com.att.firstnet.firstnetassist.model.ctn;

public class ValidateCtnRequest {

  private String changeCTN;
  private String fn_otp;
  private String new_ctn;
  private String old_ctn;

  /**
   * The arguments run old, new, changeCTN, fn_otp, an order unlike the field declarations.
   * Swapping the two CTN strings still compiles but stores them reversed.
   */
  public ValidateCtnRequest(String old_ctn, String new_ctn, String changeCTN, String fn_otp) {
    this.old_ctn = old_ctn;
    this.new_ctn = new_ctn;
    this.changeCTN = changeCTN;
    this.fn_otp = fn_otp;
  }

  public String getChangeCTN() {
    return changeCTN;
  }

  public String getFn_otp() {
    return fn_otp;
  }

  public String getNew_ctn() {
    return new_ctn;
  }

  public String getOld_ctn() {
    return old_ctn;
  }

  public void setChangeCTN(String changeCTN) {
    this.changeCTN = changeCTN;
  }

  public void setFn_otp(String fn_otp) {
    this.fn_otp = fn_otp;
  }

  public void setNew_ctn(String new_ctn) {
    this.new_ctn = new_ctn;
  }

  public void setOld_ctn(String old_ctn) {
    this.old_ctn = old_ctn;
  }
}
