/*
 * Lets a presenter flag an agency field error on the uplift screen.
 */
package com.att.firstnet.firstnetassist.dashboard;

public interface UpliftView {
    void setAgencyError(String errorMsg);
}
