/*
 * Builds an on-screen card from a CardControl node and applies the node's style properties to it.
 * The constructor fills an elevated vertical container in a fixed order: a footer or an image
 * template, then title, subtitle, text, badge, row layout and buttons. Two local targets are
 * rerouted by the image templates as it goes: columnContent receives the content, and
 * actionsLayout receives the buttons. Width, background, border, corner radius and padding are
 * applied in onAttachedToWindow instead. The click handler and the select and restore border
 * methods read the same node properties, and the restore method reuses the border colour recorded
 * during styling.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.CardControl;
import com.ixnotec.richengine.store.nodestore.controls.ColorControl;
import com.ixnotec.richengine.store.nodestore.controls.SimpleTextControl;
import com.ixnotec.richengine.store.nodestore.controls.StepControl;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;

import app.event.EventDispatcher;

import java.util.List;

/**
 * Each instance is bound to one CardControl for its whole life. Instances are meant to sit in a
 * deck, where the owner assigns a position and a click listener.
 */
public class GuideCardView extends LinearLayout implements View.OnClickListener {

    /**
     * Colour that restoreSelectedBorder puts back on the stroke. It stays white until
     * setBorderColor or applyBasicCardStyle parses a "cardBorder" property, so a card with no
     * "cardBorder" is restored to a white stroke.
     */
    private int borderColor = Color.WHITE;
    /**
     * Set only through setPositionInCardDeck and passed unchanged to onCardClick; nothing here
     * derives it from the view's place among its siblings.
     */
    private int positionInCardDeck;
    /**
     * The styled container (background, border, width and margins). getCardParent falls back to
     * the card view itself while this is unset.
     */
    private LinearLayout cardLayout;
    private com.ixnotec.richengine.store.nodestore.controls.CardControl cardNode;
    private CardClickListener cardClickListener;

    /**
     * Receives the deck position of a tapped card, before any node events are dispatched.
     */
    public interface CardClickListener {
        public void onCardClick(int position);
    }

    /**
     * The node must be a CardControl, or the cast throws ClassCastException. Children are added in
     * the order title, subtitle, text, badge, row layout and buttons, so that order is also their
     * top-to-bottom order on screen.
     */
    public GuideCardView(Context context, BaseControl node) {
        super(context);
        this.cardNode = (com.ixnotec.richengine.store.nodestore.controls.CardControl) node;
        initLayout();
        setTag(AppResources.ViewIds.control_name_tag, cardNode.getName());
        com.ixnotec.richengine.store.nodestore.controls.CardControl.CardImage cardImage = cardNode.getImage();
        // columnContent starts as the themed card container and is later pointed at the content
        // area of whichever image template is chosen, so the text views that follow land inside
        // that template.
        LinearLayout columnContent = new LinearLayout(new ContextThemeWrapper(context, AppResources.Styles.card_container));
        addView(columnContent);

        // The tag of 1 set next is checked again where the row layout is added: only while
        // columnContent is still this container does that step inflate the column template.
        cardLayout = columnContent;
        cardLayout.setOrientation(VERTICAL);
        // marks the card layout itself, so a column split can still be inflated later
        cardLayout.setTag(1);
        // setElevation exists only from API 21, so older devices get a flat card.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardLayout.setElevation(LayoutUtils.dpToPx(getContext(), 10));
        }

        // Stays null unless an image template supplies an actions area; the buttons then fall back
        // to columnContent.
        LinearLayout actionsLayout = null;

