package com.ixnotec.chat;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ixnotec.chat.span.ElementURLSpan;
import com.ixnotec.chat.span.LinkSpan;

import java.util.Map;

/**
 * Movement method for chat text: a tapped agent link ({@link ElementURLSpan}) goes to the
 * listener as its {@link LinkSpan}. Buttons built from links (HtmlViewBuilder) carry the link's
 * attributes in their tag and reach the same listener through {@link #getNativeListener()}.
 */
public class NinaLinkMovementMethod extends LinkMovementMethod {
    private static NinaLinkMovementMethod instance;

    private OnLinkClickListener listener;

    public interface OnLinkClickListener {
        void onClick(LinkSpan linkSpan);
    }

    /**
     * One shared instance, so every view using it reports to the same listener.
     */
    public static NinaLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new NinaLinkMovementMethod();
        }
        return instance;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called by {@link ElementURLSpan#onClick(View)}, which LinkMovementMethod runs on a tap.
     * Without a listener the click is dropped.
     */
    public void dispatchLinkClick(LinkSpan linkSpan) {
        if (listener != null && linkSpan != null) {
            listener.onClick(linkSpan);
        }
    }

    /**
     * Listener for views whose tag is the map of a link's attributes; the view's text becomes the
     * link text.
     */
    public View.OnClickListener getNativeListener() {
        return new View.OnClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View view) {
                if (!(view.getTag() instanceof Map))
                    return;
                LinkSpan linkSpan = new LinkSpan();
                for (Map.Entry<String, String> entry : ((Map<String, String>) view.getTag()).entrySet()) {
                    linkSpan.putAttribute(entry.getKey(), entry.getValue());
                }
                if (view instanceof TextView) {
                    linkSpan.setData(((TextView) view).getText().toString());
                }
                dispatchLinkClick(linkSpan);
            }
        };
    }
}
