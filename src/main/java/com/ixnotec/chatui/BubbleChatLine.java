/*
 * Renders one chat message as a styled bubble, picking colours, text size, avatar, margins,
 * padding and arrow by message type. Styling comes from XML attributes, which the constructor
 * reads once through readAttributes into per-type fields; readDefaultAttributes can overwrite most
 * of them with header-style defaults. setMessage stores the type and arrow position, then
 * bindContent copies the matching per-type values onto the inherited BubbleLayout drawing fields
 * and the text view and renders the message text. loadWebContent separately points the embedded
 * WebView at a URL.
 */
package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.content.util.Utils;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.span.HtmlTagHandler;
import com.ixnotec.chatui.bubble.ArrowPosition;
import com.ixnotec.chatui.bubble.BubbleLayout;
import com.ixnotec.chatui.bubble.MessageType;

/**
 * Holds four sets of style values, for agent, customer, typing and system messages; only the set
 * for the current messageType is applied on each bind.
 */
public class BubbleChatLine extends BubbleLayout {

	/**
	 * Used only by setHtmlText, so it matters only for messages rendered with htmlEnabled set.
	 */
	private LinkMovementMethod linkMovementMethod;
	boolean showLabel;
	boolean htmlEnabled = false;
	/**
	 * Both set by setMessage just before bindContent reads them.
	 */
	MessageType messageType;
	ArrowPosition arrowPosition;

	// colors
	private int agentBorderColor;
	private int customerBorderColor;
	private int typingBorderColor;
	private int systemBorderColor;

	private int agentFillColor;
	private int customerFillColor;
	private int typingFillColor;
	private int systemFillColor;

	private int agentLinkColor;
	private int agentTextColor;
	private int customerTextColor;
	private int typingTextColor;
	private int systemTextColor;

	// size of arrow can be overridden in layout
	private float agentArrowSize;
	private float customerArrowSize;
	private float typingArrowSize;
	private float systemArrowSize;

	private float agentCornerRadius;
	private float customerCornerRadius;
	private float typingCornerRadius;
	private float systemCornerRadius;

	// size of text can be overridden in xml
	private float agentTextSize;
	private float customerTextSize;
	private float typingTextSize;
	private float systemTextSize;

	// style of text can be overridden in xml
	private int agentTextStyle;
	private int customerTextStyle;
	private int typingTextStyle;
	private int systemTextStyle;

	// images can be overridden in xml
	private int agentImageResId;
	private int customerImageResId;

	// default margins
	private int defaultMarginLarge;
	private int defaultMarginMedium;
	private int defaultMarginSmall;

	// margins
	private float agentLeftMargin;
	private float agentRightMargin;
	private float agentTopMargin;
	private float agentBottomMargin;

	private float customerLeftMargin;
	private float customerRightMargin;
	private float customerTopMargin;
	private float customerBottomMargin;

	private float typingLeftMargin;
	private float typingRightMargin;
	private float typingTopMargin;
	private float typingBottomMargin;

	private float systemLeftMargin;
	private float systemRightMargin;
	private float systemTopMargin;
	private float systemBottomMargin;

	// padding can be overridden in xml
	private float agentPadding;
	private float customerPadding;
	private float typingPadding;
	private float systemPadding;

	// arrow offsets
	private float defaultOffsetX;
	private float defaultOffsetY;

	/**
	 * Read from resource booleans at the end of readAttributes; isHeaderStyle is set only by
	 * readDefaultAttributes.
	 */
	boolean isLargeScreen;
	boolean showAvatar;
	boolean isHeaderStyle;

	ImageView avatarView;
	TextView contentView;
	private WebView webView;

	public BubbleChatLine(Context context) {
		this(context, null);
	}

