/*
 * Records one chat engagement as mutable fields: six long timestamps, five outcome flags, four
 * line and message counters, device and rule ids, attribute and routing holders, and lists of
 * agents, participants, group ids and unit ids. The four lists are created once and returned live,
 * so callers fill them in place. engagementAttributes and routingInfo start null, and primitives
 * start at 0 or false. Two flags have extra setters: setEscalate folds a nullable Boolean into
 * escalated, and setConferenced writes the same field as setConference.
 */
package app.chat.request.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat engagement of the visitor: its dates, outcome flags, counters, attributes, routing and the people in it.
 */
public class Engagement {

    private String engagementId;
    /**
     * engagementStartDate and startTime are separate fields. Each setter writes only its own, so
     * setting one leaves the other as it was.
     */
    private long engagementStartDate;
    private long engagementEndDate;
    private long salesQualifiedDate;
    private long lastModified;
    private long startTime;
    private long lastActivityTime;
    private boolean salesQualified;
    private boolean abandoned;
    /**
     * Has no plain setter and is written only through setEscalate, which maps null to false.
     */
    private boolean escalated;
    private boolean conference;
    private boolean transferred;
    /**
     * Each counter setter stores its value unchecked, so negative counts are kept as given.
     */
    private int customerLineCount;
    private int agentLineCount;
    private int agentMessageCount;
    private int customerMessageCount;
    private String deviceType;
    private String businessRuleId;
    /**
     * Null until set, so a reader must check before reaching the attribute map; routingInfo below
     * behaves the same way.
     */
    private EngagementAttributes engagementAttributes;
    private RoutingInfo routingInfo;
    /**
     * These four lists are final and have no setters, so callers add through the getters instead
     * of replacing them.
     */
    private final List<Agent> agents = new ArrayList<>();
    private final List<Participant> participants = new ArrayList<>();
    private final List<String> agentGroupIds = new ArrayList<>();
    private final List<String> businessUnitIds = new ArrayList<>();

    public String getEngagementId() {
        return engagementId;
    }

    public void setEngagementId(String engagementId) {
        this.engagementId = engagementId;
    }

    public long getEngagementStartDate() {
        return engagementStartDate;
    }

    public void setEngagementStartDate(long engagementStartDate) {
        this.engagementStartDate = engagementStartDate;
    }

    public long getEngagementEndDate() {
        return engagementEndDate;
    }

    public void setEngagementEndDate(long engagementEndDate) {
        this.engagementEndDate = engagementEndDate;
    }

    public long getSalesQualifiedDate() {
        return salesQualifiedDate;
    }

    public void setSalesQualifiedDate(long salesQualifiedDate) {
        this.salesQualifiedDate = salesQualifiedDate;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLastActivityTime() {
        return lastActivityTime;
    }

    public void setLastActivityTime(long lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    /**
     * salesQualified and escalated are read through get accessors, while abandoned and transferred
     * use is.
     */
    public boolean getSalesQualified() {
        return salesQualified;
    }

    public void setSalesQualified(boolean salesQualified) {
        this.salesQualified = salesQualified;
    }

    public boolean isAbandoned() {
        return abandoned;
    }

    public void setAbandoned(boolean abandoned) {
        this.abandoned = abandoned;
    }

    public boolean getEscalated() {
        return escalated;
    }

    public boolean getConference() {
        return conference;
    }

    public void setConference(boolean conference) {
        this.conference = conference;
    }

    public boolean isTransferred() {
        return transferred;
    }

    public void setTransferred(boolean transferred) {
        this.transferred = transferred;
    }

    public int getCustomerLineCount() {
        return customerLineCount;
    }

    public void setCustomerLineCount(int customerLineCount) {
        this.customerLineCount = customerLineCount;
    }

    public int getAgentLineCount() {
        return agentLineCount;
    }

    public void setAgentLineCount(int agentLineCount) {
        this.agentLineCount = agentLineCount;
    }

    public int getAgentMessageCount() {
        return agentMessageCount;
    }

    public void setAgentMessageCount(int agentMessageCount) {
        this.agentMessageCount = agentMessageCount;
    }

    public int getCustomerMessageCount() {
        return customerMessageCount;
    }

    public void setCustomerMessageCount(int customerMessageCount) {
        this.customerMessageCount = customerMessageCount;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBusinessRuleId() {
        return businessRuleId;
    }

    public void setBusinessRuleId(String businessRuleId) {
        this.businessRuleId = businessRuleId;
    }

    public EngagementAttributes getEngagementAttributes() {
        return engagementAttributes;
    }

    public void setEngagementAttributes(EngagementAttributes engagementAttributes) {
        this.engagementAttributes = engagementAttributes;
    }

    public RoutingInfo getRoutingInfo() {
        return routingInfo;
    }

    public void setRoutingInfo(RoutingInfo routingInfo) {
        this.routingInfo = routingInfo;
    }

    public List<Agent> getAgents() {
        return agents;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public List<String> getAgentGroupIds() {
        return agentGroupIds;
    }

    public List<String> getBusinessUnitIds() {
        return businessUnitIds;
    }

    /** A null flag counts as not escalated. */
    public void setEscalate(Boolean escalated) {
        // Example: setEscalate(null) and setEscalate(false) both store false, and only TRUE stores
        // true. The null test runs first, so unboxing never meets null.
        this.escalated = escalated != null && escalated;
    }

    /** The same flag as setConference, under the name the message poller uses. */
    public void setConferenced(boolean conference) {
        // Writes the same field as setConference, so whichever of the two is called last wins.
        this.conference = conference;
    }
}
