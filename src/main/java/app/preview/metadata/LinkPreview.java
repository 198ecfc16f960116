/*
 * Builds a link preview (title, description and image URL) for the one page address given at
 * construction. fetchMetadata downloads and parses the page with jsoup, while fetchMetadataFor
 * parses HTML the caller already has and uses the address as base URI. Both then call getTitle,
 * getDescription and getImage, and each of these tries a fixed chain of sources and returns the
 * first non-null result. Several image getters download the page themselves when passed a null
 * document, but the title and description getters need a real one. fetchImage fetches the page,
 * picks its image URL and decodes that image into a Bitmap.
 */
package app.preview.metadata;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.URLUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

public class LinkPreview {

    /**
     * Page address used by fetchDocument and getYoutubeThumbnail, and as base URI in
     * fetchMetadataFor; nothing in this class reassigns it after construction.
     */
    private String url;

    public LinkPreview(String url) {
        this.url = url;
    }

    // Downloads the page with a 3 second timeout.
    private Document fetchDocument() throws IOException {
        // URLUtil rejects a bad address before any network use, and MalformedURLException is an
        // IOException, so callers treat a bad address like a failed download.
        if (!URLUtil.isValidUrl(url))
            throw new MalformedURLException("Malformed url");
        return Jsoup.connect(url)
                .followRedirects(true)
                .timeout(3000)
                .execute()
                .parse();
    }

    public static String extractFirstLink(String html) {
        Document document = Jsoup.parse(html);
        if (document == null)
            return null;

        String url = null;
        // Only the first anchor in the page is considered; null comes back when the HTML has no a
        // element at all.
        Node htmlNode = document.select("a").first();

        if (htmlNode != null)
            url = htmlNode.attr("abs:href");

        return url;
    }

