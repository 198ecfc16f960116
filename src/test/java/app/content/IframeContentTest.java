/*
 * Checks IframeParser on an iframe tag. The src attribute keeps its query string, the digits of
 * the height attribute become an int, and the inner markup is returned re-serialised, which turns
 * '<br/>' into '<br>'. A height with no digits, such as 'auto', leaves the height at 0.
 */
package app.content;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IframeContentTest {

    @Test
    public void parsesSourceHeightAndInnerMarkup() {
        IframeContent content = new IframeContent.IframeParser().parse(
                "<iframe src=\"https://example.org/v?a=1&b=2\" height=\"300px\"><p>Hi <b>there</b><br/></p></iframe>");
        assertEquals("https://example.org/v?a=1&b=2", content.getSrc());
        assertEquals(300, content.getHeight());
        assertEquals("<p>Hi <b>there</b><br></p>", content.getContent());
    }

    @Test
    public void aHeightWithoutDigitsLeavesTheHeightAtZero() {
        assertEquals(0, new IframeContent.IframeParser().parse("<iframe src=\"https://example.org/v\" height=\"auto\"></iframe>").getHeight());
    }
}
