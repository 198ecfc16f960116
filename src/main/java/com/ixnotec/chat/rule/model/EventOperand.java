/*
 * An operand naming the event that a clause refers to.
 */
package com.ixnotec.chat.rule.model;

public class EventOperand extends Operand {
    public EventType getEvent() {
        return event;
    }

    public void setEvent(EventType event) {
        this.event = event;
    }

    protected EventType event;
}
