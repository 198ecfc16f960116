/*
 * Static helpers that turn a control's style properties into Android view settings: dp values from
 * the properties become px through dpToPx and are written as margins, padding, widths, gravity,
 * borders and corner radii onto existing layout params and backgrounds. getWidgetClass maps a
 * control type name to a widget class by reflection. loadStyleAttributes reads framework layout
 * attributes from a per-type style into ViewAttribute entries. The static initializer builds
 * attrIds and attrNameById once, and the style-reading methods depend on them; nextViewId and the
 * recycled view pool are static and shared by all callers.
 */
package com.ixnotec.richengine.render.events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.ViewAttribute;
import com.ixnotec.richengine.render.widgets.TextLabel;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LayoutUtils {

    public static final int VIEW_FLAG = 113;

    /**
     * Counter used by generateViewId below API 17. It starts at 1 and is advanced with
     * compare-and-set, so concurrent callers never receive the same value.
     */
    private static final AtomicInteger nextViewId = new AtomicInteger(1);


    /**
     * Maps each resolved framework attribute id back to its short name, such as layout_width. It
     * is filled in the static initializer and read by addAllAttributes to label each TypedArray
     * slot.
     */
    private static HashMap<Integer,String> attrNameById;


    /**
     * Starts from the margins already on param and raises any zero or negative side to 2dp.
     * itemMarginLeft and itemMarginRight, given in dp, then replace the left and right values,
     * while top and bottom keep the raised values. For example, at density 2 with leftMargin 0 and
     * itemMarginLeft 8, left becomes 16px and a bottomMargin of 0 becomes 4px.
     */
    public static void applyItemMargins(Context baseContext, LinearLayout.LayoutParams param, BaseControl baseControl) {
        int left = ensurePositive(baseContext, param.leftMargin);
        int right = ensurePositive(baseContext, param.rightMargin);
        int top = ensurePositive(baseContext, param.topMargin);
        int bottom = ensurePositive(baseContext, param.bottomMargin);

        if(baseControl.getProperties().hasValue("itemMarginLeft")){
            left = dpToPx(baseContext, (int) baseControl.getProperties().getValue("itemMarginLeft"));
        }
        if(baseControl.getProperties().hasValue("itemMarginRight")){
            right = dpToPx(baseContext, (int) baseControl.getProperties().getValue("itemMarginRight"));
        }
        param.setMargins(left, top, right, bottom);

    }


    /**
     * Padding is chosen in layers. itemPadding sets all four sides; failing that, a background or
     * border property gives 10dp per side; otherwise every side starts at 0. Any per-side value
     * then overrides its own side. At density 3, itemPadding 4 with itemPaddingTop 2 yields 12px
     * left, right and bottom, and 6px top.
     */
    public static void applyItemPadding(Context c, BaseControl control, ViewGroup viewGroup) {
        StyleProps props = control.getProperties();
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if(props.hasValue("itemPadding")){
            left = (int)props.getValue("itemPadding");
            left = dpToPx(c,left);
            top = left;
            right = left;
            bottom = left;
        }else if(props.hasValue("itemBackground") || props.hasValue("itemBorder")){
            int px = dpToPx(c, 10);
            left = px;
            top = px;
            right = px;
            bottom = px;
        }
        if(props.hasValue("itemPaddingLeft")){
            left = (int)props.getValue("itemPaddingLeft");
            left = dpToPx(c,left);
        }
        if(props.hasValue("itemPaddingRight")){
            right = (int)props.getValue("itemPaddingRight");
            right = dpToPx(c,right);
        }
        if(props.hasValue("itemPaddingTop")){
            top = (int)props.getValue("itemPaddingTop");
            top = dpToPx(c,top);
        }
        if(props.hasValue("itemPaddingBottom")){
            bottom = (int)props.getValue("itemPaddingBottom");
            bottom = dpToPx(c,bottom);
        }

        viewGroup.setPadding(left, top, right, bottom);
    }


    public static TextLabel addWidget(Context context, LinearLayout layout, String hint) {

        TextLabel widget = new TextLabel(context, hint);
        layout.addView(widget);
        // The params are read after addView because the layout supplies default LinearLayout
        // params to a child added without any. The 20 bottom margin is in raw pixels, not dp.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)widget.getLayoutParams();
        param.setMargins(0, 0, 0, 20);
        return widget;
    }


    /**
     * Only the left and right margins can change, from marginLeft and marginRight in dp. Top and
     * bottom are written back unchanged, and a side without a property keeps its current value.
     */
    public static void applyMargins(Context baseContext, LinearLayout.LayoutParams param, BaseControl baseControl) {
        int left = param.leftMargin;
        int right = param.rightMargin;
        if(baseControl.getProperties().hasValue("marginLeft")){
            left = dpToPx(baseContext, (int) baseControl.getProperties().getValue("marginLeft"));
        }
        if(baseControl.getProperties().hasValue("marginRight")){
            right = dpToPx(baseContext, (int) baseControl.getProperties().getValue("marginRight"));
        }
        param.setMargins(left, param.topMargin, right, param.bottomMargin);
    }


    public static void initVerticalLayout(LinearLayout layout) {

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }




    /**
     * A single pool held statically, so RecyclerViews that are given it can share recycled item
     * views. It stays null until setRecyclerHolder is called.
     */
    private static RecyclerView.RecycledViewPool recyclerHolder;

    public static void setRecyclerHolder(RecyclerView.RecycledViewPool holder) {
        recyclerHolder = holder;
    }

    /**
     * The control's alt text serves as the divider colour and goes to Color.parseColor, which
     * throws IllegalArgumentException for a string it cannot parse. With empty or null alt text,
     * no divider is added. The divider is a full-width, 1dp-high view appended after the parent's
     * existing children.
     */
    public static void addDivider(BaseControl controlView, final ViewGroup parent) {
        if(!TextUtils.isEmpty(controlView.getAltText())){
            View divider = new View(parent.getContext());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(parent.getContext(),1));
            divider.setBackgroundColor(Color.parseColor(controlView.getAltText()));
            divider.setLayoutParams(param);
            parent.addView(divider);
        }
    }

    /**
     * Sets only the top margin, and only when the control has alt text. The control's own position
     * in dp is used when it is not -1, otherwise the position argument; the other three margins
     * become 0. viewLane must already carry LinearLayout params for the cast to hold. At density 2
     * with a control position of 6, the top margin is 12px.
     */
    public static void applyVerticalSpacing(BaseControl controlView, View viewLane, int position){
        int spacing = 0;
        int position_spacing = 0;
        LinearLayout.LayoutParams param = null;
        if(controlView.getPosition()!=-1 && !TextUtils.isEmpty(controlView.getAltText())){
            spacing = dpToPx(viewLane.getContext(),0);
            position_spacing = dpToPx(viewLane.getContext(),controlView.getPosition());
            param = (LinearLayout.LayoutParams)viewLane.getLayoutParams();
            param.setMargins(spacing, position_spacing, spacing,spacing);
        }else if(!TextUtils.isEmpty(controlView.getAltText())){
            position_spacing = dpToPx(viewLane.getContext(),position);
            param = (LinearLayout.LayoutParams)viewLane.getLayoutParams();
            param.setMargins(spacing, position_spacing, spacing,spacing);
        }
    }

    @SuppressLint("NewApi")
    public static int generateViewId() {
        // Below API 17, ids come from the local counter. The loop retries when another thread
        // changed the counter between get and compareAndSet, and the value wraps once the next one
        // would exceed 16777215. With the counter at 5, a caller gets 5 and leaves 6 for the next
        // caller.
        if (Build.VERSION.SDK_INT < 17) {
            while (true) {
                int result = nextViewId.get();
                int newValue = result + 1;
                if (newValue > 16777215) {
                    newValue = 1; // Roll over to 1, not 0.
                }
                if (nextViewId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    /**
     * Comma-separated, fully qualified framework attribute names; the static initializer keeps
     * only the part after the last dot of each entry.
     */
    public static String attrNames;

    /**
     * Resolved attribute ids, sorted ascending once built. The array is passed as the attrs
     * argument to obtainStyledAttributes, so each id's index here is also its index in the
     * returned TypedArray.
     */
    public static int attrIds[];

    static {
        // layout_* attributes
        attrNames = "android.R.attr.layout_width,"
                + "            android.R.attr.layout_height,"
                + "            android.R.attr.layout_marginLeft,"
                + "            android.R.attr.layout_marginRight,"
                + "            android.R.attr.layout_marginTop,"
                + "            android.R.attr.layout_marginBottom,"
                + "            android.R.attr.layout_gravity,"
                + "            android.R.attr.layout_margin";
        // Each entry is trimmed of its padding spaces and split on dots. When it has exactly four
        // parts, the last part is looked up by reflection as a static field of android.R.attr to
        // get its id. An entry with another shape, or one whose lookup throws, leaves its slot at
        // 0.
        String a[] = attrNames.split(",");
        final List<String> attributes = new ArrayList<String>();
        for (String value : a) {
            attributes.add(value);
        }

        attrNameById = new HashMap<Integer,String>();
        attrIds = new int[attributes.size()];
        for (int i = 0; i < attributes.size(); i++) {
            String attr = attributes.get(i);
            attr = attr.replaceAll("\n", "").trim();
            String[] sa = attr.split("\\.");
            if (sa.length == 4) {
                attr = sa[3];
                try {
                    Class<?> clazz = Class.forName("android." + "R$attr");
                    Field field = clazz.getDeclaredField(attr);
                    field.setAccessible(true);
                    int resid = (Integer) field.get(null);
                    attrIds[i] = resid;
                    attrNameById.put(resid, attr);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sorted because obtainStyledAttributes expects its attrs array in ascending order.
        // Sorting breaks the link between array position and the order in attrNames, which is why
        // names are recovered through attrNameById rather than by index.
        Arrays.sort(attrIds);
    }

    /**
     * Chooses a style resource from the control type and reads the framework layout attributes
     * from it. Matching is case-sensitive, and label and linear are lower case; an unknown type
     * leaves atts unchanged. The TypedArray is recycled after its values are copied into atts, so
     * it must not be used afterwards.
     */
    public static void loadStyleAttributes(Context context, String type, ArrayList<ViewAttribute> atts) {
        TypedArray array = null;
        switch (type) {
            case "Button":
                array = context.obtainStyledAttributes(AppResources.Styles.buttonStyle, attrIds);
                break;
            case "Input":
                array = context.obtainStyledAttributes(AppResources.Styles.inputStyle, attrIds);
                break;
            case "CheckBox":
                array = context.obtainStyledAttributes(AppResources.Styles.checkBoxStyle, attrIds);
                break;
            case "RadioButton":
                array = context.obtainStyledAttributes(AppResources.Styles.radioButtonStyle, attrIds);
                break;
            case "Select":
                array = context.obtainStyledAttributes(AppResources.Styles.selectStyle, attrIds);
                break;
            case "Heading":
                array = context.obtainStyledAttributes(AppResources.Styles.headingStyle, attrIds);
                break;
            case "label":
                array = context.obtainStyledAttributes(AppResources.Styles.labelStyle, attrIds);
                break;
            case "Alert":
                array = context.obtainStyledAttributes(AppResources.Styles.alertStyle, attrIds);
                break;
            case "linear":
                array = context.obtainStyledAttributes(AppResources.Styles.linearStyle, attrIds);
                break;
        }
        if(array==null){
            return;
        }
        addAllAttributes(atts, array);
        array.recycle();
    }


    /**
     * Slot i of array holds the value for attrIds[i], so each slot is labelled with the name
     * looked up for that id before it is converted.
     */
    public static void addAllAttributes(ArrayList<ViewAttribute> atts, TypedArray array){
        for (int i = 0; i < attrIds.length; i++) {
            String value = attrNameById.get(attrIds[i]);
            addAttribute(atts, value, i, array);
        }
    }

    /**
     * The value's kind is found by trial. A dimension read is tried first, and an integer read is
     * tried only if the TypedArray throws UnsupportedOperationException. The second read uses
     * Float.MAX_VALUE or Integer.MAX_VALUE as its default, so an attribute the style leaves unset
     * comes back as that sentinel and is dropped below.
     */
    public static void addAttribute(ArrayList<ViewAttribute> atts, String name, int i, TypedArray array) {
        ViewAttribute.AttributeType type = null;
        Object val = null;

        if (name.equals("background") || name.equals("textColor")) {
            type = ViewAttribute.AttributeType.DRAWABLE;
            val = array.getDrawable(i);
        } else if (getDimensionOrNull(array, i) != null) {
            type = ViewAttribute.AttributeType.DIMEN;
            val = array.getDimension(i, Float.MAX_VALUE);
        } else if (getIntOrNull(array, i) != null) {
            type = ViewAttribute.AttributeType.INTEGER;
            val = array.getInt(i, Integer.MAX_VALUE);
        }

        if (type != null) {
            // Added only when the value read is not the sentinel default, meaning the style
            // defines the attribute. A slot where neither read succeeded, leaving type null, is
            // skipped as well.
            if ((!(val instanceof Float) || ((Float) val) != Float.MAX_VALUE)
                    && (!(val instanceof Integer) || ((int) val != Integer.MAX_VALUE))) {
                atts.add(new ViewAttribute(name, type, val));
            }
        }
    }

    /**
     * Reads slot i as an integer with -1 as the absent marker, and adds it as layout_gravity only
     * when the slot holds some other value.
     */
    public static void addGravity(ArrayList<ViewAttribute> atts, int i, TypedArray array) {
        Integer val = null;
        ViewAttribute.AttributeType type = ViewAttribute.AttributeType.INTEGER;
        val = array.getInt(i, -1);
        if ((Integer.parseInt(val.toString())) != -1) {
            atts.add(new ViewAttribute("layout_gravity", type, val));
        }
    }

    /**
     * Returns null only when the TypedArray reports that the slot cannot be read as a dimension.
     * An absent attribute still returns the 0 default, so null means "not a dimension" rather than
     * "missing".
     */
    private static Object getDimensionOrNull(TypedArray array, int i) {
        try {
            return array.getDimension(i, 0.0f);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * Same trial as getDimensionOrNull, for integer values.
     */
    private static Object getIntOrNull(TypedArray array, int i) {
        try {
            return array.getInt(i, 0);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * A margin of zero or less becomes 2dp in pixels, so item margins never collapse to nothing.
     * Positive values pass through as pixels that are already converted.
     */
    private static int ensurePositive(Context c, int val) {
        return val <= 0 ? dpToPx(c, 2.0f) : val;
    }

    /** Converts dp to px */
    public static int dpToPx(Context c, float dp) {
        // Multiplies by display density and rounds to the nearest pixel. At density 2.625, 10dp
        // gives 26.25, which rounds to 26px.
        Resources r = c.getResources();
        return Math.round(dp * r.getDisplayMetrics().density);
    }


    /**
     * Converts px to sp
     */
    public static int pxToSp(Context c, float sp) {
        // Divides the pixel value by the scaled density, which includes the user's font scale, and
        // truncates the result. 42px at a scaled density of 2.625 gives 16.
        Resources r = c.getResources();
        return (int) (sp / r.getDisplayMetrics().scaledDensity);
    }

    public static RecyclerView.RecycledViewPool getRecyclerHolder() {
        return recyclerHolder;
    }






    public static GradientDrawable transparentBackground(Resources res) {
        // mutate gives this drawable its own state, so changing its colour does not alter other
        // drawables loaded from the same shape resource. The cast requires that resource to be a
        // GradientDrawable.
        GradientDrawable gd = (GradientDrawable) res.getDrawable(AppResources.Drawables.shapeBackground).mutate();
        gd.setColor(res.getColor(android.R.color.transparent));
        return gd;
    }


    public static GradientDrawable whiteBackground(Resources res) {
        // Same as transparentBackground but filled white. ensureGradientBackground uses it so the
        // border and radius code always has a GradientDrawable to modify.
        GradientDrawable gd = (GradientDrawable) res.getDrawable(AppResources.Drawables.shapeBackground).mutate();
        gd.setColor(res.getColor(android.R.color.white));
        return gd;
    }


    /**
     * Builds a fully qualified class name by appending the widget class for the given control type
     * to the widgets package, then loads it with Class.forName. For example, Box resolves to
     * HorizontalControlView in that package. Returns null when loading fails, and matching is
     * case-sensitive.
     */
    public static Class getWidgetClass(String name){

        StringBuilder builder = new StringBuilder();
        builder.append("com.ixnotec.richengine.render.widgets.");

        switch(name) {
            case "Heading":
                builder.append("HeadingTextView");
                break;
            case "Button":
                builder.append("ButtonContainer");
                break;
            case "Input":
                builder.append("TextInputView");
                break;
            case "Select":
                builder.append("LabeledFieldView");
                break;
            case "ArrayButton":
                builder.append("FlexChildView");
                break;
            case "Image":
                builder.append("GuideImageView");
                break;
            case "Switch":
                builder.append("SwitchWidget");
                break;
            case "ListGroup":
                builder.append("ListContainerView");
                break;
            case "ListSelectableGroup":
                builder.append("GuideListView");
                break;
            case "RadioButton":
                builder.append("LabeledRadioContainer");
                break;
            case "Paragraph":
                builder.append("HtmlTextView");
                break;
            case "InputGroup":
                builder.append("ImageLabelView");
                break;
            case "label":
                builder.append("TextLabel");
                break;
            case "ColorPicker":
                builder.append("GuideColorPickerView");
                break;
            case "TextArea":
                builder.append("MultiLineTextWidget");
                break;
            case "Items":
                builder.append("RichTextView");
                break;
            case "ButtonGroup":
                builder.append("ButtonGroupView");
                break;
            case "Calendar":
                builder.append("DateRangeView");
                break;
            case "Alert":
                builder.append("LabelTextView");
                break;
            case "CheckBox":
                builder.append("GuideCheckGroup");
                break;
            case "Box":
                builder.append("HorizontalControlView");
                break;
            case "ImageButton":
                builder.append("GuideImageButtonView");
                break;
            case "RowSet":
                builder.append("PaddedColumnLayout");
                break;
            case "ColumnSet":
                builder.append("WeightedRowsContainer");
                break;
            case "QuickReplyButton":
                builder.append("GuideQuickReplyButton");
                break;
            case "GMap":
                builder.append("GuideMapView");
                break;
            case "FormattedLinkText":
                builder.append("GuideFormattedLinkView");
                break;
            case "Rating":
                builder.append("RatingWidget");
                break;
            case "Slider":
                builder.append("SliderView");
                break;
            case "Card":
                builder.append("GuideCardView");
                break;
            case "CardDeck":
                builder.append("CardDeckView");
                break;
            case "CoverImage":
                builder.append("GuideCoverImage");
                break;
            case "LinkPreview":
                builder.append("GuideLinkPreview");
                break;
            case "ArrayImageButton":
                builder.append("GuideFlexImageButton");
                break;
            case "OneButton":
                builder.append("DefaultButtonContainer");
                break;
            case "ToggleButton":
                builder.append("TextFieldWidget");
                break;
            case "SubTitle":
                builder.append("TextWidget");
                break;
            case "TimePicker":
                builder.append("GuideTimePicker");
                break;
            case "TwoButton":
                builder.append("GuideTextButton");
                break;
            case "TwoImageButton":
                builder.append("GuideImageButton");
                break;
            case "ShortInput":
                builder.append("FlexItemView");
                break;
            case "List":
                builder.append("SelectableListView");
                break;
            case "Column":
                builder.append("RowItemLayout");
                break;
            case "Row":
                builder.append("ListItemView");
                break;

            default:
                // the bare package name is still looked up below and fails with a second log entry
                Log.e("Acme Widgets", "Unknown class name: " + name);
                break;
        }

        Class clazz = null;
        try {
            clazz = Class.forName(builder.toString());
        } catch (ClassNotFoundException e) {
            Log.e("Acme Widgets", "Class not found: " + name + " " + e.getMessage());
            return null;
        }

        return clazz;
    }


    /**
     * Makes sure the view has a GradientDrawable background, replacing any other background with a
     * white one. Returns the border width in dp from borderWidth, defaulting to 1; callers convert
     * it to pixels.
     */
    private static int applyBorderWidth(Context c, View vi, BaseControl baseControl) {
        int borderWidth = 1;
        ensureGradientBackground(c, vi);
        if(baseControl.getProperties().hasValue("borderWidth")){
            borderWidth = (int)baseControl.getProperties().getValue("borderWidth");
        }

        return borderWidth;
    }

    /**
     * Draws the stroke only when borderColor is set, parsing it with Color.parseColor. It returns
     * true in that case so applyBorder skips the grey default.
     */
    private static boolean applyBorderColor(Context c, View vi, BaseControl baseControl) {

        if(baseControl.getProperties().hasValue("borderColor")){
            int borderWidth = applyBorderWidth(c, vi, baseControl);
            ((GradientDrawable) vi.getBackground().mutate()).setStroke(
                    dpToPx(c,borderWidth),
                    Color.parseColor(
                    (String)baseControl.getProperties().getValue("borderColor")
            ));
            return true;
        }

        return false;
    }

    /**
     * The border runs before the radius. Either border path calls ensureGradientBackground, so by
     * the time applyCornerRadius checks the background, it is a GradientDrawable that can take a
     * radius. Every call therefore leaves the view with a stroked gradient background, grey when
     * borderColor is absent.
     */
    public static void applyBorder(Context c, View vi, BaseControl baseControl) {
        if(!applyBorderColor(c, vi, baseControl)){
            applyDefaultBorder(c, vi, baseControl);
        }

        applyCornerRadius(c, vi, baseControl);
    }

    /**
     * Returns false without changes when the view has no background. Otherwise a borderRadius in
     * dp becomes the corner radius in pixels, and true is returned only in that case.
     */
    private static boolean applyCornerRadius(Context c, View vi, BaseControl baseControl) {
        if(vi.getBackground() == null){
            return false;
        }
        if(baseControl.getProperties().hasValue("borderRadius")){
            ensureGradientBackground(c, vi);
            int radius = (int)baseControl.getProperties().getValue("borderRadius");
            ((GradientDrawable) vi.getBackground().mutate()).setCornerRadius(dpToPx(c,radius));
            return true;
        }
        return false;
    }

    private static boolean applyDefaultBorder(Context c, View vi, BaseControl baseControl) {
        int borderWidth = applyBorderWidth(c, vi, baseControl);
        ((GradientDrawable) vi.getBackground().mutate()).setStroke(
                dpToPx(c,borderWidth), c.getResources().getColor(android.R.color.darker_gray));
        return false;
    }


    /**
     * The control's default value holds the alignment keyword. The four keywords map to left,
     * right, centre and bottom gravity; any other or empty value leaves the gravity as it was.
     */
    public static void applyAlignment(BaseControl blockItem, LinearLayout.LayoutParams param) {
        if(!TextUtils.isEmpty(blockItem.getDefaultValue())){
            switch(blockItem.getDefaultValue()){
                case "alignParentLeft":
                    param.gravity=Gravity.LEFT;
                    break;
                case "alignParentRight":
                    param.gravity=Gravity.RIGHT;
                    break;
                case "alignParentCenter":
                    param.gravity=Gravity.CENTER;
                    break;
                case "alignParentBottom":
                    param.gravity=Gravity.BOTTOM;
                    break;
            }
        }
    }

    /**
     * A control width of -1 means unset and leaves param untouched. Otherwise the width in dp is
     * converted to pixels, and the return value tells the caller whether a width was applied.
     */
    public static boolean applyWidth(Context c, BaseControl blockItem, ViewGroup.LayoutParams param) {

        if(blockItem.getWidth()!= -1){
            param.width = dpToPx(c, blockItem.getWidth());
            return true;
        }
        return false;
    }

    /**
     * The control's height serves as the top margin in dp, or 5dp when it is -1, and the other
     * three margins are set to 0. At density 2, a height of 12 gives a 24px top margin.
     */
    public static void applyTopMargin(Context c, BaseControl blockItem, LinearLayout.LayoutParams param) {
        float macro = 5;
        if(blockItem.getHeight()!=-1){
            macro = blockItem.getHeight();
        }
        param.setMargins(0, dpToPx(c,macro), 0, 0);
    }

    /**
     * Any background that is not a GradientDrawable, including none, is swapped for a fresh white
     * one that the border and radius code can cast.
     */
    private static void ensureGradientBackground(Context c, View vi) {
        if (!(vi.getBackground() instanceof GradientDrawable)) {
            vi.setBackground(whiteBackground(c.getResources()));
        }
    }

    /**
     * Uses the same keywords as applyAlignment, but only left and right are mapped, to FLEX_START
     * and FLEX_END. Other values keep the layout's current justification.
     */
    public static void applyJustify(BaseControl baseControl, FlexboxLayout flexboxLayout) {
        if (!TextUtils.isEmpty(baseControl.getDefaultValue())) {
            switch (baseControl.getDefaultValue()) {
                case "alignParentLeft":
                    flexboxLayout.setJustifyContent(JustifyContent.FLEX_START);
                    break;
                case "alignParentRight":
                    flexboxLayout.setJustifyContent(JustifyContent.FLEX_END);

                    break;
            }
        }
    }


    /**
     * Unlike applyTopMargin, there is no default. With a height of -1 the margins stay as they
     * are; otherwise the top margin becomes the height in dp and the rest become 0.
     */
    public static void applyFlexMargin(Context c, BaseControl blockItem, FlexboxLayout.LayoutParams param) {
        if(blockItem.getHeight() != -1){
            param.setMargins(0, dpToPx(c,blockItem.getHeight()), 0, 0);
        }
    }

    /**
     * Reads the asset into a buffer sized by available() and decodes it as UTF-8. On IOException
     * the stack trace is printed and null is returned.
     */
    public static String readAssetText(Context ctx, String filename) {
        try {
            InputStream is = ctx.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
