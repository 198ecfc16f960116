/*
 * Turns an XHTML-like string into a vertical column of Android views. buildView feeds
 * XmlPullParser events to addStartTag, addText and addEndTag, while elementStack tracks the open
 * tags. Plain markup collects in htmlBuffer and is rendered by Html.fromHtml into a WrapTextView
 * whenever an image, iframe, list of links or the end of input forces a break. Images and iframes
 * become views of their own. A list whose text is followed by an anchor becomes a ListLayout of
 * rows, each ending in a button that carries the link attributes and the caller's click listener.
 * All parse state lives in instance fields, so one instance should run only one buildView at a
 * time.
 */
package app.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixnotec.chat.AppResources.Drawables;
import com.ixnotec.chat.AppResources.Styles;
import com.ixnotec.chat.NinaLinkMovementMethod;
import com.ixnotec.chat.span.HtmlTagHandler;

import app.content.util.Utils;
import app.logging.ChatLogger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HtmlViewBuilder {
    /**
     * One open tag on elementStack. The parent links let flushText close and then reopen every
     * enclosing tag, and attributes stays null unless readAttributes found any.
     */
    public static class Element {
        public String tagName;
        public Map<String, String> attributes;
        String text;
        Element parent;
    }
    private Stack<Element> elementStack = new Stack<>();
    private List<View> views = new ArrayList<>();
    /**
     * Markup for the next WrapTextView. It is emptied by each flush and then refilled with the
     * still-open ancestor tags.
     */
    private StringBuilder htmlBuffer;
    /**
     * Holds list markup from the first ol, ul or li tag onward; in link mode it holds the raw
     * label of the current anchor. While it is non-empty, new open tags, close tags and text go
     * here instead of htmlBuffer.
     */
    private StringBuilder textBuffer;
    private VerticalLayout listLayout;
    private RowLayout itemRow;
    /**
     * True once an anchor follows list text: the current list is then built as buttons, and other
     * tags inside it are skipped.
     */
    private boolean inAnchor;
    private Map<String, String> linkAttributes;
    /**
     * True when the last view added was a control rather than text, so flushText has nothing new
     * to render. It starts true, so input with no text yields no text view.
     */
    private boolean breakPending = true;

    private Context context;
    /**
     * When set, the first image outside a list row is kept for getLastImage instead of being added
     * to the column; the flag is then cleared.
     */
    private boolean captureNextImage;
    private ListLayout listLayoutItem;
    private StyledImageView lastImage;
    private int pendingCount;

    public HtmlViewBuilder(Context context, boolean captureNextImage) {
        this.context = context;
        this.captureNextImage = captureNextImage;
    }

    private void addElement(XmlPullParser xpp) {
        Element element = new Element();
        element.tagName = xpp.getName();
        element.parent = elementStack.size() > 0 ? elementStack.peek() : null;
        elementStack.push(element);
    }

    /**
     * Attribute values are HTML-encoded inside single quotes, each followed by a space; for
     * example {href=a&b} gives <a href='a&amp;b' >.
     */
    private void addOpenTag(StringBuilder htmlBuilder, Element element) {
        htmlBuilder.append("<").append(element.tagName);
        if (element.attributes != null) {
            for (String key : element.attributes.keySet()) {
                htmlBuilder.append(" ").append(key).append("=").append("'" + TextUtils.htmlEncode(element.attributes.get(key)) + "'").append(" ");
            }
        }
        htmlBuilder.append(">");
    }
    private void loadWebView(WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // to remove scrollbars
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Installing a WebViewClient keeps page navigation inside this WebView rather than handing
        // it to another app.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        webView.loadUrl(url);
    }

    private int toPixels(int size) {
        return Utils.toPixels(size, context);
    }

    /**
     * Accepts only an integer with an optional "px" suffix, e.g. "200px" -> 200 ->
     * Utils.toPixels(200). A value like "50%" throws NumberFormatException, and
     * getDimensionOrDefault then keeps the default size.
     */
    private int getFixedDimension(String value) {
        String replacedStr = value.replace("px", "");
        int val = Integer.parseInt(replacedStr);
        return Utils.toPixels(val, context);
    }

    private int getDimensionOrDefault(String value, int fallback) {
        try {
            return getFixedDimension(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
    @NonNull
    private RootLayout createRootLayout() {
        // The four-argument styled constructor exists only from Lollipop. Older versions pass the
        // style through ContextThemeWrapper and use the three-argument form.
        RootLayout rootLayout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new RootLayout(context, null, 0, Styles.imageContainer) :
                new RootLayout(new androidx.appcompat.view.ContextThemeWrapper(context, Styles.imageContainer), null, 0);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        return rootLayout;
    }

    /**
     * Reads the attributes of the top of elementStack, so it must run while the img element is
     * still pushed; addEndTag runs before popElement for this reason.
     */
    @NonNull
    private StyledImageView createImage() {
        StyledImageView imageView = new StyledImageView(context);
        imageView.setImageResource(Drawables.defaultImage);
        Map<String, String> attrs = elementStack.peek().attributes;

        String strUrl = normalizeUrl(attrs.get("src"));
        // Defaults are 160 by 120 before Utils.toPixels. A width or height attribute replaces them
        // only when it parses, so width="40%" keeps the default.
        int width = toPixels(160);
        int height = toPixels(120);

        if (elementStack.peek().attributes.containsKey("width")) {
            width = getDimensionOrDefault(attrs.get("width"), width);
        }
        if (elementStack.peek().attributes.containsKey("height")) {
            height = getDimensionOrDefault(attrs.get("height"), height);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        imageView.setLayoutParams(params);
        // The default drawable shows until Glide starts the request; Glide then shows its
        // placeholder until the image loads.
        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(context).load(strUrl).placeholder(Drawables.requestImage);
        requestBuilder.into(imageView);
        return imageView;
    }
    @NonNull
    private RowLayout createRowLayout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new RowLayout(context, null,  0, Styles.rowLayout) :
                new RowLayout(new androidx.appcompat.view.ContextThemeWrapper(context, Styles.rowLayout), null, 0);
    }

    @NonNull
    private ListLayout createListLayout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new ListLayout(context, null,  0,Styles.listLayout) :
                new ListLayout(new androidx.appcompat.view.ContextThemeWrapper(context, Styles.listLayout), null, 0);
    }

    @NonNull
    private String normalizeUrl(String originUrl) {
        String url = originUrl;

        StringBuilder sbUrl = new StringBuilder();
        if (!url.startsWith("https")
                && !url.startsWith("http")) {
            if (!url.startsWith("https") || !url.startsWith("http")) {
                sbUrl.append("https");
            }
            if (!url.startsWith(":")) {
                sbUrl.append(":");
            }
            if (!url.startsWith("//")) {
                sbUrl.append("//");
            }
            sbUrl.append(url);
            url = sbUrl.toString();
        }
        return url;
    }

    @NonNull
    private VerticalLayout createColumnLayout() {
        VerticalLayout rootLayout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new VerticalLayout(context, null, 0, Styles.columnLayout) :
                new VerticalLayout(new androidx.appcompat.view.ContextThemeWrapper(context, Styles.columnLayout), null, 0);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        return rootLayout;
    }

    /**
     * Attribute names are lowercased, so WIDTH and width land on the same key. Only a, img and
     * iframe call this, so every other tag is re-emitted with no attributes.
     */
    private void readAttributes(XmlPullParser xpp, Element element) {
        int attrCount = xpp.getAttributeCount();
        if (attrCount > 0) {
            Map<String, String> attributes = new HashMap<>();

            for (int ii = 0; ii < attrCount; ii++) {
                ChatLogger.logDebug("attribute name " + xpp.getAttributeName(ii) + " attribute value " + xpp.getAttributeValue(ii));
                String lowercaseAttribute = xpp.getAttributeName(ii).toLowerCase();
                attributes.put(lowercaseAttribute, xpp.getAttributeValue(ii));
            }
            element.attributes = attributes;
        }
    }

    private void addContainer(Element element) {
        listLayoutItem = createListLayout();
        listLayoutItem.setTag(element.tagName);
    }

    /**
     * Runs before popElement, so elementStack.peek() is still the element being closed.
     */
    private void addEndTag(XmlPullParser xpp, View.OnClickListener callback) {
        String tag = xpp.getName();
        switch (tag) {
            case "iframe":
                addWebView();
                break;
            // Inside link mode this records the anchor's attributes for the button made at the end
            // of the li. Control then falls into default, which returns while inAnchor is true;
            // otherwise it appends </a>.
            case "a": {
                if (inAnchor)
                    linkAttributes = elementStack.peek().attributes;
            }
            default:
                if (inAnchor) {
                    return;
                }

                // The closing tag goes into the same buffer the opening tag was chosen for:
                // textBuffer when it holds list markup, otherwise htmlBuffer.
                StringBuilder builder = !TextUtils.isEmpty(textBuffer) ? textBuffer : htmlBuffer;
                builder.append("</").append(tag).append(">");
                break;

            case "li":
                finishListItem(callback);
                break;

            case "ol":
            case "ul":
                finishList(tag);
                break;

            case "img":
                addImage();
                break;

        }
    }

    /**
     * The URL is loaded only if Utils.isValidUrl accepts it, but the view is added either way.
     * Width defaults to MATCH_PARENT and height to 500 before conversion; width="100%" fails to
     * parse and keeps MATCH_PARENT.
     */
    private void addWebView() {
        Map<String, String> attrs = elementStack.peek().attributes;

        WebView webView = new WebView(context);
        String strUrl = normalizeUrl(attrs.get("src"));

        if (Utils.isValidUrl(strUrl)) {
            loadWebView(webView, strUrl);
        }

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = toPixels(500);

        if (attrs.containsKey("width")) {
            width = getDimensionOrDefault(attrs.get("width"), width);
        }
        if (elementStack.peek().attributes.containsKey("height")) {
            height = getDimensionOrDefault(elementStack.peek().attributes.get("height"), height);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        webView.setLayoutParams(params);

        views.add(webView);
        breakPending = true;
    }

    /**
     * An image inside a link row is stacked in that row above the button. Any other image first
     * flushes the pending text up to the img's parent, so the text shows above the image.
     */
    private void addImage() {

        LinearLayout rootLayout = createRootLayout();
        rootLayout.addView(createImage());

        if (itemRow != null) {
            itemRow.addView(rootLayout);
        } else {
            flushText(elementStack.peek().parent);
            breakPending = true;
            // The captured image is a second view from createImage; the wrapped rootLayout is not
            // added to views in this case.
            if (captureNextImage) {
                captureNextImage = false;
                lastImage = createImage();
            } else {
                views.add(rootLayout);
            }
        }
    }

    /**
     * At the close of an li in link mode, the row receives a button labelled with the anchor text,
     * tagged with the anchor attributes and wired to the callback, and the row joins the current
     * ListLayout. Outside link mode the li is just closed as markup in textBuffer.
     */
    private void finishListItem(View.OnClickListener callback) {
        if (itemRow != null) {
            itemRow.getChildAt(itemRow.getChildCount() - 1);

            Button button = new PaddedButton(context);
            button.setText(textBuffer);
            button.setTag(linkAttributes);
            button.setOnClickListener(callback);
            itemRow.addView(button);
            textBuffer.setLength(0);
            listLayoutItem.addView(itemRow);
        } else {
            textBuffer.append("</li>");
        }

        // Clearing these means the next li starts with no row and no link, so an li without an
        // anchor adds nothing to the ListLayout.
        itemRow = null;
        linkAttributes = null;
    }

    /**
     * In link mode the pending text is flushed and the finished ListLayout is added as its own
     * view. For example, <ul><li><a href='x'>Yes</a></li></ul> yields one button labelled "Yes"
     * whose tag is {href=x}.
     */
    private void finishList(String tag) {
        if (inAnchor) {
            flushText(elementStack.peek().parent);
            views.add(listLayoutItem);
            listLayoutItem = null;
            breakPending = true;
        } else {
            // A list with no links is moved whole into htmlBuffer, and breakPending becomes false
            // so the next flush renders it as text.
            htmlBuffer
                    .append(textBuffer.toString())
                    .append("</")
                    .append(tag)
                    .append(">");
            breakPending = false;
        }
        textBuffer.setLength(0);
        inAnchor = false;
    }
    private void addStartTag(Element element) {
        textBuffer.append("<").append(element.tagName).append(">");
    }
    /**
     * The element has already been pushed by addElement, so peek() returns the tag that is opening
     * now.
     */
    private void addStartTag(XmlPullParser xpp) {
        Element element = elementStack.peek();
        switch (element.tagName) {
            case "a":
                readAttributes(xpp, element);
                // An anchor switches to link mode only when list markup or text is already in
                // textBuffer. A bare anchor is kept as an <a> tag in the HTML.
                if (!TextUtils.isEmpty(textBuffer) && !inAnchor) {
                    addContainer(element);
                    inAnchor = true;
                }
                // Entering link mode discards the collected list markup, so textBuffer collects
                // only the anchor's label.
                if (inAnchor) {
                    textBuffer.setLength(0);
                    itemRow = createRowLayout();
                } else {
                    addOpenTag(!TextUtils.isEmpty(textBuffer) ? textBuffer : htmlBuffer, element);
                }
                break;
            case "ol":
            case "ul":
            case "li":
                addStartTag(element);
                break;
            case "img":
                readAttributes(xpp, element);
                break;
            case "iframe":
                readAttributes(xpp, element);
                // Text before an iframe is flushed up to the iframe's parent, so it appears above
                // the WebView.
                flushText(element.parent);
                break;
            default:
                if (inAnchor) {
                    return;
                }
                addOpenTag(!TextUtils.isEmpty(textBuffer) ? textBuffer : htmlBuffer, element);
                break;
        }
    }

    /**
     * Text that is only whitespace is skipped, so it neither adds text nor clears breakPending.
     */
    private void addText(XmlPullParser xpp) {
        String text = xpp.getText();
        if (xpp.getText().trim().isEmpty())
            return;
        elementStack.peek().text = text;

        // Anchor labels stay raw because they become button text rather than HTML; all other text
        // is encoded. Only text that goes to htmlBuffer clears breakPending.
        if (inAnchor || !TextUtils.isEmpty(textBuffer)) {
            textBuffer.append(inAnchor ? text : TextUtils.htmlEncode(text));
        } else {
            breakPending = false;
            htmlBuffer.append(TextUtils.htmlEncode(text));
        }
    }

    /**
     * Closes the open tags from current up to the root, renders the buffer, then reopens those
     * tags in the emptied buffer. For example, with a p inside a div it appends </p></div>,
     * renders the text, and restarts the buffer as <div><p>.
     */
    private void flushText(Element current) {
        if (TextUtils.isEmpty(htmlBuffer))
            return;
        if (breakPending) {
            return;
        } //if last output was a control, not a text, we don't need another line break
        WrapTextView textView = new WrapTextView(context);
        HtmlTagHandler htmlTagHandler = configureTextView(textView);
        List<String> list = new ArrayList<>();
        while (current != null) {
            htmlBuffer.append("</").append(current.tagName).append(">");
            list.add(0, current.tagName);
            current = current.parent;
        }

        final String htmlText = htmlBuffer.toString();
        Spanned spanned;
        // From Nougat the flag gives headings their own line breaks; older versions use the
        // two-argument form. Both run the text through the tag handler's prepareHtml first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(htmlTagHandler.prepareHtml(htmlText), Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING, null, htmlTagHandler);
        } else {
            //noinspection deprecation
            spanned = Html.fromHtml(htmlTagHandler.prepareHtml(htmlText), null, htmlTagHandler);
        }
        textView.setText(Utils.formatText(spanned));

        htmlBuffer.setLength(0);
        views.add(textView);
        for (String tagName : list) {
            htmlBuffer.append("<").append(tagName).append(">");
        }
    }

    private void popElement() {
        elementStack.pop();
    }

    private HtmlTagHandler configureTextView(TextView textView) {
        textView.setMovementMethod(NinaLinkMovementMethod.getInstance());
        return new HtmlTagHandler(textView.getPaint());
    }

    /**
     * Resets the parse state and walks the events. Each start tag is pushed before it is handled,
     * and each end tag is handled before it is popped. After the loop it renders the remaining
     * text and adds the collected views to the column in order.
     */
    public View buildView(String toParse, View.OnClickListener callback) {
        try {
            htmlBuffer = new StringBuilder();
            textBuffer = new StringBuilder();
            views.clear();
            elementStack.clear();
            inAnchor = false;
            itemRow = null;
            listLayoutItem = null;
            linkAttributes = null;

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(toParse));
            int eventType = xpp.getEventType();
            VerticalLayout layout = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The first event from getEventType is START_DOCUMENT, so the column exists before
                // any view is collected. If the input has no content, an empty column is returned.
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    layout = createColumnLayout();
                } else if (eventType == XmlPullParser.START_TAG) {
                    addElement(xpp);
                    addStartTag(xpp);
                } else if (eventType == XmlPullParser.TEXT) {
                    addText(xpp);
                } else if (eventType == XmlPullParser.END_TAG) {
                    addEndTag(xpp, callback);
                    popElement();
                }
                eventType = xpp.next();
            }
            flushText(null);
            ChatLogger.logDebug("End document");
            if (layout != null && !views.isEmpty()) {
                for (View view : views) {
                    layout.addView(view);
                }
            }
            views.clear();
            elementStack.clear();
            htmlBuffer = null;
            return layout;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            ChatLogger.logInfo("Nuan:" + toParse);
            ChatLogger.logInfo("!!! ERROR:" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            ChatLogger.logInfo("!!! ERROR:" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the image captured when captureNextImage was set, or null if no image outside a list
     * row has been seen.
     */
    public StyledImageView getLastImage() {
        return lastImage;
    }
}
