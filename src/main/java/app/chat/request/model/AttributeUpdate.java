/*
 * Carries one custom-variable update as four strings. No check is made on action or valueType, and
 * every field stays null until set.
 */
package app.chat.request.model;

/**
 * One custom-variable update (set, append or remove) with its persistence.
 */
public class AttributeUpdate {

    private String name;
    private String value;
    /**
     * Gson leaves out whichever fields are still null when the update is sent inside an
     * EventPayload.
     */
    private String action;
    private String valueType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }
}
