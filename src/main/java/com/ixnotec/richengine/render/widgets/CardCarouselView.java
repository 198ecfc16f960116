package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub.ControlListener;
import com.ixnotec.richengine.render.events.KeyedListenerHub.KeyedListener;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.render.styled.LinearContainerView;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.CardControl;
import com.ixnotec.richengine.store.nodestore.controls.DotIndicatorControl;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlStatus;

import app.automaton.GuideViewConfig;

import java.util.List;

/**
 * Card list widget backed by a DotIndicatorControl. It listens by message key for layout-info
 * changes, and on the general control hub while the control is not yet marked visible.
 */
public class CardCarouselView extends LinearLayout implements KeyedListener, ControlListener {
    private RangeScrollView scrollView;       // Custom scroll container that reports visible range
    private LinearLayout cardRow, indicatorRow;     // Container holding all card views
    private GuideCardView selectedCard; // Reference to the currently selected card
    private final DotIndicatorControl control; // Control holding card data
    private CardList cardList;

    public CardCarouselView(Context context, BaseControl baseControl) {
        super(context);
        control = (DotIndicatorControl) baseControl;     // Cast to specific control type
        // Layout is set before the card list is added, so the list sits in a vertical, full-width
        // container.
        configureLayout();           // Apply base layout settings

        addCardList();

        setTag(AppResources.ViewIds.widget_marker, true); // Mark view with the widget tag

        // Keyed registration needs layout info, which lets onNotify read getLayoutInfo() without a
        // null check.
        registerControlListener();
        setDisableStatus(baseControl);
    }

    /**
     * Checks if current control is in guide mode.
     */
    private boolean isGuideMode() {
        // Only this exact type value turns on indicator dots, the scroll hint and range tracking.
        // Any other type gets plain cards.
        return control.getType() == 1988;
    }

    /**
     * Marks a card as selected and applies styling.
     *
     * @param position Index of selected card
     */
    private void selectCard(int position) {
        // The position is the card's index in the card row. createCard stores it with
        // setPositionInCardDeck(i), in the same order the containers are added.
        setCurrentSelectedCard(position);
        getCurrentSelectedCard().applySelectedBorder();
    }

    private GuideCardView getCurrentSelectedCard() {
        return selectedCard;
    }

