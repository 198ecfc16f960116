/*
 * Builds a request holding an ordered list of attribute updates through staged builder interfaces.
 * create() returns the builder typed as ActionNameStep, so calls must go name, then value, then
 * action. setName appends a new update, and every later setter edits only the last one. After
 * setAction the full builder is exposed, so another setName can start the next update, or build()
 * can finish.
 */
package app.chat.request;

import app.chat.request.model.AttributeUpdate;
import com.ixnotec.chat.network.BaseRequest;

import java.util.ArrayList;

/**
 * Request carrying a list of attribute updates.
 */
public class ActionRequest extends BaseRequest {

    String name;

    ArrayList<AttributeUpdate> actions;

    /**
     * Only the updates list is taken from the builder, and it is the same list object, so the
     * builder and the request share it.
     */
    ActionRequest(ActionRequestBuilder builder) {
        this.actions = builder.actions;
    }

    public static ActionNameStep create() {

        return new ActionRequestBuilder();
    }

    public ArrayList<AttributeUpdate> getActions() {
        return actions;
    }

    public static class ActionRequestBuilder implements ActionNameStep, ValueStep, ActionStep {

        private String name;

        ArrayList<AttributeUpdate> actions;

        private ActionRequestBuilder() {

            this.actions = new ArrayList<>();
        }

        @Override
        public ValueStep setName(String name) {
            // Each name starts a fresh entry and names are not checked for duplicates, so the same
            // name given twice produces two updates.
            AttributeUpdate update = new AttributeUpdate();
            update.setName(name);

            actions.add(update);

            return this;
        }

        @Override
        public ActionRequestBuilder setAction(Action action) {
            // Edits the most recent update. On an empty list the index would be -1 and throw, but
            // the step types only allow this call after setName.
            actions.get(actions.size() - 1).setAction(action.getAction());

            return this;
        }

        public ActionRequestBuilder setAttributeName(Persistence attributeState) {
            actions.get(actions.size() - 1).setValueType(attributeState.getState());

            return this;
        }

        @Override
        public ActionStep setValue(String value) {
            actions.get(actions.size() - 1).setValue(value);

            return this;
        }

        public ActionRequest build() {

            return new ActionRequest(this);
        }
    }

    public enum Action {

        APPEND("append"),

        SET("set"),

        REMOVE("remove");

        private String action;

        Action(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    public enum Persistence {

        VOLATILE("volatile"),

        PERSISTENT("persistent");

        private String state;

        Persistence(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }
    }

    public interface ActionNameStep {

        ValueStep setName(String value);
    }

    public interface ValueStep {

        ActionStep setValue(String value);
    }

    public interface ActionStep {

        ActionRequestBuilder setAction(Action action);
    }
}
