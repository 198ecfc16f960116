package app.chat.request.model;

/**
 * A name/value pair of a conversion item (a product attribute).
 */
public class NestedAttribute {

    private String name;
    private String value;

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
}
