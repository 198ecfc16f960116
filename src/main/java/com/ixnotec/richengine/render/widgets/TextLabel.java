/*
 * A text view for form labels that sets its text on construction and uses the labelText style
 * unless a style resource is given. setTextStyle applies the text style property from a node's
 * style.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;

public class TextLabel extends AppCompatTextView {

    public TextLabel(Context context, AttributeSet attrs, int defStyleAttr, String text) {
        super(context, attrs, defStyleAttr);
        setText(text);
    }

    public TextLabel(Context context, AttributeSet attrs, String text) {
        this(context, attrs, AppResources.StyleIds.labelText, text);
    }

    public TextLabel(Context context, String text) {
        this(context, null, text);
    }

/**
 * "italic", "bold" and "normal" restyle the current typeface, keeping its family; any other value,
 * or an absent property, leaves the typeface unchanged.
 */
public void setTextStyle(StyleProps props) {
        if(props.hasValue(StyleProps.TEXT_STYLE))
            switch((String)props.getValue(StyleProps.TEXT_STYLE)) {
            case "italic":
                this.setTypeface(this.getTypeface(), Typeface.ITALIC);
                break;
            case "bold":
                this.setTypeface(this.getTypeface(), Typeface.BOLD);
                break;
            case "normal":
                this.setTypeface(this.getTypeface(), Typeface.NORMAL);
                break;
        }
    }
}
