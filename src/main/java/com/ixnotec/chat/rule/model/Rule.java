/*
 * A rule entry that inherits index, title and enabled from Item and adds priority, weight, an
 * Expression condition and Details.
 */
package com.ixnotec.chat.rule.model;

public class Rule extends Item {

    public Details getDetails() {
        return details;
    }

    public Expression getCondition() {
        return condition;
    }

    public Integer getPriority() {
        return priority;
    }

    public Double getWeight() {
        return weight;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public void setCondition(Expression condition) {
        this.condition = condition;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * Priority and weight are boxed, so either can be null when unset, and unboxing a null throws
     * NullPointerException.
     */
    protected Integer priority;
    protected Double weight;
    protected Expression condition;
    protected Details details;
}
