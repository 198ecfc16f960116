/*
 * Parses an iframe markup string with an XML pull parser into an IframeContent holding the
 * iframe's src, a numeric height and the inner markup rebuilt as plain tags. IframeParser.parse
 * walks the parser events once. Attributes of the iframe element fill src and height, other start
 * and end tags are written back without their attributes, and text is appended as it arrives.
 * Instances are only built inside this class, since the constructor is package-private, and a
 * parse or read failure gives null instead of a result.
 */
package app.content;

import app.logging.ChatLogger;
import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IframeContent {

    /**
     * Stays null when no iframe tag carries a src attribute.
     */
    private String src;
    /**
     * Stays 0 unless a height attribute containing at least one digit is seen.
     */
    private int height;
    private StringBuilder content;

    IframeContent() {
        content = new StringBuilder();
    }

    public int getHeight() {
        return height;
    }

    public String getContent() {
        return content.toString();
    }

    public String getSrc() {

        return src;
    }

    public static class IframeParser {

        public IframeParser() {

        }

        /**
         * A null argument throws NullPointerException at replaceAll, which is not caught. Only
         * XmlPullParserException and IOException are caught: their stack trace is printed and null
         * is returned.
         */
        public IframeContent parse(String iframe) {

            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                // A bare '&' (common in URL query strings) is not well-formed XML and would make
                // the parser throw, so every ampersand that does not already start an XML entity
                // reference is escaped first.
                iframe = iframe.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);)", "&amp;");
                xpp.setInput(new StringReader(iframe));

                int eventType = xpp.getEventType();
                String tagName;
                IframeContent iframeContent = new IframeContent();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // START_DOCUMENT is the first event and adds nothing, so it is skipped before
                    // the switch.
                    if (eventType != XmlPullParser.START_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                tagName = xpp.getName();
                                // Every iframe start tag, a nested one included, supplies
                                // attributes, so a later src or height overwrites an earlier one.
                                if (tagName.equals("iframe")) {
                                    if (xpp.getAttributeCount() > 0) {
                                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                            ChatLogger.logDebug("attribute name " + xpp.getAttributeName(i) + " attribute value " + xpp.getAttributeValue(i));
                                            if (xpp.getAttributeName(i).equals("src")) {
                                                iframeContent.src = xpp.getAttributeValue(i);
                                            } else if (xpp.getAttributeName(i).equals("height")) {
                                                // Keeps only the digits, so "300px" gives 300. A
                                                // value with no digits, such as "auto", leaves
                                                // the height at 0.
                                                String digits = xpp.getAttributeValue(i).replaceAll("[^0-9]", "");
                                                if (!digits.isEmpty()) iframeContent.height = Integer.parseInt(digits);
                                            }

                                        }
                                    }
                                } else {
                                    // Attributes of inner elements are dropped, so <a href="x"> is
                                    // written as <a>.
                                    iframeContent.content.append("<").append(tagName).append(">");
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                tagName = xpp.getName();
                                // closing iframe and br tags are not copied into the content
                                if (!tagName.equals("iframe") && !tagName.equals("br")) {
                                    iframeContent.content.append("</").append(tagName);
                                    iframeContent.content.append(">");
                                }
                                break;
                            case XmlPullParser.TEXT:
                                // Text between tags, whitespace included, is appended as the
                                // parser returns it.
                                iframeContent.content = iframeContent.content.append(xpp.getText());
                                break;
                        }

                    }
                    eventType = xpp.next();

                }
                ChatLogger.logDebug("End document");

                // Returned even when no iframe tag appeared, with src null and height 0.
                return iframeContent;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