    /**
     * Adds a "." indicator dot for a card in guide mode.
     *
     * @param params Layout parameters for the indicator
     */
    private void addSeparator(LinearLayout.LayoutParams params) {
        if (isGuideMode()) {
            TextView separator = new TextView(getContext());
            separator.setLayoutParams(params);
            separator.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.dpToPx(getContext(), 25));
            separator.setText(".");
            separator.setTextColor(Color.GRAY);
            separator.setTypeface(separator.getTypeface(), Typeface.BOLD);
            separator.setPadding(5, 5, 5, 5);
            // Dots are added one per card, in card order, so dot i always belongs to card i.
            // styleIndicator depends on that pairing.
            indicatorRow.addView(separator);
        }
    }

    private void addIndicatorRow() {
        if (isGuideMode()) {
            this.addView(indicatorRow);
        }
    }

    private boolean evaluate(String message) {
        return GuideViewConfig.getInstance().evaluate(message, control.getEventListener());
    }

    private void addCardList() {
        cardList = new CardList(getContext(), control.getDots(), isGuideMode(), control.getType());
        this.addView(cardList);
    }

    /**
     * Creates a single card (LinearContainerView + GuideCardView) for a given index.
     */
    private LinearContainerView createCard(Context context, List<CardControl> cardControls,
                                           LinearLayout.LayoutParams params, int i) {
        CardControl cardControl = cardControls.get(i);

        LinearContainerView cardContainer = new LinearContainerView(context, cardControl);
        cardContainer.setLayoutParams(params);

        GuideCardView card = new GuideCardView(context, cardControl);
        cardContainer.getParentContainer().addView(card);
        card.setPositionInCardDeck(i);

        attachClickListener(card);
        return cardContainer;
    }

    private void attachClickListener(GuideCardView card) {
        // The previous card's border is restored before the clicked one is selected, so at most
        // one card shows the selected border.
        card.setCardClickListener(new GuideCardView.CardClickListener() {
            @Override
            public void onCardClick(int position) {
                // Reset any previously selected card's style
                resetSelectedCardState();
                // Apply selection to clicked card
                selectCard(position);
            }
        });
    }

    /**
     * In guide mode, scrolls the card row after a one second delay.
     */
    private void startScrollHint() {
        if (isGuideMode()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // scrollBy is relative, so from offset 0 this moves one pixel. That fires
                    // onScrollChanged and colors the dots once without the user scrolling. The
                    // no-argument Handler posts to the calling thread's looper.
                    scrollView.scrollBy(scrollView.getScrollX() + 1, scrollView.getScrollY());
                }
            }, 1000);
        }
    }

    /**
     * Updates indicator styling based on visible card index range.
     * Fully visible cards get a black indicator, the others gray; all are bold.
     */
    private void updateIndicatorColors(int minIndex, int maxIndex) {
        for (int position = minIndex; position <= maxIndex; position++) {
            Rect visibleRect = new Rect();
            View card = cardRow.getChildAt(position);
            // getGlobalVisibleRect is false for a card fully off screen, and a clipped card gives
            // a rect narrower than its measured width. In both cases the dot stays gray.
            boolean isFullyVisible = card.getGlobalVisibleRect(visibleRect) &&
                                     card.getMeasuredWidth() == visibleRect.width();
            int color = isFullyVisible ? Color.BLACK : Color.GRAY;
            styleIndicator(position, Typeface.BOLD, color);
        }
    }

    private void createCardRow(Context context, ViewGroup.LayoutParams cardRowParams) {
        cardRow = new LinearLayout(context);
        cardRow.setOrientation(LinearLayout.HORIZONTAL);
        cardRow.setLayoutParams(cardRowParams);
    }

    private void createIndicatorRow(Context context) {
        indicatorRow = new LinearLayout(context);
        indicatorRow.setOrientation(LinearLayout.HORIZONTAL);
        indicatorRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        indicatorParams.gravity = Gravity.CENTER;
        indicatorRow.setLayoutParams(indicatorParams);
    }

    /**
     * Sets the currently selected card from its position in the card row.
     */
    private void setCurrentSelectedCard(int position) {
        LinearContainerView cardContainer = (LinearContainerView) cardRow.getChildAt(position);
        // Relies on the nesting built by createCard: each row child is a LinearContainerView whose
        // parent container holds the GuideCardView as child 0.
        selectedCard = (GuideCardView) cardContainer.getParentContainer().getChildAt(0);
    }

    /**
     * Initializes a horizontally scrollable view and enables range listening for indicators.
     */
    private void createScrollView() {
        scrollView = new RangeScrollView(getContext(), cardRow); // Custom scroll view
        scrollView.setHorizontalScrollBarEnabled(false);

        if (isGuideMode()) {
            scrollView.setRangeListener(new RangeScrollView.RangeListener() {
                @Override
                public void onRangeChanged(int start, int end) {
                    // Order matters. highlightOutside also grays the dot at end, and
                    // updateIndicatorColors then recolors start..end inclusive. Swapping the calls
                    // would leave the dot at end gray.
                    highlightOutside(start, end);
                    updateIndicatorColors(start, end);
                }
            });
        }
    }

    /**
     * Applies gray style to indicators outside of the visible range.
     */
    private void highlightOutside(int start, int end) {
        for (int i = 0; i < start; i++) {
            styleIndicator(i, Typeface.BOLD, Color.GRAY);
        }
        // Starts at end, not end + 1, because the caller restyles end afterwards.
        for (int i = end; i < indicatorRow.getChildCount(); i++) {
            styleIndicator(i, Typeface.BOLD, Color.GRAY);
        }
    }

    /**
     * Clears styling from any previously selected card.
     */
    private void resetSelectedCardState() {
        // Nothing is selected until the first card click.
        if (getCurrentSelectedCard() == null) return;
        getCurrentSelectedCard().restoreSelectedBorder();
    }

    /**
     * Adds left margin to cards based on their position.
     */
    private void applyCardMargin(int index, LinearContainerView cardContainer) {
        if (index != 0) { // Add spacing except for first card
                // The first card stays flush with the row start; every later card gets 20 of
                // spacing before it.
                cardContainer.setLeftMargin(20);
        }
    }

    /**
     * Updates the visual style of an indicator dot.
     */
    private void styleIndicator(int index, int style, int color) {
        TextView indicator = (TextView) indicatorRow.getChildAt(index);
        indicator.setTypeface(indicator.getTypeface(), style);
        indicator.setTextColor(color);
    }

    /**
     * Marks the control and its cards visible, then refreshes and locks the card list.
     */
    @Override
    public void onDestroy() {
        // The visible flag marks a finished control: setDisableStatus joins the control hub only
        // while it is false.
        control.setVisible(true);

        for(CardControl cardControl:control.getDots()){
            cardControl.setVisible(true);
        }

        // All flags are set before the list is refreshed and locked, so the refresh runs against
        // the final state.
        cardList.refreshCards();
        cardList.setCardsLocked(true);
    }

    @Override
    public void onChange() {
    }

    @Override
    public void onNotify() {
        setVisibilityState(evaluate(control.getLayoutInfo().getPrompt()));
        resetSelectedCardState();
    }

    void refreshVisibility() {
        ControlStatus status = control != null ? control.getLayoutInfo() : null;
        if (status != null) {
            setVisibilityState(evaluate(status.getPrompt()));
            control.getEventListener().getChoiceRenderer().addKeyedListener(status.getMessage(), this);
        }
    }

    public void setDisableStatus(BaseControl baseControl){
        if(!control.getVisible()){
            baseControl.getEventListener().getMediaRenderer().addListener(this);
        }
    }

    public void setVisibilityState(boolean state) {
        this.setVisibility(state ? VISIBLE : GONE);
    }

    protected void configureLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

    }

    public void registerControlListener() {
        if (control.getLayoutInfo() != null) {
            control.getEventListener().getChoiceRenderer().addKeyedListener(control.getLayoutInfo().getMessage(), this);
        }
    }


    /**
     * Custom HorizontalScrollView that tracks visible range as user scrolls.
     */
    private static class RangeScrollView extends HorizontalScrollView {
        private final ViewGroup contentGroup;
        private RangeListener rangeListener;

        public RangeScrollView(Context context, ViewGroup contentGroup) {
            // The ContextThemeWrapper applies card_scroll_style to this view only and leaves the
            // caller's context untouched.
            super(new ContextThemeWrapper(context, AppResources.Styles.card_scroll_style));
            this.contentGroup = contentGroup;
        }

        public void setRangeListener(RangeListener listener) {
            this.rangeListener = listener;
        }

        /**
         * Responds to user scrolls and computes the index range of visible cards.
         */
        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);

            int containerWidth = contentGroup.getWidth();
            int viewportWidth = getWidth();
            int visibleCards = contentGroup.getChildCount();
            // Assumes equal card widths and at least one child, because the integer division needs
            // a nonzero count. Example: a 900 wide row with 3 cards gives cardWidth 300.
            int cardWidth = containerWidth / visibleCards;
            int screenCenter = (viewportWidth / 2);

            // With a 600 wide viewport, screenCenter is 300, and an offset of 450 gives minIndex
            // (450 - 300) / 300 = 0 and maxIndex 750 / 300 = 2. Java truncates toward zero, so an
            // offset of 100 also gives minIndex 0. An offset of 0 with cardWidth 200 gives -1.
            int minIndex = (l - screenCenter) / cardWidth;
            int maxIndex = (l + screenCenter) / cardWidth;

            if (rangeListener != null) rangeListener.onRangeChanged(minIndex, maxIndex);
        }

        private interface RangeListener {
            void onRangeChanged(int start, int end);
        }
    }
}
