/*
 * Represents one expression token as a kind plus a value, built only through the package's static
 * factories and the shared SEPARATOR constant. The private constructor checks that operator,
 * function and literal tokens carry a ComparisonType, FunctionType or String, and the typed
 * getters cast value back to that class. Precedence and associativity delegate to the operator
 * value, so they apply to operator tokens.
 */
package app.expression.token;

public class Token {

  /**
   * One shared instance serves every function argument separator; its value is null.
   */
  static final Token SEPARATOR = new Token(TokenType.FUNCTION_SEPARATOR, null);

  private TokenType type;

  private Object value;

  private Token(TokenType type, Object value) {
    // A null value fails any of these three checks, e.g. literal(null) throws
    // IllegalArgumentException because null is no instance of String.
    if (type.equals(TokenType.OPERATOR) && (!(value instanceof ComparisonType)) || (type.equals(TokenType.FUNCTION) && (!(value instanceof FunctionType)))
        || (type.equals(TokenType.LITERAL) && (!(value instanceof String)))) { throw new IllegalArgumentException(); }
    this.type = type;
    this.value = value;
  }

  static Token closeBracket(Bracket value) {
    return new Token(TokenType.CLOSE_BRACKET, value);
  }

  static Token function(FunctionType value) {
    return new Token(TokenType.FUNCTION, value);
  }

  static Token literal(String value) {
    return new Token(TokenType.LITERAL, value);
  }

  static Token openBracket(Bracket value) {
    return new Token(TokenType.OPEN_BRACKET, value);
  }

  static Token operator(ComparisonType value) {
    return new Token(TokenType.OPERATOR, value);
  }

  ComparisonType.Associativity getAssociativity() {
    return getOperator().getAssociativity();
  }

  Bracket getBracket() {
    return (Bracket)value;
  }

  FunctionType getFunction() {
    return (FunctionType)value;
  }

  TokenType getType() {
    return type;
  }

  String getLiteral() {
    // Unlike the other getters, this one checks the kind first, so a non-literal token fails with
    // IllegalArgumentException rather than ClassCastException.
    if ( ! type.equals(TokenType.LITERAL) ) throw new IllegalArgumentException();
    return (String)value;
  }

  ComparisonType getOperator() {
    return (ComparisonType)value;
  }

  int getPrecedence() {
    return getOperator().getPrecedence();
  }

  public boolean isCloseBracket() {
    return type.equals(TokenType.CLOSE_BRACKET);
  }

  public boolean isFunction() {
    return type.equals(TokenType.FUNCTION);
  }

  public boolean isFunctionSeparator() {
    return type.equals(TokenType.FUNCTION_SEPARATOR);
  }

  public boolean isLiteral() {
    return type.equals(TokenType.LITERAL);
  }

  public boolean isOpenBracket() {
    return type.equals(TokenType.OPEN_BRACKET);
  }

  public boolean isOperator() {
    return type.equals(TokenType.OPERATOR);
  }


  private enum TokenType {
    OPEN_BRACKET
    , CLOSE_BRACKET
    , FUNCTION_SEPARATOR
    , FUNCTION
    , OPERATOR
    , LITERAL
  }



}
