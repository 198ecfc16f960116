/*
 * Wraps one condition in a minimal active business rule and feeds it to RulesLoadTask from memory.
 * It returns the inner condition, so tests parse exactly as a rules download does.
 */
package com.ixnotec.chat.rules;

import com.ixnotec.chat.rule.model.Condition;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** Parses one rule condition the way the rules request does (the parser is package-private). */
public final class RulesTestAccess {
    private RulesTestAccess() {
    }

    public static Condition parseCondition(String conditionJson) {
        String json = "{\"business\":{\"rules\":{\"business-rule\":{\"id\":\"1\",\"active\":true,"
                + "\"condition\":" + conditionJson + "}}}}";
        RulesLoadTask task = new RulesLoadTask(null, null);
        // doInBackground is called directly on the UTF-8 bytes; a false return means parsing
        // failed.
        if (!task.doInBackground(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))))
            throw new AssertionError("rules did not parse");
        return task.rules.get(0).getCondition().getCondition();
    }
}