        // A non-empty footer takes precedence: when it is set, no image branch runs at all, even
        // if the node has an image.
        if (!TextUtils.isEmpty(cardNode.getFooter())) {

            HeadingTextView footer = createHeadingView(context, 3, cardNode.getFooter(), "header");
            footer.setTextAlignment("left");
            // mutate gives this card its own copy of the header drawable, so recolouring the layer
            // does not change other views that load the same resource.
            LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(AppResources.Drawables.card_header_background).mutate();

            if (hasStyle("headerBackground")) {
                GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(AppResources.ViewIds.header_background_layer);
                // The value must be a String that Color.parseColor accepts, for example "#FF8800";
                // otherwise parseColor throws IllegalArgumentException and the card is not built.
                gradientDrawable.setColor(Color.parseColor((String) cardNode.getProperties().getValue("headerBackground")));
            }
            footer.setBackground(layerDrawable);
            // setPadding takes raw pixels, so this 15 is not scaled by screen density, unlike the
            // dp-converted values elsewhere.
            footer.setPadding(15, 15, 15, 15);
            footer.setFocusable(false);
            cardLayout.addView(footer);
        } else if (cardImage != null) {
            if (cardImage.getAlt().equals("top")) {
                View container = View.inflate(context, AppResources.LayoutIds.card_image_top, null);
                ImageView image = container.findViewById(AppResources.ViewIds.card_image);
                // The cast assumes the template's image sits inside a LinearLayout. Dimensions and
                // alignment are applied only when the node provides them, so otherwise the
                // template's own sizes are kept.
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                if (cardImage.getDimensions() != null) {
                    applyImageBounds(context, cardImage, image);
                }
                if (!TextUtils.isEmpty(cardImage.getAlign())) {
                    applyImageGravity(cardImage, imageParams);
                }
                // From here on, title, text and the other content go into the template's content
                // area rather than directly into the card.
                columnContent = container.findViewById(AppResources.ViewIds.card_content);
                Glide.with(getContext())
                        .load(cardNode.getImage().getSource())
                        .placeholder(AppResources.Drawables.image_placeholder)
                        .into(image);
                cardLayout.addView(container);
                actionsLayout = container.findViewById(AppResources.ViewIds.card_actions);
            } else if (cardImage.getAlt().equals("left")) {
                View container = View.inflate(context, AppResources.LayoutIds.card_image_left, null);
                ImageView image = container.findViewById(AppResources.ViewIds.card_image);
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                if (cardImage.getDimensions() != null) {
                    applyImageBounds(context, cardImage, image);
                }
                if (!TextUtils.isEmpty(cardImage.getAlign())) {
                    applyImageGravity(cardImage, imageParams);
                }
                columnContent = container.findViewById(AppResources.ViewIds.left_image_content);
                Glide.with(getContext())
                        .load(cardNode.getImage().getSource())
                        .placeholder(AppResources.Drawables.image_placeholder)
                        .into(image);
                cardLayout.addView(container);
                actionsLayout = container.findViewById(AppResources.ViewIds.left_image_actions);
            } else if (cardImage.getAlt().equals("right")) {
                View container = View.inflate(context, AppResources.LayoutIds.card_image_right, null);
                ImageView image = container.findViewById(AppResources.ViewIds.card_image);
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                if (cardImage.getDimensions() != null) {
                    applyImageBounds(context, cardImage, image);
                }
                if (!TextUtils.isEmpty(cardImage.getAlign())) {
                    applyImageGravity(cardImage, imageParams);
                }
                columnContent = container.findViewById(AppResources.ViewIds.right_image_content);
                Glide.with(getContext())
                        .load(cardNode.getImage().getSource())
                        .placeholder(AppResources.Drawables.image_placeholder)
                        .into(image);
                cardLayout.addView(container);
                actionsLayout = container.findViewById(AppResources.ViewIds.right_image_actions);
            } else if (cardImage.getAlt().equals("overlay")) {
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                FrameLayout frameContainer = new FrameLayout(context);
                frameContainer.setLayoutParams(frameLayoutParams);

                ImageView bg = new ImageView(context);
                bg.setLayoutParams(frameLayoutParams);
                // FIT_XY stretches the image to fill the whole frame, which can distort it.
                bg.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(getContext())
                        .load(cardNode.getImage().getSource())
                        .placeholder(AppResources.Drawables.image_placeholder)
                        .into(bg);

                LinearLayout.LayoutParams columParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                columParams.setMargins(5, 5, 5, 5);

                columnContent = new LinearLayout(context);
                columnContent.setLayoutParams(columParams);
                columnContent.setOrientation(LinearLayout.VERTICAL);

                frameContainer.addView(bg);
                frameContainer.addView(columnContent);

                cardLayout.addView(frameContainer);

            }
        }
        // Title uses heading level 4 and takes its colour from the "title" property, which
        // createHeadingView reads.
        if (!TextUtils.isEmpty(cardNode.getTitle3())) {
            HeadingTextView title = createHeadingView(context, 4, cardNode.getTitle3(), "title");
            title.applyTypeface(null, Typeface.BOLD);

            // Defaults to "left" unless "cardTitleAlignment" is set. These direct hasValue calls,
            // unlike hasStyle, need getProperties() to be non-null.
            String textAlignment = "left";
            if (cardNode.getProperties().hasValue("cardTitleAlignment")) {
                textAlignment = (String) cardNode.getProperties().getValue("cardTitleAlignment");
            }
            title.setTextAlignment(textAlignment);

            if (hasStyle("titleSize")) {
                // The property must be stored as an Integer; any other type throws
                // ClassCastException.
                title.setHeadingTextSize((Integer) cardNode.getProperties().getValue("titleSize"));
            }

            if (hasStyle("titleStyle")) {
                title.setHeadingStyle((String) cardNode.getProperties().getValue("titleStyle"));
            }

            if (hasStyle("titleMaxLine")) {
                title.setMaxLine((Integer) cardNode.getProperties().getValue("titleMaxLine"));
            }

            if (cardNode.getProperties().hasValue("cardTitlePadding")) {
                // parsePadding writes all four entries. For example, "8" gives every side
                // dpToPx(8).
                int[] padding = new int[4];
                parsePadding((String) cardNode.getProperties().getValue("cardTitlePadding"), padding);
                title.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }

            title.setFocusable(false);

            columnContent.addView(title);
        }

