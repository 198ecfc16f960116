/*
 * Binds a list of notifications to RecyclerView rows that show a title and a message. The adapter
 * casts its context to NotificationsListListener and forwards row clicks to it by position. Each
 * row's background shows its read state, using white for read and a grey color for unread.
 */
package com.att.firstnet.firstnetassist.gtoc;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.model.gtoc.Notification;

import java.util.List;

public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.ViewHolder> {

    private List<Notification> notificationList;
    private NotificationsListListener listener;
    private Context context;


    public NotificationsListAdapter(Context context, List<Notification> notificationList) {
        this.notificationList = notificationList;
        // The context must implement NotificationsListListener, or this cast throws
        // ClassCastException when the adapter is built.
        this.listener = (NotificationsListListener) context;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Notification notification = notificationList.get(position);

        holder.tvTitle.setText(notification.getTitle());
        holder.tvMessage.setText(notification.getMessage());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // Reports the position captured when the row was bound; the listener resolves
                    // it against its own copy of the list.
                    listener.onItemClick(position);
                }
            }
        });
        // Both branches set the color, so a recycled row never keeps the background of the item it
        // showed before.
        if(notification.isRead()){
            holder.root.setBackgroundColor(context.getResources().getColor(R.color.white));
        }else{
            holder.root.setBackgroundColor(context.getResources().getColor(R.color.low_gray_notification));
        }

        // Titles are bold for every item, read or not.
        holder.tvTitle.setTypeface(null, Typeface.BOLD);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Implemented by the hosting context to receive taps on list items.
     */
    public interface NotificationsListListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvMessage;

        private View root;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMessage = itemView.findViewById(R.id.tv_message);
            root = itemView;
        }
    }
}
