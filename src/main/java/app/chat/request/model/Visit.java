/*
 * Records one visit of the visitor: OS, device and browser labels, the session id, start, end and
 * last-update timestamps, and its application attributes. All fields are plain mutable values. The
 * timestamps start at 0 and applicationAttributes at null until set, so a reader must check before
 * using its map.
 */
package app.chat.request.model;

/**
 * One visit of the visitor: its device, dates and application attributes.
 */
public class Visit {

    private String os;
    private String deviceType;
    private String browserType;
    /**
     * A plain string; nothing here compares it with the session id that QueueItem sends.
     */
    private String sessionId;
    private long startDate;
    private long endDate;
    /**
     * Kept apart from endDate; each setter writes only its own field, so an update never moves the
     * end.
     */
    private long lastUpdatedDate;
    private ApplicationAttributes applicationAttributes;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(long lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public ApplicationAttributes getApplicationAttributes() {
        return applicationAttributes;
    }

    public void setApplicationAttributes(ApplicationAttributes applicationAttributes) {
        this.applicationAttributes = applicationAttributes;
    }
}
