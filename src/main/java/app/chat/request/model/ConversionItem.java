package app.chat.request.model;

/**
 * A name/value pair of a conversion (an order attribute).
 */
public class ConversionItem {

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
