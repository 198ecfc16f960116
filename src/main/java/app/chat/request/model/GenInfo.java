/*
 * Holds a profile's visitor statistics: visit dates, frequency, recency, loyalty, conversion count
 * and totals, plus visitor attributes and custom variables. firstVisitDate is a boxed Long and can
 * be null, while the other numbers are primitives starting at 0. visitorAttributes starts as an
 * empty container with no setter, and customVariables is a final list, so both are filled in place
 * through their getters.
 */
package app.chat.request.model;

import java.util.ArrayList;
import java.util.List;

/**
 * General visitor statistics of a profile, with the visitor attributes and custom variables.
 */
public class GenInfo {

    /**
     * Callers that unbox this value must handle null first, or the unboxing throws a
     * NullPointerException.
     */
    private Long firstVisitDate;
    private long lastVisitDate;
    /**
     * Stored independently of lastVisitDate; no setter here moves the last date into this one when
     * a new visit arrives.
     */
    private long penultimateVisitDate;
    private int frequency;
    private int recency;
    private int loyalty;
    private int conversionCount;
    /**
     * Stored as given; nothing here ties it to conversionCount or to any list of conversions.
     */
    private double totalConversionValue;
    /**
     * A double whose unit this class does not fix.
     */
    private double totalVisitingTime;
    private VisitorAttributesContainer visitorAttributes = new VisitorAttributesContainer();
    private final List<VisitorAttribute> customVariables = new ArrayList<>();

    /** Null until the first visit is known. */
    public Long getFirstVisitDate() {
        return firstVisitDate;
    }

    public void setFirstVisitDate(Long firstVisitDate) {
        this.firstVisitDate = firstVisitDate;
    }

    public long getLastVisitDate() {
        return lastVisitDate;
    }

    public void setLastVisitDate(long lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }

    public long getPenultimateVisitDate() {
        return penultimateVisitDate;
    }

    public void setPenultimateVisitDate(long penultimateVisitDate) {
        this.penultimateVisitDate = penultimateVisitDate;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getRecency() {
        return recency;
    }

    public void setRecency(int recency) {
        this.recency = recency;
    }

    public int getLoyalty() {
        return loyalty;
    }

    public void setLoyalty(int loyalty) {
        this.loyalty = loyalty;
    }

    public int getConversionCount() {
        return conversionCount;
    }

    public void setConversionCount(int conversionCount) {
        this.conversionCount = conversionCount;
    }

    public double getTotalConversionValue() {
        return totalConversionValue;
    }

    public void setTotalConversionValue(double totalConversionValue) {
        this.totalConversionValue = totalConversionValue;
    }

    public double getTotalVisitingTime() {
        return totalVisitingTime;
    }

    public void setTotalVisitingTime(double totalVisitingTime) {
        this.totalVisitingTime = totalVisitingTime;
    }

    public VisitorAttributesContainer getVisitorAttributes() {
        return visitorAttributes;
    }

    public List<VisitorAttribute> getCustomVariables() {
        return customVariables;
    }
}