	public BubbleChatLine(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The layout is inflated and its views looked up before readAttributes runs, because
	 * readAttributes sets the avatar image. The TypedArray is recycled only after all values are
	 * read from it.
	 */
	public BubbleChatLine(Context context, AttributeSet attrs,int defStyleAttr    ) {
		super(context, attrs, defStyleAttr);

		TypedArray ta = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.BubbleChatLine);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(AppResources.LayoutIds.bubble_chat_line, this, true);
				
		avatarView = (ImageView) findViewById(AppResources.ViewIds.bubble_avatar);
		contentView = (TextView) findViewById(AppResources.ViewIds.bubble_text);
		webView = (WebView) findViewById(AppResources.ViewIds.bubble_web_view);

		readAttributes(ta, context);
		ta.recycle();
	}

	/**
	 * Wraps the label in bold and adds a colon, e.g. label "Anna" and message "Hi" give
	 * "<b>Anna:</b> Hi"; neither part is escaped, so both are parsed as HTML later.
	 */
	private StringBuilder buildLabel(String label, String message) {	
		StringBuilder html = new StringBuilder();
		html.append("<b>").append(label).append(":</b> ").append(message);
		return html;
	}

	/**
	 * NONE hides the arrow and zeroes the offsets so the bubble body takes the arrow's space; any
	 * other position restores the saved default offsets before showArrow draws it. Only the NONE
	 * path calls updateBubble directly.
	 */
	private void applyArrow(ArrowPosition arrowPosition) {	
		if (arrowPosition == ArrowPosition.NONE) {
			hideArrow();
			arrowOffsetX = dpToPx(0, getContext());
			arrowOffsetY = dpToPx(0, getContext());
			updateBubble();
		} else {
			arrowOffsetX = defaultOffsetX;
			arrowOffsetY = defaultOffsetY;
			showArrow(arrowPosition);
		}
		invalidate();
	}

	/**
	 * Styles the bubble for messageType, then sets the text. Types outside the four groups keep
	 * whatever styling the view already had, but their text is still rendered.
	 */
	private void bindContent(String message, String lable) {
		
		// Every agent-side type, including virtual-agent, chart and header variants, shares one
		// style set.
		if (messageType == MessageType.AGENT_MESSAGE || messageType == MessageType.AGENT_URL_MESSAGE  || messageType == MessageType.VIRTUAL_AGENT_MESSAGE || messageType == MessageType.AGENT_CHART_MESSAGE || messageType == MessageType.AGENT_MESSAGE_WITH_HEADER || messageType == MessageType.VIRTUAL_AGENT_MESSAGE_HEADER) {

			// toogle image visibility
			if (agentImageResId != -1 && showAvatar) {
				avatarView.setImageResource(agentImageResId);
				avatarView.setVisibility(View.VISIBLE);
			} else {
				avatarView.setVisibility(View.GONE);
			}

			// bubble properties
			fillColor = agentFillColor;
			cornerRadius = agentCornerRadius;
			borderColor = agentBorderColor;
			arrowSize = agentArrowSize;

			// text bubble properties
			contentView.setTextColor(agentTextColor);
			contentView.setLinkTextColor(agentLinkColor);
			// Sizes are already in pixels, so COMPLEX_UNIT_PX stops a second sp scaling.
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, agentTextSize);
			contentView.setTypeface(null, agentTextStyle);

			// margins properties
			int leftMargin = (int) (agentLeftMargin == 0 ? defaultMarginMedium	: agentLeftMargin);

			int rightMargin = (int) (agentRightMargin == 0 ? (isLargeScreen ? defaultMarginMedium : defaultMarginLarge) : agentRightMargin);
			int topMargin = (int) (agentTopMargin == 0 ? defaultMarginSmall	: agentTopMargin);
			int bottomMargin = (int) (agentBottomMargin == 0 ? defaultMarginSmall : agentBottomMargin);

			// The arrow is drawn only on large screens or in header style; otherwise the bubble
			// has none.
			ArrowPosition ap = isLargeScreen || isHeaderStyle ? arrowPosition : ArrowPosition.NONE;
			applyArrow(ap);

			// padding properties
			int padding = (int) agentPadding;
			// Padding is applied after the arrow is set, and updateBubble redraws with the new
			// padding.
			setPadding(padding, padding, padding, padding);
			updateBubble();

			// The margins are applied to this view's own layout params, so the parent must use
			// MarginLayoutParams.
			setMargins(this, leftMargin, topMargin, rightMargin, bottomMargin);
		
		} else if (messageType == MessageType.CUSTOMER_MESSAGE  || messageType == MessageType.CUSTOMER_MESSAGE_WITH_HEADER) {

			// Mirrors the agent branch, except that no link colour is set.
			if (customerImageResId != -1 && showAvatar) {
				avatarView.setImageResource(customerImageResId);
				avatarView.setVisibility(View.VISIBLE);
			} else {
				avatarView.setVisibility(View.GONE);
			}

			fillColor = customerFillColor;
			cornerRadius = customerCornerRadius;
			borderColor = customerBorderColor;
			arrowSize = customerArrowSize;

			contentView.setTextColor(customerTextColor);
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, customerTextSize);
			contentView.setTypeface(null, customerTextStyle);

