/*
 * Holds one agent of an engagement as four plain string fields with getters and setters. It keeps
 * no rules of its own, so any field may be null until set.
 */
package app.chat.request.model;

/**
 * An agent who took part in an engagement.
 */
public class Agent {

    private String id;
    private String name;
    private String alias;
    /**
     * A free-form label; no value is checked here.
     */
    private String agentType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAgentType() {
        return agentType;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }
}
