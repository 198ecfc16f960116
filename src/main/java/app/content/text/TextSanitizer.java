package app.content.text;

import java.util.regex.Pattern;

/**
 * Cleans agent HTML before it is parsed for display: script and style elements (whose code would
 * otherwise show as text) and inline event-handler attributes are removed.
 */
public final class TextSanitizer {

    private static final Pattern SCRIPT_OR_STYLE = Pattern.compile(
            "<(script|style)\\b[^>]*>.*?</\\1\\s*>|<(script|style)\\b[^>]*/?>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern EVENT_HANDLER = Pattern.compile(
            "(<[a-z][^>]*?)\\s+on[a-z]+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)", Pattern.CASE_INSENSITIVE);

    private TextSanitizer() {
    }

    public static String sanitize(String html) {
        if (html == null) {
            return null;
        }
        String clean = SCRIPT_OR_STYLE.matcher(html).replaceAll("");
        // One handler per tag goes each round, until no tag has one.
        String previous;
        do {
            previous = clean;
            clean = EVENT_HANDLER.matcher(clean).replaceAll("$1");
        } while (!clean.equals(previous));
        return clean;
    }
}
