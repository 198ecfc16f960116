/*
 * Full-screen viewer that reads an image URL string from the launching intent's extras and loads
 * it with Glide into the layout's image view, showing a placeholder until the image arrives; a
 * click handler toggles the screen between portrait and landscape.
 */
package com.ixnotec.richengine.render;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixnotec.chat.AppResources;

public class CoverImageActivity extends AppCompatActivity {
    /**
     * Extras key whose value is read as a URL string, not a bitmap.
     */
    public static final String EXTRA_BITMAP = "COVER_IMAGE_BITMAP";

    private void loadCoverImage() {
        if (getIntent() != null) {
            String coverImageUrl = getIntent().getExtras().getString(EXTRA_BITMAP);
            ((RequestBuilder) Glide.with(this)
                    .load(coverImageUrl)
                    .placeholder(AppResources.Drawables.coverImagePlaceholder))
                    .into((ImageView) findViewById(AppResources.ViewIds.coverImage));
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(AppResources.LayoutIds.activityCoverImage);
        loadCoverImage();
    }

    /**
     * Requests the opposite of the current configuration's orientation, so portrait requests
     * landscape and any other value, including landscape, requests portrait.
     */
    public void orientationChange(View view) {
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
