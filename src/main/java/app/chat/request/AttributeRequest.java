/*
 * Builds a request holding an ordered list of attribute operations, optionally paired with an
 * ActionRequest builder and a type string. The staged interfaces force each entry through name,
 * value, kind and operation in that order. The builder returned by setOperation then allows
 * addAttribute for another entry, setKind for the last entry's flag, setAttributeType, setType or
 * build(). Every setter after addAttribute edits the last entry only. Choosing the engagement kind
 * consults the NuanceChat singleton and fails when it reports no engagement id.
 */
package app.chat.request;

import app.chat.request.model.AttributeOperation;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.network.BaseRequest;

import java.util.ArrayList;

/**
 * Request carrying a list of attribute operations.
 */
public class AttributeRequest extends BaseRequest {

    private ArrayList<AttributeOperation> attributeList;

    /**
     * Holds the ActionRequest builder itself, not a built ActionRequest, and build() here never
     * calls its build().
     */
    private ActionRequest.ActionRequestBuilder operation;

    private String type;

    /**
     * Copies the builder's references, so the list is shared between builder and request, and
     * later addAttribute calls on the same builder change this request's list too.
     */
    private AttributeRequest(AttributeRequestBuilder builder) {
        this.attributeList = builder.attributeList;
        this.operation = builder.operation;
        this.type = builder.type;
    }

    public static AttributeStartStep create() {

        return new AttributeRequestBuilder();
    }

    public ArrayList<AttributeOperation> getAttributeList() {
        return attributeList;
    }

    public ActionRequest.ActionRequestBuilder getOperation() {
        return operation;
    }

    public String getType() {
        return type;
    }

    public static class AttributeRequestBuilder implements AttributeStartStep, AttributeNameStep, AttributeKindStep, AttributeValueStep, AttributeTypeStep {

        private ArrayList<AttributeOperation> attributeList;

        private ActionRequest.ActionRequestBuilder operation;

        private String type;

        protected AttributeRequestBuilder() {

            this.attributeList = new ArrayList<>();
        }

        @Override
        public AttributeNameStep addAttribute(String name) {
            // A new entry begins at each name. For example, two addAttribute calls leave two
            // entries, and the setters that follow touch only the second.
            AttributeOperation attribute = new AttributeOperation();
            attribute.setName(name);

            attributeList.add(attribute);

            return this;
        }

        @Override
        public AttributeKindStep setValue(String value) {
            attributeList.get(attributeList.size() - 1).setValue(value);

            return this;
        }

        @Override
        public AttributeValueStep setAttributeValue(AttributeKind attributeType) {

            // The type is written before the engagement check, so when the exception is thrown the
            // last entry already carries the engagement kind.
            attributeList.get(attributeList.size() - 1).setType(attributeType.getType());

            // Checked against the current chat engagement when this step runs. An
            // engagement that ends later is not caught here.
            if(AttributeKind.ENGAGEMENT_ATTRIBUTE == attributeType && NuanceChat.getInstance().getEngagementID() == null) {

                throw new IllegalArgumentException("No active engagement found.");
            }

            return this;
        }

        @Override
        public AttributeRequestBuilder setKind(Flag flag) {

            // This is reachable only from the full builder, so the flag lands on whichever entry
            // was added last, after its operation has been set.
            attributeList.get(attributeList.size() - 1).setVisitorFlag(flag.getUnique());

            return this;
        }

        @Override
        public AttributeRequestBuilder setOperation(Operation operation) {

            attributeList.get(attributeList.size() - 1).setOperation(operation.getAction());

            return this;
        }

        public AttributeRequestBuilder setAttributeType(ActionRequest.ActionRequestBuilder attributeOperation) {
            // Stores the given ActionRequest builder as is, so later calls on it still change what
            // this request holds.
            this.operation = attributeOperation;

            return this;
        }

        /**
         * Sets the type of the request.
         */
        public AttributeRequestBuilder setType(String type) {
            this.type = type;

            return this;
        }

        public AttributeRequest build() {

            return new AttributeRequest(this);
        }
    }

    public enum AttributeKind {

        ENGAGEMENT_ATTRIBUTE("engagementAttribute"),

        APPLICATION_ATTRIBUTE("applicationAttribute"),

        VISITOR_ATTRIBUTE("visitorAttribute");

        private String type;

        AttributeKind(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum Operation {

        APPEND("append"),

        SET("set"),

        REMOVE("remove");

        private String action;

        Operation(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * A yes/no flag stored on an entry as the text returned by getUnique; for example, YES gives
     * "yes".
     */
    public enum Flag {

        YES("yes"),

        NO("no");

        private String unique;

        Flag(String unique) {
            this.unique = unique;
        }

        public String getUnique() {
            return unique;
        }
    }

    public interface AttributeStartStep {

        AttributeNameStep addAttribute(String name);
    }

    public interface AttributeNameStep {

        AttributeKindStep setValue(String value);
    }

    public interface AttributeKindStep {

        AttributeValueStep setAttributeValue(AttributeKind attributeType);
    }

    public interface AttributeValueStep {

        AttributeRequestBuilder setOperation(Operation operation);
    }

    public interface AttributeTypeStep {

        AttributeRequestBuilder setKind(Flag flag);
    }
}
