/*
 * Builds chat bubble views from agent HTML with HtmlViewBuilder and inspects the resulting view
 * tree. Each test creates an activity with an AppCompat theme, calls buildView with the markup and
 * an optional click callback, flattens the tree with collect, and classifies views by type: text
 * runs, buttons, images and web views. The checks cover mixed markup with a link list, a list with
 * no links, and an image whose width is a percentage.
 */
package app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Agent HTML as a chat bubble shows it: text runs, images, an iframe and a link list as buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlViewBuilderTest {

    @Test
    public void agentHtmlBecomesTextImageFrameAndLinkButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        List<View> clicked = new ArrayList<>();
        // The second argument receives clicks on the link buttons; the list here has two links, so
        // two buttons are expected.
        View view = new HtmlViewBuilder(activity, false).buildView(
                "<div>Hello <b>there</b><img src=\"//img.example/a.png\" width=\"40\" height=\"30\"/>"
                        + "<iframe src=\"https://video.example/v\"></iframe>"
                        + "<ul><li><a href=\"https://a.example\">First</a></li><li><a href=\"https://b.example\">Second</a></li></ul></div>",
                clicked::add);

        List<View> all = new ArrayList<>();
        collect(view, all);
        List<String> texts = new ArrayList<>();
        int images = 0, frames = 0;
        PaddedButton second = null;
        // else if gives each view at most one label, with the button check first.
        for (View v : all) {
            if (v instanceof PaddedButton) {
                texts.add("button " + ((TextView) v).getText());
                if ("Second".contentEquals(((TextView) v).getText())) second = (PaddedButton) v;
            } else if (v instanceof WrapTextView) {
                // Trimmed before comparing, so leading or trailing whitespace in the run does not
                // matter.
                texts.add("text " + ((TextView) v).getText().toString().trim());
            }
            if (v instanceof StyledImageView) images++;
            if (v instanceof WebView) frames++;
        }
        // Hello and the bold there arrive as one text run.
        assertTrue(texts.toString(), texts.contains("text Hello there"));
        assertTrue(texts.toString(), texts.contains("button First") && texts.contains("button Second"));
        // One image for the img tag and one WebView for the iframe.
        assertEquals(1, images);
        assertEquals(1, frames);
        // Clicking the Second button has to call the callback exactly once.
        second.performClick();
        assertEquals(1, clicked.size());
    }

    @Test
    public void listWithoutLinksIsShownAsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // List items without anchors are expected as text, and no click callback is passed.
        View view = new HtmlViewBuilder(activity, false).buildView("<ul><li>Tea</li><li>Cake</li></ul>", null);

        List<View> all = new ArrayList<>();
        collect(view, all);
        String shown = "";
        for (View v : all) {
            // Text runs are concatenated, so the items may sit in one view or several.
            if (v instanceof WrapTextView) shown += ((TextView) v).getText();
        }
        assertTrue(shown, shown.contains("Tea") && shown.contains("Cake"));
    }

    @Test
    public void percentImageSizeKeepsTheDefaultSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        View view = new HtmlViewBuilder(activity, false).buildView(
                "<div>Map<img src=\"//img.example/a.png\" width=\"50%\" height=\"30\"/></div>", null);

        List<View> all = new ArrayList<>();
        collect(view, all);
        StyledImageView image = null;
        for (View v : all) {
            if (v instanceof StyledImageView) image = (StyledImageView) v;
        }
        // A percentage width falls back to 160 dp, converted to pixels for this activity's
        // density, while the numeric height 30 is used as 30 dp.
        assertEquals(app.content.util.Utils.toPixels(160, activity), image.getLayoutParams().width);
        assertEquals(app.content.util.Utils.toPixels(30, activity), image.getLayoutParams().height);
    }

    /**
     * Depth-first, each parent added before its children, so out ends up holding every view in the
     * tree.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
