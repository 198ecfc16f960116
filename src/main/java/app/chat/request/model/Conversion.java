/*
 * Records one conversion of a profile: order ids, a timestamp, unit and total values, its order
 * attributes and its products. The product list is fixed at construction and returned live, so it
 * is filled in place. orderAttributes starts null and must be set before its map is used.
 */
package app.chat.request.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversion (order) of the visitor with its products.
 */
public class Conversion {

    private String orderId;
    private String orderType;
    /**
     * A long that stays 0 until set; this class does not fix its unit.
     */
    private long conversionDate;
    private double conversionUnit;
    /**
     * Stored as given; nothing here keeps it equal to a sum over the products.
     */
    private double totalConversionValue;
    private OrderAttributes orderAttributes;
    private final List<Product> products = new ArrayList<>();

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

    public long getConversionDate() {
        return conversionDate;
    }

    public void setConversionDate(long conversionDate) {
        this.conversionDate = conversionDate;
    }

    public double getConversionUnit() {
        return conversionUnit;
    }

    public void setConversionUnit(double conversionUnit) {
        this.conversionUnit = conversionUnit;
    }

    public double getTotalConversionValue() {
        return totalConversionValue;
    }

    public void setTotalConversionValue(double totalConversionValue) {
        this.totalConversionValue = totalConversionValue;
    }

    public OrderAttributes getOrderAttributes() {
        return orderAttributes;
    }

    public void setOrderAttributes(OrderAttributes orderAttributes) {
        this.orderAttributes = orderAttributes;
    }

    public List<Product> getProducts() {
        return products;
    }
}
