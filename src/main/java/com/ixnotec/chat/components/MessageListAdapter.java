/*
 * RecyclerView adapter over a Messages list. It picks a speech-line layout when the is_tablet
 * resource is true and a bubble-line layout otherwise. Binding uses each message's flagged flag as
 * its HTML setting, loads chart messages from their URL, and places the arrow by sender type. One
 * link movement method instance from getInstance is attached to every line, so the click listener
 * set through the adapter covers all of them.
 */
package com.ixnotec.chat.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NinaLinkMovementMethod;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chatui.BubbleChatLine;
import com.ixnotec.chatui.SpeechChatLine;
import com.ixnotec.chatui.bubble.ArrowPosition;
import com.ixnotec.chatui.bubble.MessageType;

/**
 * Adapter class to display messages For example if a chat line has been added to the messages list, call adapter.notifyItemInserted(messages.size() - 1) to add the
 * line to the UI.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

  private final Messages messages;
  private NinaLinkMovementMethod linkMovementMethod;
   /**
    * Set in onCreateViewHolder before the holder constructor reads it; the holder and
    * onBindViewHolder must agree on it to use the line that actually exists.
    */
   boolean isTablet;

  public MessageListAdapter(Messages messages) {
    this.messages = messages;
    linkMovementMethod = NinaLinkMovementMethod.getInstance();
  }

  private void setViewMargins(View view, int left, int top, int right, int bottom){
    LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(left,top,right,bottom);
    view.setLayoutParams(params);
  }
  @Override
  public void onBindViewHolder(MessageViewHolder holder, int position) {
    Message message = messages.getMessage(position);
    holder.message = message;
      Boolean isHtml = message.getFlagged();
      if(isTablet){
          holder.speechLine.setBubbleEnabled(isHtml);
      } else{
          holder.bubbleLine.setHtmlEnabled(isHtml);
      }
    // Chart messages are matched by type id and, when HTML is on, load web content from the
    // message URL at its stored position.
    if (isHtml && message.getType().getId() == MessageType.AGENT_CHART_MESSAGE.getId()) {
        if(isTablet){
            holder.speechLine.setBubbleText(message.getUrl(),message.getPosition());
        }
        else {
            holder.bubbleLine.loadWebContent(message.getUrl(), message.getPosition());
        }
    }
    if(isTablet){
        // On tablets every type goes to the speech line. On phones, agent-side types get a left
        // arrow, customer types a right arrow, and typing or system messages no arrow and no
        // metadata.
        holder.speechLine.showMessage(message.getType(), message.getText());
    } else {
        if (message.getType() == MessageType.AGENT_MESSAGE || message.getType() == MessageType.AGENT_URL_MESSAGE
                || message.getType() == MessageType.VIRTUAL_AGENT_MESSAGE || message.getType() == MessageType.AGENT_CHART_MESSAGE
                || message.getType() == MessageType.AGENT_MESSAGE_WITH_HEADER || message.getType() == MessageType.VIRTUAL_AGENT_MESSAGE_HEADER) {
            holder.bubbleLine.setMessage(message.getType(), message.getText(), message.getMetadata(), ArrowPosition.LEFT);
        } else if (message.getType() == MessageType.CUSTOMER_MESSAGE || message.getType() == MessageType.CUSTOMER_MESSAGE_WITH_HEADER) {
            holder.bubbleLine.setMessage(message.getType(), message.getText(), message.getMetadata(), ArrowPosition.RIGHT);
        } else if (message.getType() == MessageType.TYPING_MESSAGE || message.getType() == MessageType.SYSTEM_MESSAGE) {
            holder.bubbleLine.setMessage(message.getType(), message.getText(), null, ArrowPosition.NONE);
        }
    }

  }

  @Override
  public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Read from resources each time a holder is created; it is the same for all holders on a given
    // configuration.
    isTablet = parent.getContext().getResources().getBoolean(AppResources.Bools.is_tablet);
    int layoutId = isTablet ? AppResources.LayoutIds.speech_chat_line_item : AppResources.LayoutIds.bubble_chat_line_item;
    View v =
        LayoutInflater.from(parent.getContext())
            .inflate(layoutId, parent, false);
    MessageViewHolder holder = new MessageViewHolder(v);

    return holder;
  }

  public void setOnLinkClickListener(NinaLinkMovementMethod.OnLinkClickListener clickListener) {
    // Applies to the shared instance, so every line already attached to it uses the new listener.
    linkMovementMethod.setOnLinkClickListener(clickListener);
  }

  @Override
  public int getItemCount() {
    return messages.size();
  }

  public class MessageViewHolder extends RecyclerView.ViewHolder {

    public BubbleChatLine bubbleLine;
    public SpeechChatLine speechLine;

    public View itemView;
    public Message message;

    /**
     * Uses the adapter's isTablet, so it must be built after onCreateViewHolder sets that flag;
     * only the matching line field is filled and the other stays null.
     */
    public MessageViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
        if(isTablet){
            speechLine = (SpeechChatLine) itemView.findViewById(AppResources.ViewIds.chat_line);
            speechLine.setLinkMovementMethod(linkMovementMethod);
        } else {
            bubbleLine = (BubbleChatLine) itemView.findViewById(AppResources.ViewIds.chat_line);
            bubbleLine.setLinkMovementMethod(linkMovementMethod);
        }
    }

    /**
     * Leaves both lines null, so a holder built this way must not reach onBindViewHolder.
     */
    public MessageViewHolder(View itemView, boolean placeholder) {
      super(itemView);
    }

    @Override
    public String toString() {
      String str = "";
      return str;
    }
  }
}
