/*
 * Binds a list of navigation menu entries to rows that each hold an icon and a label, marking one
 * row as selected and routing a row tap to the hosting DashboardActivity. onCreateViewHolder
 * inflates a row and ViewHolder looks up its three views once. onBindViewHolder then sets the
 * indent, the accessibility delegate, the text and the colours for the given position. Because
 * RecyclerView reuses holders, every per-position setting it changes is also set back for the
 * other positions. Both the click listener and the touch listener pass the bind-time position and
 * the label, normalized to NFD, to setFragmentByPosition.
 */
package com.att.firstnet.firstnetassist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.activity.DashboardActivity;
import com.att.firstnet.firstnetassist.model.Dashboard.NavigationMenuData;

import java.text.Normalizer;
import java.util.List;

public class NavMenuAdapter extends RecyclerView.Adapter<NavMenuAdapter.ViewHolder> {

    private List<NavigationMenuData> list;
    private Context context;
    /**
     * Position drawn with the accent background, the selected icon and white text; it is fixed
     * when the adapter is built.
     */
    private int selectedRow;
    private View inflatedView;

    public NavMenuAdapter(List<NavigationMenuData> list, Context context, int _selectedRow) {
        this.list = list;
        this.context = context;
        selectedRow = _selectedRow;
    }

    /**
     * Changes margins only when the view's layout params support them and does nothing otherwise.
     * requestLayout makes the new margins take effect on the next layout pass. The values are raw
     * pixels, not dp.
     */
    private void setMargins(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);

            v.requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Rows 2 to 5 get their icon indented by 110 pixels. Rows 0, 1 and 6 to 10 are set back to
        // zero, so a recycled holder does not keep an old indent. Rows above 10 keep whatever
        // margin the reused view already had.
        if ((position == 2) || (position == 3) || (position == 4) || (position == 5)) {
            setMargins(holder.navMenuImage, 110, 0, 0, 0);
        }

        if ((position == 0) || (position == 1) || (position == 6) || (position == 7) || (position == 8) || (position == 9) || (position == 10)) {
            setMargins(holder.navMenuImage, 0, 0, 0, 0);
        }

        // Only row 1 gets a custom click action whose spoken label is cato_customer_support. Every
        // other row sets the delegate back to null, so a holder recycled from row 1 loses it.
        if (position == 1) {
            ViewCompat.setAccessibilityDelegate(holder.nav_menu_item,
                    new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host,
                                                                      AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            CharSequence d = host.getResources().getText(R.string.cato_customer_support);
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat accessibilityActionClick =
                                    new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, d);
                            host.setClickable(false);
                            info.addAction(accessibilityActionClick);
                        }
                    });
        } else {
            ViewCompat.setAccessibilityDelegate(holder.nav_menu_item, null);
        }


        // Sets the default spoken label first; the selected branch further down replaces it, so
        // that branch must stay after this line.
        holder.navMenuText.setContentDescription(list.get(position).catoText);
        NavigationMenuData menuData = list.get(position);
        holder.navMenuImage.setImageResource(menuData.imageResourceId);
        holder.navMenuText.setText(menuData.text);

        // Both listeners read the position captured when the row was bound, not the holder's
        // current adapter position.
        holder.nav_menu_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.get(position).text.equalsIgnoreCase("self help")) {
                    holder.navMenuText.setContentDescription(context.getResources().getString(R.string.cato_self_help));
                }

                if (list.get(position).text.equalsIgnoreCase(context.getString(R.string.customer_support))) {

                } else if (list.get(position).text.equalsIgnoreCase(context.getString(R.string.chat))) {

                } else if (list.get(position).text.equalsIgnoreCase(context.getString(R.string.app_tutorial))) {


                }

                ((DashboardActivity) context).setFragmentByPosition(position, Normalizer.normalize(holder.navMenuText.getText().toString(), Normalizer.Form.NFD), null);
            }
        });

        // Returns true for every action except ACTION_UP, which consumes those events before the
        // view's own touch handling sees them. On ACTION_UP it navigates just as the click
        // listener does and returns false.
        holder.nav_menu_item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (list.get(position).text.equalsIgnoreCase("self help")) {
                        holder.navMenuText.setContentDescription(context.getResources().getString(R.string.cato_self_help));
                    }

                    if (list.get(position).text.equalsIgnoreCase(context.getString(R.string.customer_support))) {

                    } else if (list.get(position).text.equalsIgnoreCase(context.getString(R.string.chat))) {

                    } else if (list.get(position).text.equalsIgnoreCase(context.getString(R.string.app_tutorial))) {


                    }

                    ((DashboardActivity) context).setFragmentByPosition(position, Normalizer.normalize(holder.navMenuText.getText().toString(), Normalizer.Form.NFD), null);

                    return false;
                }
                return true;
            }
        });
        // Example: with selectedRow 3, row 3 gets colorAccent, its selectedImageResourceId and
        // white text, and its description becomes catoText followed by "selected". Every other row
        // is set back to white, its normal icon and black text, which clears any selected styling
        // left on a reused holder.
        if (selectedRow == position) {
            holder.nav_menu_item.setBackgroundResource(R.color.colorAccent);
            holder.navMenuImage.setImageResource(menuData.selectedImageResourceId);
            holder.navMenuText.setTextColor(Color.parseColor("#FFFFFF"));
            holder.navMenuText.setContentDescription(list.get(position).catoText + "selected");
        } else {
            holder.nav_menu_item.setBackgroundResource(R.color.white);
            holder.navMenuImage.setImageResource(menuData.imageResourceId);
            holder.navMenuText.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public NavMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the most recent inflated row in a field; each call overwrites it.
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_menu_item, parent, false);
        return new ViewHolder(inflatedView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView navMenuText;
        private ImageView navMenuImage;
        private LinearLayout nav_menu_item;

        public ViewHolder(View view) {
            super(view);
            navMenuText = (TextView) view.findViewById(R.id.nav_menu_text);
            navMenuImage = (ImageView) view.findViewById(R.id.nav_menu_image);
            nav_menu_item = (LinearLayout) view.findViewById(R.id.nav_menu_item);
        }
    }

    private int rowIndex;

    public void setNewposition(int rowIndex) {
        this.rowIndex = rowIndex;
    }
}
