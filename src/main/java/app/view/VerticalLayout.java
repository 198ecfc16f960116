package app.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

/**
 * A LinearLayout fixed to vertical orientation in every constructor. HtmlViewBuilder uses the ContextThemeWrapper
 * form below Lollipop and the four-argument form from Lollipop on.
 */
class VerticalLayout extends LinearLayout {
    public VerticalLayout(androidx.appcompat.view.ContextThemeWrapper context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    public VerticalLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VerticalLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(LinearLayout.VERTICAL);
    }
}
