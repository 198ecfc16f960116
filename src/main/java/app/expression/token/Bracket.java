package app.expression.token;

import com.fathzer.soft.javaluator.BracketPair;

/**
 * A pair of brackets of the guide's condition language (Javaluator's BracketPair).
 */
public class Bracket extends BracketPair {

    public Bracket(char open, char close) {
        super(open, close);
    }
}
