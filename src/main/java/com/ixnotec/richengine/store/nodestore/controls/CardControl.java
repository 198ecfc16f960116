/*
 * Holds a card's content, layout, badge, selected flag, size, ordered list of ColorControl items
 * and an optional image. The card's size feeds its CardImage, which takes its own width from the
 * card and derives a height from it when no dimensions were given. CardImage also turns width and
 * height attributes into dimensions. CardStyleKeys names the style-property keys used for cards.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardControl extends BaseControl {
    /**
     * key is written only by setLink and read only by getLink; getKey ignores it and returns null.
     */
    private String footer, subTitle, text, title3, key;
    private GroupControl layout;
    private boolean selected;
    private Dimensions size;
    private SubFormControl badge;
    /**
     * Created empty and never reassigned, so getItems never returns null. addItem appends in call
     * order and keeps duplicates. getItems hands back this same list, so a caller's changes show
     * up on the card.
     */
    private List<ColorControl> items = new ArrayList<>();
    private CardImage image;

    @Override
    public void setLink(String link) {
        key = link;
    }

    public List<ColorControl> getItems() {
        return items;
    }

    public CardImage getImage() {
        return image;
    }

    public Dimensions getSize() {
        return size;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getText() {
        return text;
    }

    public String getTitle3() {
        return title3;
    }

    public GroupControl getLayout() {
        return layout;
    }

    public String getFooter() {
        return footer;
    }

    public SubFormControl getBadge() {
        return badge;
    }

    public boolean isSelected() {
        return selected;
    }

    public void addItem(ColorControl item) {
        items.add(item);
    }

    public void setImage(CardImage image) {
        this.image = image;
    }

    public void setSize(Dimensions size) {
        this.size = size;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public ValidationResult createLayout() {
        return null;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle3(String title) {
        this.title3 = title;
    }

    public void setLayout(GroupControl layout) {
        this.layout = layout;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setBadge(SubFormControl badge) {
        this.badge = badge;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getLink() {
        return key;
    }

    @Override
    public void reset() {
    }

    /**
     * As a non-static inner class, each CardImage belongs to one CardControl and reads that card's
     * size. It is built through an existing card, as in card.new CardImage().
     */
    public class CardImage {
        private String source, alt, align;
        private Dimensions dimensions;
        /**
         * Keeps every key and raw string given to setAttribute, including align, width and height,
         * so hasAttribute and getAttribute answer for those too.
         */
        private Map<String, String> attributes = new HashMap<>();
        private boolean overlay;

        public String getAlign() {
            return align;
        }

        public String getAttribute(String key) {
            return attributes.get(key);
        }

        public String getAlt() {
            return alt;
        }

        /**
         * Once derived, the dimensions are stored, so a later setSize on the card no longer
         * changes them. With no dimensions and no card size it returns null and tries again on the
         * next call.
         */
        public Dimensions getDimensions() {
            // without explicit dimensions, use the card width and derive the height from it
            if (dimensions == null && size != null) {
                dimensions = new Dimensions();
                dimensions.setWidth(size.getWidth());
                // Example: a card width of 400 gives 400 / 1.33 = 300.75, truncated to a height of
                // 300; an unset card width of -1 gives a height of 0.
                dimensions.setHeight((int) (dimensions.getWidth() / 1.33));
            }
            return dimensions;
        }

        public String getSource() {
            return source;
        }

        public boolean hasAttribute(String key) {
            return attributes.containsKey(key);
        }

        public boolean isOverlay() {
            return overlay;
        }

        /**
         * Integer.parseInt throws NumberFormatException on text such as "50px", and the value is
         * then not stored in attributes either, because the put comes after the switch. A null key
         * throws NullPointerException at the switch.
         */
        public void setAttribute(String key, String values) {
            switch (key) {
                case "align":
                    align = values;
                    break;
                case "width":
                    final int w = Integer.parseInt(values);
                    // Only a width arriving before any dimensions seeds a height ("200" gives
                    // 150). If a height came first, only the width changes and the given height is
                    // kept.
                    if (dimensions == null) {
                        dimensions = new Dimensions();
                        dimensions.setHeight((int)(w/1.33));
                    }
                    dimensions.setWidth(w);
                    break;
                case "height":
                    final int h = Integer.parseInt(values);
                    if (dimensions == null) dimensions = new Dimensions();
                    dimensions.setHeight(h);
                    break;
            }
            attributes.put(key, values);
        }

        public void setAlt(String alt) {
            this.alt = alt;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setOverlay(boolean overlay) {
            this.overlay = overlay;
        }

        /**
         * String names for where an image can sit relative to the card.
         */
        public final class Placement {

            public static final String TOP = "top", LEFT = "left", RIGHT = "right",
                    OVERLAY = "overlay", CENTER = "center", BOTTOM = "bottom";

        }

    }

    /**
     * TEXT2, TEXT_SIZE2 and TEXT_STYLE2 map to the plain keys "text", "textSize" and "textStyle".
     */
    public static final class CardStyleKeys extends StyleProps {

        public static final String CARD_TITLE_ALIGNMENT = "cardTitleAlignment";
        public static final String CARD_SUB_TITLE_ALIGNMENT = "cardSubTitleAlignment";
        public static final String CARD_TEXT_ALIGNMENT = "cardTextAlignment";
        public static final String CARD_TITLE_PADDING = "cardTitlePadding";
        public static final String CARD_SUB_TITLE_PADDING = "cardSubTitlePadding";
        public static final String CARD_TEXT_PADDING = "cardTextPadding";
        public static final String CARD_PADDING = "cardPadding";
        public static final String CARD_BORDER = "cardBorder";
        public static final String BOTTOM_SEPARATOR = "bottomSeparator";
        public static final String HEADER_BACKGROUND = "headerBackground";
        public static final String HEADER = "header";
        public static final String COLOR = "color";
        public static final String TITLE = "title";
        public static final String SUB_TITLE = "subTitle";
        public static final String TEXT2 = "text";
        public static final String CARD_BORDER_RADIUS = "cardBorderRadius";
        public static final String TITLE_SIZE = "titleSize";
        public static final String SUB_TITLE_SIZE = "subTitleSize";
        public static final String TEXT_SIZE2 = "textSize";
        public static final String TITLE_STYLE = "titleStyle";
        public static final String SUB_TITLE_STYLE = "subTitleStyle";
        public static final String TEXT_STYLE2 = "textStyle";
        public static final String CARD_SELECTED_BORDER = "cardSelectedBorder";
        public static final String TITLE_MAX_LINE = "titleMaxLine";
        public static final String TEXT_MAX_LINE = "textMaxLine";

    }
}
