/*
 * Decides what a guided dialog does next when an event arrives, then carries it out. An incoming
 * event's id is looked up in the control storage to find a trigger. The trigger runs only when its
 * source node is the current node and, for most events, the node's controls pass validation. Its
 * branches are then evaluated, and each outcome becomes a navigation target for the listener, a
 * payload to dispatch, or a control-data event that may first wait on an agent-availability
 * request. The pendingValue field carries the control keys gathered during validation to those
 * later calls and is reset once an outcome is applied.
 */
package app.guide;

import android.util.Log;

import androidx.annotation.Nullable;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.dialog.model.Branch;
import app.dialog.model.Transition;
import app.dialog.model.Trigger;
import app.event.BaseEvent;
import app.event.ControlDataEvent;
import app.event.ControlError;
import app.event.ControlErrorEvent;
import app.event.EventDispatcher;
import app.event.JsonPayload;
import app.event.RefreshEvent;
import app.event.ResetFormEvent;
import app.expression.ValueResolver;
import app.guide.parse.ControlStorage;
import app.guide.parse.StorageFactory;
import app.storage.model.Element;
import app.storage.model.Node;

import com.ixnotec.chat.AgentAvailabilityRequest;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.ChatStateResponse;
import com.ixnotec.richengine.render.events.RenderHost;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.BoxProps;
import com.ixnotec.richengine.store.nodestore.controls.CellProps;
import com.ixnotec.richengine.store.nodestore.controls.ContainerControl;
import com.ixnotec.richengine.store.nodestore.controls.GroupControl;
import com.ixnotec.richengine.store.nodestore.controls.InputControl;
import com.ixnotec.richengine.store.nodestore.controls.MarginControl;
import com.ixnotec.richengine.store.nodestore.controls.RowProps;
import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideController extends RenderHost {

    /**
     * Holds the keys of the valid, active controls, each followed by a comma (for example
     * "name,email,"). It is set by validateConditions, used by bindStyle and as the second
     * argument to listener.onEvent, and set back to null at the end of applyValue.
     */
    private String pendingValue;
    private RenderHostListener listener;
    /**
     * A single store is created per controller and handed to the engine through createRenderer;
     * init clears it rather than replacing it, so the engine's reference stays current.
     */
    private ControlStorage store = (ControlStorage) StorageFactory.create(StorageFactory.StorageType.TS);

    @Override
    public void init() {
        // Clears the pending keys, the listener and the stored triggers, so nothing from an
        // earlier dialog carries over.
        pendingValue = null;
        listener = null;
        store.clear();
    }

    @Override
    public void bindFrame(ControlErrorEvent frameEvent) {
        // Resets the current node before the trigger runs. Because the event is a
        // ControlErrorEvent, validateConditions accepts it without checking controls and leaves
        // pendingValue as it was.
        getEngine().getEngine().resetNode(getEngine().getCurrentNodeId());
        bindAction(frameEvent);
    }

    @Override
    public void bindStyle(RefreshEvent layoutEvent) {
        // Navigates with whatever pendingValue holds at this point, which is null if an outcome
        // has already been applied. It passes false for the task push and true for the dialog
        // push, unlike the true/true used after an agent check.
        navigateTo(pendingValue,false,true);
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void bindAction(BaseEvent actionEvent) {
        // Triggers are keyed by event id; an event with no stored trigger is ignored.
        Trigger triggers = (Trigger) store.get(actionEvent.getEventId());
        if (triggers != null) {
            String value = getEngine().getCurrentNodeId();
            // A trigger fires only for the node it was defined on, so events left over from
            // another node do nothing.
            if (triggers.getFrom().equals(value)) {
                if (validateConditions(actionEvent, value)) {
                    processResult(triggers, value);
                }
            }
        }

    }

    @Override
    public void bindState(ResetFormEvent formEvent) {
        // Does nothing without a listener; otherwise it resets the current node and reports that
        // same node id with no pending keys.
        if (listener != null) {
            String currentName = getEngine().getCurrentNodeId();
            getEngine().getEngine().resetNode(currentName);
            listener.onEvent(currentName,null);
        }

    }

    @Override
    public void setListener(RenderHostListener renderHostListener) {
        listener = renderHostListener;
    }

    /**
     * Dispatches a control error when the control's validation result is invalid.
     *
     * @param group control to check
     * @return false if the control is invalid, true otherwise
     */

    public boolean validateNode(BaseControl group) {
        ValidationResult layoutInfo = group.createLayout();
        // isValid is a Boolean, so null means "not evaluated" and counts as valid; checking for
        // null first also avoids an unboxing exception.
        if (layoutInfo != null && layoutInfo.isValid() != null && !layoutInfo.isValid()) {
            ControlError error = new app.event.ControlError();
            error.setControlID(group.getName());
            error.setErrorText(layoutInfo.getMessage());
            // The error carries the control name and message, so the failure can be shown against
            // that control.
            EventDispatcher.dispatchControlData(error, getEngine());
            return false;
        }

        return true;
    }

    private void navigateTo(String value, boolean taskPush, boolean dialogPush) {
        getEngine().endAutomaton(value,taskPush,dialogPush);
    }

    private boolean checkCondition(String value) {
      // Guard evaluation is delegated to the GuideManager singleton with the current engine; its
      // boolean result alone decides which side of the guard runs.
      return GuideManager.getInstance().enqueueRequest(value,getEngine());
    }

    /**
     * Chooses one outcome field in a fixed order: event first, then action, then text. An outcome
     * with both an event and text therefore yields the event.
     */
    private Object resolveValue(Transition.Outcome trueParameter) {
        if (trueParameter.getEvent() != null) {
            return trueParameter.getEvent();
        } else if (trueParameter.getAction() != null) {
            return trueParameter.getAction();
        } else {
            return trueParameter.getText();
        }
    }

    /**
     * Guards are tried in order. A passing guard with onTrue returns its outcome at once. A
     * passing guard with onTrues applies each outcome straight away and moves on to the next
     * guard. A failing guard with onFalse ends the search. With no guards, custom takes precedence
     * over to, and if the guards run out the result is null.
     */
    private Object findValue(Branch destination,String value) {
        if (destination.getGuard() != null) {
            for (app.dialog.model.Transition t : destination.getGuard()) {
                if (checkCondition(t.getCondition())) {
                    Transition.Outcome trueParameter = t.getOnTrue();
                    if (trueParameter != null) {
                        return resolveValue(trueParameter);
                    } else if (t.getOnTrues() != null) {
                        for (Transition.Outcome conditional : t.getOnTrues()) {
                            // Each applyValue call resets pendingValue, so only the first of
                            // several onTrues outcomes sees the collected keys.
                            applyValue(resolveValue(conditional),value);
                        }
                    }
                } else if (t.getOnFalse() != null) {
                    Transition.Assignment assignment = t.getOnFalse();
                    // A value is shown as a message only when a listener exists; with no listener
                    // the assignment name is returned as a target instead.
                    if (assignment.getValue() != null && listener != null) {
                        listener.onMessage(assignment.getValue());
                        return null;
                    }
                    return assignment.getName();
                }
            }
        } else if (destination.getCustom() != null) {
            return destination.getCustom();
        } else {
            return destination.getTo();
        }
        return null;
    }

    private void applyValue(Object to,String originValue) {
        // The runtime type of the outcome decides the action: a control-data event goes to the
        // agent check, a payload is resolved and dispatched, and anything else is treated as a
        // node id.
        if (to instanceof ControlDataEvent) {
            ControlDataEvent actionEvent = (ControlDataEvent) to;
            // pendingValue is passed in before it is reset below, so the asynchronous callbacks
            // keep the keys collected for this trigger.
            checkAgentAvailability(actionEvent,pendingValue,originValue);
        } else if (to instanceof JsonPayload) {
            HashMap<String, String> resolvedValues = new HashMap<>();
            JsonPayload payload = ((JsonPayload) to);
            for (Map.Entry<String, String> entry : payload.getCustomValues().entrySet()) {
                // The constants entry is a JSON array of objects with name and value fields. Each
                // value is replaced in place by its resolved expression, and the whole array is
                // re-serialised into a single resolved string.
                if (entry.getKey().equals("constants")) {
                    try {
                        String x = entry.getValue();

                        JSONArray parser = new JSONArray(x);
                        for(int i = 0; i < parser.length(); i++) {
                           JSONObject jsonObject = (JSONObject) parser.get(i);
                            Log.i("@@@ name", jsonObject.getString("name"));
                            Log.i("@@@ value", jsonObject.getString("value"));
                            String newValue = ValueResolver.resolveExpression(jsonObject.getString("value"),getEngine());
                            jsonObject.put("value",newValue);
                            Log.i("@@@ new value", jsonObject.getString("value"));
                        }
                        resolvedValues.put(entry.getKey(),parser.toString());
                    } catch (JSONException e) {
                        // When the array cannot be parsed, the constants key is left out of the
                        // resolved values, while the remaining entries are still resolved.
                        e.printStackTrace();
                    }
                } else {
                    String tmp = ValueResolver.resolveExpression(entry.getValue(), getEngine());
                    resolvedValues.put(entry.getKey(), tmp);
                    // A resolved displayText is also set as the payload's display message.
                    if (entry.getKey().equals("displayText")) {
                        payload.setDisplayMessage(tmp);
                    }
                }
            }
            payload.setParsedValues(resolvedValues);
            EventDispatcher.dispatchPayload(payload, getEngine());
            // The engine is refreshed after dispatch so the resolved payload can be rendered.
            getEngine().refresh();
        } else if (to != null) {
            // Any other outcome is read as a target node id through its string form.
            String next = String.valueOf(to);
            // A target equal to the originating node is ignored and the method returns before
            // pendingValue is reset, so the keys stay in place.
            if (next.equals(originValue)) {
                return;
            }
            if (listener != null) {
                listener.onEvent(next, pendingValue);
            }
        }
        pendingValue = null;
    }

    /**
     * Resolves expressions in the event's maps and then either asks for agent availability or
     * posts the event and navigates right away. The name parameter is the pending-key string,
     * passed on to the listener and to navigation.
     */
    private void checkAgentAvailability(ControlDataEvent to, String name, String origin) {

        if (to.getSecondaryMap() != null) {
            for (Map.Entry<String, String> entry : to.getSecondaryMap().entrySet()) {
                String newValue = ValueResolver.resolveExpression(entry.getValue(), getEngine());
                // The secondary map's values are overwritten in place with their resolved results.
                entry.setValue(newValue);
            }
        }
        HashMap<String, String> context = to.getPrimaryMap();
        if (context != null) {
            //Get and set agent custom attributes;
            if (context.get("agentAttributes") != null) {
                HashMap<String, String> agentAttributes = new HashMap<>();
                String agentAttrStr = context.get("agentAttributes");
                // The attributes are read as pairs separated by semicolons, each written as
                // key,value. For example, "tier,gold;lang" gives {tier=gold}, because any piece
                // that does not split into exactly two parts is dropped.
                String[] agentAttrPairs = agentAttrStr.split(";");
                for (int j = 0; j < agentAttrPairs.length; j++) {
                    String[] attr = agentAttrPairs[j].split(",");
                    if (attr.length == 2) {
                        agentAttributes.put(attr[0], attr[1]);
                    }
                }
                // Attributes are set only when at least one pair was parsed.
                if (agentAttributes.size() > 0) {
                    to.setAttributes(agentAttributes);
                }
            }

        }

        if (to.getEnabled()) {
            String agID,buID,qt;
            agID = context.get("agID");
            buID = context.get("buID");
            // The request is made only when both the group id and the business-unit id are
            // non-empty; otherwise control falls through to the post-and-navigate path at the end.
            if (agID != null && !agID.isEmpty() && buID != null && !buID.isEmpty()) {
                AgentAvailabilityRequest.AgentAvailabilityBuilder agentAvailabilityBuilder;

                // A copy of the event for the anonymous callbacks, which need a final or
                // effectively final variable.
                ControlDataEvent finalTo = to;
                agentAvailabilityBuilder = AgentAvailabilityRequest.builder()
                        .setSiteId(GuideManager.getInstance().getSiteId())
                        .setBusinessUnitId(buID)
                        .setAgentGroupId(agID);

                if ((qt = context.get("qt")) != null) {
                    // The queue threshold is optional and is parsed as a double.
                    agentAvailabilityBuilder.setQueueThreshold(Double.valueOf(qt));
                }
                if (to.getAttributes() != null) {
                    agentAvailabilityBuilder.setAgentAttributes(to.getAttributes());
                }

                agentAvailabilityBuilder.setSuccessListener(new ResponseListener<ChatStateResponse>() {

                    @Override
                    public void onResponse(ChatStateResponse chatStateResponse) {
                        String message;
                        // Reads the listener at the time the response arrives, so a listener
                        // changed after the request is the one notified.
                        RenderHostListener listener = GuideController.this.listener;
                        String availability = chatStateResponse.getTitle();
                        // A response that is not visible reports the event's name. Online posts
                        // the event and navigates as the no-check path does. Busy reports the
                        // value and offline reports the hint. Any other title does nothing.
                        if (!chatStateResponse.isVisible()) {
                            message = finalTo.getName();
                            if (listener != null) {
                                listener.onEvent(message, name);
                            }
                        } else if (availability.equals("online")) {
                            EventDispatcher.postEvent(finalTo);
                            navigateTo(name, true,true);
                            return;
                        } else if (availability.equals("busy")) {
                            message = finalTo.getValue();
                            if (listener != null) {
                                listener.onEvent(message, name);
                            }
                        } else if (availability.equals("offline")) {
                            message = finalTo.getHint();
                            if (listener != null) {
                                listener.onEvent(message, name);
                            }
                        }
                    }
                });
                agentAvailabilityBuilder.setErrorListener(new ErrorListener() {
                    @Override
                    public void onErrorResponse(BaseResponse error) {
                        // On a failed request the offline hint is reported, just as when the agent
                        // is offline.
                        String message = finalTo.getHint();
                        if (listener != null) {
                            listener.onEvent(message, name);
                        }
                    }
                });
                try {
                    AgentAvailabilityRequest agentAvailabilityRequest = agentAvailabilityBuilder.build();
                    agentAvailabilityRequest.execute();
                } catch (Exception e) {
                    // Build or execute failures are only logged at debug level; no listener is
                    // told.
                    Log.d("Acme Messaging Guide", "Guide Agent availbility: " + e.getMessage());
                }
                // Returning here leaves the event unposted; posting happens only in the online
                // response.
                return;
            }
        }
        // The path taken when the check is disabled or ids are missing: post the event, then
        // navigate with both the task push and the dialog push set.
        EventDispatcher.postEvent(to);
        navigateTo(name,true,true);
    }

    private void processResult(Trigger triggers, String value) {
        Branch tmpBranch = triggers.getTo();
        if (tmpBranch != null) {
            // A single branch is applied even when it resolves to null, in which case applyValue
            // only resets pendingValue.
            applyValue(findValue(tmpBranch,value), value);
        } else if (triggers.getTos() != null) {
            // With several branches, each non-null result is applied in order, and each one resets
            // pendingValue after it.
            for (Branch next : triggers.getTos()) {
                Object to = findValue(next,value);
                if (to != null) {
                    applyValue(to, value);
                }
            }

        }
    }

    /**
     * Validates every control of the current node and collects their keys.
     * When all controls are valid, the comma-separated keys become the pending value.
     */
    private boolean validateConditions(BaseEvent triggerEvent, String currentName) {
        if (triggerEvent instanceof ControlErrorEvent) {
            // Error events skip validation so the trigger runs whatever the control states are.
            return true;
        }
        Node group = (Node) getEngine().getEngine().get(currentName);
        ArrayList<Boolean> errors = new ArrayList<>();
        StringBuilder args = new StringBuilder();

        // check all inputs and add to the list
        for (Element content : group.getControls()) {
            BaseControl container = content.getProperty();

            // Each top-level control is walked even after an earlier one fails, so every invalid
            // control dispatches its own error.
            Boolean results = collectNames(args, container);

            if (results != null && !results) {
                errors.add(Boolean.FALSE);
            }
        }

        if (errors.size() > 0) { // if we have errors
            return false;
        }
        // The keys are stored only when no control failed; for example, controls keyed a and b
        // give "a,b,".
        pendingValue = args.toString();

        return true;
    }

    public boolean isDisplayField(String key) {
        // True only for the displayText and selectedDate keys.
        return key.equals("displayText") || key.equals("selectedDate");
    }

    // returns FALSE when a control fails validation, otherwise null
    @Nullable
    private Boolean collectNames(StringBuilder args, BaseControl container) {
        // Null means nothing failed. A nested FALSE is passed back up so the caller can record the
        // failure.
        Boolean errorStatus = null;

        if (container instanceof InputControl) {
            // An input without a formatter adds no keys; with one, its properties are walked until
            // the first failure.
            Element wrapper = ((InputControl)container).getFormatter();
            //control wrapper for input
            if(wrapper != null) {
               for (BaseControl nextAdapterProperties : wrapper.getProperties()) {
                    errorStatus = collectNames(args, nextAdapterProperties);
                    if (errorStatus != null && !errorStatus) {
                        break;
                    }
                }
            }
        } else if(container instanceof ContainerControl){
            // A container's child properties are walked, and the loop stops at the first failure.
            Element element = ((ContainerControl) container).getChildren();
            for (BaseControl nextRenderer : element.getProperties()) {
                errorStatus = collectNames(args, nextRenderer);
                if (errorStatus != null && !errorStatus) {
                    break;
                }
            }
        } else if (container instanceof GroupControl){
            GroupControl list = (GroupControl)container;
                // Group items are walked through each item's insets, and the method returns at the
                // first failure without visiting the remaining items.
                for (MarginControl nextChild : list.getItems()) {

                    Element p = nextChild.getInsets();
                    for (BaseControl nextRenderer : p.getProperties()) {
                        errorStatus = collectNames(args, nextRenderer);
                        if (errorStatus != null && !errorStatus) {
                            return errorStatus;
                        }
                    }
                }

        }  else if(container instanceof RowProps){
            RowProps row = (RowProps) container;
            // Every cell's content is walked, and the method returns at the first failure.
            for (CellProps cellRenderer : row.getCells()) {
                for (BaseControl nextRenderer : cellRenderer.getContent().getProperties()) {
                    errorStatus = collectNames(args, nextRenderer);
                    if (errorStatus != null && !errorStatus) {
                        return errorStatus;
                    }
                }

            }
        } else if(container instanceof BoxProps) {
            BoxProps cell = (BoxProps) container;
            // For a box, the parent control is validated and keyed rather than the box itself.
            BaseControl node = cell.getParent();
            // An inactive control is skipped entirely: it is neither validated nor keyed.
            if (node.getLayoutInfo() != null && !node.getLayoutInfo().isActive()){
                return null;
            }
            if (!validateNode(node)) {
                return Boolean.FALSE;
            }
            // A valid control with no key is counted as passing but adds nothing to the keys.
            if(node.getKey() == null){
                return null;
            }
            args.append(node.getKey()).append(",");
        } else {
            if(container == null){
                return null;
            }
            // append the key of each visible, valid control
            if (container.getLayoutInfo() != null && !container.getLayoutInfo().isActive()) {
                return null;
            }
            if (!validateNode(container)){
                return Boolean.FALSE;
            }
            if(container.getKey() == null){
                return null;
            }
            args.append(container.getKey()).append(",");
        }

        return errorStatus;
    }

    @Override
    public ControlStorage createRenderer() {
        // Returns the controller's own storage, the same one init clears and bindAction reads.
        return store;
    }
}
