/*
 * Bundles a CTN, a changeCTN value and an OS string into a request object that one constructor
 * call fills in all at once. Setters can change each value afterwards.
 */
package com.att.firstnet.firstnetassist.model.ctn;

public class AddCtnRequest {
  private String CTN;
  private String changeCTN;
  private String OS;

  public AddCtnRequest(String CTN, String changeCTN, String OS) {
    this.CTN = CTN;
    this.changeCTN = changeCTN;
    this.OS = OS;
  }

  public String getCTN() {
    return CTN;
  }

  public String getChangeCTN() {
    return changeCTN;
  }

  public String getOS() {
    return OS;
  }

  public void setCTN(String CTN) {
    this.CTN = CTN;
  }

  public void setChangeCTN(String changeCTN) {
    this.changeCTN = changeCTN;
  }

  public void setOS(String OS) {
    this.OS = OS;
  }
}
