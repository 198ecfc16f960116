package app.preview.metadata;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class LinkPreviewTest {

    @Test
    public void fetchMetadataForReadsTitleDescriptionAndImageFromHtml() {
        String html = "<html><head><title>Page title</title>"
                + "<meta name=\"description\" content=\"About the page\">"
                + "<meta property=\"og:image\" content=\"https://host.example/og.png\">"
                + "</head><body></body></html>";

        HashMap<String, String> map = new LinkPreview("https://host.example/page").fetchMetadataFor(html);

        assertEquals("Page title", map.get("title"));
        assertEquals("About the page", map.get("desc"));
        assertEquals("https://host.example/og.png", map.get("image"));
    }

    @Test
    public void schemaImageWinsOverOpenGraphImage() {
        String html = "<html><head><meta property=\"og:image\" content=\"https://host.example/og.png\"></head>"
                + "<body><div itemscope itemtype=\"http://schema.org/ImageObject\">"
                + "<img itemprop=\"contentUrl\" src=\"https://host.example/schema.png\"></div></body></html>";

        HashMap<String, String> map = new LinkPreview("https://host.example/page").fetchMetadataFor(html);

        assertEquals("https://host.example/schema.png", map.get("image"));
    }
}
