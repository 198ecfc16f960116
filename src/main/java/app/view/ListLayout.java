/*
 * A VerticalLayout subclass that HtmlViewBuilder uses as the container for one list's link rows.
 * Each of its three constructors forwards to the matching superclass constructor and then sets
 * vertical orientation.
 */
package app.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

class ListLayout extends VerticalLayout {
    public ListLayout(androidx.appcompat.view.ContextThemeWrapper context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ListLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(LinearLayout.VERTICAL);
    }
}
