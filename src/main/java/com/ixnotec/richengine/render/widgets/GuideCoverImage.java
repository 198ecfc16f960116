/*
 * Shows the control's image source inside a centered column, loaded by Glide with a placeholder,
 * and opens CoverImageActivity with that source when tapped. The constructor sets up the outer
 * layout and picks the image's gravity. It can also give the image a rounded, clipped background
 * with a border, then applies any fixed dimensions before starting the load. onNotify re-evaluates
 * the layout prompt to show or hide the whole view.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ixnotec.chat.AppResources.Drawables;
import com.ixnotec.chat.AppResources.ViewIds;
import com.ixnotec.richengine.render.CoverImageActivity;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.Dimensions;
import com.ixnotec.richengine.store.nodestore.controls.ImageControl;

import app.automaton.GuideViewConfig;

public class GuideCoverImage extends LinearLayout implements KeyedListenerHub.KeyedListener, View.OnClickListener {
    private final ImageView imageView;
    private ImageControl control;
    /**
     * Set to true in the constructor; onClick does nothing while it is false.
     */
    private boolean clickable;

    public GuideCoverImage(Context context, BaseControl control) {
        super(context);
        this.control = (ImageControl) control;
        configureLayout();
        LayoutParams layout = getImageLayoutParams();
        imageView = new ImageView(context);

        // Check if border radius is set
        if (this.control.getProperties().hasValue("imageBorderRadius")) {
            // mutate() keeps the corner radius and stroke set below from changing other users of
            // the same drawable resource.
            imageView.setBackground(context.getResources().getDrawable(Drawables.imageBackground).mutate());

            // Enable clipping to outline
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clipping follows the background's outline, so the rounded corners also cut the
                // image; below Lollipop this step is skipped and the image is not cut to the
                // corners.
                imageView.setClipToOutline(true);
            }

            // Set corner radius from the properties
            int cornerRadius = LayoutUtils.dpToPx(context, (int) control.getProperties().getValue("imageBorderRadius"));
            GradientDrawable drawable = (GradientDrawable) imageView.getBackground();
            drawable.setCornerRadius(cornerRadius);

            if(this.control.getProperties().hasValue("imageBorderColor")){
                // The 2 dp border is drawn only when a radius is also set, since it sits inside
                // this branch.
                drawable.setStroke(LayoutUtils.dpToPx(getContext(), 2.0f), Color.parseColor((String) this.control.getProperties().getValue("imageBorderColor")));
            }
        }
        // This same params object goes to applyImageBounds, which edits it in place and then
        // requests a new layout.
        imageView.setLayoutParams(layout);
        if (this.control.getDimensions() != null) {
            applyImageBounds(context, this.control.getDimensions(), imageView, layout);
        }
        Glide.with(getContext()).load(this.control.getSource())
                .placeholder(Drawables.imagePlaceholder)
                .into(imageView);
        addView(imageView);
        clickable = true;
        imageView.setOnClickListener(this);
        this.setTag(ViewIds.guideTag, true);
    }

    private boolean isConditionMet(String condition) {
        return GuideViewConfig.getInstance().evaluate(condition, control.getEventListener());
    }

    protected void configureLayout() {
        setOrientation(VERTICAL);
        LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.gravity = Gravity.CENTER;
        setLayoutParams(layout);
    }

    void applyImageBounds(Context context, Dimensions dimensions, ImageView imageView, LayoutParams layout) {
        imageView.setAdjustViewBounds(true);
        // -1 means no fixed size on that axis. For example, width 100 sets both the layout width
        // and the max width to 100 dp in pixels, while the height stays wrap_content.
        if (dimensions.getWidth() != -1) {
            layout.width = LayoutUtils.dpToPx(context, dimensions.getWidth());
            imageView.setMaxWidth(layout.width);
        }
        if (dimensions.getHeight() != -1) {
            layout.height = LayoutUtils.dpToPx(context, dimensions.getHeight());
            imageView.setMaxHeight(layout.height);
        }
        // FIT_XY stretches the image to the bounds and drops its aspect ratio.
        if (dimensions.hasSize()) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        imageView.requestLayout();
    }

    @Override
    public void onNotify() {
        setVisibilityState(isConditionMet(control.getLayoutInfo().getPrompt()));
    }

    @NonNull
    public LayoutParams getImageLayoutParams() {
        LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.gravity = Gravity.CENTER;
        // Only "left" and "right" change the gravity; any other value, "center" included, keeps
        // CENTER.
        if (control.getProperties().hasValue("align")) {
            String align = (String) control.getProperties().getValue("align");

            switch (align) {
                case "left":
                    layout.gravity = Gravity.LEFT;
                    break;
                case "right":
                    layout.gravity = Gravity.RIGHT;
                    break;
                default:
                    break;
            }
        }
        return layout;
    }

    @Override
    public void onClick(View view) {
        if (clickable) {
            Intent intent = new Intent(getContext(), CoverImageActivity.class);
            // Despite the key name, the extra holds control.getSource(), the same value that Glide
            // loads.
            intent.putExtra("COVER_IMAGE_BITMAP", control.getSource());
            getContext().startActivity(intent);
        }
    }

    public void setVisibilityState(boolean state) {
        setVisibility(state ? VISIBLE : GONE);
    }
}
