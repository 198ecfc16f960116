/*
 * Enumerates event names, each carrying the camel-case string used in rule data; getValue and
 * fromValue convert between a constant and its string.
 */
package com.ixnotec.chat.rule.model;

public enum EventType {

    onPageLanding("onPageLanding"),
    onAgentMsg("onAgentMsg"),
    onCustomerMsg("onCustomerMsg"),
    onAgentAssigned("onAgentAssigned"),
    onAnyEvent("onAnyEvent"),
    /**
     * From here on, constant names differ from their strings, so valueOf("onExposureQualified")
     * fails where fromValue succeeds.
     */
    ON_EXPOSURE_QUALIFIED("onExposureQualified"),
    ON_MANUAL_INVOCATION("onManualInvocation"),
    ON_PERSISTENT_PUSH("onPersistentPush"),
    ON_RULE_SATISFIED("onRuleSatisfied"),
    ON_SERVICE_INVITATION("onServiceInvitation"),
    ON_SERVICE_ENGAGED("onServiceEngaged"),
    ON_SERVICE_INTERACTED("onServiceInteracted"),
    ON_SERVICE_ASSISTED("onServiceAssisted"),
    ON_SERVICE_CONVERTED("onServiceConverted"),
    ON_SERVICE_MISSED("onServiceMissed"),
    ON_C_2_C_DISPLAYED("onC2CDisplayed"),
    ON_C_2_C_STATE_CHANGED("onC2CStateChanged"),
    ON_C_2_C_CLICKED("onC2CClicked"),
    ON_CANCEL_EXIT("onCancelExit"),
    ON_BEFORE_UNLOAD("onBeforeUnload"),
    ON_BEFORE_EXIT_CONFIRMATION("onBeforeExitConfirmation"),
    ON_CHAT_SHOWN("onChatShown");

    public String getValue() {
        return this.value;
    }

    /**
     * Exact, case-sensitive linear search; an unknown or null value throws
     * IllegalArgumentException carrying that value.
     */
    public static EventType fromValue(String value) {
        for (EventType e : EventType.values()) {
            if (e.value.equals(value)) return e;
        }
        throw new IllegalArgumentException(value);
    }

    private final String value;

    EventType(String x) {
        this.value = x;
    }
}
