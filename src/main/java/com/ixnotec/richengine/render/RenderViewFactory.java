/*
 * Maps a numeric control code to a newly built container view group, with two pairs of codes
 * sharing a builder and any unknown code returning null. Each builder except the themed one passes
 * the control into a styled container. The vertical and wrapped builders also force vertical
 * orientation and a zero top margin.
 */
package com.ixnotec.richengine.render;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.styled.AltFlexContainer;
import com.ixnotec.richengine.render.styled.LinearContainerView;
import com.ixnotec.richengine.render.styled.PrimaryFlexContainer;
import com.ixnotec.richengine.render.styled.RelativeContainerView;
import com.ixnotec.richengine.render.styled.SecondaryLinearContainer;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

import java.util.ArrayList;

public final class RenderViewFactory {
    /**
     * Vertical LinearContainerView for the control, with its top margin reset to zero.
     */
    private static ViewGroup createVerticalGroup(Context context, BaseControl control) {
        LinearContainerView linearContainerView = new LinearContainerView(context, control);
        linearContainerView.setOrientation(LinearLayout.VERTICAL);
        linearContainerView.setTopMargin(0);
        return linearContainerView;
    }

    /**
     * Plain LinearLayout whose look comes only from the theme wrapped around the context, not from
     * the control.
     */
    private static ViewGroup createThemedLinearLayout(Context context, BaseControl control) {
        ViewGroup linearContainerView = new LinearLayout(new ContextThemeWrapper(context,
                AppResources.Styles.linearLayoutTheme));
        return linearContainerView;
    }

    /**
     * Unlike the vertical group, it sizes both the container and its parent container to wrap
     * their content, sharing one LayoutParams instance.
     */
    private static ViewGroup createWrappedGroup(Context context, BaseControl control) {
        LinearContainerView linearContainerView = new LinearContainerView(context, control);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearContainerView.setLayoutParams(layoutParams);
        linearContainerView.getParentContainer().setLayoutParams(layoutParams);

        linearContainerView.setOrientation(LinearLayout.VERTICAL);
        linearContainerView.setTopMargin(0);
        return linearContainerView;
    }

    public static final ViewGroup createViewGroup(Context context, int controlCode, BaseControl control,
                                                  ArrayList<ViewAttribute> list) {
        switch (controlCode) {
            // Codes 400019 and 400021 both build a card, and 400020 and 400022 both build a panel.
            case 400015:
                return createVerticalGroup(context, control);
            case 400016:
                return createRow(context, control);
            case 400018:
                return createColumn(context, control);
            case 400019:
            case 400021:
                return createCard(context, control);
            case 400020:
            case 400022:
                return createPanel(context, control);
            case 400023:
                return createWrappedGroup(context, control);
        }
        // A null result makes appendNode fall back to a vertical linear layout attached with style
        // and id handling.
        return null;
    }

    private static ViewGroup createPanel(Context context, BaseControl control) {
        return new PrimaryFlexContainer(context, control);
    }

    private static ViewGroup createRow(Context context, BaseControl control) {
        return new SecondaryLinearContainer(context, control);
    }

    private static ViewGroup createColumn(Context context, BaseControl control) {
        return new AltFlexContainer(context, control);

    }

    private static ViewGroup createCard(Context context, BaseControl control) {
        return new RelativeContainerView(context, control);
    }
}
