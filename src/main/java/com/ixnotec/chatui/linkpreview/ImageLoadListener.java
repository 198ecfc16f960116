/*
 * Adapts Glide's request callbacks to two abstract hooks, so a subclass only says what to do when
 * an image loads or fails.
 */
package com.ixnotec.chatui.linkpreview;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public abstract class ImageLoadListener {

    /**
     * This field is package-visible so PreviewData can attach it to a Glide request.
     */
    final RequestListener<Drawable> listener = new RequestListener<Drawable>() {

        @Override
        public boolean onResourceReady(Drawable resource, Object model,
                         Target<Drawable> target,
                         DataSource dataSource,
                         boolean isFirstResouce) {
            onLoaded();
            // Returning false lets Glide go on to update the target itself.
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            onFailed();
            return false;
        }
    };

    public abstract void onLoaded();

    public abstract void onFailed();
}
