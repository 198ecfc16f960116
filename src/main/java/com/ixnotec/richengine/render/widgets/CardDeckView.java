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
 * Horizontally scrolling deck of GuideCardViews. In guide mode a row of dots sits under it, and
 * the dot colors follow the visible cards.
 */
public class CardDeckView extends LinearLayout implements KeyedListener, ControlListener {
    private RangeScrollView scrollView;       // Custom HorizontalScrollView used to scroll horizontally through cards
    private LinearLayout cardRow, indicatorRow;         // Linear layout that holds individual card containers
    private GuideCardView selectedCard;  // Tracks the currently selected card for applying selection UI
    private final DotIndicatorControl control; // Reference to the control backing this view

    public CardDeckView(Context context, BaseControl baseControl) {
        super(context);
        control = (DotIndicatorControl) baseControl;
        configureLayout();

        // Only proceed if we successfully received a DotIndicatorControl
        if (control != null) {
            // Layout params for the card row and the indicator dots
            LinearLayout.LayoutParams layoutParamsForMovieCard = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // Layout params for cards horizontally stacked
            LinearLayout.LayoutParams layoutParamsForCardDeck = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            // The card row must exist before createScrollView, which keeps a reference to it for
            // its range math. The indicator row must exist before the loop, which adds dots to it.
            createCardRow(context, layoutParamsForMovieCard);

            // Scroll view reports the visible card range to update the indicators
            createScrollView();
            createIndicatorRow(context);

            // Get card models
            List<CardControl> cardControls = control.getDots();

            // Populate container with generated card views
            for (int i = 0; i < cardControls.size(); i++) {
                // All card containers share one LayoutParams instance, and every dot shares
                // layoutParamsForMovieCard with the card row itself.
                LinearContainerView cardContainer = createCard(context, cardControls, layoutParamsForCardDeck, i);
                cardRow.addView(cardContainer);
                // Cards are added in index order, so a card's row index equals the position given
                // to setPositionInCardDeck.
                applyCardMargin(i, cardContainer);
                // Add an indicator dot for the card
                addSeparator(layoutParamsForMovieCard);
            }

            // The row goes into the scroll view only after it is filled. The indicator row is
            // added after the scroll view, so the dots sit below the cards.
            scrollView.addView(cardRow);
            this.addView(scrollView);
            addIndicatorRow();
        }

        // Runs after the scroll view is built, so scrollView is set when the delayed hint fires.
        startScrollHint();
        this.setTag(AppResources.ViewIds.widget_marker, true);
        // Keyed registration needs layout info, which lets onNotify read it unguarded.
        if (control.getLayoutInfo() != null) {
            control.getEventListener().getChoiceRenderer().addKeyedListener(control.getLayoutInfo().getMessage(), this);
        }
        // Only a control not yet marked visible listens on the general hub; onDestroy sets the
        // flag.
        if(!control.getVisible()){
            baseControl.getEventListener().getMediaRenderer().addListener(this);
        }
    }

    private GuideCardView getCurrentSelectedCard () {
        return selectedCard;
    }

    /**
     * Adds a "." indicator dot for a card in guide mode.
     *
     * @param params Layout parameters for the indicator
     */
    private void addSeparator (LinearLayout.LayoutParams params){
        if (isGuideMode()) {
            TextView separator = new TextView(getContext());
            separator.setLayoutParams(params);
            separator.setTextSize (TypedValue.COMPLEX_UNIT_PX, LayoutUtils.dpToPx (getContext (), 25));
            separator.setText (".");
            separator.setTextColor (Color.GRAY);
            separator.setTypeface (separator.getTypeface (), Typeface.BOLD);
            separator.setPadding (5, 5, 5, 5);
            // One dot per card, in card order, so dot i belongs to card i.
            indicatorRow.addView (separator);
        }
    }

    private void addIndicatorRow () {
        if (isGuideMode ()) {
            this.addView (indicatorRow);
        }
    }

    private boolean evaluate (String message){
        return GuideViewConfig.getInstance().evaluate(message, control.getEventListener());
    }

