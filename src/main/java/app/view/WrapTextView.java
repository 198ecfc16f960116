/*
 * A text view that takes its text appearance from Styles.textView and, from Jelly Bean MR1, its
 * text direction from the locale. When the width is not exact, it shrinks the measured width to
 * the widest laid-out line plus padding, so wrapped text leaves no empty space on its right.
 * maxLineWidth supplies that widest line.
 */
package app.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnotec.chat.AppResources.Styles;

class WrapTextView extends AppCompatTextView {
    public WrapTextView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            super.setTextAppearance(context, Styles.textView);
        } else {
            super.setTextAppearance(Styles.textView);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextDirection(TEXT_DIRECTION_LOCALE);
        }
    }

    private float maxLineWidth(Layout layout) {
        float max_width = 0.0f;
        int lines = layout.getLineCount();
        for (int i = 0; i < lines; i++) {
            if (layout.getLineWidth(i) > max_width) {
                max_width = layout.getLineWidth(i);
            }
        }
        return max_width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w;
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
            Layout layout = getLayout();
            if (layout != null) {
                w = (int) Math.ceil(maxLineWidth(layout)) + getCompoundPaddingLeft() + getCompoundPaddingRight();
                int width = getMeasuredWidth();
                if (w < width) {
                    super.onMeasure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST), heightMeasureSpec);
                }
            }
        }
    }

}
