/*
 * Static routing of events from controls and payloads to the automaton controller's renderers and
 * to a shared event bus. Each method picks its targets: the main renderer (bindFrame, bindStyle,
 * bindAction, bindState), the choice and media renderers, or the text renderer, and some also post
 * to the bus. The only shared state is the bus cached by getBus. Apart from dispatchPayload,
 * methods that take a controller use it without a null check.
 */
package app.event;

import app.automaton.AutomatonController;

import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

import org.greenrobot.eventbus.EventBus;

public class EventDispatcher {

    private static EventBus bus;

    /**
     * Does nothing when the control has no renderer; otherwise the renderer's control ID and error
     * text are copied into a fresh event for the main renderer.
     */
    public static void dispatchControlError(BaseControl $control, AutomatonController $engine) {

        if ($control.getRenderer() != null) {
            ControlErrorEvent event = new ControlErrorEvent();
            event.setControlID($control.getRenderer().getControlID());
            event.setErrorText($control.getRenderer().getErrorText());
            $engine.getRenderer().bindFrame(event);
        }
    }

    public static void dispatchPayload(JsonPayload $payload, AutomatonController $engine) {
        // The media renderer gets the payload only while an automaton runs (is not ended). Bus
        // subscribers always get it.
        if ($engine != null && $engine.getAutomaton() != null && !$engine.isEnded()) {
            $engine.getMediaRenderer().destroy($payload);
        }
        getBus().post($payload);
    }

    public static void dispatchRefresh(BaseControl $control, AutomatonController $engine) {
        RefreshEvent event = new RefreshEvent();
        $engine.getRenderer().bindStyle(event);
        // Bus subscribers learn that the guide has ended.
        getBus().post(event);
    }

    public static void postEvent(ControlDataEvent $controlData) {
        getBus().post($controlData);
    }

    public static void dispatchControlData(ControlError $event, AutomatonController $engine) {
        $engine.getTextRenderer().dispatchChange($event);
    }

    /**
     * Sends one event to the choice, media and main renderers, in that order; dispatchToForm does
     * the same without the main renderer.
     */
    public static void dispatchToAll(BaseEvent $event, AutomatonController $engine) {
        $engine.getChoiceRenderer().notifyKeyed($event);
        $engine.getMediaRenderer().notifyKeyed($event);
        $engine.getRenderer().bindAction($event);
    }

    /**
     * Fires only when the renderer's error text equals the event type's string, e.g. ON_CLICK
     * matches "onClick"; the renderer itself is then the event sent to all three targets.
     */
    public static void dispatchIfMatching(BaseControl $control, ControlEventType $eventType, AutomatonController $engine) {
        if ($control.getRenderer() != null && $control.getRenderer().getErrorText() != null
                && $control.getRenderer().getErrorText().equals($eventType.toString())) {
            dispatchToAll($control.getRenderer(), $engine);
        }
    }

    public static void dispatchToForm(BaseEvent $event, AutomatonController $engine) {
        $engine.getChoiceRenderer().notifyKeyed($event);
        $engine.getMediaRenderer().notifyKeyed($event);
    }

    public static void dispatchResetForm(AutomatonController $engine) {
        ResetFormEvent event = new ResetFormEvent();
        event.setControlID("resetForm");
        $engine.getRenderer().bindState(event);
    }

    /**
     * The first call caches EventBus.getDefault(), so every later post goes to that same bus.
     */
    public static EventBus getBus() {
        if (bus == null) {
            bus = EventBus.getDefault();
        }
        return bus;
    }

    /**
     * Control event kinds; toString gives the name string that dispatchIfMatching compares
     * against.
     */
    public enum ControlEventType {

        ON_ITEM_CHECKED("onItemChecked"),
        ON_KEY_ENTER("onEnterKeyPressed"),
        ON_OPTION_CHANGED("onOptionChanged"),
        ON_ITEM_SELECTED("onItemSelected"),
        ON_TEXT_FOCUS_OUT("onFocusOut"),
        ON_CLICK("onClick"),
        ON_TEXT_CHANGED("onTextChange"),
        ON_ITEM_CLICKED("onItemClicked");

        String type;

        ControlEventType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }

}
