package app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.ixnotec.chat.AppResources.Dimens;
import com.ixnotec.chat.AppResources.Styles;

/**
 * A button that spans the parent's width, wraps its content height, and takes its margins from
 * dimension resources. Styles.button is passed both through ContextThemeWrapper and as the default style
 * attribute.
 */
class PaddedButton extends AppCompatButton {

    @SuppressLint("RestrictedApi")
    public PaddedButton(Context context) {
        super(new androidx.appcompat.view.ContextThemeWrapper(context, Styles.button), null, Styles.button);
        // getDimension returns pixels as a float, and the cast truncates them.
        int left = (int) context.getResources().getDimension(Dimens.buttonMarginLeft);
        int right = (int) context.getResources().getDimension(Dimens.buttonMarginRight);
        int top = (int) context.getResources().getDimension(Dimens.buttonMarginTop);
        int bottom = (int) context.getResources().getDimension(Dimens.buttonMarginBottom);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        setLayoutParams(params);
    }
}
