/*
 * Turns a node's list of elements into a tree of Android views and returns a comma-joined text of
 * their labels. renderGuideWithType creates a root container, and for each element appendNode
 * takes a container from RenderViewFactory or falls back to a vertical linear layout.
 * createViewInternal then builds each control's widget by reflection on a class looked up from its
 * title, and attachView adds it to the group. A shared ids map records string widget ids against
 * numeric view ids drawn from a static counter, and pending attributes travel through a view tag
 * until the view is attached.
 */
package com.ixnotec.richengine.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.render.styled.LinearContainerView;
import com.ixnotec.richengine.render.widgets.SelectableListView;
import com.ixnotec.richengine.render.widgets.WidgetContainerLayout;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import app.storage.model.Element;
import app.storage.model.Node;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GuideViewBuilder {

    private static String TAG = "d";
    /**
     * Next numeric id handed out by attachView; it is static, starts at 990 and only grows, so ids
     * keep rising across every render in the process rather than restarting per node.
     */
    static int nextViewId = 990;

    /**
     * Wraps the control in a SelectableListView that fills the group's width and takes its content
     * height.
     */
    public static void addWidget(Context context, BaseControl control, ViewGroup group) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        SelectableListView selectableListView = new SelectableListView(context, control);
        group.addView(selectableListView, params);
    }

    /**
     * Acts only when the view still carries pending attributes: they are applied with the group
     * and ids map available, the tag is cleared so a second call does nothing, and only then is
     * the view added to the group.
     */
    public static void attachPendingChildren(View view, ViewGroup viewGroup,
                                             HashMap<String, Integer> ids) {
        //apply the attributes stored in the view's tag, then add the view
        if (view != null && view.getTag(AppResources.ViewIds.pendingAttributes) != null) {
            List<ViewAttribute> attrs = (List<ViewAttribute>) view.getTag(AppResources.ViewIds.pendingAttributes);
            ViewBuilderUtils.applyAttributes(view, attrs, viewGroup, ids);
            view.setTag(AppResources.ViewIds.pendingAttributes, null);
            viewGroup.addView(view);
        }

    }

    /**
     * Adds the view to the group by one of two paths and, when a string id results, records it in
     * ids with a fresh numeric id.
     */
    public static void attachView(Context context, View view, ViewGroup viewGroup, String name,
                                  HashMap<String, Integer> ids, BaseControl control,
                                  ArrayList<ViewAttribute> attrs) {
        String id = null;
        Object daMode = view.getTag(AppResources.ViewIds.attachDirectly);
        Boolean isDaMode = daMode != null && (Boolean) daMode;
        if (isDaMode) {
            // views flagged for direct attach carry their own id and skip style attributes
            id = (String) view.getTag(AppResources.ViewIds.widgetId);
            // When the target is a LinearContainerView, the view goes into that container's parent
            // container rather than into the container itself.
            if (viewGroup instanceof LinearContainerView) {
                ((LinearContainerView) viewGroup).getParentContainer().addView(view);
            } else {
                viewGroup.addView(view);

            }
        } else {
            // Style attributes are loaded by widget name into a new list and parked on the tag;
            // the caller's attrs only resolve the id, and the style list is what
            // attachPendingChildren applies before adding the view.
            ArrayList<ViewAttribute> styleAttrs = new ArrayList<>();
            LayoutUtils.loadStyleAttributes(view.getContext(), name, styleAttrs);
            view.setTag(AppResources.ViewIds.pendingAttributes, styleAttrs);
            id = ViewBuilderUtils.resolveViewId(view, attrs);
            attachPendingChildren(view, viewGroup, ids);
        }

        // Example: with the counter at 990, id "name" maps to 990 in ids, the view gets id 990 and
        // the counter moves to 991; a repeated string id overwrites its map entry with the newer
        // number.
        if (!TextUtils.isEmpty(id)) {
            ids.put(id, nextViewId);
            view.setId(nextViewId++);
        }
    }

    /**
     * Builds a LinearContainerView for the element's property with the given orientation and
     * attaches it under the name linear, so it receives that style and an id like any other
     * widget.
     */
    public static LinearLayout createOrientedLayout(Context context, int orientation, Element control,
                                                    ViewGroup viewGroup,
                                                    HashMap<String, Integer> ids, ArrayList<ViewAttribute> attrs) {
        LinearLayout container = new LinearContainerView(context, control.getProperty());
        container.setOrientation(orientation);

        attachView(context, container, viewGroup, "linear", ids, control.getProperty(), attrs);
        return container;
    }


    public static void appendNode(Context context, ViewGroup container, HashMap<String, Integer> ids,
                                  StringBuilder speakableDisplayText, Element element) {
        ArrayList<ViewAttribute> attrs = new ArrayList<>();


        // Known control codes yield a specialised container that is added straight to the parent,
        // without style attributes or id registration; any other code falls back to a vertical
        // linear layout attached through attachView.
        ViewGroup v = RenderViewFactory.createViewGroup(context, element.getControlCode(), element.getProperty(), attrs);
        if (v != null) {
            container.addView(v);
            createViewInternal(context, element, v, ids, attrs);
        } else {
            LinearContainerView layout = (LinearContainerView) createOrientedLayout(context, LinearLayout
                            .VERTICAL, element,
                    container, ids, attrs);
            createViewInternal(context, element, layout, ids, attrs);
        }

        // Each non-null label is followed by a comma, so labels A and B give "A,B," with a
        // trailing comma.
        String displayText = element.getLabelText();
        if (displayText != null) {
            speakableDisplayText.append(displayText).append(",");
        }
    }

    /**
     * Returns null, building no label, when the control has no label or its title, ignoring case,
     * is one of the listed input-like widgets; otherwise the label widget class is built through
     * its Context and String constructor and attached under the name label.
     */
    private static View createLabel(Context context, BaseControl control, ViewGroup group,
                                    HashMap<String, Integer> ids,
                                    ArrayList<ViewAttribute> attrs) throws Exception {
        View reAssingView = null;
        if (control.getLabel() == null || control.getTitle().equalsIgnoreCase("input") || control.getTitle()
                .equalsIgnoreCase("CheckBox")
                || control.getTitle().equalsIgnoreCase("Select") || control.getTitle().equalsIgnoreCase("TextArea")
                || control.getTitle().equalsIgnoreCase("InputGroup") || control.getTitle()
                .equalsIgnoreCase("Calendar")
                || control.getTitle().equalsIgnoreCase("Rating") || control.getTitle().equalsIgnoreCase("Items")
                || control.getTitle().equalsIgnoreCase("ImageButton")
                || control.getTitle().equalsIgnoreCase("RadioButton")) {
            return reAssingView;

        }

        Class clElement = LayoutUtils.getWidgetClass("label");
        if (clElement == null) {
            return reAssingView;
        }
        Constructor constructor = null;
        constructor = clElement.getConstructor(new Class[]{Context.class, String.class});
        reAssingView = (View) constructor.newInstance(context, control.getLabel());
        if (reAssingView == null) {
            return reAssingView;
        }
        attachView(context, reAssingView, group, "label", ids, control, attrs);
        return reAssingView;
    }

    public static String renderGuide(Context context, Node node) {
        return renderGuideWithType(context, node, null, null);
    }

    public static String renderGuideInto(Context context, Node node, ViewGroup container) {
        return renderGuideWithType(context, node, container, null);
    }

    /**
     * Returns null for a null node, otherwise the speakable label text; without a container the
     * root layout is still built but left unattached.
     */
    public static String renderGuideWithType(Context context, Node node, ViewGroup container, Class view) {
        if (node == null) return null;

        HashMap<String, Integer> ids = new HashMap<String, Integer>();
        ArrayList<Element> controls = node.getControls();
        StringBuilder speakableDisplayText = new StringBuilder();

        WidgetContainerLayout rootContainer = new WidgetContainerLayout(context, node);
        if (container != null) {
            container.addView(rootContainer);
        }

        for (int i = 0; i < controls.size(); i++) {
            Element element = controls.get(i);
            appendNode(context, rootContainer, ids, speakableDisplayText, element);

        }
        return speakableDisplayText.toString();
    }

    public static String renderGuideDetached(Context context, Node node, Class fragmentOrView) {
        return renderGuideWithType(context, node, null, fragmentOrView);
    }

    /**
     * Builds every control of the element in order, or just the element's single property when the
     * list is null, and returns the last view made.
     */
    private static View createViewInternal(Context context, Element element, ViewGroup group, HashMap<String,
            Integer> ids,
                                           ArrayList<ViewAttribute> attrs) {
        View reAssingView = null;
        View consumerView = null;
        try {
            if (element.getProperties() != null) {

                Iterator<BaseControl> iterator = element.getProperties().iterator();

                while (iterator.hasNext()) {
                    BaseControl control = iterator.next();
                    // A Button or ImageButton title first adds a LinearContainerView wrapper and
                    // makes it the target group; the reassignment persists, so later controls of
                    // this element are also placed inside that wrapper.
                    if (control.getTitle().equals("Button") || control.getTitle().equals("ImageButton")) {
                        consumerView = new LinearContainerView(context, control);
                        group.addView(consumerView);
                        group = (ViewGroup) consumerView;
                    }
                    reAssingView = createAndAttach(context, control, group, ids, attrs);
                }


            } else {
                reAssingView = createAndAttach(context, element.getProperty(), group, ids, attrs);
            }
        } catch (Exception e) {
            String msg = "createViewInternal` error";
            if (e.getMessage() != null)
                msg = e.getMessage();
            Log.i("Nuan Guide", msg);
        }
        return reAssingView;
    }

    /**
     * Turns the border background drawable transparent with a one-pixel light grey stroke.
     */
    public static GradientDrawable createBorderDrawable(Resources resources) {
        GradientDrawable gradientDrawable =
                (GradientDrawable) resources.getDrawable(AppResources.Drawables.borderBackground);
        gradientDrawable.setColor(resources.getColor(android.R.color.transparent));
        gradientDrawable.setStroke(1, Color.parseColor("#DCDCDC"));
        return gradientDrawable;
    }

    /**
     * Looks up a widget class by the control's title and invokes its Context and BaseControl
     * constructor; returns null when no class is registered, and throws when the constructor is
     * missing or fails.
     */
    public static View createView(Context context, BaseControl control) throws Exception {
        View reAssingView = null;
        Class clElement = LayoutUtils.getWidgetClass(control.getTitle());
        if (clElement == null) {
            return reAssingView;
        }
        Constructor constructor = null;
        constructor = clElement.getConstructor(new Class[]{Context.class, BaseControl.class});
        reAssingView = (View) constructor.newInstance(context, control);
        return reAssingView;
    }

    /**
     * Attaches the created view under the control's title, which selects its style attributes; a
     * null view is returned unattached.
     */
    public static View createAndAttach(Context context, BaseControl control, ViewGroup viewGroup,
                                       HashMap<String, Integer> ids,
                                       ArrayList<ViewAttribute> attrs) throws Exception {
        final View view = createView(context, control);
        if (view != null) {
            attachView(context, view, viewGroup, control.getTitle(), ids, control, attrs);
        }
        return view;
    }

    public static void applyDefaults(View v, Resources resource, BaseControl control, ArrayList<ViewAttribute> attrs) {
    }

    /**
     * Adds width and gravity attributes only when the control has a description; unmatched
     * descriptions keep the default width with centre gravity, and, for example, small-right gives
     * right gravity with the small width.
     */
    public static void applyLayoutSizing(View v, Resources resource, BaseControl control, ArrayList<ViewAttribute> attrs) {
        if (control.getDescription() != null) {
            Float radio = resource.getDimension(AppResources.Dimens.widthDefault);
            int layoutGravity = Gravity.CENTER;
            switch (control.getDescription()) {
                case "small-left":
                    layoutGravity = Gravity.LEFT;
                    radio = resource.getDimension(AppResources.Dimens.widthSmall);
                    break;
                case "medium-left":
                    layoutGravity = Gravity.LEFT;
                    radio = resource.getDimension(AppResources.Dimens.widthMedium);
                    break;
                case "small-right":
                    layoutGravity = Gravity.RIGHT;
                    radio = resource.getDimension(AppResources.Dimens.widthSmall);
                    break;
                case "medium-right":
                    layoutGravity = Gravity.RIGHT;
                    radio = resource.getDimension(AppResources.Dimens.widthMedium);
                    break;
                case "medium":
                    radio = resource.getDimension(AppResources.Dimens.widthMedium);
                    break;
                case "small":
                    radio = resource.getDimension(AppResources.Dimens.widthSmall);
                    break;
            }
            // getDimension returns the size already converted to pixels as a float.
            attrs.add(new ViewAttribute("layout_width", ViewAttribute.AttributeType
                    .NO_VALID, radio));
            attrs.add(new ViewAttribute("layout_gravity", ViewAttribute.AttributeType.INTEGER, layoutGravity));
        }
    }
}
