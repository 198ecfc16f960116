/*
 * Runs a function on arguments taken in order from the iterator. Each function consumes only the
 * arguments it needs, and an unknown function consumes none and returns "".
 */
package app.expression;

import app.automaton.AutomatonController;
import app.expression.token.FunctionType;

import java.util.Iterator;

public class FunctionEvaluator {

    public static String evaluate(FunctionType $function, Iterator<String> $iterator,
                                  AutomatonController $engine) {

        if ($function == OperatorConstants.IS_EMPTY) {
            return "" + ValueResolver.resolveExpression($iterator.next(), $engine).isEmpty();
        } else if ($function == OperatorConstants.SET) {
            // The name is used as given and only the value is resolved. "true" is returned even
            // when there is no session.
            String name = $iterator.next();
            String value = ValueResolver.resolveExpression($iterator.next(), $engine);
            // Stored in the session, where a later "#name" reference finds it.
            if ($engine.getSession() != null) {
                $engine.getSession().put(name, value, $engine);
            }
            return "true";
        } else if ($function == OperatorConstants.VALUE) {
            return $iterator.next();
        }
        return "";
    }
}
