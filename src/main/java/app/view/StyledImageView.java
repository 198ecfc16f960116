package app.view;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixnotec.chat.AppResources;

/**
 * An image view styled through ContextThemeWrapper with Styles.imageView and no default style attribute.
 */
public class StyledImageView extends AppCompatImageView {

    @SuppressLint("RestrictedApi")
    public StyledImageView(Context context) {
        super(new androidx.appcompat.view.ContextThemeWrapper(context, AppResources.Styles.imageView),  null, 0);
    }


}
