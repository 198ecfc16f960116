/*
 * Renders a control's link-target string as one TextView whose text mixes plain words with
 * clickable link segments. parseLinks splits the string on whitespace, gathers brace-delimited
 * groups into LinkData records and fills the shared plainText buffer with their positions.
 * buildSpannable then reads that buffer, so parseLinks must run first. buildSpannable lays colour,
 * style and size spans from the control's StyleProps over alternating plain and link ranges. A
 * custom movement method turns a tap on a link into control updates and an event dispatch, while
 * the listener callbacks toggle the control's visible flag or re-evaluate this view's visibility.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.LinkTextControl;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;
import app.automaton.GuideViewConfig;
import app.event.EventDispatcher;

public class GuideFormattedLinkView extends LinearLayout implements KeyedListenerHub.KeyedListener, ControlListenerHub.ControlListener{
    private LinkTextControl control;
    /**
     * Filled by parseLinks and read by buildSpannable and the constructor's log line; null until
     * parseLinks runs.
     */
    private StringBuilder plainText;
    public GuideFormattedLinkView(Context context, BaseControl node) {
        super(context);
        this.control = (LinkTextControl) node;
        LayoutUtils.initVerticalLayout(this);
        // parseLinks runs as the argument, so plainText is ready before buildSpannable reads it.
        Spannable spannableString = buildSpannable(parseLinks());
        TextView textView = new TextView(getContext());
        textView.setText(spannableString);
        setLinkClick(textView);
        addView(textView);
        Log.i("@@@", plainText.toString());
        setTag(AppResources.ViewIds.rich_view_tag, true);
    }

    private boolean checkCondition(String condition){
        // Evaluates the prompt through the shared GuideViewConfig instance against the control's
        // event listener.
        return GuideViewConfig.getInstance().evaluate(condition, control.getEventListener());
    }

    private void applyForegroundColor(Spannable span, int hexColor, int start, int end){
        span.setSpan(new ForegroundColorSpan(hexColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void applyAbsoluteSize(Spannable span, int textSize, int start, int end){
        span.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void applyStyleSpan(Spannable span, String styleKey, int start, int end){
        // Only "bold" and "italic" are recognised; any other key still adds a StyleSpan with
        // Typeface.NORMAL.
        int styleValue = Typeface.NORMAL;
        switch (styleKey){
            case "bold":
                styleValue = Typeface.BOLD;
                break;
            case "italic":
                styleValue = Typeface.ITALIC;
                break;
        }
        span.setSpan(new StyleSpan(styleValue), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onDestroy() {
        // onDestroy marks the control visible and onChange marks it hidden; neither changes this
        // view's own visibility.
        control.setVisible(true);
    }

    @Override
    public void onChange() {
        control.setVisible(false);
    }

    @Override
    public void onNotify() {
        // Re-evaluates the layout prompt and shows the view or sets it GONE.
        setVisibilityState(checkCondition(control.getLayoutInfo().getPrompt()));
    }

    /**
     * One parsed link: its tagName, its displayed text, its url and its [start, end) range in
     * plainText.
     */
    private class LinkData {
        private final String tagName;
        private final String text;
        private String url;
        private int start;
        private int end;

        public Map<String, String> attributes = new HashMap<>();

        LinkData(String value){
            // Expects the raw group with its closing brace. For "{a:b, Click here,color=red}",
            // dropping the last character and splitting on commas gives "{a:b", " Click here" and
            // "color=red". So tagName is "b", text is "Click here", href is "b", url is "Click
            // here" and color maps to "red". Fewer than two comma parts, or an attribute part
            // without "=", throws ArrayIndexOutOfBoundsException. Attribute keys and values are
            // not trimmed, and anything after a second "=" is dropped.
            String[] info = value.substring(0, value.length() - 1)
                    .split(",");
            tagName = parseTagName(info[0]);
            text = info[1].trim();
            putAttribute("href", tagName);
            setUrl(text);
            for (int i = 2; i < info.length; i++) {
                String[] data = info[i].split("=");
                putAttribute(data[0], data[1]);
            }

        }

        private @NonNull String parseTagName(String rawTag) {
            // Drops everything before the first colon, including the opening brace, and rejoins
            // the rest with colons: "{x:a:b" gives "a:b". With no colon the result is empty.
            String[] parsedTag = rawTag.split(":");
            StringBuilder tagBuilder = new StringBuilder();
            for (int i = 1; i < parsedTag.length; i++) {
                tagBuilder.append(parsedTag[i]);
                if (!isLastIndex(i, parsedTag.length)) {
                    tagBuilder.append(":");
                }
            }
            return tagBuilder.toString().trim();
        }

        private boolean isLastIndex(int actual, int length) {
            return actual == length -1;
        }

        private void setStart(int startIndex){
            // The range is exclusive at end: start 7 with text "Click here" gives end 17.
            start = startIndex;
            this.end = start + text.length();
        }

        public String toJsonString(){
            // Copies every attribute into a JSON object; HashMap iteration gives no fixed key
            // order. A JSONException is only printed, and the object built so far is returned.
            JSONObject jsonObject = new JSONObject();

            try {
                for (String key : getAttributes().keySet()) {
                    jsonObject.put(key, getAttributes().get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject.toString();
        }

        public String getAttribute(String key){
            return attributes.get(key);
        }

        public Map<String, String> getAttributes(){
            return attributes;
        }

        public String getUrl(){
            return url;
        }

        public boolean hasAttribute(String key){
            return attributes.containsKey(key);
        }

        public void putAttribute(String key, String attribute){
            attributes.put(key, attribute);
        }

        public void setAttributes(Map<String, String> map){
            attributes = map;
        }

        public void setUrl(String value) {
            url = value;
        }

        @Override
        public String toString() {
            // Builds a log line: tagName, each attribute as " key:value", then "$$$$$" and the
            // text.
            StringBuilder strBuilder = new StringBuilder(tagName);
            for(String attrKey: getAttributes().keySet()){
                strBuilder.append(" ");
                strBuilder
                        .append(attrKey)
                        .append(":")
                        .append(getAttributes().get(attrKey));
            }
            strBuilder.append("$$$$$").append(text);
            return strBuilder.toString();
        }
    }

    /**
     * URL span whose URL is the link's href attribute, which holds tagName; it keeps the LinkData
     * so the touch handler can read its attributes and url.
     */
    private class GuideClickableSpan extends URLSpan {
        private final LinkData link;
        GuideClickableSpan(LinkData link){
            super(link.getAttribute("href"));
            this.link = link;
        }
        @Override
        public void onClick(@NonNull View widget) {
            // The touch handler in setLinkClick acts on taps itself and does not call this method.
            super.onClick(widget);
            Log.i("@@@", link.tagName);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps URLSpan's default drawing but removes the underline.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    public void appendLinkSegment(StringBuilder plainText, StringBuilder linkData, List<LinkData> linkStatuses) {
        // Each link is preceded by a space, and start is taken after it. With plainText " Hello"
        // (6 chars), the space makes 7, so "Click here" covers 7 to 17.
        plainText.append(" ");
        LinkData link = new LinkData(linkData.toString());
        link.setStart(plainText.toString().length());
        plainText.append(link.text);
        linkStatuses.add(link);
    }
    @NonNull
    public Spannable buildSpannable(List<LinkData> linkStatuses) {
        // Spans cover alternating ranges: textEnd to link.start for the plain text before each
        // link, including its separating space; then link.start to link.end for the link; then the
        // tail after the last link.
        Spannable spannable = new SpannableString(plainText.toString());
        StyleProps styleProps = control.getProperties();
        // End of the previous link; 0 before the first.
        int textEnd = 0;
        for (LinkData link : linkStatuses) {
            Log.i("@@@", link.toString());
            applyTextColor(spannable, textEnd, link, styleProps);
            applyTextStyle(spannable, textEnd, link, styleProps);
            applyTextSizeSpan(spannable, textEnd, link, styleProps);
            spannable.setSpan(new GuideClickableSpan(link), link.start, link.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            applyLinkColor(spannable, styleProps, link);
            applyLinkStyle(spannable, styleProps, link);
            applyLinkSize(spannable, styleProps, link);
            textEnd = link.end;
        }
        int length = spannable.length();
        // A tail exists only when plain words follow the last link; with no links it is the whole
        // text.
        if (textEnd < length) {
            if (styleProps.hasValue("text")) {
                // Colour strings go through Color.parseColor, which throws
                // IllegalArgumentException on an unknown format; sizes must be stored as Integer
                // for the (int) cast.
                applyForegroundColor(spannable, android.graphics.Color.parseColor((String) styleProps.getValue("text")), textEnd, length);
            }
            if (styleProps.hasValue("textStyle")) {
                applyStyleSpan(spannable, (String) styleProps.getValue("textStyle"), textEnd, length);
            }
            if (styleProps.hasValue("textSize")) {
                applyAbsoluteSize(spannable, (int) styleProps.getValue("textSize"), textEnd, length);
            }
        }
        return spannable;
    }

    // Tokens between "{" and "}" describe a link; all other tokens are collected as plain text.
    public List<LinkData> parseLinks() {
        // StringTokenizer splits on whitespace, so runs of spaces, tabs and newlines collapse to
        // single spaces in plainText and inside link groups.
        StringTokenizer tokenizer = new StringTokenizer(control.getLinkTarget());
        // Resets the shared buffer. Every plain token and link is appended after a space, so a
        // non-empty plainText starts with a space.
        plainText = new StringBuilder();
        List<LinkData> linkPositions = new ArrayList<>();

        StringBuilder linkDataString = null;
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // A whole link in one token, such as "{a:b,Go}".
            if (token.startsWith("{") && token.endsWith("}")) {
                linkDataString = new StringBuilder(token);
                appendLinkSegment(plainText, linkDataString, linkPositions);
                linkDataString = null;
                continue;
            }
            // Opens a multi-token group; an opening token seen while a group is unfinished
            // replaces that group.
            if (token.startsWith("{") && !token.endsWith("}")) {
                linkDataString = new StringBuilder(token);
                continue;
            }
            // A closing token only ends a group that is open; otherwise it falls through and
            // becomes plain text.
            if (token.endsWith("}") && linkDataString != null) {
                linkDataString.append(" ");
                linkDataString.append(token);
                appendLinkSegment(plainText, linkDataString, linkPositions);
                linkDataString = null;
                continue;
            }
            if (linkDataString != null) {
                linkDataString.append(" ");
                linkDataString.append(token);
                continue;
            }
            plainText.append(" ");
            plainText.append(token);
        }
        // A group never closed before the input ends is added neither to plainText nor to the
        // list.
        return linkPositions;
    }

    public void applyLinkStyle(Spannable spannableString, StyleProps styleProps, LinkData link) {
        if (styleProps.hasValue("linkStyle")){
            applyStyleSpan(spannableString, (String) styleProps.getValue("linkStyle"), link.start, link.end);
        }
    }

    public void applyLinkColor(Spannable spannableString, StyleProps styleProps, LinkData link) {
        if (styleProps.hasValue("linkColor")){
            applyForegroundColor(spannableString, android.graphics.Color.parseColor((String) styleProps.getValue("linkColor")), link.start, link.end);
        }
    }
    public void applyLinkSize(Spannable spannableString, StyleProps styleProps, LinkData link) {
        if (styleProps.hasValue("linkSize")){
            applyAbsoluteSize(spannableString, (int) styleProps.getValue("linkSize"), link.start, link.end);
        }
    }

    public void applyTextColor(Spannable spannableString, int textEnd, LinkData link, StyleProps styleProps) {
        if (styleProps.hasValue("text")){
            applyForegroundColor(spannableString, android.graphics.Color.parseColor((String) styleProps.getValue("text")), textEnd, link.start);
        }
    }

    public void applyTextSizeSpan(Spannable spannableString, int textEnd, LinkData link, StyleProps styleProps) {
        if (styleProps.hasValue("textSize")){
            applyAbsoluteSize(spannableString, (int) styleProps.getValue("textSize"), textEnd, link.start);
        }
    }

    public void applyTextStyle(Spannable spannableString, int textEnd, LinkData link, StyleProps styleProps) {
        if (styleProps.hasValue("textStyle")){
            applyStyleSpan(spannableString, (String) styleProps.getValue("textStyle"), textEnd, link.start);
        }
    }

    public void setLinkClick(TextView textView){
        // Replaces LinkMovementMethod's tap handling for ACTION_DOWN and ACTION_UP; other actions
        // clear the selection and get the default handling.
        textView.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
                    Selection.removeSelection(buffer);
                    return super.onTouchEvent(widget, buffer, event);
                }

                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point into layout coordinates by removing padding and adding
                // scroll, so the line and character offset under the finger can be found.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range returns the spans that cover that single offset.
                ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);

                // With no span under the touch, DOWN is reported as handled and UP is not.
                if (spans == null || spans.length == 0) {
                    return action == MotionEvent.ACTION_DOWN;
                }

                // Only the first span found is checked, and only on UP. The link's attributes
                // become the control's text styles and its url the control's text before the
                // dispatch. The HashMap cast holds while attributes keeps its initial HashMap.
                if (action == MotionEvent.ACTION_UP
                        && spans[0] instanceof GuideClickableSpan) {
                    GuideClickableSpan span = (GuideClickableSpan) spans[0];
                    control.setTextStyles((HashMap<String, String>) span.link.getAttributes());
                    control.setText(span.link.url);
                    if(control.getRenderer() != null) EventDispatcher.dispatchToAll(control.getRenderer(), control.getEventListener());
                }

                // Clears any selection and reports the event handled.
                Selection.removeSelection(buffer);
                return true;
            }
        });
    }

    public void setVisibilityState(boolean visibilityState) {
        setVisibility(visibilityState ? VISIBLE : GONE);
    }
}
