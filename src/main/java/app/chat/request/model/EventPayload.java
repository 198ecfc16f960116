/*
 * Gathers the fields of one event body as mutable, nullable members that QueueItem turns into JSON
 * with Gson; every field starts null. type, orderId, orderType, items and conversionItems have
 * getters and setters. attributes, operations and the three profile fields are write-only here and
 * reach the server only through serialization. Setters store lists by reference, so changes made
 * to a list after it is set still show in any body built afterwards.
 */
package app.chat.request.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of one data-collection event (conversion, custom event or exposure): conversion items
 * and order data, custom-variable updates, attribute operations and the exposed profile option.
 * Fields left null are not sent.
 */
public class EventPayload {

    /**
     * Gson uses each field name as its JSON key, so renaming a field changes the body the server
     * receives.
     */
    private String type;
    private String orderId;
    private String orderType;
    private List<Attribute> items;
    private List<ConversionItem> conversionItems;
    /**
     * These fields are declared as ArrayList rather than List, so setAttributes and setOperations
     * accept only ArrayList instances.
     */
    private ArrayList<AttributeUpdate> attributes;
    private ArrayList<AttributeOperation> operations;
    private String profileName;
    private String profileOption;
    private String profileValue;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /** The conversion's items (products). */
    public List<Attribute> getItems() {
        return items;
    }

    public void setItems(List<Attribute> items) {
        this.items = items;
    }

    public List<ConversionItem> getConversionItems() {
        return conversionItems;
    }

    public void setConversionItems(List<ConversionItem> conversionItems) {
        this.conversionItems = conversionItems;
    }

    /** The custom-variable updates. */
    public void setAttributes(ArrayList<AttributeUpdate> attributes) {
        this.attributes = attributes;
    }

    public void setOperations(ArrayList<AttributeOperation> operations) {
        this.operations = operations;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setProfileOption(String profileOption) {
        this.profileOption = profileOption;
    }

    public void setProfileValue(String profileValue) {
        this.profileValue = profileValue;
    }
}
