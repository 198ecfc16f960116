/*
 * Checks an agency value for the uplift summary screen and, when it is null or empty, tells the
 * bound UpliftView using the key "agency".
 */
package com.att.firstnet.firstnetassist.dashboard;

import android.text.TextUtils;

public class UpliftSummaryPresenterImpl implements UpliftPresenter {

    private UpliftView upliftView;

    public UpliftSummaryPresenterImpl(UpliftView upliftView) {
        this.upliftView = upliftView;
    }

    @Override
    public void checkAgency(String agency) {
        if (TextUtils.isEmpty(agency)) {
            upliftView.setAgencyError("agency");
        }
    }

}
