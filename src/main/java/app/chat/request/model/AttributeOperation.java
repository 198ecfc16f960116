package app.chat.request.model;

/**
 * One attribute operation of an event: the attribute's name, value and kind (visitorAttribute, engagementAttribute, applicationAttribute), the operation (set, append, remove) and whether the value identifies the visitor ("yes"/"no").
 */
public class AttributeOperation {

    private String name;
    private String value;
    private String type;
    private String operation;
    private String visitorFlag;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getVisitorFlag() {
        return visitorFlag;
    }

    public void setVisitorFlag(String visitorFlag) {
        this.visitorFlag = visitorFlag;
    }
}