    /**
     * Creates a single card (LinearContainerView + GuideCardView) for a given index.
     */
    private LinearContainerView createCard (Context context, List < CardControl > cardControls,
    LinearLayout.LayoutParams params, int i){
        CardControl cardControl = cardControls.get (i);

        LinearContainerView cardContainer = new LinearContainerView (context, cardControl);
        cardContainer.setLayoutParams (params);

        GuideCardView card = new GuideCardView (context, cardControl);
        cardContainer.getParentContainer ().addView (card);
        card.setPositionInCardDeck (i);

        attachClickListener (card);
        return cardContainer;
    }

    private void attachClickListener (GuideCardView card){
        card.setCardClickListener(new GuideCardView.CardClickListener() {
            // Restoring the previous card's border first keeps at most one card selected.
            @Override
            public void onCardClick(int position) {
                // Reset any previously selected card's top border
                resetSelectedCardState();

                // Apply selection to clicked card
                selectCard(position);
            }
        });
    }

    /**
     * In guide mode, scrolls the card row after a one second delay.
     */
    private void startScrollHint () {
        if (isGuideMode ()) {
            new Handler ().postDelayed (new Runnable () {
                @Override
                public void run () {
                    // Relative scroll: from offset 0 it moves one pixel, which fires
                    // onScrollChanged so the dots get their first colors. The no-argument Handler
                    // uses the calling thread's looper.
                    scrollView.scrollBy (scrollView.getScrollX () + 1, scrollView.getScrollY ());
                }
            }, 1000);
        }
    }

    /**
     * Updates indicator styling based on visible card index range.
     * Fully visible cards get a black indicator, the others gray; all are bold.
     */
    private void updateIndicatorColors (int minIndex, int maxIndex) {
        for (int i = minIndex; i <= maxIndex; i++) {
            Rect scrollBounds = new Rect ();
            final View view = cardRow.getChildAt (i);
            // getChildAt returns null outside the row, so a negative minIndex or a maxIndex past
            // the last card is skipped.
            if (view != null) {
                // A card counts as fully visible only when its on-screen rect is as wide as its
                // measured width. A clipped or off-screen card keeps a gray dot.
                styleIndicator(i, Typeface.BOLD, view.getGlobalVisibleRect(scrollBounds) && view.getMeasuredWidth() == scrollBounds.width() ? Color.BLACK : Color.GRAY);
            }
        }
    }

