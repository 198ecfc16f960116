/*
 * Checks how LinkAttributes.resolveLinkType classifies a tapped agent link from the attributes on
 * its LinkSpan. The cases are href schemes, dialog jumps, browse links, and the combinations of
 * message text, message data and datapass. The shared NuanceChat mixed flag changes the outcome,
 * so one test sets it and an @After hook resets it.
 */
package com.ixnotec.chat.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.span.LinkSpan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which kind a tapped agent link is, from its attributes (the rule LinkHandler dispatches on). */
@RunWith(RobolectricTestRunner.class)
public class LinkAttributesTest {

    /**
     * Attributes come as alternating name and value pairs; an odd count would index past the end
     * of the array. Every span gets the same data text.
     */
    private static LinkSpan link(String... attributes) {
        LinkSpan span = new LinkSpan();
        for (int i = 0; i < attributes.length; i += 2) {
            span.putAttribute(attributes[i], attributes[i + 1]);
        }
        span.setData("text");
        return span;
    }

    /**
     * NuanceChat is a shared instance, so a mixed flag left on would make later links resolve as
     * DIALOG.
     */
    @After
    public void notMixed() {
        NuanceChat.getInstance().setMixed(false);
    }

    @Test
    public void hrefSchemesGiveTelAndMailto() {
        // The extra data-x attribute shows that unrelated attributes do not change the
        // scheme-based result.
        assertEquals(LinkType.TEL_HREF, LinkAttributes.resolveLinkType(link("href", "tel:5551234", "data-x", "1")));
        assertEquals(LinkType.MAILTO_HREF, LinkAttributes.resolveLinkType(link("href", "mailto:a@b.c", "data-x", "1")));
        // An href of "#" with no other known attribute matches no type.
        assertNull(LinkAttributes.resolveLinkType(link("href", "#", "data-x", "1")));
    }

    @Test
    public void dialogNeedsAJumpUnlessTheChatIsMixed() {
        // Both attribute spellings resolve to DIALOG when a jump target is present, and the type
        // value matches in either letter case.
        assertEquals(LinkType.DIALOG, LinkAttributes.resolveLinkType(link("data-vtz-link-type", "Dialog", "data-vtz-jump", "n2")));
        assertEquals(LinkType.DIALOG, LinkAttributes.resolveLinkType(link("data-vtz-link", "dialog", "data-vtz-jumpto", "n2")));
        // Without a jump target, a dialog link resolves to nothing.
        assertNull(LinkAttributes.resolveLinkType(link("data-vtz-link-type", "Dialog")));
        NuanceChat.getInstance().setMixed(true);
        // In a mixed chat, even a link typed Web resolves as DIALOG.
        assertEquals(LinkType.DIALOG, LinkAttributes.resolveLinkType(link("data-vtz-link-type", "Web")));
    }

    @Test
    public void webLinkWithBrowseIsBrowse() {
        assertEquals(LinkType.BROWSE, LinkAttributes.resolveLinkType(link("data-vtz-link-type", "Web", "data-vtz-browse", "https://x.test")));
    }

    @Test
    public void messageTextDataAndDatapassCombinations() {
        String text = LinkAttributes.MESSAGE_TEXT_ATTR, data = LinkAttributes.MESSAGE_DATA_ATTR, pass = LinkAttributes.DATAPASS_ATTR;
        assertEquals(LinkType.MESSAGE_TEXT, LinkAttributes.resolveLinkType(link(text, "t")));
        assertEquals(LinkType.MESSAGE_TEXT_WITH_DATA, LinkAttributes.resolveLinkType(link(text, "t", data, "d")));
        assertEquals(LinkType.MESSAGE_TEXT_WITH_DATAPASS, LinkAttributes.resolveLinkType(link(text, "t", pass, "k=v")));
        assertEquals(LinkType.MESSAGE_TEXT_WITH_DATA_AND_DATAPASS, LinkAttributes.resolveLinkType(link(text, "t", data, "d", pass, "k=v")));
        assertEquals(LinkType.MESSAGE_DATA, LinkAttributes.resolveLinkType(link(data, "d")));
        assertEquals(LinkType.MESSAGE_DATA_WITH_DATAPASS, LinkAttributes.resolveLinkType(link(data, "d", pass, "k=v")));
        // A datapass on an ordinary web href, with no message attributes, resolves to DATA_PASS.
        assertEquals(LinkType.DATA_PASS, LinkAttributes.resolveLinkType(link("href", "https://x.test", pass, "k=v")));
    }
}
