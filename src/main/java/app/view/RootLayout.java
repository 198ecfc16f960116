/*
 * A VerticalLayout subclass whose constructors only forward to the superclass. HtmlViewBuilder
 * wraps each image in one, styled with Styles.imageContainer, and sets it vertical.
 */
package app.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

public class RootLayout extends VerticalLayout {

    public RootLayout(androidx.appcompat.view.ContextThemeWrapper context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RootLayout(Context context) {
        super(context);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RootLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
