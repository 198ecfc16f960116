package app.expression.token;

import com.fathzer.soft.javaluator.Operator;

/**
 * An operator of the guide's condition language (Javaluator's Operator): its symbol, operand
 * count, associativity (ComparisonType.Associativity) and precedence.
 */
public class ComparisonType extends Operator {

    public ComparisonType(String symbol, int operandCount, Associativity associativity, int precedence) {
        super(symbol, operandCount, associativity, precedence);
    }
}
