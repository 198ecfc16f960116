/*
 * Shows a horizontally scrolling deck of cards inside a vertical layout, with an optional row of
 * page dots below it. The constructor inflates the card layout, configures the RecyclerView and
 * binds an adapter that wraps each CardControl in a GuideCardContainer holding a GuideCardView.
 * When indicators are on, the adapter registers a PageScrollListener on attach. That listener
 * reads cards, showIndicators and pageIndicator directly, adds one dot per page through addPageDot
 * and highlights the current page through styleDot. The indicator row is created here but is
 * attached by the listener only once the pages are known.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.render.styled.GuideCardContainer;
import com.ixnotec.richengine.render.styled.LinearContainerView;
import com.ixnotec.richengine.store.nodestore.controls.CardControl;

import java.util.List;

class CardList extends LinearLayout {

    List<CardControl> cards;
    boolean showIndicators;
    LinearLayout pageIndicator;
    /**
     * One LayoutParams instance is shared by every dot that addPageDot creates.
     */
    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private GuideCardAdapter adapter;
    private final RecyclerView recycler;
    /**
     * Created together with this list, but handed to the adapter, and so registered, only when
     * showIndicators is true.
     */
    private RecyclerView.OnScrollListener pageScrollListener = new PageScrollListener(this);

    /**
     * -1 means no initial index; hasInitialIndex tests for it, and the adapter then defers
     * binding.
     */
    private int initialIndex;

    public CardList(Context context, List<CardControl> cards, boolean showIndicators, int initialIndex){
        super(context);
        this.cards = cards;
        this.showIndicators = showIndicators;
        this.initialIndex = initialIndex;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        View root = View.inflate(context, AppResources.LayoutIds.card_list, null);
        recycler = root.findViewById(AppResources.ViewIds.card_recycler_view);

        recycler.setClipToPadding(false);
        applyRecycledPool(recycler);
        setupLayoutManager(recycler);
        setupAdapter(recycler, this.cards);

        addView(root);

        // Creates pageIndicator before any scroll callback can add dots to it; the row is not
        // added to this layout here.
        setupIndicatorRow(showIndicators);

    }

    /**
     * Builds one gray, bold "." dot and appends it to pageIndicator. It does nothing when
     * indicators are off, which is also the only case in which pageIndicator is null.
     */
    final void addPageDot() {
        if (showIndicators){
            TextView dot = new TextView(getContext());
            dot.setLayoutParams(dotParams);
            // 25dp is converted to pixels and passed as COMPLEX_UNIT_PX, so the size is not scaled
            // a second time.
            dot.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.dpToPx(getContext(), 25));
            dot.setText(".");
            dot.setTextColor(Color.GRAY);
            dot.setTypeface(dot.getTypeface(), Typeface.BOLD);
            dot.setPadding(5,5,5,5);
            pageIndicator.addView(dot);
        }
    }

    private void setupAdapter(RecyclerView recycler, List<CardControl> cards) {
        adapter = new GuideCardAdapter(recycler.getContext(), cards, (showIndicators)? pageScrollListener : null);
        recycler.setAdapter(adapter);
    }

    private void applyRecycledPool(RecyclerView recycler) {
        // Shares the RecyclerView pool held by LayoutUtils when one exists, so holders can be
        // reused across lists; otherwise the RecyclerView keeps its own pool.
        if (LayoutUtils.getRecyclerHolder() != null){
            recycler.setRecycledViewPool(LayoutUtils.getRecyclerHolder());
        }
    }

    private void setupIndicatorRow(boolean showIndicators) {
        if (showIndicators){
            pageIndicator = new LinearLayout(getContext());
            pageIndicator.setOrientation(HORIZONTAL);
            pageIndicator.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            pageIndicator.setLayoutParams(params);
        }
    }

    /**
     * Restyles the dot at idx in pageIndicator, and ignores a negative index such as one produced
     * when no page has been found. The child is cast to TextView, which matches what addPageDot
     * adds.
     */
    final void styleDot(int idx, int style, int color) {
        if (idx<0) {
            return;
        }
        TextView dot = (TextView) pageIndicator.getChildAt(idx);
        dot.setTypeface(dot.getTypeface(), style);
        dot.setTextColor(color);
    }

    private void applyLayoutParams(RecyclerView recycler) {
        recycler.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
    }

    private void setupLayoutManager(RecyclerView recycler) {
        // Horizontal and not reversed, so the cards run left to right.
        LinearLayoutManager llm = new LinearLayoutManager(recycler.getContext(), HORIZONTAL, false);
        recycler.setLayoutManager(llm);
    }

    private boolean hasInitialIndex() {
        return initialIndex != -1;
    }

    /**
     * Binds each position to a freshly built card inside a reused LinearLayout container; clicks
     * select a card unless clickLocked is set.
     */
    private class GuideCardAdapter extends RecyclerView.Adapter<GuideCardAdapter.CardViewHolder> {
        private final List<CardControl> cards;
        private Context context;
        private boolean clickLocked;
        /**
         * Stays -1 until a card is clicked, then holds the clicked position.
         */
        private int selectedPosition = -1;
        private RecyclerView.OnScrollListener scrollListener;

        public GuideCardAdapter(Context context, List<CardControl> childNodes, RecyclerView.OnScrollListener scrollListener){
            this.context = context;
            this.cards = childNodes;
            this.scrollListener = scrollListener;
        }

        /**
         * Builds the view tree for one position: a GuideCardContainer for the card, with a
         * GuideCardView added to its parent container. Clicking the card view marks the
         * CardControl selected, records the position and rebinds every item.
         */
        private LinearContainerView buildCard(Context context, int position) {
            CardControl card = cards.get(position);
            card.setTitle3(card.getTitle3());
            LinearContainerView parent = new GuideCardContainer(context, card);
            View view = new GuideCardView(context, card);
            ((GuideCardView) view).setPositionInCardDeck(position);
            ((GuideCardView) view).setCardClickListener(new GuideCardView.CardClickListener() {
                @Override
                public void onCardClick(int position) {
                    // While clicks are locked through setCardsLocked, taps leave the selection
                    // untouched.
                    if (!clickLocked){
                        card.setSelected(true);
                        GuideCardAdapter.this.selectedPosition = position;
                        // Rebinds all items, so each card is rebuilt from its CardControl,
                        // including the one just marked selected.
                        notifyDataSetChanged();
                    }
                }
            });
            parent.getParentContainer().addView(view);
            ((GuideCardView) view).setPositionInCardDeck(position);
            return parent;
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        public void setClickLocked(boolean locked) {
            clickLocked = locked;
        }

        public class CardViewHolder extends RecyclerView.ViewHolder{
            LinearLayout container;
            public CardViewHolder(@NonNull View itemView) {
                super(itemView);
                container = (LinearLayout) itemView;
            }

        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, final int position) {

                Log.i("@$@","holder.container.getChildCount(): " + holder.container.getChildCount());
                if(hasInitialIndex()) {
                    holder.container.post(new Runnable() {
                        @Override
                        public void run() {

                            if (holder.container.getChildCount() > 0) {
                                Log.i("@$@","holder.container.removeAllViews(); ");
                                holder.container.removeAllViews();
                            }
                            holder.container.addView(buildCard(context, position));
                        }
                    });
                }else {
                    if (holder.container.getChildCount() > 0) {
                        Log.i("@$@","holder.container.removeAllViews(); ");
                        holder.container.removeAllViews();
                    }
                    holder.container.addView(buildCard(context, position));
                }
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder is an empty vertical, centered container, and cards are added to it in
            // onBindViewHolder.
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            container.setGravity(Gravity.CENTER);

            return new CardViewHolder(container);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            if (scrollListener != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }


        /**
         * Marks the card at its fixed position selected and rebinds all items.
         */
        private class OnCardClickListener implements View.OnClickListener {
            private int position;

            private List<CardControl> cards ;
            OnCardClickListener(int position, List<CardControl> cards){
                this.position = position;
                this.cards = cards;
            }
            @Override
            public void onClick(View v) {
                  cards.get(position).setSelected(true);
                  notifyDataSetChanged();


            }
        };
    }

    /**
     * Forwards the lock to the adapter. The adapter is set in the constructor, so this can be
     * called any time after construction.
     */
    public void setCardsLocked(boolean locked) {
        cardsLocked = locked;
        adapter.setClickLocked(locked);
    }

    private boolean cardsLocked;

    /**
     * Rebinds every card, for example after CardControl data has changed; it does nothing when no
     * adapter is attached.
     */
    public void refreshCards() {
        if (recycler != null && recycler.getAdapter() != null){
            recycler.getAdapter().notifyDataSetChanged();
        }
    }
}
