/*
 * Checks what LinkPreview extracts from downloaded HTML and from a video page address: a title, a
 * description and an image made absolute against the page's URL, plus a YouTube thumbnail address
 * built from the video id.
 */
package app.preview.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LinkPreviewTest {

    /** What the chat's link preview shows for a page it downloaded: title, description, image. */
    @Test
    public void readsTitleDescriptionAndAbsoluteImageOfAPage() {
        String html = "<html><head>"
                + "<meta name=\"twitter:title\" content=\"Rugged phone\">"
                + "<meta property=\"og:description\" content=\"Built for the field\">"
                + "<meta property=\"og:image\" content=\"/img/phone.png\">"
                + "</head><body><p>x</p></body></html>";
        // The image path starts with a slash, so it resolves against the host alone, dropping
        // /items/42 from the page path.
        HashMap<String, String> data = new LinkPreview("https://shop.example.org/items/42").fetchMetadataFor(html);
        assertEquals("Rugged phone", data.get("title"));
        assertEquals("Built for the field", data.get("desc"));
        assertEquals("https://shop.example.org/img/phone.png", data.get("image"));
    }

    @Test
    public void imageFallsBackToTheLinkIconAndTheTitleTagWins() {
        String html = "<html><head><title>Status</title><link rel=\"icon\" href=\"favicon.ico\"></head></html>";
        // With no description meta tag desc is absent, and the icon's relative href resolves
        // against the page's /now/ directory.
        HashMap<String, String> data = new LinkPreview("https://status.example.org/now/").fetchMetadataFor(html);
        assertEquals("Status", data.get("title"));
        assertNull(data.get("desc"));
        assertEquals("https://status.example.org/now/favicon.ico", data.get("image"));
    }

    @Test
    public void youtubeThumbnailComesFromTheVideoId() {
        // The id is read from the v parameter even when it is not the first query parameter.
        assertEquals("https://i.ytimg.com/vi/abc123/hqdefault.jpg",
                new LinkPreview("https://www.youtube.com/watch?feature=share&v=abc123").getYoutubeThumbnail());
        // A page with no v parameter yields null.
        assertNull(new LinkPreview("https://www.youtube.com/results?search_query").getYoutubeThumbnail());
    }
}
