/*
 * Pairs a lazy condition with a lazy value, so callers test first and build the value only on a
 * match.
 */
package com.ixnotec.chat.link;

import androidx.core.util.Supplier;

public class ConditionalValue<T> {
    public Supplier<Boolean> condition;
    public Supplier<T> value;
    public ConditionalValue(Supplier<Boolean> condition, Supplier<T> value) {
        this.condition = condition;
        this.value = value;
    }
}
