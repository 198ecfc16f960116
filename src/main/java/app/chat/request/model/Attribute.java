/*
 * Describes one conversion item as mutable fields. The nested name/value list is created once and
 * handed out live, so callers add to it through getNestedAttributes; there is no way to replace
 * it.
 */
package app.chat.request.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a conversion: name, quantity, price, SKU and nested name/value pairs.
 */
public class Attribute {

    private String name;
    /**
     * Quantity and price default to 0 and 0.0, and Gson always writes primitives. An item whose
     * setters were never called is therefore sent with zeros.
     */
    private int quantity;
    private double price;
    private String sku;
    private final List<NestedAttribute> nestedAttributes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public List<NestedAttribute> getNestedAttributes() {
        return nestedAttributes;
    }
}