    private void createIndicatorRow (Context context){
        indicatorRow = new LinearLayout (context);
        indicatorRow.setOrientation (LinearLayout.HORIZONTAL);
        indicatorRow.setGravity (Gravity.CENTER);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams (
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        indicatorParams.gravity = Gravity.CENTER;
        indicatorRow.setLayoutParams (indicatorParams);
    }

    private void createCardRow (Context context, ViewGroup.LayoutParams layoutParamsForMovieCard){
        cardRow = new LinearLayout (context);
        cardRow.setOrientation (LinearLayout.HORIZONTAL);
        cardRow.setLayoutParams (layoutParamsForMovieCard);
    }

    /**
     * Initializes a horizontally scrollable view and enables range listening for indicators.
     */
    private void createScrollView () {
        scrollView = new RangeScrollView (getContext (), cardRow); // Custom scroll view
        scrollView.setHorizontalScrollBarEnabled (false);

        if (isGuideMode ()) {
            scrollView.setRangeListener (new RangeScrollView.RangeListener () {
                @Override
                public void onRangeChanged (int start, int end){
                    // highlightOutside also grays the dot at end, so updateIndicatorColors must
                    // run after it to recolor start..end inclusive.
                    highlightOutside(start, end); // Dim off-screen indicators
                    updateIndicatorColors (start, end); // Highlight on-screen indicators
                }
            });
        }
    }

    /**
     * Sets the currently selected card from its position in the card row.
     */
    private void setCurrentSelectedCard ( int position) {
        LinearContainerView cardContainer = (LinearContainerView) cardRow.getChildAt (position);
        // Depends on createCard's nesting: the container, then its parent container, then the
        // GuideCardView as child 0.
        selectedCard = (GuideCardView) cardContainer.getParentContainer ().getChildAt (0);
    }

    /**
     * Applies gray style to indicators outside of the visible range.
     */
    private void highlightOutside ( int start, int end){
        // Dim left side
        for (int i = 0; i < start; i++) {
            // When start is 0 or negative, this loop does nothing.
            styleIndicator (i, Typeface.BOLD, Color.GRAY);
        }

        // Dim right side
        for (int i = end; i < indicatorRow.getChildCount (); i++) {
            styleIndicator (i, Typeface.BOLD, Color.GRAY);
        }
    }

    /**
     * Clears styling from any previously selected card.
     */
    private void resetSelectedCardState () {
        if (getCurrentSelectedCard () == null) return;

        getCurrentSelectedCard ().restoreSelectedBorder ();
    }

    /**
     * Adds left margin to cards based on their position.
     */
    private void applyCardMargin ( int position, LinearContainerView card){
        if (position != 0) { // Add spacing except for first card
            // The first card starts flush; later cards get 20 of spacing.
            card.setLeftMargin (20);
        }
    }

    /**
     * Updates the visual style of an indicator dot.
     */
    private void styleIndicator (int position, int textStyle,int color){
        TextView separator = (TextView) indicatorRow.getChildAt (position);
        separator.setTypeface (separator.getTypeface (), textStyle);
        separator.setTextColor (color);
    }

    /**
     * Checks if current control is in guide mode.
     */
    private boolean isGuideMode ()
    {
        // Only this exact type value enables dots, the scroll hint and range tracking.
        return control.getType() == 1988;
    }

    /**
     * Marks a card as selected and applies styling.
     *
     * @param position Index of selected card
     */
    private void selectCard ( int position){
        setCurrentSelectedCard (position);
        getCurrentSelectedCard ().applySelectedBorder ();
    }

    protected void configureLayout(){
        setOrientation (LinearLayout.VERTICAL);
        setLayoutParams (new LinearLayout.LayoutParams (
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

    }

    /**
     * Marks the control visible and removes the click listeners from the cards.
     */
    @Override
    public void onDestroy(){
        control.setVisible (true);

        // The scroll view's only child is the card row added in the constructor.
        ViewGroup cardRow = (ViewGroup) scrollView.getChildAt (0);
        for (int index = 0; index < cardRow.getChildCount (); index++) {
            // Reaches each GuideCardView through the same nesting setCurrentSelectedCard uses.
            View cardParentContainer = ((LinearContainerView) cardRow.getChildAt (index)).getParentContainer ().getChildAt (0);
            cardParentContainer.setOnClickListener (null); // Release listener
        }
    }

    /**
     * Inner class for horizontal scroll detection with scroll-range callback.
     */
    private static class RangeScrollView extends HorizontalScrollView {
        private final ViewGroup contentGroup;
        private RangeListener rangeListener;

        public RangeScrollView (Context context, ViewGroup parent) {
            super (new ContextThemeWrapper (context, AppResources.Styles.card_scroll_style));
            contentGroup = parent;
        }

        public void setRangeListener (RangeListener listener){
            rangeListener = listener;
        }

        /**
         * Responds to user scrolls and computes the index range of visible cards.
         */
        @Override
        protected void onScrollChanged (int l, int t, int oldl, int oldt){
            super.onScrollChanged (l, t, oldl, oldt);

            int totalWidth = contentGroup.getWidth ();
            int visibleWidth = getWidth ();
            int cardCount = contentGroup.getChildCount ();
            // Assumes equal-width cards and at least one card, because the division needs a
            // nonzero count. For 4 cards in an 800 wide row, cardWidth is 200.
            int cardWidth = totalWidth / cardCount;
            int centerOffset = visibleWidth / 2;

            // Estimate visible index range based on scroll position
            int minIndex = (l - centerOffset) / cardWidth;
            // With a 400 wide viewport, centerOffset is 200, and an offset of 500 gives minIndex
            // 300 / 200 = 1 and maxIndex 700 / 200 = 3. Integer division truncates toward zero, so
            // an offset of 0 gives minIndex -1.
            int maxIndex = (l + centerOffset) / cardWidth;

            if (rangeListener != null) {
                rangeListener.onRangeChanged(minIndex, maxIndex);
            }
        }

        // Callback interface to communicate range to parent
        private interface RangeListener {
            void onRangeChanged (int start, int end);
        }
    }

    @Override
    public void onChange() {

    }

    @Override
    public void onNotify() {
        // Visibility follows the layout-info prompt, and each notification clears the selected
        // card's border.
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

    public void setVisibilityState(boolean state) {
        this.setVisibility(state ? VISIBLE : GONE);
    }
}
