/*
 * Splits an input string into tokens, returning each delimiter as a token of its own along with
 * the text between delimiters. The constructor picks a mode: when every delimiter is one character
 * it keeps them as a StringTokenizer delimiter set and tokenize returns a lazy TokenIterator;
 * otherwise it compiles a regex alternation and tokenize builds the whole list up front. Both
 * paths trim pieces while trimming is on and drop pieces that end up empty.
 */
package app.expression.token;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tokenizer {

  private String delimiters;

  private Pattern pattern;

  private boolean trimming;



  public Tokenizer(List<String> delimiters) {

    // An empty list also counts as all single characters, giving an empty delimiter set, so the
    // whole input comes back as one token.
    if ( allSingleChars(delimiters) ) {
      StringBuilder builder = new StringBuilder();
      for ( String d : delimiters ) builder.append(d);
      this.delimiters = builder.toString();
    } else {
      pattern = buildPattern(delimiters);
    }

    this.trimming = true;

  }



  private void addToken(List<String> tokens, String token) {
    if ( trimming ) token = token.trim();
    if ( ! token.isEmpty() ) tokens.add(token);
  }

  private static Pattern buildPattern(List<String> delimiters) {
    // reverse order, so that a longer delimiter is tried before its own prefix
    Collections.sort(delimiters, new Comparator<String>() {
      @Override
      public int compare(String a, String b) {
        return -a.compareTo(b);
      }
    });
    StringBuilder builder = new StringBuilder();
    builder.append('(');
    for ( String delimiter : delimiters ) {
      if ( builder.length() != 1 ) builder.append('|');
      // \Q and \E quote the delimiter so regex metacharacters such as | or ( match literally.
      builder.append("\\Q").append(delimiter).append("\\E");
    }
    builder.append(')');
    return Pattern.compile(builder.toString());
  }

  private boolean allSingleChars(List<String> delimiters) {
    for ( String delimiter : delimiters ) if ( delimiter.length() != 1 ) return false;
    return true;
  }


  public boolean isTrimming() {
    return trimming;
  }


  public void setTrimming(boolean trimming) {
    this.trimming = trimming;
  }



  public Iterator<String> tokenize(String input) {
    if ( pattern != null ) {
      List<String> tokens = new ArrayList<String>();
      Matcher matcher = pattern.matcher(input);
      int position = 0;
      // With delimiters ["&&", "||"], "a && b" yields "a ", "&&", " b", trimmed to a, && and b;
      // adjacent delimiters add no empty token because position already equals the match start.
      while ( matcher.find() ) {
        if ( position != matcher.start() ) addToken(tokens, input.substring(position, matcher.start()));
        addToken(tokens, matcher.group());
        position = matcher.end();
      }
      // Picks up text after the last delimiter, or the whole input when nothing matched.
      if ( position != input.length() ) addToken(tokens, input.substring(position));
      return tokens.iterator();
    } else {
      // The true flag makes StringTokenizer return each delimiter character as a token. This
      // iterator reads the trimming field at fetch time, so changing it mid-iteration affects the
      // remaining tokens, unlike the list path.
      return new TokenIterator(new StringTokenizer(input, delimiters, true));
    }
  }



  private class TokenIterator implements Iterator<String> {

    private String nextToken = null;

    private StringTokenizer tokenizer;



    public TokenIterator(StringTokenizer tokenizer) {
      this.tokenizer = tokenizer;
    }



    private boolean fetchNext() {
      // Loops past pieces that trim to empty, and keeps a fetched token cached so repeated hasNext
      // calls don't consume it.
      while ( ( nextToken == null ) && tokenizer.hasMoreTokens() ) {
        nextToken = tokenizer.nextToken();
        if ( trimming ) nextToken = nextToken.trim();
        if ( nextToken.isEmpty() ) nextToken = null;
      }
      return nextToken != null;
    }

    public String next() {
      if ( ! fetchNext() ) {
        throw new NoSuchElementException();
      }
      String _nextToken = nextToken;
      nextToken = null;
      return _nextToken;
    }

    public boolean hasNext() {
      return fetchNext();
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }

  }



}