        if (!TextUtils.isEmpty(cardNode.getSubTitle())) {
            // Subtitle uses heading level 6 and takes its colour from the "subTitle" property; it
            // is styled the same way as the title, except that there is no max-line option.
            HeadingTextView subTitle = createHeadingView(context, 6, cardNode.getSubTitle(), "subTitle");
            String subTitleAlignment = "left";
            if (cardNode.getProperties().hasValue("cardSubTitleAlignment")) {
                subTitleAlignment = (String) cardNode.getProperties().getValue("cardSubTitleAlignment");
            }
            subTitle.setTextAlignment(subTitleAlignment);
            if (hasStyle("subTitleSize")) {
                subTitle.setHeadingTextSize((Integer) cardNode.getProperties().getValue("subTitleSize"));
            }
            if (hasStyle("subTitleStyle")) {
                subTitle.setHeadingStyle((String) cardNode.getProperties().getValue("subTitleStyle"));
            }
            if (cardNode.getProperties().hasValue("cardSubTitlePadding")) {
                int[] padding = new int[4];
                parsePadding((String) cardNode.getProperties().getValue("cardSubTitlePadding"), padding);
                subTitle.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }
            subTitle.setFocusable(false);
            columnContent.addView(subTitle);
        }

        // The body text is wrapped in a fresh SimpleTextControl so HtmlTextView can render it. Max
        // lines and alignment are copied across before the view is created, since HtmlTextView
        // receives the control in its constructor.
        if (!TextUtils.isEmpty(cardNode.getText())) {
            SimpleTextControl simpleTextControl = new SimpleTextControl();
            if (hasStyle("textMaxLine")) {
                simpleTextControl.getProperties().putInt("maxLine", (Integer) cardNode.getProperties().getValue("textMaxLine"));
            }
            if (cardNode.getProperties().hasValue("cardTextAlignment")) {
                simpleTextControl.getProperties().putString(StyleProps.TEXT_ALIGN, (String) cardNode.getProperties().getValue("cardTextAlignment"));
            }
            simpleTextControl.setText(cardNode.getText());

            HtmlTextView textView = new HtmlTextView(context, simpleTextControl);
            textView.setGravity(Gravity.START);
            // Default size of 17. The "textSize" step further down runs later and so overrides it.
            textView.setTextSize(17);
            textView.setLayoutParams(createMarginParams(context));


            if (cardNode.getProperties().hasValue("cardTextPadding")) {
                // Whenever this branch runs, parsePadding overwrites all four values, or throws
                // NumberFormatException on a non-integer entry.
                int[] padding = new int[]{10, 5, 10, 5};
                parsePadding((String) cardNode.getProperties().getValue("cardTextPadding"), padding);
                textView.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }

            if (hasStyle("text")) {
                textView.setTextColor(Color.parseColor((String) cardNode.getProperties().getValue("text")));
            }
            if (hasStyle("textSize")) {
                textView.setTextSize((Integer) cardNode.getProperties().getValue("textSize"));
            }
            if (hasStyle("textStyle")) {
                textView.setParagraphStyle((String) cardNode.getProperties().getValue("textStyle"));
            }

            // Cards that can show a selected border clear the inner text view's movement method,
            // so that text view stops handling link taps through it. This assumes the first child
            // of HtmlTextView is an AppCompatTextView.
            if (cardNode.getProperties().hasValue("cardSelectedBorder")) {
                AppCompatTextView innerTextView = (AppCompatTextView) textView.getChildAt(0);
                innerTextView.setMovementMethod(null);
            }
            columnContent.addView(textView);
        }

