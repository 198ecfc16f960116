/*
 * Gathers resource ids into nested holders of int constants, grouped by kind: colors, dimensions,
 * integers, drawables, layouts, view ids, theme attributes, styles, booleans, strings, one raw
 * resource, and styled-attribute arrays with their indexes. Callers read a field here instead of
 * naming the resource directly, so pointing a name at another resource is a one-line change, but
 * that change reaches every caller of the name. Many names resolve to the same resource, and
 * repointing one of them leaves its aliases on the old one. Nothing here holds logic, and the
 * private constructor keeps the class from being instantiated.
 */
package com.ixnotec.chat;

/**
 * The SDK's table of resource ids: each name the SDK's views and widgets use, mapped onto the
 * resource that serves it. Several names may share one resource.
 */
public final class AppResources {

    /**
     * No instances are possible; only the static nested holders are meant to be read.
     */
    private AppResources() {
    }

    /**
     * Color resource ids. The first group resolves to resources with the rich_ prefix and the last
     * two to chat_ ones; the field names mix upper case, camel case and snake case, which only
     * changes how callers spell them.
     */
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
        // chat SDK
        public static final int send_button_gradient_start = R.color.chat_send_button_gradient_start;
        public static final int send_button_gradient_end = R.color.chat_send_button_gradient_end;
    }

    /**
     * Dimension resource ids. The actual sizes live in the dimension resources, so editing a
     * margin means editing the resource, not this field.
     */
    public static final class Dimens {
        public static final int widthDefault = R.dimen.rich_width_default;
        public static final int widthSmall = R.dimen.rich_width_small;
        public static final int widthMedium = R.dimen.rich_width_medium;
        /**
         * Each side of the button margin has its own resource, so changing the left margin leaves
         * right, top and bottom as they were.
         */
        public static final int buttonMarginLeft = R.dimen.rich_button_margin_left;
        public static final int buttonMarginRight = R.dimen.rich_button_margin_right;
        public static final int buttonMarginTop = R.dimen.rich_button_margin_top;
        public static final int buttonMarginBottom = R.dimen.rich_button_margin_bottom;
    }

    /**
     * Integer resource ids; the numbers themselves come from the integer resources, so a new limit
     * is set in the resource files and not in this field.
     */
    public static final class Integers {
        public static final int card_image_margin = R.integer.rich_card_image_margin;
        // chat SDK
        public static final int max_file_size = R.integer.chat_max_file_size;
    }

    /**
     * Drawable resource ids.
     */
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
        /**
         * Six names from here to requestImage all resolve to the one placeholder drawable; giving
         * one of them its own image means repointing only that field, and the other five keep the
         * shared one.
         */
        public static final int image_placeholder = R.drawable.rich_image_placeholder;
        public static final int imagePlaceholder = R.drawable.rich_image_placeholder;
        public static final int PLACEHOLDER_IMAGE = R.drawable.rich_image_placeholder;
        public static final int coverImagePlaceholder = R.drawable.rich_image_placeholder;
        public static final int defaultImage = R.drawable.rich_image_placeholder;
        public static final int requestImage = R.drawable.rich_image_placeholder;
        // chat SDK
        public static final int bg_simple_button = R.drawable.chat_bg_simple_button;
        public static final int contentBackground = R.drawable.chat_content_background;
        public static final int default_agent_avatar = R.drawable.chat_default_agent_avatar;
        public static final int default_customer_avatar = R.drawable.chat_default_customer_avatar;
        public static final int link_preview_image = R.drawable.chat_link_preview_image;
        public static final int send_arrow = R.drawable.chat_send_arrow;
    }

    /**
     * Layout resource ids; fields in the first group resolve to rich_ layouts and those after the
     * marker to chat_ layouts.
     */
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
        // chat SDK
        public static final int activity_file_upload = R.layout.chat_activity_file_upload;
        public static final int fragment_file_upload = R.layout.chat_fragment_file_upload;
        public static final int fragment_survey = R.layout.chat_fragment_survey;
        public static final int dialog_message = R.layout.chat_dialog_message;
        public static final int agentTextView = R.layout.chat_agent_text_view;
        public static final int bubble_chat_line = R.layout.chat_bubble_chat_line;
        public static final int speech_chat_line = R.layout.chat_speech_chat_line;
        public static final int bubble_chat_line_item = R.layout.chat_bubble_chat_line_item;
        public static final int speech_chat_line_item = R.layout.chat_speech_chat_line_item;
        /**
         * The agent row names form pairs of main and Alternate, plus a virtual-agent pair, yet all
         * four resolve to chat_row_agent, so choosing one name over another inflates the same
         * layout until they are pointed at different resources.
         */
        public static final int agentMessage = R.layout.chat_row_agent;
        public static final int agentMessageAlternate = R.layout.chat_row_agent;
        public static final int virtualAgentMessage = R.layout.chat_row_agent;
        public static final int virtualAgentMessageAlternate = R.layout.chat_row_agent;
        /**
         * The four agent header names likewise share chat_row_agent_header.
         */
        public static final int agentHeaderMessage = R.layout.chat_row_agent_header;
        public static final int agentHeaderMessageAlternate = R.layout.chat_row_agent_header;
        public static final int virtualAgentHeader = R.layout.chat_row_agent_header;
        public static final int virtualAgentHeaderAlternate = R.layout.chat_row_agent_header;
        /**
         * The customer message names and the customer header names are each a main and Alternate
         * pair sharing one layout: chat_row_customer and chat_row_customer_header.
         */
        public static final int customerMessage = R.layout.chat_row_customer;
        public static final int customerMessageAlternate = R.layout.chat_row_customer;
        public static final int customerHeaderMessage = R.layout.chat_row_customer_header;
        public static final int customerHeaderMessageAlternate = R.layout.chat_row_customer_header;
        /**
         * All four URL message names, including both variants, resolve to chat_row_url.
         */
        public static final int urlMessage = R.layout.chat_row_url;
        public static final int urlMessageAlternate = R.layout.chat_row_url;
        public static final int urlMessageVariant = R.layout.chat_row_url;
        public static final int urlMessageAlternateVariant = R.layout.chat_row_url;
        /**
         * These four view type names share chat_row_system, so changing that layout changes all
         * four at once.
         */
        public static final int viewType3Message = R.layout.chat_row_system;
        public static final int viewType4Message = R.layout.chat_row_system;
        public static final int viewType22Simple = R.layout.chat_row_system;
        public static final int viewType23Simple = R.layout.chat_row_system;
        /**
         * The ten names from viewType11Bubble through viewType20Bubble all resolve to
         * chat_row_bubble; viewType21Text alone uses chat_row_text.
         */
        public static final int viewType11Bubble = R.layout.chat_row_bubble;
        public static final int viewType12Bubble = R.layout.chat_row_bubble;
        public static final int viewType13Bubble = R.layout.chat_row_bubble;
        public static final int viewType14Bubble = R.layout.chat_row_bubble;
        public static final int viewType15Bubble = R.layout.chat_row_bubble;
        public static final int viewType16Bubble = R.layout.chat_row_bubble;
        public static final int viewType17Bubble = R.layout.chat_row_bubble;
        public static final int viewType18Bubble = R.layout.chat_row_bubble;
        public static final int viewType19Bubble = R.layout.chat_row_bubble;
        public static final int viewType20Bubble = R.layout.chat_row_bubble;
        public static final int viewType21Text = R.layout.chat_row_text;
    }

    /**
     * View id resources that callers look up inside inflated layouts; fields in the first group
     * resolve to rich_ ids and those after the marker to unprefixed ids.
     */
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
        /**
         * The card list, image button, rating, slider, spinner and switch ids each resolve to
         * their own resource.
         */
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
        /**
         * The tag-named ids from here to strokeLayer each resolve to a separate resource, unlike
         * the drawable aliases, so none of them can stand in for another.
         */
        public static final int pendingAttributes = R.id.rich_pending_attributes;
        public static final int attachDirectly = R.id.rich_attach_directly;
        public static final int widgetId = R.id.rich_widget_id;
        public static final int container_marker = R.id.rich_container_marker;
        public static final int richWidgetTag = R.id.rich_rich_widget_tag;
        public static final int widgetTag = R.id.rich_widget_tag;
        public static final int widget_marker = R.id.rich_widget_marker;
        public static final int rich_view_tag = R.id.rich_view_tag;
        public static final int renderedControl = R.id.rich_rendered_control;
        /**
         * TAG_KEY, widgetTag, richWidgetTag and rich_view_tag are four distinct ids despite their
         * similar names.
         */
        public static final int TAG_KEY = R.id.rich_tag_key;
        public static final int guideTag = R.id.rich_guide_tag;
        public static final int customLayoutTag = R.id.rich_custom_layout_tag;
        public static final int chainedTag = R.id.rich_chained_tag;
        public static final int clickable_tag = R.id.rich_clickable_tag;
        /**
         * control_name_tag and tag_control_name are two separate ids; they share no value.
         */
        public static final int control_name_tag = R.id.rich_control_name_tag;
        public static final int tag_control_name = R.id.rich_tag_control_name;
        public static final int tag_styled = R.id.rich_tag_styled;
        public static final int day_fill = R.id.rich_day_fill;
        public static final int header_background_layer = R.id.rich_header_background_layer;
        public static final int fillLayer = R.id.rich_fill_layer;
        public static final int strokeLayer = R.id.rich_stroke_layer;
        // chat SDK
        public static final int agentAvatar = R.id.agentAvatar;
        public static final int agent_avatar = R.id.agent_avatar;
        public static final int bubbleLayout = R.id.bubbleLayout;
        public static final int bubble_avatar = R.id.bubble_avatar;
        public static final int bubble_chat_line = R.id.bubble_chat_line;
        public static final int bubble_text = R.id.bubble_text;
        public static final int bubble_web_view = R.id.bubble_web_view;
        public static final int chat_line = R.id.chat_line;
        public static final int container = R.id.container;
        public static final int contentLayout = R.id.contentLayout;
        /**
         * customerAvatar and customer_avatar are likewise two separate ids, as are messageText and
         * message_text below.
         */
        public static final int customerAvatar = R.id.customerAvatar;
        public static final int customer_avatar = R.id.customer_avatar;
        public static final int customer_text_input = R.id.customer_text_input;
        public static final int file_upload_browse = R.id.file_upload_browse;
        public static final int file_upload_close = R.id.file_upload_close;
        public static final int file_upload_status = R.id.file_upload_status;
        public static final int footerLayout = R.id.footerLayout;
        public static final int headerText = R.id.headerText;
        public static final int messageText = R.id.messageText;
        public static final int message_input = R.id.message_input;
        public static final int message_text = R.id.message_text;
        public static final int previewBanner = R.id.previewBanner;
        public static final int previewIcon = R.id.previewIcon;
        public static final int previewSubtitle = R.id.previewSubtitle;
        public static final int previewTitle = R.id.previewTitle;
        public static final int send_arrow_lower_line = R.id.send_arrow_lower_line;
        public static final int send_arrow_upper_line = R.id.send_arrow_upper_line;
        public static final int simpleText = R.id.simpleText;
        public static final int survey_web_view = R.id.survey_web_view;
        public static final int timeStamp = R.id.timeStamp;
        public static final int transcriptWebView = R.id.transcriptWebView;
    }

    /** Theme attributes handed to view constructors as their default style attribute. */
    public static final class StyleIds {
        /**
         * Each value is a theme attribute id, not a style id, so what it resolves to depends on
         * the theme in use.
         */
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

    /**
     * Style resource ids, all resolving to rich_ styles.
     */
    public static final class Styles {
        public static final int Container = R.style.rich_Container;
        public static final int FlexContainer = R.style.rich_FlexContainer;
        /**
         * FLEX_CONTAINER_STYLE repeats FlexContainer, and IMAGE_CONTAINER_STYLE and imageContainer
         * share one style; each pair is two names for one resource, and repointing one leaves the
         * other in place.
         */
        public static final int FLEX_CONTAINER_STYLE = R.style.rich_FlexContainer;
        public static final int IMAGE_CONTAINER_STYLE = R.style.rich_ImageContainer;
        public static final int imageContainer = R.style.rich_ImageContainer;
        public static final int linearLayoutTheme = R.style.rich_LinearLayoutTheme;
        public static final int widgetContainer = R.style.rich_WidgetContainer;
        public static final int card_container = R.style.rich_CardContainer;
        public static final int card_scroll_style = R.style.rich_CardScroll;
        public static final int guide_button = R.style.rich_GuideButton;
        public static final int checkViewTheme = R.style.rich_CheckViewTheme;
        /**
         * The radio group and the five radio button names resolve to separate styles, so each look
         * can be changed alone.
         */
        public static final int RadioGroupTheme = R.style.rich_RadioGroupTheme;
        public static final int RadioButtonCompact = R.style.rich_RadioButtonCompact;
        public static final int RadioButtonLabeled = R.style.rich_RadioButtonLabeled;
        public static final int radioButton = R.style.rich_RadioButton;
        public static final int inlineRadioButton = R.style.rich_InlineRadioButton;
        public static final int datePickerTheme = R.style.rich_DatePickerTheme;
        public static final int imageView = R.style.rich_ImageView;
        /**
         * button and buttonStyle, like radioButton and radioButtonStyle, are distinct styles and
         * not aliases of each other.
         */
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
        /**
         * Last of the rich_ styles; linearStyle is separate from linearLayoutTheme above.
         */
        public static final int linearStyle = R.style.rich_LinearStyle;
    }

    // chat SDK: its flags, texts and styleables
    public static final class Bools {
        /**
         * Boolean resource ids; the true or false values live in resource files, which can supply
         * different values for different device configurations.
         */
        public static final int BROWSE_DISABLED = R.bool.chat_browse_disabled;
        public static final int DATA_PASS_ALLOWED = R.bool.chat_data_pass_allowed;
        public static final int imagesEnabled = R.bool.chat_images_enabled;
        public static final int is_large_screen = R.bool.chat_is_large_screen;
        public static final int is_tablet = R.bool.chat_is_tablet;
        public static final int showSenderHeaders = R.bool.chat_show_sender_headers;
        public static final int showSenderPrefix = R.bool.chat_show_sender_prefix;
        public static final int showTimestamps = R.bool.chat_show_timestamps;
        public static final int show_avatar = R.bool.chat_show_avatar;
        public static final int show_label = R.bool.chat_show_label;
        public static final int speech_enabled = R.bool.chat_speech_enabled;
        public static final int urlLayoutVariant = R.bool.chat_url_layout_variant;
        /**
         * useAlternateLayout is only an id here; the layouts it might select between are currently
         * the same resources in LayoutIds.
         */
        public static final int useAlternateLayout = R.bool.chat_use_alternate_layout;
        public static final int virtualAgentEnabled = R.bool.chat_virtual_agent_enabled;
    }

    /**
     * String resource ids, so the text and its translations live in the string resources rather
     * than here.
     */
    public static final class Strings {
        public static final int externalLinkMarker = R.string.chat_external_link_marker;
        public static final int file_upload_error_text = R.string.chat_file_upload_error_text;
        public static final int file_upload_progress_title = R.string.chat_file_upload_progress_title;
        public static final int file_upload_success_text = R.string.chat_file_upload_success_text;
        public static final int headerLabel = R.string.chat_header_label;
        public static final int messaging_input_hint = R.string.chat_messaging_input_hint;
        public static final int msg_file_too_large = R.string.chat_msg_file_too_large;
        public static final int msg_file_type_not_allowed = R.string.chat_msg_file_type_not_allowed;
    }

    /**
     * Holds one raw resource id; the field named file_name stores an int id, not a file name
     * string.
     */
    public static final class raw {
        public static final int file_name = R.raw.chat_chime;
    }

    /**
     * A second layout holder beside LayoutIds; webTranscriptLayout is defined only here.
     */
    public static final class Layouts {
        public static final int webTranscriptLayout = R.layout.chat_web_transcript;
    }

    /**
     * BubbleChatLine is the attribute array of a styleable set; each int field after it is an
     * index into such an array, not a resource id. The attributes repeat per speaker kind: agent,
     * customer, typing and system.
     */
    public static final class Styleable {
        public static final int[] BubbleChatLine = R.styleable.chat_BubbleChatLine;
        public static final int BubbleChatLine_agent_arrow_size = R.styleable.chat_BubbleChatLine_chat_agent_arrow_size;
        public static final int BubbleChatLine_agent_border_color = R.styleable.chat_BubbleChatLine_chat_agent_border_color;
        public static final int BubbleChatLine_agent_corner_radius = R.styleable.chat_BubbleChatLine_chat_agent_corner_radius;
        public static final int BubbleChatLine_agent_fill_color = R.styleable.chat_BubbleChatLine_chat_agent_fill_color;
        public static final int BubbleChatLine_agent_margin_bottom = R.styleable.chat_BubbleChatLine_chat_agent_margin_bottom;
        public static final int BubbleChatLine_agent_margin_left = R.styleable.chat_BubbleChatLine_chat_agent_margin_left;
        public static final int BubbleChatLine_agent_margin_right = R.styleable.chat_BubbleChatLine_chat_agent_margin_right;
        public static final int BubbleChatLine_agent_margin_top = R.styleable.chat_BubbleChatLine_chat_agent_margin_top;
        public static final int BubbleChatLine_agent_padding = R.styleable.chat_BubbleChatLine_chat_agent_padding;
        public static final int BubbleChatLine_agent_text_color = R.styleable.chat_BubbleChatLine_chat_agent_text_color;
        public static final int BubbleChatLine_agent_text_size = R.styleable.chat_BubbleChatLine_chat_agent_text_size;
        public static final int BubbleChatLine_agent_text_style = R.styleable.chat_BubbleChatLine_chat_agent_text_style;
        public static final int BubbleChatLine_customer_arrow_size = R.styleable.chat_BubbleChatLine_chat_customer_arrow_size;
        public static final int BubbleChatLine_customer_border_color = R.styleable.chat_BubbleChatLine_chat_customer_border_color;
        public static final int BubbleChatLine_customer_corner_radius = R.styleable.chat_BubbleChatLine_chat_customer_corner_radius;
        public static final int BubbleChatLine_customer_fill_color = R.styleable.chat_BubbleChatLine_chat_customer_fill_color;
        public static final int BubbleChatLine_customer_margin_bottom = R.styleable.chat_BubbleChatLine_chat_customer_margin_bottom;
        public static final int BubbleChatLine_customer_margin_left = R.styleable.chat_BubbleChatLine_chat_customer_margin_left;
        public static final int BubbleChatLine_customer_margin_right = R.styleable.chat_BubbleChatLine_chat_customer_margin_right;
        public static final int BubbleChatLine_customer_margin_top = R.styleable.chat_BubbleChatLine_chat_customer_margin_top;
        public static final int BubbleChatLine_customer_padding = R.styleable.chat_BubbleChatLine_chat_customer_padding;
        public static final int BubbleChatLine_customer_text_color = R.styleable.chat_BubbleChatLine_chat_customer_text_color;
        public static final int BubbleChatLine_customer_text_size = R.styleable.chat_BubbleChatLine_chat_customer_text_size;
        public static final int BubbleChatLine_customer_text_style = R.styleable.chat_BubbleChatLine_chat_customer_text_style;
        public static final int BubbleChatLine_typing_arrow_size = R.styleable.chat_BubbleChatLine_chat_typing_arrow_size;
        public static final int BubbleChatLine_typing_border_color = R.styleable.chat_BubbleChatLine_chat_typing_border_color;
        public static final int BubbleChatLine_typing_corner_radius = R.styleable.chat_BubbleChatLine_chat_typing_corner_radius;
        public static final int BubbleChatLine_typing_fill_color = R.styleable.chat_BubbleChatLine_chat_typing_fill_color;
        public static final int BubbleChatLine_typing_margin_bottom = R.styleable.chat_BubbleChatLine_chat_typing_margin_bottom;
        public static final int BubbleChatLine_typing_margin_left = R.styleable.chat_BubbleChatLine_chat_typing_margin_left;
        public static final int BubbleChatLine_typing_margin_right = R.styleable.chat_BubbleChatLine_chat_typing_margin_right;
        public static final int BubbleChatLine_typing_margin_top = R.styleable.chat_BubbleChatLine_chat_typing_margin_top;
        public static final int BubbleChatLine_typing_padding = R.styleable.chat_BubbleChatLine_chat_typing_padding;
        public static final int BubbleChatLine_typing_text_color = R.styleable.chat_BubbleChatLine_chat_typing_text_color;
        public static final int BubbleChatLine_typing_text_size = R.styleable.chat_BubbleChatLine_chat_typing_text_size;
        public static final int BubbleChatLine_typing_text_style = R.styleable.chat_BubbleChatLine_chat_typing_text_style;
        public static final int BubbleChatLine_system_arrow_size = R.styleable.chat_BubbleChatLine_chat_system_arrow_size;
        public static final int BubbleChatLine_system_border_color = R.styleable.chat_BubbleChatLine_chat_system_border_color;
        public static final int BubbleChatLine_system_corner_radius = R.styleable.chat_BubbleChatLine_chat_system_corner_radius;
        public static final int BubbleChatLine_system_fill_color = R.styleable.chat_BubbleChatLine_chat_system_fill_color;
        public static final int BubbleChatLine_system_margin_bottom = R.styleable.chat_BubbleChatLine_chat_system_margin_bottom;
        public static final int BubbleChatLine_system_margin_left = R.styleable.chat_BubbleChatLine_chat_system_margin_left;
        public static final int BubbleChatLine_system_margin_right = R.styleable.chat_BubbleChatLine_chat_system_margin_right;
        public static final int BubbleChatLine_system_margin_top = R.styleable.chat_BubbleChatLine_chat_system_margin_top;
        public static final int BubbleChatLine_system_padding = R.styleable.chat_BubbleChatLine_chat_system_padding;
        public static final int BubbleChatLine_system_text_color = R.styleable.chat_BubbleChatLine_chat_system_text_color;
        public static final int BubbleChatLine_system_text_size = R.styleable.chat_BubbleChatLine_chat_system_text_size;
        public static final int BubbleChatLine_system_text_style = R.styleable.chat_BubbleChatLine_chat_system_text_style;
        /**
         * Image and link color attributes exist only for the agent, plus an image for the
         * customer; typing and system have no equivalents.
         */
        public static final int BubbleChatLine_agent_image = R.styleable.chat_BubbleChatLine_chat_agent_image;
        public static final int BubbleChatLine_agent_link_color = R.styleable.chat_BubbleChatLine_chat_agent_link_color;
        public static final int BubbleChatLine_customer_image = R.styleable.chat_BubbleChatLine_chat_customer_image;
        /**
         * The HeaderBubbleChatLine indexes come from the chat_SpeechChatLine set, so they are
         * positions in the array held by Styleables.SpeechChatLine, not in BubbleChatLine above.
         */
        public static final int HeaderBubbleChatLine_agent_arrow_size = R.styleable.chat_SpeechChatLine_chat_header_agent_arrow_size;
        public static final int HeaderBubbleChatLine_agent_border_color = R.styleable.chat_SpeechChatLine_chat_header_agent_border_color;
        public static final int HeaderBubbleChatLine_agent_corner_radius = R.styleable.chat_SpeechChatLine_chat_header_agent_corner_radius;
        public static final int HeaderBubbleChatLine_agent_fill_color = R.styleable.chat_SpeechChatLine_chat_header_agent_fill_color;
        public static final int HeaderBubbleChatLine_agent_padding = R.styleable.chat_SpeechChatLine_chat_header_agent_padding;
        public static final int HeaderBubbleChatLine_agent_text_color = R.styleable.chat_SpeechChatLine_chat_header_agent_text_color;
        public static final int HeaderBubbleChatLine_agent_text_size = R.styleable.chat_SpeechChatLine_chat_header_agent_text_size;
        public static final int HeaderBubbleChatLine_agent_text_style = R.styleable.chat_SpeechChatLine_chat_header_agent_text_style;
        public static final int HeaderBubbleChatLine_customer_arrow_size = R.styleable.chat_SpeechChatLine_chat_header_customer_arrow_size;
        public static final int HeaderBubbleChatLine_customer_border_color = R.styleable.chat_SpeechChatLine_chat_header_customer_border_color;
        public static final int HeaderBubbleChatLine_customer_corner_radius = R.styleable.chat_SpeechChatLine_chat_header_customer_corner_radius;
        public static final int HeaderBubbleChatLine_customer_fill_color = R.styleable.chat_SpeechChatLine_chat_header_customer_fill_color;
        public static final int HeaderBubbleChatLine_customer_padding = R.styleable.chat_SpeechChatLine_chat_header_customer_padding;
        public static final int HeaderBubbleChatLine_customer_text_color = R.styleable.chat_SpeechChatLine_chat_header_customer_text_color;
        public static final int HeaderBubbleChatLine_customer_text_size = R.styleable.chat_SpeechChatLine_chat_header_customer_text_size;
        public static final int HeaderBubbleChatLine_customer_text_style = R.styleable.chat_SpeechChatLine_chat_header_customer_text_style;
        public static final int HeaderBubbleChatLine_typing_arrow_size = R.styleable.chat_SpeechChatLine_chat_header_typing_arrow_size;
        public static final int HeaderBubbleChatLine_typing_border_color = R.styleable.chat_SpeechChatLine_chat_header_typing_border_color;
        public static final int HeaderBubbleChatLine_typing_corner_radius = R.styleable.chat_SpeechChatLine_chat_header_typing_corner_radius;
        public static final int HeaderBubbleChatLine_typing_fill_color = R.styleable.chat_SpeechChatLine_chat_header_typing_fill_color;
        public static final int HeaderBubbleChatLine_typing_padding = R.styleable.chat_SpeechChatLine_chat_header_typing_padding;
        public static final int HeaderBubbleChatLine_typing_text_color = R.styleable.chat_SpeechChatLine_chat_header_typing_text_color;
        public static final int HeaderBubbleChatLine_typing_text_size = R.styleable.chat_SpeechChatLine_chat_header_typing_text_size;
        public static final int HeaderBubbleChatLine_typing_text_style = R.styleable.chat_SpeechChatLine_chat_header_typing_text_style;
        /**
         * The system header entries complete the same four speaker kinds as above, without the
         * margin attributes that the BubbleChatLine set has.
         */
        public static final int HeaderBubbleChatLine_system_arrow_size = R.styleable.chat_SpeechChatLine_chat_header_system_arrow_size;
        public static final int HeaderBubbleChatLine_system_border_color = R.styleable.chat_SpeechChatLine_chat_header_system_border_color;
        public static final int HeaderBubbleChatLine_system_corner_radius = R.styleable.chat_SpeechChatLine_chat_header_system_corner_radius;
        public static final int HeaderBubbleChatLine_system_fill_color = R.styleable.chat_SpeechChatLine_chat_header_system_fill_color;
        public static final int HeaderBubbleChatLine_system_padding = R.styleable.chat_SpeechChatLine_chat_header_system_padding;
        public static final int HeaderBubbleChatLine_system_text_color = R.styleable.chat_SpeechChatLine_chat_header_system_text_color;
        public static final int HeaderBubbleChatLine_system_text_size = R.styleable.chat_SpeechChatLine_chat_header_system_text_size;
        public static final int HeaderBubbleChatLine_system_text_style = R.styleable.chat_SpeechChatLine_chat_header_system_text_style;
    }

    /**
     * Differs from Styleable above only by a trailing s; it holds the SpeechChatLine attribute
     * array and its avatar, border and margin indexes.
     */
    public static final class Styleables {
        public static final int[] SpeechChatLine = R.styleable.chat_SpeechChatLine;
        public static final int SpeechChatLine_agentAvatar = R.styleable.chat_SpeechChatLine_chat_agentAvatar;
        public static final int SpeechChatLine_customerAvatar = R.styleable.chat_SpeechChatLine_chat_customerAvatar;
        public static final int SpeechChatLine_avatarBorderColor = R.styleable.chat_SpeechChatLine_chat_avatarBorderColor;
        public static final int SpeechChatLine_avatarBorderWidth = R.styleable.chat_SpeechChatLine_chat_avatarBorderWidth;
        public static final int SpeechChatLine_secondaryBorderColor = R.styleable.chat_SpeechChatLine_chat_secondaryBorderColor;
        public static final int SpeechChatLine_secondaryBorderWidth = R.styleable.chat_SpeechChatLine_chat_secondaryBorderWidth;
        /**
         * Margins come in four sets of left, right, top and bottom: agent, customer, typing and a
         * default set.
         */
        public static final int SpeechChatLine_agentLeftMargin = R.styleable.chat_SpeechChatLine_chat_agentLeftMargin;
        public static final int SpeechChatLine_agentRightMargin = R.styleable.chat_SpeechChatLine_chat_agentRightMargin;
        public static final int SpeechChatLine_agentTopMargin = R.styleable.chat_SpeechChatLine_chat_agentTopMargin;
        public static final int SpeechChatLine_agentBottomMargin = R.styleable.chat_SpeechChatLine_chat_agentBottomMargin;
        public static final int SpeechChatLine_customerLeftMargin = R.styleable.chat_SpeechChatLine_chat_customerLeftMargin;
        public static final int SpeechChatLine_customerRightMargin = R.styleable.chat_SpeechChatLine_chat_customerRightMargin;
        public static final int SpeechChatLine_customerTopMargin = R.styleable.chat_SpeechChatLine_chat_customerTopMargin;
        public static final int SpeechChatLine_customerBottomMargin = R.styleable.chat_SpeechChatLine_chat_customerBottomMargin;
        public static final int SpeechChatLine_typingLeftMargin = R.styleable.chat_SpeechChatLine_chat_typingLeftMargin;
        public static final int SpeechChatLine_typingRightMargin = R.styleable.chat_SpeechChatLine_chat_typingRightMargin;
        public static final int SpeechChatLine_typingTopMargin = R.styleable.chat_SpeechChatLine_chat_typingTopMargin;
        public static final int SpeechChatLine_typingBottomMargin = R.styleable.chat_SpeechChatLine_chat_typingBottomMargin;
        /**
         * The default margin indexes are separate entries in the same array, not fallbacks
         * computed in this class.
         */
        public static final int SpeechChatLine_defaultLeftMargin = R.styleable.chat_SpeechChatLine_chat_defaultLeftMargin;
        public static final int SpeechChatLine_defaultRightMargin = R.styleable.chat_SpeechChatLine_chat_defaultRightMargin;
        public static final int SpeechChatLine_defaultTopMargin = R.styleable.chat_SpeechChatLine_chat_defaultTopMargin;
        public static final int SpeechChatLine_defaultBottomMargin = R.styleable.chat_SpeechChatLine_chat_defaultBottomMargin;
    }

    public static final class Attrs {
        /**
         * Three attribute arrays, each followed by its own indexes. cornerRadius, strokeColor and
         * strokeWidth appear under several of them, but as separate indexes, since a shared
         * attribute can sit at a different position in each array.
         */
        public static final int[] CustomerTextInput = R.styleable.chat_CustomerTextInput;
        public static final int CustomerTextInput_cornerRadius = R.styleable.chat_CustomerTextInput_chat_cornerRadius;
        public static final int CustomerTextInput_fillColor = R.styleable.chat_CustomerTextInput_chat_fillColor;
        public static final int CustomerTextInput_hint = R.styleable.chat_CustomerTextInput_chat_hint;
        public static final int CustomerTextInput_sendOnEnter = R.styleable.chat_CustomerTextInput_chat_sendOnEnter;
        public static final int CustomerTextInput_strokeColor = R.styleable.chat_CustomerTextInput_chat_strokeColor;
        public static final int CustomerTextInput_strokeWidth = R.styleable.chat_CustomerTextInput_chat_strokeWidth;
        /**
         * GradientSendButton takes start and end colors, while SimpleSendButton has a single
         * fillColor.
         */
        public static final int[] GradientSendButton = R.styleable.chat_GradientSendButton;
        public static final int GradientSendButton_arrowButton = R.styleable.chat_GradientSendButton_chat_arrowButton;
        public static final int GradientSendButton_cornerRadius = R.styleable.chat_GradientSendButton_chat_cornerRadius;
        public static final int GradientSendButton_endColor = R.styleable.chat_GradientSendButton_chat_endColor;
        public static final int GradientSendButton_startColor = R.styleable.chat_GradientSendButton_chat_startColor;
        public static final int GradientSendButton_strokeColor = R.styleable.chat_GradientSendButton_chat_strokeColor;
        public static final int GradientSendButton_strokeWidth = R.styleable.chat_GradientSendButton_chat_strokeWidth;
        public static final int GradientSendButton_targetInput = R.styleable.chat_GradientSendButton_chat_targetInput;
        public static final int[] SimpleSendButton = R.styleable.chat_SimpleSendButton;
        public static final int SimpleSendButton_arrowButton = R.styleable.chat_SimpleSendButton_chat_arrowButton;
        public static final int SimpleSendButton_cornerRadius = R.styleable.chat_SimpleSendButton_chat_cornerRadius;
        public static final int SimpleSendButton_fillColor = R.styleable.chat_SimpleSendButton_chat_fillColor;
        public static final int SimpleSendButton_strokeColor = R.styleable.chat_SimpleSendButton_chat_strokeColor;
        public static final int SimpleSendButton_strokeWidth = R.styleable.chat_SimpleSendButton_chat_strokeWidth;
        public static final int SimpleSendButton_targetInput = R.styleable.chat_SimpleSendButton_chat_targetInput;
    }

    public static final class ComponentRegistry {
        /**
         * Holds only the ArrowSendButton attribute array and its five indexes;
         * ArrowSendButton_inputViewId is an index into that array like the others.
         */
        public static final int[] ArrowSendButton = R.styleable.chat_ArrowSendButton;
        public static final int ArrowSendButton_arrowColor = R.styleable.chat_ArrowSendButton_chat_arrowColor;
        public static final int ArrowSendButton_backgroundColor = R.styleable.chat_ArrowSendButton_chat_backgroundColor;
        public static final int ArrowSendButton_inputViewId = R.styleable.chat_ArrowSendButton_chat_inputViewId;
        public static final int ArrowSendButton_strokeColor = R.styleable.chat_ArrowSendButton_chat_strokeColor;
        public static final int ArrowSendButton_strokeWidth = R.styleable.chat_ArrowSendButton_chat_strokeWidth;
    }
}
