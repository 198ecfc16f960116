/*
 * Displays a SimpleTextControl's text as HTML in one AppCompatTextView wrapped by a vertical
 * LinearLayout. The constructor resolves references in the text through ValueResolver, parses the
 * result with Html.fromHtml and strips trailing newlines. It then applies either a line limit or a
 * movement method, followed by color, size, alignment and style from the control's StyleProps.
 * Public setters let callers change the inner text view's typeface, alignment, color and size
 * afterwards.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.automaton.GuideViewConfig;
import app.expression.ValueResolver;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.SimpleTextControl;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;

import java.util.Locale;

public class HtmlTextView extends LinearLayout {

    private AppCompatTextView textView;
    private SimpleTextControl control;

    public HtmlTextView(Context context, BaseControl control) {
        super(context);

        this.control = (SimpleTextControl)control;
        // References are resolved before HTML parsing, so substituted values are parsed as HTML as
        // well.
        String txt = ValueResolver.replaceReferences(this.control.getText(), control.getEventListener());

        initLayout();
        textView = new AppCompatTextView(new ContextThemeWrapper(context, AppResources.Styles.HtmlText));

        textView.setText(trimTrailingNewlines(Html.fromHtml(txt)));
        // With maxLine, the text is cut to that many lines with an ellipsis at the end and no
        // movement method is set; without it, the configured secondary movement method is
        // installed.
        if(control.getProperties().hasValue("maxLine")) {
            int maxLines = (int) control.getProperties().getValue("maxLine");
            setMaxLine(maxLines);
        }
        else {
            textView.setMovementMethod(GuideViewConfig.getInstance().getSecondaryMovementMethod());
        }
        setContext(this.control.getProperties());
        addView(textView);
        // The tag marks this view as a rendered control.
        this.setTag(AppResources.ViewIds.renderedControl, true);
    }

    /**
     * Removes '\n' characters only from the end, one at a time, e.g. "Hi\n\n" becomes "Hi"; text
     * made only of newlines becomes empty, and null is returned as null.
     */
    public static CharSequence trimTrailingNewlines(@Nullable CharSequence text) {
        if (text == null) return null;
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text = text.subSequence(0, text.length() - 1);
        }
        return text;
    }

    private void setTextAlignment(StyleProps styleProps) {
        if(styleProps.hasValue(StyleProps.TEXT_ALIGN)){
            String textAlgn = (String) styleProps.getValue(StyleProps.TEXT_ALIGN);
            setTextAlignment(textAlgn);
        }
    }

    private void setTextStyle(StyleProps styleProps) {
        if(styleProps.hasValue(StyleProps.TEXT_STYLE)) {
            String style = (String) styleProps.getValue(StyleProps.TEXT_STYLE);
            // Keeps the current typeface family and changes only its style; values other than the
            // three cases leave the typeface as it is.
            switch (style){
                case "italic":
                    textView.setTypeface(textView.getTypeface(), android.graphics.Typeface.ITALIC);
                    break;
                case "bold":
                    textView.setTypeface(textView.getTypeface(), android.graphics.Typeface.BOLD);
                    break;
                case "normal":
                    textView.setTypeface(textView.getTypeface(), android.graphics.Typeface.NORMAL);
                    break;
            }


        }
    }

    protected void initLayout() {
        this.setOrientation(VERTICAL);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        this.setLayoutParams(new LayoutParams(-1, -2));
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Null props leave the defaults, and each property is applied only when present: TEXT is
     * parsed as a color string and TEXT_SIZE is in sp.
     */
    void setContext(StyleProps props){
        if(props == null){
            return;
        }

        if(props.hasValue(StyleProps.TEXT)){
            this.textView.setTextColor(Color.parseColor((String) props.getValue(StyleProps.TEXT)));
        }

        if(props.hasValue(StyleProps.TEXT_SIZE)){
            int size = (int) props.getValue(StyleProps.TEXT_SIZE);

            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        setTextAlignment(props);
        setTextStyle(props);
    }

    public void setMaxLine(int maxLine) {
        textView.setMaxLines(maxLine);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setParagraphStyle(final String textStyle) {
        // Matching ignores case using Locale.ROOT, so "bold" and "Bold" both match; a null
        // typeface means the default family, and any unmatched value resets to NORMAL. textStyle
        // must not be null.
        final String styleUpperCase = textStyle.toUpperCase(Locale.ROOT);
        switch (styleUpperCase) {
            case "BOLD":
                textView.setTypeface(null, Typeface.BOLD);
                break;
            case "ITALIC":
                textView.setTypeface(null, Typeface.ITALIC);
                break;
            case "BOLD_ITALIC":
                textView.setTypeface(null, Typeface.BOLD_ITALIC);
                break;
            default:
                textView.setTypeface(null, Typeface.NORMAL);
        }
    }

    public void setTextAlignment(final String value) {
        // Sets gravity on the inner text view; unrecognized values leave the current gravity
        // unchanged.
        switch (value) {
            case "left":
                textView.setGravity(Gravity.LEFT);
                break;
            case "right":
                textView.setGravity(Gravity.RIGHT);
                break;
            case "center":
                textView.setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }
    }

    public void setTextColor(final int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(int size){
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
