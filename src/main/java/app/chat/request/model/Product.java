/*
 * Describes one product of a conversion: name, type, SKU, count, price and an attribute holder.
 * Count and price default to 0, and productAttributes to null. A product built without
 * setProductAttributes has no map to write into until one is set.
 */
package app.chat.request.model;

/**
 * A product of a conversion.
 */
public class Product {

    private String name;
    private String productType;
    private String sku;
    private int count;
    /**
     * Stored as given; no total with count is computed here.
     */
    private double price;
    private ProductAttributes productAttributes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public ProductAttributes getProductAttributes() {
        return productAttributes;
    }

    public void setProductAttributes(ProductAttributes productAttributes) {
        this.productAttributes = productAttributes;
    }
}