    public Bitmap fetchImage() {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            // The image URL comes from getImage's chain, so the same preference order applies here
            // as in fetchMetadata.
            Document document = fetchDocument();
            URL url = new URL(getImage(document));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // Only a 200 response is decoded, and any other status leaves bitmap null;
            // decodeStream also returns null when the bytes are not a decodable image.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    // Closed in finally so the stream is released even when decoding throws.
                    inputStream.close();
                }
            }
        } catch (IOException ignored) {
        } finally {
            // Runs on both success and failure, so an opened connection is always released.
            if (connection != null)
                connection.disconnect();
        }

        return bitmap;
    }

    public String getLinkImage(Document document) {
        // A null document makes the method download the page itself, and a failed download yields
        // null; getOgImage, getTwitterImage and getMediaGalleryImage repeat this pattern.
        if (document == null) {
            try {
                document = fetchDocument();
            } catch (IOException e) { return null; }
        }
        Node htmlNode;
        // An image_src link wins over the site icon; only the first match of each is checked, and
        // its href is resolved against the document base URI.
        if ((htmlNode = document.select("link[rel=image_src]").first()) != null)
            return htmlNode.attr("abs:href");
        else if ((htmlNode = document.select("link[rel=icon]").first()) != null)
            return htmlNode.attr("abs:href");

        return null;
    }

    public String getOgDescription(Document document) {
        // jsoup returns an empty string, not null, when the tag has no content attribute.
        Node meta = document.select("meta[property=og:description]").first();
        return meta != null
                ? meta.attr("content")
                : null;
    }

    public String getOgImage(Document document) {
        if (document == null) {
            try {
                document = fetchDocument();
            } catch (IOException e) { return null; }
        }
        Node htmlNode;
        // og:image is checked before og:image:secure; abs:content turns a relative path like
        // /img/a.png into a full URL using the base URI.
        if ((htmlNode = document.select("meta[property=og:image]").first()) != null)
            return htmlNode.attr("abs:content");
        else if ((htmlNode = document.select("meta[property=og:image:secure]").first()) != null)
            return htmlNode.attr("abs:content");

        return null;
    }

    public String getOgTitle(Document document) {
        Node meta = document.select("meta[property=og:title]").first();
        return meta != null
                ? meta.attr("content")
                : null;
    }

    /**
     * Parses a schema image of type: <code>*[itemscope][itemtype=http://schema.org/ImageObject]</code>
     * @return an attribute <code>src</code> from <code>&lt;img itemProp="contentUrl" src=""&gt;.</code> or returns null.
     */
    public String getSchemaImage(Document document) {
        Element element = document.select("*[itemscope][itemtype=http://schema.org/ImageObject]").first();
        if (element == null) return null;
        // Just getting the first image found is ok ?
        Node htmlNode = element.select("img[itemprop=contentUrl]").first();
        if (htmlNode == null) return null;
        // absUrl returns an empty string when src cannot be resolved, and getImage accepts that
        // non-null value as its answer.
        return htmlNode.absUrl("src");
    }

    public String getTwitterDescription(Document document) {
        Node meta = document.select("meta[name=twitter:description]").first();
        return meta != null
                ? meta.attr("content")
                : null;
    }

    public String getTwitterImage(Document document) {
        if (document == null) {
            try {
                document = fetchDocument();
            } catch (IOException e) { return null; }
        }

        // Twitter tags are matched by name, while the Open Graph tags above are matched by
        // property.
        Node meta = document.select("meta[name=twitter:image]").first();
        return meta != null
                ? meta.attr("abs:content")
                : null;
    }

    /**
     * Parses an image inside a media gallery.
     * example: <code>div[class=media-gallery-image-wrapper]</code>
     */
    public String getMediaGalleryImage(Document document) {
        if (document == null) {
            try {
                document = fetchDocument();
            } catch (IOException e) { return null; }
        }

        // Only the first gallery wrapper is searched, and only for an img carrying the
        // media-slideshow-image class.
        Element element = document.select("div.media-gallery-image-wrapper").first();
        if (element == null) return null;
        Node htmlNode = element.select("img.media-slideshow-image").first();
        return htmlNode != null ? htmlNode.absUrl("src") : null;
    }

    public String getTwitterTitle(Document document) {
        Node meta = document.select("meta[name=twitter:title]").first();
        return meta != null
                ? meta.attr("content")
                : null;
    }

    public HashMap<String, String> fetchMetadata() {
        HashMap<String, String> map;
        Document document;
        // Any download failure, a rejected address included, returns null instead of throwing.
        try {
            if ((document = fetchDocument()) == null)
                return null;
        } catch (IOException e) { return null; }
        map = new HashMap<>();
        map.put("title", getTitle(document));
        map.put("desc", getDescription(document));
        map.put("image", getImage(document));
        // A page with no title, description or image source maps all three keys to null, so the
        // whole result becomes null.
        return map.get("title") == null && map.get("desc") == null && map.get("image") == null
            ? null
            : map;
    }

    public HashMap<String, String> fetchMetadataFor(String html) {
        // The page's own URL is the base, so relative links and images resolve ("abs:").
        Document document = Jsoup.parse(html, url);
        // Nothing is downloaded here: the document is non-null, so the image getters skip their
        // fetch, though getImage may still build a YouTube thumbnail from url.
        HashMap<String, String> map = new HashMap<>();
        map.put("title", getTitle(document));
        map.put("desc", getDescription(document));
        map.put("image", getImage(document));
        return map.get("title") == null && map.get("desc") == null && map.get("image") == null
                ? null : map;
    }

    // Builds the thumbnail URL from the video id, the value of the "v" query parameter.
    public String getYoutubeThumbnail() {
        String youtube = null;
        try {
            URL url = new URL(this.url);
            if (url.getHost().equals("www.youtube.com")) {
                String query = url.getQuery();
                if (query != null) {
                    for (String param : query.split("&")) {
                        if (param.startsWith("v=")) {
                            youtube = String.format("https://i.ytimg.com/vi/%s/hqdefault.jpg",
                                URLDecoder.decode(param.substring(2), "UTF-8"));
                            break;
                        }
                    }
                }
            }
        } catch (MalformedURLException | UnsupportedEncodingException ignored) {}

        return youtube;
    }

    public String getDescription(Document document) {
        String text;
        Node htmlNode;
        // A meta description tag is preferred, then Twitter, then Open Graph; the first tag found
        // ends the search even when its content is empty.
        if ((htmlNode = document.select("meta[name=description]").first()) != null)
            return htmlNode.attr("content");

        else if ((text = getTwitterDescription(document)) != null)
            return text;

        return getOgDescription(document);
    }

    public String getImage(Document document) {
        String imgUrl;

        // The YouTube step reads only url, so for a watch page it wins over any Open Graph or
        // Twitter image in the document.
        if ((imgUrl = getSchemaImage(document)) != null)
            return imgUrl;

        else if ((imgUrl = getYoutubeThumbnail()) != null)
            return imgUrl;

        else if ((imgUrl = getOgImage(document)) != null)
            return imgUrl;

        else if ((imgUrl = getTwitterImage(document)) != null)
            return imgUrl;

        else if ((imgUrl = getMediaGalleryImage(document)) != null)
            return imgUrl;

        else if ((imgUrl = getLinkImage(document)) != null)
            return imgUrl;

        return null;
    }

    /**
     * The document must not be null. A non-empty title() is tried before the Twitter and Open Graph titles.
     */
    public String getTitle(Document document) {
        String metaTitle;

        // title() gives an empty string when the page has no title element, which is why emptiness
        // rather than null is tested.
        if (!(metaTitle = document.title()).isEmpty())
            return metaTitle;

        else if ((metaTitle = getTwitterTitle(document)) != null)
            return metaTitle;

        return getOgTitle(document);
    }

}
