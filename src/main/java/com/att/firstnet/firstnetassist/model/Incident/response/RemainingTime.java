package com.att.firstnet.firstnetassist.model.Incident.response;

/**
 * Time left on an incident or an approved uplift, each part as a string of digits.
 */
public class RemainingTime {

    private String day;
    private String hour;
    private String min;
    private String sec;

    public String getDay() {
        return day;
    }

    public String getHour() {
        return hour;
    }

    public String getMin() {
        return min;
    }

    public String getSec() {
        return sec;
    }
}
