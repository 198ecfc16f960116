package app.chat.request.model;

/**
 * A custom variable of the visitor: name, value, type and the time it last changed.
 */
public class VisitorAttribute {

    private String name;
    private String value;
    private String type;
    private long time;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
