/*
 * A VerticalLayout subclass with forwarding constructors only. HtmlViewBuilder creates one for
 * each list item link and stacks that item's images and button in it.
 */
package app.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

public class RowLayout extends VerticalLayout {
    public RowLayout(androidx.appcompat.view.ContextThemeWrapper context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RowLayout(Context context) {
        super(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
