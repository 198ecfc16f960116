/*
 * Describes one chat room member of an engagement by id, type and alias, with lists of group and
 * business unit ids. Both lists are final and created once, so callers add ids through their
 * getters, and the strings stay null until set.
 */
package app.chat.request.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat room member of the current engagement.
 */
public class Participant {

    private String memberId;
    private String memberType;
    private String agentAlias;
    /**
     * These per-member lists are separate from the Engagement's own id lists, and nothing here
     * copies between them.
     */
    private final List<String> agentGroupIds = new ArrayList<>();
    private final List<String> businessUnitIds = new ArrayList<>();

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getAgentAlias() {
        return agentAlias;
    }

    public void setAgentAlias(String agentAlias) {
        this.agentAlias = agentAlias;
    }

    public List<String> getAgentGroupIds() {
        return agentGroupIds;
    }

    public List<String> getBusinessUnitIds() {
        return businessUnitIds;
    }
}
