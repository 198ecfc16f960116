package com.ixnotec.chat;

/**
 * The SDK's table of resource ids: each name the SDK's views and widgets use, mapped onto the
 * resource that serves it. Several names may share one resource.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Colors {
        public static final int PRIMARY = R.color.rich_primary;
        public static final int SECONDARY = R.color.rich_secondary;
        public static final int SUCCESS = R.color.rich_success;
        public static final int DANGER = R.color.rich_danger;
        public static final int WARNING = R.color.rich_warning;
        public static final int INFO = R.color.rich_info;
        public static final int LIGHT = R.color.rich_light;
        public static final int DARK = R.color.rich_dark;
        public static final int LINK = R.color.rich_link;
        public static final int DEFAULT_COLOR = R.color.rich_default_color;
        public static final int disabled_text = R.color.rich_disabled_text;
        public static final int today_text = R.color.rich_today_text;
        public static final int guide_button_color = R.color.rich_guide_button_color;
        public static final int itemBackground = R.color.rich_item_background;
        public static final int itemText = R.color.rich_item_text;
        public static final int selectedItemBackground = R.color.rich_selected_item_background;
        public static final int selectedItemText = R.color.rich_selected_item_text;
    }

    public static final class Dimens {
        public static final int widthDefault = R.dimen.rich_width_default;
        public static final int widthSmall = R.dimen.rich_width_small;
        public static final int widthMedium = R.dimen.rich_width_medium;
        public static final int buttonMarginLeft = R.dimen.rich_button_margin_left;
        public static final int buttonMarginRight = R.dimen.rich_button_margin_right;
        public static final int buttonMarginTop = R.dimen.rich_button_margin_top;
        public static final int buttonMarginBottom = R.dimen.rich_button_margin_bottom;
    }

    public static final class Integers {
        public static final int card_image_margin = R.integer.rich_card_image_margin;
    }

    public static final class Drawables {
        public static final int borderBackground = R.drawable.rich_border_background;
        public static final int shapeBackground = R.drawable.rich_shape_background;
        public static final int imageBackground = R.drawable.rich_image_background;
        public static final int mapBorder = R.drawable.rich_map_border;
        public static final int card_header_background = R.drawable.rich_card_header_background;
        public static final int roundButtonBackground = R.drawable.rich_round_button_background;
        public static final int day_range_start_background = R.drawable.rich_day_range_start_background;
        public static final int day_range_end_background = R.drawable.rich_day_range_end_background;
        public static final int day_background = R.drawable.rich_day_background;
        public static final int day_selected_background = R.drawable.rich_day_selected_background;
        public static final int day_in_range_background = R.drawable.rich_day_in_range_background;
        public static final int day_today_background = R.drawable.rich_day_today_background;
        public static final int inputBackground = R.drawable.rich_input_background;
        public static final int inputErrorBackground = R.drawable.rich_input_error_background;
        public static final int errorIcon = R.drawable.rich_error_icon;
        public static final int labelBackground = R.drawable.rich_label_background;
        public static final int listBackground = R.drawable.rich_list_background;
        public static final int image_placeholder = R.drawable.rich_image_placeholder;
        public static final int imagePlaceholder = R.drawable.rich_image_placeholder;
        public static final int PLACEHOLDER_IMAGE = R.drawable.rich_image_placeholder;
        public static final int coverImagePlaceholder = R.drawable.rich_image_placeholder;
        public static final int defaultImage = R.drawable.rich_image_placeholder;
        public static final int requestImage = R.drawable.rich_image_placeholder;
    }

    public static final class LayoutIds {
        public static final int activityCoverImage = R.layout.rich_activity_cover_image;
        public static final int activityGuideMap = R.layout.rich_activity_guide_map;
        public static final int calendarLayout = R.layout.rich_calendar_layout;
        public static final int calendar_view = R.layout.rich_calendar_view;
        public static final int calendar_day = R.layout.rich_calendar_day;
        public static final int card_image_top = R.layout.rich_card_image_top;
        public static final int card_image_left = R.layout.rich_card_image_left;
        public static final int card_image_right = R.layout.rich_card_image_right;
        public static final int card_columns = R.layout.rich_card_columns;
        public static final int card_list = R.layout.rich_card_list;
        public static final int card_badge = R.layout.rich_card_badge;
        public static final int listItem = R.layout.rich_list_item;
        public static final int image_button = R.layout.rich_image_button;
        public static final int image_button_icon_right = R.layout.rich_image_button_icon_right;
        public static final int ratingView = R.layout.rich_rating_view;
        public static final int sliderLayout = R.layout.rich_slider_layout;
        public static final int spinner_item = R.layout.rich_spinner_item;
        public static final int switchItem = R.layout.rich_switch_item;
    }

    public static final class ViewIds {
        public static final int coverImage = R.id.rich_cover_image;
        public static final int guideMap = R.id.rich_guide_map;
        public static final int calendarView = R.id.rich_calendar_view;
        public static final int calendar_previous = R.id.rich_calendar_previous;
        public static final int calendar_next = R.id.rich_calendar_next;
        public static final int calendar_title = R.id.rich_calendar_title;
        public static final int calendar_start_label = R.id.rich_calendar_start_label;
        public static final int calendar_end_label = R.id.rich_calendar_end_label;
        public static final int calendar_grid = R.id.rich_calendar_grid;
        public static final int card_image = R.id.rich_card_image;
        public static final int card_content = R.id.rich_card_content;
        public static final int card_actions = R.id.rich_card_actions;
        public static final int left_image_content = R.id.rich_left_image_content;
        public static final int left_image_actions = R.id.rich_left_image_actions;
        public static final int right_image_content = R.id.rich_right_image_content;
        public static final int right_image_actions = R.id.rich_right_image_actions;
        /** The image and the text column of a card with its image on the left. */
        public static final int IMAGE_VIEW = R.id.rich_card_image;
        public static final int TEXT_VIEW = R.id.rich_left_image_content;
        public static final int card_recycler_view = R.id.rich_card_recycler_view;
        public static final int image_button_label = R.id.rich_image_button_label;
        public static final int image_button_text = R.id.rich_image_button_text;
        public static final int image_button_icon = R.id.rich_image_button_icon;
        public static final int ratingBar = R.id.rich_rating_bar;
        public static final int seekBar = R.id.rich_seek_bar;
        public static final int sliderLabels = R.id.rich_slider_labels;
        public static final int spinner_text = R.id.rich_spinner_text;
        public static final int error_indicator = R.id.rich_error_indicator;
        public static final int toggleSwitch = R.id.rich_toggle_switch;
        public static final int pendingAttributes = R.id.rich_pending_attributes;
        public static final int attachDirectly = R.id.rich_attach_directly;
        public static final int widgetId = R.id.rich_widget_id;
        public static final int container_marker = R.id.rich_container_marker;
        public static final int richWidgetTag = R.id.rich_rich_widget_tag;
        public static final int widgetTag = R.id.rich_widget_tag;
        public static final int widget_marker = R.id.rich_widget_marker;
        public static final int rich_view_tag = R.id.rich_view_tag;
        public static final int renderedControl = R.id.rich_rendered_control;
        public static final int TAG_KEY = R.id.rich_tag_key;
        public static final int guideTag = R.id.rich_guide_tag;
        public static final int customLayoutTag = R.id.rich_custom_layout_tag;
        public static final int chainedTag = R.id.rich_chained_tag;
        public static final int clickable_tag = R.id.rich_clickable_tag;
        public static final int control_name_tag = R.id.rich_control_name_tag;
        public static final int tag_control_name = R.id.rich_tag_control_name;
        public static final int tag_styled = R.id.rich_tag_styled;
        public static final int day_fill = R.id.rich_day_fill;
        public static final int header_background_layer = R.id.rich_header_background_layer;
        public static final int fillLayer = R.id.rich_fill_layer;
        public static final int strokeLayer = R.id.rich_stroke_layer;
    }

    /** Theme attributes handed to view constructors as their default style attribute. */
    public static final class StyleIds {
        public static final int editText = R.attr.rich_editText;
        public static final int errorText = R.attr.rich_errorText;
        public static final int errorTextStyle = R.attr.rich_errorTextStyle;
        public static final int helperText = R.attr.rich_helperText;
        public static final int helperTextStyle = R.attr.rich_helperTextStyle;
        public static final int labelText = R.attr.rich_labelText;
        public static final int labelTextStyle = R.attr.rich_labelTextStyle;
        public static final int headingTextStyle = R.attr.rich_headingTextStyle;
        public static final int stepTextStyle = R.attr.rich_stepTextStyle;
    }

    public static final class Styles {
        public static final int Container = R.style.rich_Container;
        public static final int FlexContainer = R.style.rich_FlexContainer;
        public static final int FLEX_CONTAINER_STYLE = R.style.rich_FlexContainer;
        public static final int IMAGE_CONTAINER_STYLE = R.style.rich_ImageContainer;
        public static final int imageContainer = R.style.rich_ImageContainer;
        public static final int linearLayoutTheme = R.style.rich_LinearLayoutTheme;
        public static final int widgetContainer = R.style.rich_WidgetContainer;
        public static final int card_container = R.style.rich_CardContainer;
        public static final int card_scroll_style = R.style.rich_CardScroll;
        public static final int guide_button = R.style.rich_GuideButton;
        public static final int checkViewTheme = R.style.rich_CheckViewTheme;
        public static final int RadioGroupTheme = R.style.rich_RadioGroupTheme;
        public static final int RadioButtonCompact = R.style.rich_RadioButtonCompact;
        public static final int RadioButtonLabeled = R.style.rich_RadioButtonLabeled;
        public static final int radioButton = R.style.rich_RadioButton;
        public static final int inlineRadioButton = R.style.rich_InlineRadioButton;
        public static final int datePickerTheme = R.style.rich_DatePickerTheme;
        public static final int imageView = R.style.rich_ImageView;
        public static final int button = R.style.rich_Button;
        public static final int rowLayout = R.style.rich_RowLayout;
        public static final int listLayout = R.style.rich_ListLayout;
        public static final int columnLayout = R.style.rich_ColumnLayout;
        public static final int textView = R.style.rich_TextView;
        public static final int HtmlText = R.style.rich_HtmlText;
        public static final int HelperText = R.style.rich_HelperText;
        public static final int listHeaderText = R.style.rich_ListHeaderText;
        public static final int sliderLabelText = R.style.rich_SliderLabelText;
        public static final int buttonStyle = R.style.rich_ButtonStyle;
        public static final int inputStyle = R.style.rich_InputStyle;
        public static final int checkBoxStyle = R.style.rich_CheckBoxStyle;
        public static final int radioButtonStyle = R.style.rich_RadioButtonStyle;
        public static final int selectStyle = R.style.rich_SelectStyle;
        public static final int headingStyle = R.style.rich_HeadingStyle;
        public static final int labelStyle = R.style.rich_LabelStyle;
        public static final int alertStyle = R.style.rich_AlertStyle;
        public static final int linearStyle = R.style.rich_LinearStyle;
    }
}
