/*
 * Validation contract for the uplift summary presenter: the agency check only.
 */
package com.att.firstnet.firstnetassist.dashboard;

public interface UpliftPresenter {
      void checkAgency(String agency);
}
