package app.preview.metadata;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.URLUtil;

import app.preview.metadata.fetch.c_2;
import b.e.f.d.i.g;
import b.e.f.d.i.i;
import b.e.f.d.i.n;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

public class LinkPreview {

    private String url;

    public LinkPreview(String url) {
        this.url = url;
    }

    // Downloads the page with a 3 second timeout.
    private g fetchDocument() throws IOException {
        // An invalid URL is rejected here, before any network call. Callers that catch IOException
        // get a MalformedURLException and return null.
        if (!URLUtil.isValidUrl(url))
            throw new MalformedURLException("Malformed url");
        return c_2.d(url)
                .l(true)
                .r(3000)
                .h()
                .y();
    }

    public static String extractFirstLink(String html) {
        g document = c_2.j(html);
        if (document == null)
            return null;

        String url = null;
        n htmlNode = document.U1("a").A();

        if (htmlNode != null)
            url = htmlNode.k("abs:href");

        return url;
    }

    /**
     * Returns null if the image URL cannot be found or opened, or if the response is not 200. A
     * null image URL makes new URL throw MalformedURLException, which is caught below.
     */
    public Bitmap fetchImage() {
        Bitmap bitmap = null;
        try {
            g document = fetchDocument();
            URL url = new URL(getImage(document));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // Only a 200 response is decoded; any other status leaves the bitmap null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        } catch (IOException ignored) {}

        return bitmap;
    }

    public String getLinkImage(g document) {
        if (document == null) {
            try {
                document = fetchDocument();
            } catch (IOException e) { return null; }
        }
        n htmlNode;
        // image_src wins over icon when both are present.
        if ((htmlNode = document.U1("link[rel=image_src]").A()) != null)
            return htmlNode.k("abs:href");
        else if ((htmlNode = document.U1("link[rel=icon]").A()) != null)
            return htmlNode.k("abs:href");

        return null;
    }

    public String getOgDescription(g document) {
        n meta = document.U1("meta[property=og:description]").A();
        return meta != null
                ? meta.k("content")
                : null;
    }

    public String getOgImage(g document) {
        if (document == null) {
            try {
                document = fetchDocument();
            } catch (IOException e) { return null; }
        }
        n htmlNode;
        // og:image is preferred; og:image:secure is read only when og:image is absent.
        if ((htmlNode = document.U1("meta[property=og:image]").A()) != null)
            return htmlNode.k("abs:content");
        else if ((htmlNode = document.U1("meta[property=og:image:secure]").A()) != null)
            return htmlNode.k("abs:content");

        return null;
    }

    public String getOgTitle(g document) {
        n meta = document.U1("meta[property=og:title]").A();
        return meta != null
                ? meta.k("content")
                : null;
    }

    /**
     * Parses a schema image of type: <code>*[itemscope][itemtype=http://schema.org/ImageObject]</code>
     * @return an attribute <code>src</code> from <code>&lt;img itemProp="contentUrl" src=""&gt;.</code> or returns null.
     */
    public String getSchemaImage(g document) {
        // Only the first matching scope and the first contentUrl img inside it are used.
        i element = document.U1("*[itemscope][itemtype=http://schema.org/ImageObject]").A();
        if (element == null) return null;
        // Just getting the first image found is ok ?
        n htmlNode = element.U1("img[itemprop=contentUrl]").A();
        if (htmlNode == null) return null;
        return htmlNode.a("src");
    }

    public String getTwitterDescription(g document) {
        n meta = document.U1("meta[name=twitter:description]").A();
        return meta != null
                ? meta.k("content")
                : null;
    }

    public String getTwitterImage(g document) {
        if (document == null) {
            try {
                document = fetchDocument();
            } catch (IOException e) { return null; }
        }

        n meta = document.U1("meta[name=twitter:image]").A();
        return meta != null
                ? meta.k("abs:content")
                : null;
    }

    /**
     * Parses an image inside a media gallery.
     * example: <code>div[class=media-gallery-image-wrapper]</code>
     */
    public String getMediaGalleryImage(g document) {
        if (document == null) {
            try {
                document = fetchDocument();
            } catch (IOException e) { return null; }
        }

        i element = document.U1("div.media-gallery-image-wrapper").A();
        if (element == null) return null;
        n htmlNode = element.U1("img.media-slideshow-image").A();
        return htmlNode != null ? htmlNode.a("src") : null;
    }

    public String getTwitterTitle(g document) {
        n meta = document.U1("meta[name=twitter:title]").A();
        return meta != null
                ? meta.k("content")
                : null;
    }

    /**
     * Returns null when the download fails or when title, description and image are all null.
     * Otherwise the map always has the keys "title", "desc" and "image", and values may be null.
     */
    public HashMap<String, String> fetchMetadata() {
        HashMap<String, String> map;
        g document;
        try {
            if ((document = fetchDocument()) == null)
                return null;
        } catch (IOException e) { return null; }
        map = new HashMap<>();
        map.put("title", getTitle(document));
        map.put("desc", getDescription(document));
        map.put("image", getImage(document));
        return map.get("title") == null && map.get("desc") == null && map.get("image") == null
            ? null
            : map;
    }

    public HashMap<String, String> fetchMetadataFor(String html) {
        g document = c_2.j(html);
        HashMap<String, String> map = new HashMap<>();
        map.put("title", getTitle(document));
        map.put("desc", getDescription(document));
        map.put("image", getImage(document));
        return map.get("title") == null && map.get("desc") == null && map.get("image") == null
                ? null : map;
    }

    // Builds the thumbnail URL from the value of the first query parameter.
    public String getYoutubeThumbnail() {
        String youtube = null;
        try {
            URL url = new URL(this.url);
            // The host must match exactly, so "youtube.com" or "m.youtube.com" yield null.
            if (url.getHost().equals("www.youtube.com")) {
                String query = url.getQuery();
                if (query != null) {
                    String[] params = query.split("&");
                    youtube = String.format("https://i.ytimg.com/vi/%s/hqdefault.jpg",
                        URLDecoder.decode(params.length > 0
                            ? params[0].split("=")[1]
                            : query.split("=")[1],
                            "UTF-8"));
                }
            }
        } catch (MalformedURLException | UnsupportedEncodingException ignored) {}

        return youtube;
    }

    /**
     * The document must not be null. The order is meta description, then Twitter, then Open Graph.
     */
    public String getDescription(g document) {
        String text;
        n htmlNode;
        if ((htmlNode = document.U1("meta[name=description]").A()) != null)
            return htmlNode.k("content");

        else if ((text = getTwitterDescription(document)) != null)
            return text;

        return getOgDescription(document);
    }

    public String getImage(g document) {
        String imgUrl;

        // Order sets priority: schema.org image, YouTube thumbnail from the stored URL, Open
        // Graph, Twitter, media gallery, then link tags. The first non-null value wins.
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
     * The document must not be null. A2 is tried before the Twitter and Open Graph titles.
     */
    public String getTitle(g document) {
        String metaTitle;

        if ((metaTitle = document.A2()) != null)
            return metaTitle;

        else if ((metaTitle = getTwitterTitle(document)) != null)
            return metaTitle;

        return getOgTitle(document);
    }

}
