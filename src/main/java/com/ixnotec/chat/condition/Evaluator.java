/*
 * The contract each condition evaluator fulfils: resolve a tag node, resolve one child operand
 * list under a given tag, and report the tags it handles.
 */
package com.ixnotec.chat.condition;

import com.ixnotec.chat.rule.model.Condition;

import java.util.HashMap;
import java.util.Set;

public interface Evaluator<T> {
    T evaluate(Condition condition, String operator, HashMap<String, Object> context);
    T evaluateValue(Object value, String operator, HashMap<String, Object> context);
    Set<String> getSupportedTags();
}