        if (cardNode.getBadge() != null) {
            ListContainerView badgeContainer = new ListContainerView(context, cardNode.getBadge(), AppResources.LayoutIds.card_badge);
            badgeContainer.setLayoutParams(createMarginParams(context));
            // Corners are squared by editing the background of the badge list directly, which
            // requires that background to be a GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) badgeContainer.list.getBackground();
            drawable.setCornerRadius(0);
            columnContent.addView(badgeContainer);
        }

        if (cardNode.getLayout() != null) {
            // True only when columnContent is still the card container tagged 1, meaning no image
            // template took over. For example, a footer card with a layout gets the column
            // template appended under the footer, and both the rows and the buttons are rerouted
            // into it.
            if (columnContent.getTag() != null && columnContent.getTag().equals(1)) {
                View container = View.inflate(context, AppResources.LayoutIds.card_columns, null);
                columnContent.addView(container);
                columnContent = container.findViewById(AppResources.ViewIds.card_content);
                actionsLayout = container.findViewById(AppResources.ViewIds.card_actions);
            }
            WeightedRowsContainer weightedRowsContainer = new WeightedRowsContainer(getContext(), cardNode.getLayout());
            columnContent.addView(weightedRowsContainer);
        }

        List<ColorControl> children = cardNode.getItems();
        // getItems must not return null. The separator, if "bottomSeparator" is set, goes above
        // the buttons in the same target.
        if (children.size() > 0) {
            if (actionsLayout == null) {
                actionsLayout = columnContent;
            }
            addSeparator(context, actionsLayout);
            ViewGroup childContainer = createButtonContainer(context);
            // Each ColorControl becomes one GuideButton, kept in list order inside the wrapping
            // container.
            for (ColorControl child : children) {
                GuideButton childView = new GuideButton(context, child);
                childContainer.addView(childView);
            }
            actionsLayout.addView(childContainer);
        }
        // The whole card is the click target. The clickable tag lets other code find clickable
        // controls by tag.
        setOnClickListener(this);
        setTag(AppResources.ViewIds.clickable_tag, true);
    }

    /**
     * FLEX_START with WRAP lays the buttons out left to right and moves them to a new line when
     * the row is full. The padding is in raw pixels.
     */
    private ViewGroup createButtonContainer(Context context) {
        final FlexboxLayout container = new FlexboxLayout(context);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        container.setJustifyContent(JustifyContent.FLEX_START);
        container.setFlexWrap(FlexWrap.WRAP);

        container.setLayoutParams(layoutParams);
        container.setPadding(20, 5, 20, 20);
        return container;
    }

    /**
     * Every styling and border method targets this, so they all act on cardLayout once the
     * constructor has set it.
     */
    private ViewGroup getCardParent() {
        return cardLayout == null ? this : cardLayout;
    }

    /**
     * True only for a top image with a non-empty align value; applyImageBounds uses it to keep
     * FIT_XY off such images.
     */
    private boolean hasTopCaption(CardControl.CardImage image) {
        return image.getAlt().equals("top") && !TextUtils.isEmpty(image.getAlign());
    }

    /**
     * Reads comma-separated dp values and writes pixels into padding in setPadding order: left,
     * top, right, bottom. With fewer than four entries, only the first is used for every side, so
     * "6,12" gives all four dpToPx(6). With four or more, the first four are used in order and any
     * extra entries are ignored.
     */
    private void parsePadding(String paddingValue, int[] padding) {
        String[] paddingArray = paddingValue.split(",");
        if (paddingArray.length < 4) {
            // An empty string or a non-integer entry makes parseInt throw NumberFormatException
            // here, and that exception reaches the constructor.
            padding[0] = LayoutUtils.dpToPx(getContext(), Integer.parseInt(paddingArray[0].trim()));
            padding[1] = LayoutUtils.dpToPx(getContext(), Integer.parseInt(paddingArray[0].trim()));
            padding[2] = LayoutUtils.dpToPx(getContext(), Integer.parseInt(paddingArray[0].trim()));
            padding[3] = LayoutUtils.dpToPx(getContext(), Integer.parseInt(paddingArray[0].trim()));
            return;
        }
        padding[0] = LayoutUtils.dpToPx(getContext(), Integer.parseInt(paddingArray[0].trim()));
        padding[1] = LayoutUtils.dpToPx(getContext(), Integer.parseInt(paddingArray[1].trim()));
        padding[2] = LayoutUtils.dpToPx(getContext(), Integer.parseInt(paddingArray[2].trim()));
        padding[3] = LayoutUtils.dpToPx(getContext(), Integer.parseInt(paddingArray[3].trim()));

    }

    /**
     * Checks horizontal clipping only; height is not compared. For example, a 300px-wide card with
     * 120px scrolled off to the side gives a visible width of 180, which is not 300, so it returns
     * false.
     */
    public boolean isFullyVisible() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);

        int visibleWidth = rect.width();
        int totalWidth = getMeasuredWidth();

        return visibleWidth == totalWidth;
    }

    /**
     * Takes the width from the node size, converted from dp; with no size, the existing width
     * stays. The layout params are not null here because addView gave cardLayout default params.
     */
    private void updateCardWidth() {
        ViewGroup.LayoutParams parentBGParams = getCardParent().getLayoutParams();
        if (this.cardNode.getSize() != null) {
            parentBGParams.width = LayoutUtils.dpToPx(getContext(), this.cardNode.getSize().getWidth());
        }
    }

    /**
     * The stroke stays colour 0 (fully transparent) unless "cardBorder" is set. When the node is
     * selected and has "cardSelectedBorder", the selected colour wins, but borderColor still
     * records the plain border so restoreSelectedBorder can return to it.
     */
    private void setBorderColor(ViewGroup viewGroup) {
        int strokeColor = 0;
        if (hasStyle("cardBorder")) {
            strokeColor = borderColor = Color.parseColor(
                    (String) this.cardNode.getProperties().getValue("cardBorder")
            );
        }
        if (this.cardNode.isSelected() && this.cardNode.getProperties().hasValue("cardSelectedBorder")) {
            strokeColor = Color.parseColor(
                    (String) this.cardNode.getProperties().getValue("cardSelectedBorder")
            );
        }
        // Requires the background to be a GradientDrawable; applyCardStyle installs a fresh
        // transparent background just before this runs. The stroke here is 2dp, while the select
        // and restore methods use 1dp.
        GradientDrawable gradientDrawable = (GradientDrawable) viewGroup.getBackground().mutate();
        gradientDrawable.setStroke(LayoutUtils.dpToPx(getContext(), 2), strokeColor);
    }

    /**
     * Fills the background with the "color" property; without that property the fill is left as it
     * is.
     */
    private void setCardBackgroundColor(ViewGroup viewGroup) {
        if (hasStyle("color")) {
            GradientDrawable gradientDrawable = (GradientDrawable) viewGroup.getBackground().mutate();
            gradientDrawable.setColor(Color.parseColor(
                    (String) this.cardNode.getProperties().getValue("color")
            ));
        }
    }

    /**
     * The corner radius is stored in dp as an Integer and converted to pixels before use.
     */
    private void setCardBorderRadius(ViewGroup viewGroup) {
        if (hasStyle("cardBorderRadius")) {
            int corner = (Integer) this.cardNode.getProperties().getValue("cardBorderRadius");
            GradientDrawable gradientDrawable = (GradientDrawable) viewGroup.getBackground().mutate();
            gradientDrawable.setCornerRadius(LayoutUtils.dpToPx(getContext(), corner));
        }
    }

    /**
     * "cardPadding" is a single dp Integer applied equally to all four sides of the container.
     */
    private void setCardSpaceAround(ViewGroup viewGroup) {
        if (hasStyle("cardPadding")) {
            int padding = (Integer) this.cardNode.getProperties().getValue("cardPadding");
            int paddingInPX = LayoutUtils.dpToPx(getContext(), padding);
            viewGroup.setPadding(paddingInPX, paddingInPX, paddingInPX, paddingInPX);
        }
    }

    /**
     * Returns a new params object on each call, full width with a 5dp top margin, so no two views
     * share one instance.
     */
    @NonNull
    LinearLayout.LayoutParams createMarginParams(Context context) {
        LinearLayout.LayoutParams tvPrams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvPrams.setMargins(0, LayoutUtils.dpToPx(context, 5), 0, 0);
        return tvPrams;
    }

    /**
     * The text is wrapped in a StepControl whose step is the heading level, so HeadingTextView can
     * render it. If the node has a property named by styleId, that value becomes the text colour.
     * The pixel padding set here is replaced when callers apply their own padding afterwards.
     */
    @NonNull
    HeadingTextView createHeadingView(Context context, int heading, String text, String styleId) {
        StepControl stepControl = new StepControl();
        stepControl.setStep(heading);
        stepControl.setValue(text);
        HeadingTextView headingTextView = new HeadingTextView(context, stepControl);
        headingTextView.setGravity(Gravity.START);
        headingTextView.setPadding(20, 5, 10, 5);

        if (hasStyle(styleId)) {
            headingTextView.setTextColor(Color.parseColor(
                    (String) this.cardNode.getProperties().getValue(styleId)
            ));
        }
        headingTextView.setLayoutParams(createMarginParams(context));
        return headingTextView;
    }

    /**
     * Loads the node's image source into a new ImageView with the placeholder shown while loading.
     * The node must have an image.
     */
    @NonNull
    ImageView createImageView(Context context, LinearLayout.LayoutParams params) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        Glide.with(getContext())
                .load(this.cardNode.getImage().getSource())
                .placeholder(AppResources.Drawables.image_placeholder)
                .into(imageView);
        return imageView;
    }

    /**
     * Width 0 with weight 0.7 lets a horizontal parent share out free space by weight. For
     * example, next to a sibling of weight 0.3, this column gets 70 percent.
     */
    @NonNull
    LinearLayout createColumnLayout(Context context) {
        LinearLayout columContent = new LinearLayout(context);
        columContent.setOrientation(LinearLayout.VERTICAL);
        columContent.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f));
        ((LinearLayout.LayoutParams) columContent.getLayoutParams()).setMargins(10, 10, 10, 10);
        return columContent;
    }

    /**
     * Returns false when the node has no properties map, so callers can test optional styles
     * without a null check.
     */
    boolean hasStyle(String styleId) {
        return this.cardNode.getProperties() != null &&
                this.cardNode.getProperties().hasValue(styleId);
    }

    public int getPositionInCardDeck() {
        return positionInCardDeck;
    }

    public void bindData(final BaseControl control) {

    }

    /**
     * Does nothing without "cardSelectedBorder". Otherwise it makes sure a drawable background
     * exists, then draws a 1dp stroke in the selected colour; restoreSelectedBorder reverses this.
     */
    public void applySelectedBorder() {
        if (this.cardNode.getProperties().hasValue("cardSelectedBorder")) {
            if (getCardParent().getBackground() == null) {
                setDefaultBackground();
            }
            GradientDrawable gradientDrawable = (GradientDrawable) getCardParent().getBackground().mutate();
            gradientDrawable.setStroke(
                    LayoutUtils.dpToPx(getContext(), 1),
                    Color.parseColor((String) this.cardNode.getProperties().getValue("cardSelectedBorder"))
            );
        }
    }

    /**
     * Replaces the container background with a transparent one from LayoutUtils.
     */
    public void setDefaultBackground() {
        getCardParent().setBackground(LayoutUtils.transparentBackground(getContext().getResources()));
    }

    /**
     * Runs inside the constructor before any child is added. It makes the card vertical and sized
     * MATCH_PARENT in both directions.
     */
    protected void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Maps the align text to a gravity on the image's LinearLayout params. Unknown values leave
     * the gravity unchanged. LEFT and RIGHT are absolute, so they are not mirrored in
     * right-to-left layouts.
     */
    void applyImageGravity(CardControl.CardImage cardImage, LinearLayout.LayoutParams params) {
        switch (cardImage.getAlign()) {
            case "left":
                params.gravity = Gravity.LEFT;
                break;
            case "bottom":
                params.gravity = Gravity.BOTTOM;
                break;
            case "center":
                params.gravity = Gravity.CENTER;
                break;
            case "right":
                params.gravity = Gravity.RIGHT;
                break;
            case "top":
                params.gravity = Gravity.TOP;
                break;
        }
    }

    /**
     * Styling waits until attach time, when the card has been added to a parent and has layout
     * params. It runs again on every attach, rebuilding the background from the node, so a stroke
     * set with applySelectedBorder is replaced by what isSelected dictates.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateCardWidth();
        // Forces the height to MATCH_PARENT, whatever height the parent gave when adding the card.
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        applyCardStyle(getContext(), getCardParent());
    }

    /**
     * When the node's getVisible() is true, the tap is ignored. Otherwise the deck listener is
     * told first, then the node's events are dispatched if a renderer is set.
     */
    @Override
    public void onClick(View v) {
        if (this.cardNode.getVisible()) {
            return;
        }

        if (this.cardClickListener != null) {
            this.cardClickListener.onCardClick(positionInCardDeck);
        }

        if (this.cardNode.getRenderer() != null) {
            EventDispatcher.dispatchToAll(this.cardNode.getRenderer(), this.cardNode.getEventListener());
        }
    }

    /**
     * The order matters: a new transparent background is installed first, then the border, fill,
     * radius and padding setters all mutate that same drawable. Running the setters without it
     * would fail their GradientDrawable cast.
     */
    void applyCardStyle(Context context, ViewGroup parent) {
        if (parent != null) {
            updateCardWidth();
            parent.setBackground(LayoutUtils.transparentBackground(context.getResources()));
            setBorderColor(parent);
            setCardBackgroundColor(parent);
            setCardBorderRadius(parent);
            setCardSpaceAround(parent);
        }
    }

    /**
     * Same steps as applyCardStyle, but with a 1dp border that ignores the selected state, and
     * without applying "cardPadding".
     */
    void applyBasicCardStyle(Context context, ViewGroup parent) {
        if (parent != null) {
            updateCardWidth();
            parent.setBackground(LayoutUtils.transparentBackground(context.getResources()));

            //border around the card
            if (hasStyle("cardBorder")) {
                GradientDrawable gradientDrawable = (GradientDrawable) parent.getBackground().mutate();
                borderColor = Color.parseColor(
                        (String) this.cardNode.getProperties().getValue("cardBorder")
                );
                gradientDrawable.setStroke(LayoutUtils.dpToPx(getContext(), 1), borderColor);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
            }

            //background color
            if (hasStyle("color")) {
                GradientDrawable gradientDrawable = (GradientDrawable) parent.getBackground().mutate();
                gradientDrawable.setColor(Color.parseColor(
                        (String) this.cardNode.getProperties().getValue("color")
                ));
            }

            //rounded corners
            if (hasStyle("cardBorderRadius")) {
                int corner = (Integer) this.cardNode.getProperties().getValue("cardBorderRadius");
                GradientDrawable gradientDrawable = (GradientDrawable) parent.getBackground().mutate();
                gradientDrawable.setCornerRadius(LayoutUtils.dpToPx(getContext(), corner));
            }
        }
    }

    /**
     * Adds a 1dp-high line in the "bottomSeparator" colour. The margins are set after
     * setLayoutParams, but on the same params object, so they still apply. The values are raw
     * pixels.
     */
    void addSeparator(Context context, LinearLayout columContent) {
        if (hasStyle("bottomSeparator")) {
            final View view = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 1));
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(Color.parseColor((String) cardNode.getProperties().getValue("bottomSeparator")));
            layoutParams.setMargins(10, 40, 10, 10);
            columContent.addView(view);
        }
    }

    /**
     * Puts back borderColor at 1dp. Until "cardBorder" has been parsed during styling, borderColor
     * is still white, so a card without it gets a white stroke.
     */
    public void restoreSelectedBorder() {
        if (this.cardNode.getProperties().hasValue("cardSelectedBorder")) {
            if (getCardParent().getBackground() == null) {
                setDefaultBackground();
            }
            GradientDrawable gradientDrawable = (GradientDrawable) getCardParent().getBackground().mutate();
            gradientDrawable.setStroke(
                    LayoutUtils.dpToPx(getContext(), 1),
                    borderColor
            );
        }
    }

    public void setCardClickListener(CardClickListener cardLayoutListener) {
        this.cardClickListener = cardLayoutListener;
    }

    /**
     * The value is passed to CardClickListener.onCardClick on each handled tap.
     */
    public void setPositionInCardDeck(int position) {
        this.positionInCardDeck = position;
    }

    /**
     * Changes only the left margin of the card container and keeps the other three. The cast holds
     * because cardLayout is a child of this LinearLayout.
     */
    public void setLeftMargin(int leftMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.cardLayout.getLayoutParams();
        params.setMargins(leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
    }

    /**
     * A width or height of -1 keeps the template's size on that side. Otherwise the dp value
     * becomes both the layout size and the maximum size. For example, width 120 and height -1 set
     * only the width, to dpToPx(120).
     */
    void applyImageBounds(Context context, CardControl.CardImage cardImage, ImageView image) {
        image.setAdjustViewBounds(true);
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        if (cardImage.getDimensions().getWidth() != -1) {
            imageParams.width = LayoutUtils.dpToPx(context, cardImage.getDimensions().getWidth());
            image.setMaxWidth(imageParams.width);
        }
        if (cardImage.getDimensions().getHeight() != -1) {
            imageParams.height = LayoutUtils.dpToPx(context, cardImage.getDimensions().getHeight());
            image.setMaxHeight(imageParams.height);
        }

        // Overlay images get an equal margin on all sides, taken from an integer resource in dp.
        if (cardNode.getImage().isOverlay()) {
            int radius = LayoutUtils.dpToPx(getContext(), getResources().getInteger(AppResources.Integers.card_image_margin));
            imageParams.setMargins(radius, radius, radius, radius);
        }

        // Fixed dimensions stretch the image with FIT_XY, except for top images with a caption. An
        // "aspect_ratio" attribute, checked afterwards, switches the scale type to FIT_CENTER,
        // which keeps the image's proportions.
        if (cardImage.getDimensions().hasSize() && !hasTopCaption(cardImage)) {
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        if (cardImage.hasAttribute("aspect_ratio")) {
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        image.requestLayout();
    }

}
