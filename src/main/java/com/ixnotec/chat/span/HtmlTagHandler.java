/*
 * Carries anchor attributes through Html.fromHtml: processHtml rewrites each anchor into a
 * numbered agentlink tag and records a LinkSpan of its attributes, and Html.fromHtml then passes
 * those unknown tags to handleTag, which wraps the enclosed text in an ElementURLSpan for the
 * LinkSpan with that number. The links list is filled by processHtml and read by handleTag, so
 * processHtml must run on the same handler before parsing, and each call replaces the earlier
 * links.
 */
package com.ixnotec.chat.span;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;

import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the attributes of agent links that Html.fromHtml would drop. {@link #processHtml(String)}
 * turns every anchor into a numbered custom tag and keeps its attributes; when Html.fromHtml hands
 * that tag back, the text in it gets an {@link ElementURLSpan} carrying a {@link LinkSpan}.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private static final String LINK_TAG = "agentlink";
    /**
     * Group 1 is set only for a closing tag, and group 2 holds the attribute text of an opening
     * one. An opening tag must be "<a>" or "<a" followed by whitespace, so tags such as <abbr> are
     * left alone.
     */
    private static final Pattern ANCHOR = Pattern.compile("<(/)a\\s*>|<a(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");

    private final TextPaint paint;
    private final List<LinkSpan> links = new ArrayList<>();
    private final List<Integer> openLinks = new ArrayList<>();

    public HtmlTagHandler(TextPaint paint) {
        this.paint = paint;
    }

    /**
     * Rewrites anchors into tags this handler receives. Null stays null.
     */
    public String processHtml(String html) {
        if (html == null)
            return null;
        links.clear();
        StringBuffer out = new StringBuffer();
        Matcher anchor = ANCHOR.matcher(html);
        while (anchor.find()) {
            if (anchor.group(1) != null) {
                // a closing tag names the anchor opened last, so the two tags match
                anchor.appendReplacement(out, "</" + LINK_TAG + Math.max(links.size() - 1, 0) + ">");
                continue;
            }
            LinkSpan linkSpan = new LinkSpan();
            String attributes = anchor.group(2);
            if (attributes != null) {
                Matcher attribute = ATTRIBUTE.matcher(attributes);
                while (attribute.find()) {
                    String value = attribute.group(3) != null ? attribute.group(3)
                            : attribute.group(4) != null ? attribute.group(4) : attribute.group(5);
                    // Names are lowercased and values passed through Html.fromHtml, so entities
                    // such as &amp; become plain characters.
                    linkSpan.putAttribute(attribute.group(1).toLowerCase(), Html.fromHtml(value).toString());
                }
            }
            links.add(linkSpan);
            // Example: <a href='x'>A</a> <a>B</a> becomes <agentlink0>A</agentlink0>
            // <agentlink1>B</agentlink1>. The replacement holds only letters and digits, so
            // appendReplacement needs no escaping.
            anchor.appendReplacement(out, "<" + LINK_TAG + (links.size() - 1) + ">");
        }
        anchor.appendTail(out);
        return out.toString();
    }

    public String preprocess(String html) {
        return processHtml(html);
    }

    public String prepareHtml(String html) {
        return processHtml(html);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        String name = tag.toLowerCase();
        if (name.startsWith(LINK_TAG)) {
            if (opening) {
                openLinks.add(output.length());
                // Pushes the start offset and then the index, which the closing branch pops in
                // reverse order; a suffix that is not a number gives -1, so no span is set when it
                // closes.
                openLinks.add(parseIndex(name.substring(LINK_TAG.length())));
            } else if (openLinks.size() >= 2) {
                int index = openLinks.remove(openLinks.size() - 1);
                int start = openLinks.remove(openLinks.size() - 1);
                if (index >= 0 && index < links.size()) {
                    LinkSpan linkSpan = links.get(index);
                    linkSpan.setData(output.subSequence(start, output.length()).toString());
                    // The span covers the text emitted between the two tags, and
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of it.
                    output.setSpan(new ElementURLSpan(linkSpan), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private static int parseIndex(String digits) {
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
