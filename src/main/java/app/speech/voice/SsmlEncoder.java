package app.speech.voice;

/**
 * Wraps text in an SSML speak document.
 */
public final class SsmlEncoder {

    private SsmlEncoder() {
    }

    /**
     * @param language xml:lang of the document
     * @param markup   true when text already holds SSML elements; false escapes it as plain text
     * @param options  the voice to speak with, if any
     * @param text     what to say
     */
    public static String encode(String language, boolean markup, VoiceOptions options, String text) {
        StringBuilder ssml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        ssml.append("<speak version=\"1.0\" xmlns=\"http://www.w3.org/2001/10/synthesis\" xml:lang=\"")
                .append(escape(language)).append("\">");
        boolean voice = options != null && options.getVoice() != null;
        if (voice) {
            ssml.append("<voice name=\"").append(escape(options.getVoice())).append('"');
            if (options.getLanguage() != null) {
                ssml.append(" xml:lang=\"").append(escape(options.getLanguage())).append('"');
            }
            ssml.append('>');
        }
        ssml.append(markup ? text : escape(text));
        if (voice) {
            ssml.append("</voice>");
        }
        return ssml.append("</speak>").toString();
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
