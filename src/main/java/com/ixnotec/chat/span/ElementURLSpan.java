package com.ixnotec.chat.span;

import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ixnotec.chat.NinaLinkMovementMethod;
import com.ixnotec.chatui.AgentLinkMovementMethod;

/**
 * Marks the text of an anchor whose attributes are kept in a {@link LinkSpan}. A click goes to
 * the listener of the TextView's movement method.
 */
public class ElementURLSpan extends ClickableSpan {
    private final LinkSpan linkSpan;

    public ElementURLSpan(LinkSpan linkSpan) {
        this.linkSpan = linkSpan;
    }

    public LinkSpan getLinkSpan() {
        return linkSpan;
    }

    @Override
    public void onClick(View widget) {
        if (!(widget instanceof TextView))
            return;
        TextView textView = (TextView) widget;
        MovementMethod movementMethod = textView.getMovementMethod();
        if (movementMethod instanceof NinaLinkMovementMethod) {
            ((NinaLinkMovementMethod) movementMethod).dispatchLinkClick(linkSpan);
        } else if (movementMethod instanceof AgentLinkMovementMethod) {
            // AgentLinkMovementMethod takes a span handed over in the view's tag.
            textView.setTag(this);
            ((AgentLinkMovementMethod) movementMethod).onTouchEvent(textView, null, null);
        }
    }
}
