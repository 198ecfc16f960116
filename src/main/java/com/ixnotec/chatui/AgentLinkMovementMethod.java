/*
 * Link movement method, shared through one lazily created instance, that routes taps on links in a
 * TextView to a single registered listener. A touch-up over a URL span with a non-empty URL
 * reports the URL string and returns false. A touch-up over an ElementURLSpan reports its
 * LinkSpan. A call with null buffer and event instead reports the ElementURLSpan stored in the
 * view's tag and clears the tag. Link lookup runs only while NuanceChat has a web view, and all
 * other touches go to the default LinkMovementMethod handling.
 */
package com.ixnotec.chatui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.span.ElementURLSpan;
import com.ixnotec.chat.span.LinkSpan;

public class AgentLinkMovementMethod extends LinkMovementMethod {
    private static AgentLinkMovementMethod instance;

    private OnLinkClickListener listener;

    /**
     * Created on the first call and reused afterwards, so the listener set on it is shared by
     * every view that uses this method.
     */
    public static AgentLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new AgentLinkMovementMethod();
        }

        return instance;
    }
    /**
     * The span's LinkSpan is fetched even when no listener is registered, in which case nothing is
     * reported.
     */
    private void dispatchSpanClick(ElementURLSpan elementURLSpan) {
        LinkSpan linkSpan = elementURLSpan.getLinkSpan();
        if (listener != null) {
            listener.onClick(linkSpan);
        }
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Without buffer and event, the span to dispatch is taken from the view's tag.
        if (buffer == null && event == null) {
            dispatchSpanClick((ElementURLSpan) widget.getTag());
            // Clearing the tag stops a later tag-driven call from resending the same span; a null
            // tag would make dispatchSpanClick throw on getLinkSpan.
            widget.setTag(null);
            return true;
        }

        ClickableSpan[] link = null;
        int action = event.getAction();

        // Both a touch-up and an existing chat web view are needed, otherwise the event goes
        // straight to the default handling.
        if (action == MotionEvent.ACTION_UP && NuanceChat.getInstance().getWebView() != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch to text coordinates: a touch at x=50 with 10 px left padding and
            // 5 px horizontal scroll maps to x=45.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            // Finds the line under y and the character offset nearest x on that line, so only
            // spans that cover that offset match.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link != null && link.length != 0) {
                // This is always true here because the outer check already required ACTION_UP.
                if (action == MotionEvent.ACTION_UP) {
                    // Only the first span at the offset is checked.
                    if (link[0] instanceof URLSpan) {
                        final String url = ((URLSpan) link[0]).getURL();

                        if (url != null && !url.isEmpty()) {
                            if (listener != null) {
                                listener.onClick(url);
                            }

                            // Returning false skips both the selection removal and the default
                            // handling, so the span's own onClick does not run for this URL.
                            return false;
                        }
                    }
                    // A URL span with a null or empty URL falls through to here and then on to the
                    // default handling.
                    if (link[0] instanceof ElementURLSpan) {
                        ElementURLSpan elementURLSpan = (ElementURLSpan)link[0];
                        if (elementURLSpan != null) {
                            dispatchSpanClick(elementURLSpan);
                        }
                    }
                }

                // Clears the link highlight before the default handler processes the same touch,
                // which for a clickable span includes calling its onClick.
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * One callback receives a plain URL from a URLSpan, the other receives the LinkSpan of an
     * ElementURLSpan.
     */
    public interface OnLinkClickListener {
        void onClick(String url);
        void onClick(LinkSpan linkSpan);
    }
}
