/*
 * Shows the control's option URLs as images and lets the user pick one, storing the chosen index
 * and URL back on the control. The constructor picks a layout from the control's default option: a
 * scrollable horizontal row, or a centered flexbox that wraps. Both layouts are filled by
 * populateImages. When the control's getVisible is false, each image gets this view as its click
 * listener and the view registers with the media renderer. A click moves the border from the
 * previous image (held in selectedImage) to the new one and then dispatches to the renderer.
 * onDestroy later detaches those listeners.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.Dimensions;
import com.ixnotec.richengine.store.nodestore.controls.OptionControl;
import app.event.EventDispatcher;
import app.expression.ValueResolver;

import java.util.List;

public class GuideImageView extends LinearLayout implements KeyedListenerHub.KeyedListener, View.OnClickListener,
        ControlListenerHub.ControlListener {
    /**
     * Outer wrapper styled with IMAGE_CONTAINER_STYLE; its only child is the scroll view or
     * flexbox, which onDestroy relies on.
     */
    private final LinearLayout imageContainer;
    private OptionControl control;
    /**
     * The image whose border is currently shown; null until the first click.
     */
    private SelectableImageView selectedImage;

    public GuideImageView(Context context, final BaseControl control) {
        super(context);
        this.control = (OptionControl) control;
        configureLayout();
        imageContainer = new LinearLayout(new ContextThemeWrapper(context, AppResources.Styles.IMAGE_CONTAINER_STYLE));
        View container=null;
        // Any value other than "horizontal", including "default", gets the wrapped vertical
        // layout.
        switch (String.valueOf(this.control.getDefaultOption())){
            case "horizontal":
                container=getHorizontalContainer();
                break;
            case "default":
                container = getVerticalContainer();
                break;
            default:
                container = getVerticalContainer();
        }

        imageContainer.addView(container);
        addView(imageContainer);

        // Same condition populateImages uses to attach click listeners, so listener registration
        // and clickability go together.
        if (!this.control.getVisible())
        {
            control.getEventListener().getMediaRenderer().addListener(this);
        }

        setTag(AppResources.ViewIds.TAG_KEY, true);
    }

    /**
     * Adds one SelectableImageView per option URL, storing its list index as both tag and
     * position. For options [a, b, c], the positions are 0, 1, 2, and a click on the second image
     * later stores index 1 and value b on the control.
     */
    private void populateImages(ViewGroup container) {
        List<String> imgUrlList = control.getOptions();
        // All images share this one LayoutParams object, so any width or height applyImageStyle
        // writes into it applies to every image alike.
        LinearLayout.LayoutParams imgStyle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // LayoutParams margins are in pixels, so these 10s are not scaled by screen density.
        imgStyle.setMargins(10, 10, 10, 10);
        int count = 0;
        for (String imgUrl : imgUrlList) {
            SelectableImageView imageView = new SelectableImageView(getContext(), control);
            imageView.setTag(count);
            imageView.setLayoutParams(imgStyle);
            if (control.getDimensions() != null) {
                applyImageStyle(getContext(),control.getDimensions(), imageView, imgStyle);
            }
            // The URL is first resolved against the control's event listener, so options may hold
            // variables. The placeholder shows until Glide finishes loading.
            Glide.with(getContext()).load(ValueResolver.resolveVariable(imgUrl,control.getEventListener())).placeholder(AppResources.Drawables.PLACEHOLDER_IMAGE).into(imageView);
            if (!this.control.getVisible()) {
                imageView.setOnClickListener(this);
            }
            imageView.setPosition(count);
            container.addView(imageView);
            count++;
        }
    }

    /**
     * Nothing to clear before the first click, when selectedImage is still null.
     */
    private void clearSelectedBorder() {
        if (getCurrentSelectedImage() == null) {
            return;
        }
        getCurrentSelectedImage().hideSelectedBorder();
    }

    private SelectableImageView getCurrentSelectedImage() {
        return this.selectedImage;
    }

    /**
     * The row sits inside a HorizontalScrollView so extra images scroll sideways instead of
     * wrapping. onDestroy unwraps this extra level.
     */
    private View getHorizontalContainer() {
        LinearLayout.LayoutParams containerStyle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(HORIZONTAL);
        container.setLayoutParams(containerStyle);
        populateImages(container);

        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.addView(container);
        scrollView.setLayoutParams(containerStyle);
        return scrollView;
    }

    /**
     * Images flow left to right and wrap onto new rows, each row centered.
     */
    private View getVerticalContainer() {
        FlexboxLayout container = new FlexboxLayout(getContext());
        FlexboxLayout.LayoutParams containerStyle = new FlexboxLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        container.setJustifyContent(JustifyContent.CENTER);
        container.setFlexWrap(FlexWrap.WRAP);
        container.setFlexDirection(FlexDirection.ROW);
        container.setLayoutParams(containerStyle);
        populateImages(container);
        return container;
    }

    /**
     * Neither callback does any work, so the selection changes only through clicks.
     */
    @Override
    public void onChange() {

    }

    @Override
    public void onNotify() {

    }

    /**
     * Sets the control's visible flag and clears each image's click listener, so later taps no
     * longer change the selection.
     */
    @Override
    public void onDestroy() {
        this.control.setVisible(true);
        ViewGroup innerContainer = (ViewGroup) imageContainer.getChildAt(0);
        // the horizontal layout wraps its images in a scroll view
        if(innerContainer instanceof HorizontalScrollView){
            innerContainer = (ViewGroup) innerContainer.getChildAt(0);
        }
        for (int count = 0; count < innerContainer.getChildCount(); count++) {
            View child = innerContainer.getChildAt(count);
            child.setOnClickListener(null);
        }
    }

    protected void configureLayout() {
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }


    /**
     * A width or height of -1 means unset, and that side keeps WRAP_CONTENT. A set side is
     * converted from dp with dpToPx and also used as the max size, so adjustViewBounds keeps the
     * aspect ratio within it. FIT_XY is used only when hasSize reports a size, and then the image
     * stretches to fill.
     */
    void applyImageStyle(Context context, Dimensions dimensions, ImageView imageView, LayoutParams imgStyle) {
        imageView.setAdjustViewBounds(true);
        if (dimensions.getWidth() != -1) {
            imgStyle.width = LayoutUtils.dpToPx(context, dimensions.getWidth());
            imageView.setMaxWidth(imgStyle.width);

        }
        if (dimensions.getHeight() != -1) {
            imgStyle.height = LayoutUtils.dpToPx(context, dimensions.getHeight());
            imageView.setMaxHeight(imgStyle.height);
        }

        if (dimensions.hasSize()) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        imageView.requestLayout();

    }

    @Override
    public void onClick(View view) {
        // Must run before selectImage. clearSelectedBorder reads selectedImage, so reversing the
        // order would clear the border of the image just picked.
        clearSelectedBorder();
        selectImage(view);
        updateSelectedValue(view);
    }

    /**
     * The view's position indexes the options list for the stored value. The renderer dispatch is
     * skipped when there is no renderer.
     */
    private void updateSelectedValue(View view){
        int pos = ((SelectableImageView) view).getPosition();
        control.setSelectedIndex(pos);
        control.setValue(control.getOptions().get(pos));
        if (control.getRenderer() != null) {
            EventDispatcher.dispatchToAll(control.getRenderer(),control.getEventListener());
        }
    }
    private void selectImage(View view) {
        setCurrentSelectedImage(view);
        getCurrentSelectedImage().showSelectedBorder();
    }

    private void setCurrentSelectedImage(View view) {
        selectedImage = ((SelectableImageView) view);
    }

    /**
     * Image that records its option index and can draw or hide a 1dp selection stroke.
     */
    private class SelectableImageView extends AppCompatImageView {
        private int position;
        private BaseControl control;

        public SelectableImageView(Context context, BaseControl control) {
            super(context);
            this.control = control;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Does nothing unless the control has an "imageSelectedBorder" color. If the view has no
         * background yet, a transparent one from LayoutUtils is set first. The cast requires that
         * background to be a GradientDrawable. mutate() keeps the stroke from changing other
         * drawables that share the same state.
         */
        public void showSelectedBorder() {
            if (control.getProperties().hasValue("imageSelectedBorder")){
                if (getBackground() == null) {
                    applyDefaultBackground();
                }
                GradientDrawable bg =(GradientDrawable) getBackground().mutate();
                bg.setStroke(LayoutUtils.dpToPx(getContext(),1), Color.parseColor((String) GuideImageView.this.control.getProperties().getValue("imageSelectedBorder")));
            }
        }

        public void applyDefaultBackground()
        {
            setBackground(LayoutUtils.transparentBackground(getContext().getResources()));
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Keeps the stroke at the same 1dp width but makes it transparent, so deselecting does not
         * change the image's size.
         */
        public void hideSelectedBorder() {
            if (control.getProperties().hasValue("imageSelectedBorder")){
                if (getBackground() == null) {
                   applyDefaultBackground();
                }
                GradientDrawable bg =(GradientDrawable) getBackground().mutate();
                bg.setStroke(LayoutUtils.dpToPx(getContext(),1), Color.TRANSPARENT);
            }
        }
    }

    public void setVisibilityState(boolean visible){
        setVisibility(visible?VISIBLE: GONE);
    }
}
