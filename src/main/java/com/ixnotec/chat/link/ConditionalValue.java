package com.ixnotec.chat.link;

import a.h.q.v;

public class ConditionalValue<T> {
    public v<Boolean> condition;
    public v<T> value;
    public ConditionalValue(v<Boolean> condition, v<T> value) {
        this.condition = condition;
        this.value = value;
    }
}
