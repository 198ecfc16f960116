package app.chat.request.model;

import java.util.ArrayList;

/**
 * The visitor profile of the tag server: general info, visits, conversions, engagements and the
 * visitor's key entries ("name:value").
 */
public class Profile {

    private String siteId;
    private GenInfo genInfo = new GenInfo();
    private VisitContainer visitsContainer = new VisitContainer();
    private ConversionsContainer conversionsContainer = new ConversionsContainer();
    private EngagementsContainer engagementsContainer = new EngagementsContainer();
    private VisitorAttributesContainer visitorAttributes = new VisitorAttributesContainer();
    private final ArrayList<String> keyObject = new ArrayList<>();

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public GenInfo getGenInfo() {
        return genInfo;
    }

    public void setGenInfo(GenInfo genInfo) {
        this.genInfo = genInfo;
    }

    public VisitContainer getVisitsContainer() {
        return visitsContainer;
    }

    /** The same container as getVisitsContainer. */
    public VisitContainer getVisitContainer() {
        return visitsContainer;
    }

    public void setVisitsContainer(VisitContainer visitsContainer) {
        this.visitsContainer = visitsContainer;
    }

    public ConversionsContainer getConversionsContainer() {
        return conversionsContainer;
    }

    public void setConversionsContainer(ConversionsContainer conversionsContainer) {
        this.conversionsContainer = conversionsContainer;
    }

    public EngagementsContainer getEngagementsContainer() {
        return engagementsContainer;
    }

    /** The same container as getEngagementsContainer. */
    public EngagementsContainer getEngagementHistory() {
        return engagementsContainer;
    }

    public VisitorAttributesContainer getVisitorAttributesContainer() {
        return visitorAttributes;
    }

    public void setVisitorAttributes(VisitorAttributesContainer visitorAttributes) {
        this.visitorAttributes = visitorAttributes;
    }

    /** The visitor's key entries, "name:value" each (JSON "keyObject"). */
    public ArrayList<String> getKeyObject() {
        return keyObject;
    }

    /** The same list as getKeyObject. */
    public ArrayList<String> getVisitorAttributeList() {
        return keyObject;
    }

    /** The same list as getKeyObject. */
    public ArrayList<String> getIdList() {
        return keyObject;
    }
}