			// Customer margins are the mirror of agent ones: the wide gap goes on the left, e.g.
			// 160 px at density 2 on a phone when customerLeftMargin is 0.
			int rightMargin = (int) (customerRightMargin == 0 ? defaultMarginMedium	: customerRightMargin);
			int leftMargin = (int) (customerLeftMargin == 0 ? (isLargeScreen ? defaultMarginMedium : defaultMarginLarge) : customerLeftMargin);
			int topMargin = (int) (customerTopMargin == 0 ? defaultMarginSmall : customerTopMargin);
			int bottomMargin = (int) (customerBottomMargin == 0 ? defaultMarginSmall : customerBottomMargin);

			setMargins(this, leftMargin, topMargin, rightMargin, bottomMargin);

			ArrowPosition ap = isLargeScreen || isHeaderStyle ? arrowPosition	: ArrowPosition.NONE;
			applyArrow(ap);

			int padding = (int) customerPadding;
			setPadding(padding, padding, padding, padding);
			updateBubble();

		} else if (messageType == MessageType.TYPING_MESSAGE) {

			// Typing and system bubbles never show an avatar or arrow.
			fillColor = typingFillColor;
			cornerRadius = typingCornerRadius;
			borderColor = typingBorderColor;
			arrowSize = typingArrowSize;

			contentView.setTextColor(typingTextColor);
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typingTextSize);
			contentView.setTypeface(null, typingTextStyle);
			avatarView.setVisibility(View.GONE);

			int leftMargin = (int) (typingLeftMargin == 0 ? defaultMarginMedium	: typingLeftMargin);
			int rightMargin = (int) (typingRightMargin == 0 ? (isLargeScreen ? defaultMarginMedium : defaultMarginLarge)	: typingRightMargin);
			int topMargin = (int) (typingTopMargin == 0 ? defaultMarginSmall : typingTopMargin);
			int bottomMargin = (int) (typingBottomMargin == 0 ? defaultMarginSmall : typingBottomMargin);

			// Padding changes only when a nonzero value was configured; otherwise the view keeps
			// the padding it already has.
			if (typingPadding != 0) {
				int padding = (int) typingPadding;
				setPadding(padding, padding, padding, padding);
				updateBubble();
			}

			setMargins(this, leftMargin, topMargin, rightMargin, bottomMargin);
			applyArrow(ArrowPosition.NONE);
		
		} else if (messageType == MessageType.SYSTEM_MESSAGE) {

			fillColor = systemFillColor;
			cornerRadius = systemCornerRadius;
			borderColor = systemBorderColor;
			arrowSize = systemArrowSize;

			contentView.setTextColor(systemTextColor);
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, systemTextSize);
			contentView.setTypeface(null, systemTextStyle);
			avatarView.setVisibility(View.GONE);

			int leftMargin = (int) (systemLeftMargin == 0 ? defaultMarginMedium	: systemLeftMargin);
			int rightMargin = (int) (systemRightMargin == 0 ? (isLargeScreen ? defaultMarginMedium : defaultMarginLarge)	: systemRightMargin);
			int topMargin = (int) (systemTopMargin == 0 ? defaultMarginSmall : systemTopMargin);
			int bottomMargin = (int) (systemBottomMargin == 0 ? defaultMarginSmall : systemBottomMargin);

			if (systemPadding != 0) {
				int padding = (int) systemPadding;
				setPadding(padding, padding, padding, padding);
				updateBubble();
			}

			setMargins(this, leftMargin, topMargin, rightMargin, bottomMargin);
			applyArrow(ArrowPosition.NONE);

		}

		// The label is prepended before any HTML rendering, so its bold tag is parsed along with
		// the message.
		if (needsLabel(lable)) {
			StringBuilder htmlContent = buildLabel(lable, message);
			message = htmlContent.toString();
		}

		// AGENT_MESSAGE and AGENT_URL_MESSAGE always go through plain Html.fromHtml with
		// AgentLinkMovementMethod, whatever htmlEnabled says; other types use the tag-handler path
		// only when htmlEnabled is true.
		if (messageType != MessageType.AGENT_URL_MESSAGE && messageType != MessageType.AGENT_MESSAGE ) {
			if (htmlEnabled) {
				setHtmlText(message);
			}
			else {
				// Plain Html.fromHtml without a tag handler, and the movement method is left as it
				// was.
				contentView.setText(Html.fromHtml(message));
			}
		} else {
			contentView.setText(Html.fromHtml(message));
			contentView.setMovementMethod(AgentLinkMovementMethod.getInstance());
		}
	}

	/**
	 * True only when the show_label resource allows labels, header style is off and a label was
	 * passed; readDefaultAttributes turns labels off by setting both flags.
	 */
	private boolean needsLabel(String label) {
		return showLabel && !isHeaderStyle && label != null;
	}

	/**
	 * The tag handler is built from the text view's paint, preprocesses the raw string, then
	 * receives unknown tags while fromHtml parses it. Utils.prepareSpanned processes the result
	 * before it is shown.
	 */
	private void setHtmlText(String message ) {
		
		contentView.setMovementMethod(linkMovementMethod);

		HtmlTagHandler htmlTagHandler = new HtmlTagHandler(contentView.getPaint());

		String preProcessed = htmlTagHandler.preprocess(message);
		Spanned spanned;
		// API 24 and later need the flags overload; FROM_HTML_MODE_LEGACY matches the older
		// parsing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			spanned = Html.fromHtml(preProcessed,Html.FROM_HTML_MODE_LEGACY, null, htmlTagHandler);
		} else {
			spanned = Html.fromHtml(preProcessed, null,htmlTagHandler);
		}
		contentView.setText(Utils.prepareSpanned(spanned));
	}

	public ImageView getImageView() {
		return avatarView;
	}

	public TextView getTextView() {
		return contentView;
	}

	/**
	 * Loads every per-type style from BubbleChatLine attributes, falling back to defaults when an
	 * attribute is absent. getDimension returns pixels, so all sizes and margins here are in
	 * pixels.
	 */
	public void readAttributes(TypedArray ta, Context context) {
		// fill color
		agentFillColor = ta.getColor(AppResources.Styleable.BubbleChatLine_agent_fill_color, Color.GRAY);
		customerFillColor = ta.getColor(AppResources.Styleable.BubbleChatLine_customer_fill_color, Color.GRAY);
		typingFillColor = ta.getColor(AppResources.Styleable.BubbleChatLine_typing_fill_color, Color.GRAY);
		systemFillColor = ta.getColor(AppResources.Styleable.BubbleChatLine_system_fill_color, Color.GRAY);

		// border radius
		agentCornerRadius = ta.getDimension(AppResources.Styleable.BubbleChatLine_agent_corner_radius, DEFAULT_CORNER_RADIUS);
		customerCornerRadius = ta.getDimension(AppResources.Styleable.BubbleChatLine_customer_corner_radius, DEFAULT_CORNER_RADIUS);
		typingCornerRadius = ta.getDimension(AppResources.Styleable.BubbleChatLine_typing_corner_radius, DEFAULT_CORNER_RADIUS);
		systemCornerRadius = ta.getDimension(AppResources.Styleable.BubbleChatLine_system_corner_radius, DEFAULT_CORNER_RADIUS);

		// size of arrow can be override here
		agentArrowSize = ta.getDimension(AppResources.Styleable.BubbleChatLine_agent_arrow_size, 0);
		customerArrowSize = ta.getDimension(AppResources.Styleable.BubbleChatLine_customer_arrow_size, 0);
		typingArrowSize = ta.getDimension(AppResources.Styleable.BubbleChatLine_typing_arrow_size, 0);
		systemArrowSize = ta.getDimension(AppResources.Styleable.BubbleChatLine_system_arrow_size, 0);

		// border color
		agentBorderColor = ta.getColor(AppResources.Styleable.BubbleChatLine_agent_border_color, Color.WHITE);
		customerBorderColor = ta.getColor(AppResources.Styleable.BubbleChatLine_customer_border_color,
				Color.parseColor("#d4ebf2"));
		typingBorderColor = ta.getColor(AppResources.Styleable.BubbleChatLine_typing_border_color, Color.WHITE);
		systemBorderColor = ta.getColor(AppResources.Styleable.BubbleChatLine_system_border_color, 0);

		// text color
		agentTextColor = ta.getColor(AppResources.Styleable.BubbleChatLine_agent_text_color, Color.BLACK);
		agentLinkColor = ta.getColor(AppResources.Styleable.BubbleChatLine_agent_link_color, Color.BLUE);
		customerTextColor = ta.getColor(AppResources.Styleable.BubbleChatLine_customer_text_color, Color.BLACK);
		typingTextColor = ta.getColor(AppResources.Styleable.BubbleChatLine_typing_text_color, Color.GRAY);
		systemTextColor = ta.getColor(AppResources.Styleable.BubbleChatLine_system_text_color, Color.GRAY);

		// text style
		agentTextStyle = ta.getInt(AppResources.Styleable.BubbleChatLine_agent_text_style, 0);
		customerTextStyle = ta.getInt(AppResources.Styleable.BubbleChatLine_customer_text_style, 0);
		typingTextStyle = ta.getInt(AppResources.Styleable.BubbleChatLine_typing_text_style, 0);
		systemTextStyle = ta.getInt(AppResources.Styleable.BubbleChatLine_system_text_style, 3);

		// images
		agentImageResId = ta.getResourceId(AppResources.Styleable.BubbleChatLine_agent_image, -1);
		customerImageResId = ta.getResourceId(AppResources.Styleable.BubbleChatLine_customer_image, -1);

		// default margins
		defaultMarginLarge = (int) dpToPx(80, context);
		defaultMarginMedium = (int) dpToPx(30, context);
		defaultMarginSmall = (int) dpToPx(10, context);

		// margins
		agentLeftMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_agent_margin_left, defaultMarginMedium);
		agentRightMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_agent_margin_right, 0);
		agentTopMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_agent_margin_top, defaultMarginSmall);
		agentBottomMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_agent_margin_bottom, defaultMarginSmall);

		// customer messages margins
		customerLeftMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_customer_margin_left, 0);
		customerRightMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_customer_margin_right, defaultMarginMedium);
		customerTopMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_customer_margin_top, defaultMarginSmall);
		customerBottomMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_customer_margin_bottom, defaultMarginSmall);

		// typing bubble
		typingLeftMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_typing_margin_left, defaultMarginMedium);
		typingRightMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_typing_margin_right, 0);
		typingTopMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_typing_margin_top, defaultMarginSmall);
		typingBottomMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_typing_margin_bottom,	defaultMarginSmall);

		// system messages bubble
		systemLeftMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_system_margin_left,defaultMarginMedium);
		systemRightMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_system_margin_right,0);
		systemTopMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_system_margin_top, defaultMarginSmall);
		systemBottomMargin = ta.getDimension(AppResources.Styleable.BubbleChatLine_system_margin_bottom,defaultMarginSmall);
		
		// padding
		agentPadding = ta.getDimension(AppResources.Styleable.BubbleChatLine_agent_padding, 0);
		customerPadding = ta.getDimension(AppResources.Styleable.BubbleChatLine_customer_padding, 0);
		typingPadding = ta.getDimension(AppResources.Styleable.BubbleChatLine_typing_padding, 0);
		systemPadding = ta.getDimension(AppResources.Styleable.BubbleChatLine_system_padding, 0);

		// text size all in pixel
		float defaultTextSize = spToPx(7, context); // 7 sp
		agentTextSize = ta.getDimension(AppResources.Styleable.BubbleChatLine_agent_text_size, defaultTextSize);
		customerTextSize = ta.getDimension(AppResources.Styleable.BubbleChatLine_customer_text_size, defaultTextSize);

		typingTextSize = ta.getDimension(AppResources.Styleable.BubbleChatLine_typing_text_size, defaultTextSize);
		systemTextSize = ta.getDimension(AppResources.Styleable.BubbleChatLine_system_text_size, defaultTextSize);

		// offset
		defaultOffsetX = arrowOffsetX;
		defaultOffsetY = arrowOffsetY;

		// Initial avatar before any message is bound: the agent image wins when both are given.
		// bindContent overrides this per message.
		if (agentImageResId != -1) {
			avatarView.setImageResource(agentImageResId);
			avatarView.setVisibility(View.VISIBLE);
		} else if (customerImageResId != -1) {
			getImageView().setImageResource(customerImageResId);
			avatarView.setVisibility(View.VISIBLE);
		} else {
			avatarView.setVisibility(View.GONE);
		}

		isLargeScreen = getResources().getBoolean(AppResources.Bools.is_large_screen);
		showAvatar = getResources().getBoolean(AppResources.Bools.show_avatar);
		showLabel = getResources().getBoolean(AppResources.Bools.show_label);		
	}

	/**
	 * Overwrites colours, corner radii, arrow sizes, text colours, styles, padding and text sizes
	 * with header-style values read from HeaderBubbleChatLine attributes. Margins, images and
	 * avatar flags are not touched and keep their readAttributes values. It also sets
	 * isHeaderStyle, which lets bindContent show agent and customer arrows on any screen size and
	 * hides labels.
	 */
	public void readDefaultAttributes(TypedArray ta, Context context) {
		
		// default values
		isHeaderStyle = true;
		showLabel = false;
		// Agent and customer bubbles get 2 dp corners and 12 dp arrows by default; typing and
		// system keep DEFAULT_CORNER_RADIUS and no arrow.
		float cornerRadius = dpToPx(2, context);
		float arrowSize = dpToPx(12, context);

		// fill color
		agentFillColor = ta.getColor(AppResources.Styleable.HeaderBubbleChatLine_agent_fill_color,	Color.parseColor("#82817c"));
		customerFillColor = ta.getColor(AppResources.Styleable.HeaderBubbleChatLine_customer_fill_color,	Color.parseColor("#162b4f"));
		typingFillColor = ta.getColor(AppResources.Styleable.HeaderBubbleChatLine_typing_fill_color, Color.GRAY);
		systemFillColor = ta.getColor(AppResources.Styleable.HeaderBubbleChatLine_system_fill_color, Color.GRAY);

		// border radius
		agentCornerRadius = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_agent_corner_radius,cornerRadius);
		customerCornerRadius = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_customer_corner_radius,cornerRadius);
		typingCornerRadius = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_typing_corner_radius, DEFAULT_CORNER_RADIUS);
		systemCornerRadius = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_system_corner_radius, DEFAULT_CORNER_RADIUS);

		// size of arrow can be override here
		agentArrowSize = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_agent_arrow_size, arrowSize);
		customerArrowSize = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_customer_arrow_size,arrowSize);
		typingArrowSize = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_typing_arrow_size, 0);
		systemArrowSize = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_system_arrow_size, 0);

		// border color
		agentBorderColor = ta.getColor(AppResources.Styleable.HeaderBubbleChatLine_agent_border_color,Color.parseColor("#f2f0d7"));
		customerBorderColor = ta.getColor(AppResources.Styleable.HeaderBubbleChatLine_customer_border_color,Color.parseColor("#d5deed"));
		typingBorderColor = ta.getColor(AppResources.Styleable.HeaderBubbleChatLine_typing_border_color, 0);
		systemBorderColor = ta.getColor(AppResources.Styleable.HeaderBubbleChatLine_system_border_color, 0);

		// text color
		agentTextColor = ta.getColor(AppResources.Styleable.HeaderBubbleChatLine_agent_text_color, Color.BLACK);
		customerTextColor = ta.getColor(AppResources.Styleable.HeaderBubbleChatLine_customer_text_color,	Color.BLACK);
		typingTextColor = ta.getColor(AppResources.Styleable.HeaderBubbleChatLine_typing_text_color, Color.GRAY);
		systemTextColor = ta.getColor(AppResources.Styleable.HeaderBubbleChatLine_system_text_color, Color.GRAY);

		// text style
		agentTextStyle = ta.getInt(AppResources.Styleable.HeaderBubbleChatLine_agent_text_style, 0);
		customerTextStyle = ta.getInt(AppResources.Styleable.HeaderBubbleChatLine_customer_text_style, 0);
		typingTextStyle = ta.getInt(AppResources.Styleable.HeaderBubbleChatLine_typing_text_style, 0);
		systemTextStyle = ta.getInt(AppResources.Styleable.HeaderBubbleChatLine_system_text_style, 3);

		agentPadding = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_agent_padding, 0);
		customerPadding = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_customer_padding, 0);
		typingPadding = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_typing_padding, 0);
		systemPadding = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_system_padding, 0);


		// text size all in pixel
		float defaultTextSize = spToPx(7, context); // 7 sp
		agentTextSize = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_agent_text_size,	defaultTextSize);
		customerTextSize = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_customer_text_size,defaultTextSize);
		typingTextSize = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_typing_text_size,	defaultTextSize);
		systemTextSize = ta.getDimension(AppResources.Styleable.HeaderBubbleChatLine_system_text_size,	defaultTextSize);
	}

	/**
	 * A null argument throws NullPointerException when unboxed into the boolean field. The flag
	 * takes effect on the next setMessage.
	 */
	public void setHtmlEnabled(Boolean htmlEnabled) {
		this.htmlEnabled = htmlEnabled;
	}

	/**
	 * Used only for text rendered through setHtmlText.
	 */
	public void setLinkMovementMethod(LinkMovementMethod linkMovementMethod) {
		this.linkMovementMethod = linkMovementMethod;
	}

	/**
	 * The only public entry that restyles and fills the bubble; call it again to reuse the view
	 * for another message.
	 */
	public void setMessage(MessageType messageType, String message, String lable, ArrowPosition position) {
		this.messageType = messageType;
		this.arrowPosition = position;
		bindContent(message, lable);
	}

	/**
	 * Requires v to already have MarginLayoutParams, since getLayoutParams is cast without a
	 * check; setLayoutParams is called again so the new margins trigger a layout pass.
	 */
	public void setMargins(View v, int l, int t, int r, int b) {
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		p.setMargins(l, t, r, b);
		v.setLayoutParams(p);
	}

	/**
	 * Does nothing unless Utils.isValidUrl accepts the content. The height is given in dp and
	 * converted to pixels before the WebView is configured and loaded.
	 */
	public void loadWebContent(String content, int webviewheight) {
		if (Utils.isValidUrl(content)) {
			ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
			layoutParams.height = Utils.dpToPx(webviewheight, getContext());
			Utils.configureWebView(webView);
			webView.loadUrl(content);
		}
	}
}
