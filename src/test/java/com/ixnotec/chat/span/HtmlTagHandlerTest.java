/*
 * Runs agent HTML through HtmlTagHandler.processHtml and then through Html.fromHtml with the same
 * handler. It checks that each anchor becomes an ElementURLSpan whose LinkSpan keeps its
 * attributes, URL and text, and that a click passes that LinkSpan to the NinaLinkMovementMethod
 * listener.
 */
package com.ixnotec.chat.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.ixnotec.chat.NinaLinkMovementMethod;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An agent line's anchors keep all their attributes, and a tap hands them on as a LinkSpan. */
@RunWith(RobolectricTestRunner.class)
public class HtmlTagHandlerTest {

    /**
     * The movement method is a shared instance, so the recording listener is cleared after the
     * test.
     */
    @After
    public void noListener() {
        NinaLinkMovementMethod.getInstance().setOnLinkClickListener(null);
    }

    @Test
    public void anchorAttributesAndTextReachTheLinkListener() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        HtmlTagHandler handler = new HtmlTagHandler(view.getPaint());
        // The input mixes a single-quoted attribute, an escaped ampersand and an upper-case anchor
        // with an unquoted href; all of them must survive.
        String html = handler.processHtml("Pick <a href=\"#\" data-vtz-link-type=\"Dialog\" data-vtz-jump='n2'>Billing &amp; more</a>"
                + " or <A HREF=https://x.test>site</A>");
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, handler);

        assertEquals("Pick Billing & more or site", spanned.toString());
        ElementURLSpan[] spans = spanned.getSpans(0, spanned.length(), ElementURLSpan.class);
        assertEquals(2, spans.length);
        // Sorted by start offset, so index 0 is the first anchor whatever order getSpans returns.
        java.util.Arrays.sort(spans, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
        LinkSpan dialog = spans[0].getLinkSpan();
        assertEquals("Dialog", dialog.getAttribute("data-vtz-link-type"));
        assertEquals("n2", dialog.getAttribute("data-vtz-jump"));
        assertEquals("#", dialog.getUrl());
        assertEquals("Billing & more", dialog.getText());
        // The span covers exactly the decoded link text.
        assertEquals("Billing & more", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        assertEquals("https://x.test", spans[1].getLinkSpan().getUrl());

        List<LinkSpan> clicked = new ArrayList<>();
        NinaLinkMovementMethod.getInstance().setOnLinkClickListener(clicked::add);
        view.setMovementMethod(NinaLinkMovementMethod.getInstance());
        view.setText(spanned);
        spans[0].onClick(view);
        assertEquals(1, clicked.size());
        // The listener gets the very LinkSpan held by the span.
        assertSame(dialog, clicked.get(0));
    }
}
