/*
 * Builds a tag-to-evaluator map from four evaluators and serves lookups from it statically.
 */
package com.ixnotec.chat.condition;

import app.logging.ChatLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EvaluatorRegistry {
    private List<Evaluator> evaluators = new ArrayList<>();
    /**
     * Static and filled only by the constructor, so getEvaluator finds nothing until an
     * EvaluatorRegistry has been constructed. Each new instance replaces the entries with fresh
     * evaluators.
     */
    private static final Map<String, Evaluator> evaluatorsByTag = new HashMap<>();

    public EvaluatorRegistry() {
        evaluators.add(new BooleanEvaluator());
        evaluators.add(new DateEvaluator());
        evaluators.add(new NumberResolver());
        evaluators.add(new StringResolver());

        for (Evaluator evaluator : evaluators) {
            // A tag claimed by two evaluators maps to the one later in the list.
            for(String tag: ((Set<String>)evaluator.getSupportedTags())) {
                evaluatorsByTag.put(tag, evaluator);
            }
        }
    }

    public static Evaluator getEvaluator(String tag) {
        Evaluator evaluator = evaluatorsByTag.get(tag);
        // An unknown tag is logged and returned as null.
        if (evaluator == null) {
            ChatLogger.logError("Evaluation of " + tag + " tag is not yet supported");
        }
        return evaluator;
    }
}
