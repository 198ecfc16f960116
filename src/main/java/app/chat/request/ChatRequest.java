/*
 * Builds a request whose EventPayload carries a list of attributes, plus optional conversion
 * pairs, an order id, an order type and an attribute-request builder. The builder creates the
 * payload and its attribute list together. addAttribute and setLength are staged, so each first
 * attribute gets a length before the other setters are offered. setAttributeValue, setWeight and
 * addNestedPair edit the last added attribute, while addPair, setLabel and setSource write to the
 * payload itself.
 */
package app.chat.request;

import app.chat.request.model.Attribute;
import app.chat.request.model.ConversionItem;
import app.chat.request.model.EventPayload;
import app.chat.request.model.NestedAttribute;
import com.ixnotec.chat.network.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Request carrying an event payload with its attributes.
 *
 * @see EventPayload
 */
public class ChatRequest extends BaseRequest {

    EventPayload payload;

    /**
     * Keeps an AttributeRequest builder rather than a built request, and it is passed through
     * unchanged.
     */
    AttributeRequest.AttributeRequestBuilder attributes;

    private ChatRequest(ChatRequestBuilder builder) {
        this.payload = builder.payload;
        this.attributes = builder.attributes;
    }

    public static NameStep create() {

        return new ChatRequestBuilder();
    }

    public EventPayload getPayload() {
        return payload;
    }

    public AttributeRequest.AttributeRequestBuilder getAttributes() {
        return attributes;
    }

    public static class ChatRequestBuilder implements NameStep, AttributeStep {

        private AttributeRequest.AttributeRequestBuilder attributes;

        private EventPayload payload;

        private List<Attribute> attributeList;

        private ChatRequestBuilder() {
            payload = new EventPayload();

            attributeList = new ArrayList<>();

            // The list is handed to the payload while still empty. The builder keeps its own
            // reference, and later addAttribute calls add to it.
            payload.setItems(attributeList);
        }

        @Override
        public AttributeStep addAttribute(String name) {
            Attribute attribute = new Attribute();

            attribute.setName(name);

            attributeList.add(attribute);

            return this;
        }

        @Override
        public ChatRequestBuilder setLength(int length) {
            // The staged types ensure at least one attribute exists on this path, so size() - 1 is
            // not -1 here.
            attributeList.get(attributeList.size() - 1).setQuantity(length);

            return this;
        }

        public ChatRequestBuilder addPair(String key, String value) {
            ConversionItem item = new ConversionItem();
            item.setName(key);
            item.setValue(value);

            // The conversion list is created on the first pair, so without addPair this builder
            // never sets a conversion list.
            if(payload.getConversionItems() == null) {
                payload.setConversionItems(new ArrayList<>());
            }

            payload.getConversionItems().add(item);

            return this;
        }

        /**
         * Sets the payload label, the conversion's order id.
         */
        public ChatRequestBuilder setLabel(String label) {
            payload.setOrderId(label);

            return this;
        }

        /**
         * Sets the event source, the conversion's order type.
         */
        public ChatRequestBuilder setSource(String source) {
            payload.setOrderType(source);

            return this;
        }

        public ChatRequestBuilder setAttributes(AttributeRequest.AttributeRequestBuilder attributes) {
            this.attributes = attributes;

            return this;
        }

        public ChatRequestBuilder addNestedPair(String name, String value) {
            NestedAttribute nestedAttribute = new NestedAttribute();

            nestedAttribute.setName(name);
            nestedAttribute.setValue(value);

            // Adds to the nested list of the last attribute, so pairs added after a second
            // addAttribute go to that second attribute, not the first.
            attributeList.get(attributeList.size() - 1).getNestedAttributes().add(nestedAttribute);

            return this;
        }

        /**
         * Sets the value (SKU) of the last added attribute.
         */
        public ChatRequestBuilder setAttributeValue(String attributeValue) {
            attributeList.get(attributeList.size() - 1).setSku(attributeValue);

            return this;
        }

        /**
         * Sets the weight (price) of the last added attribute.
         */
        public ChatRequestBuilder setWeight(double weight) {
            attributeList.get(attributeList.size() - 1).setPrice(weight);

            return this;
        }

        public ChatRequest build() {

            return new ChatRequest(this);
        }
    }

    public interface NameStep {

        AttributeStep addAttribute(String name);
    }

    public interface AttributeStep {

        ChatRequestBuilder setLength(int length);
    }
}
