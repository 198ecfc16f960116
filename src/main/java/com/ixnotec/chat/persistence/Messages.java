/*
 * Wraps an ordered list of Message objects for the chat view, with positional insert, replace and
 * remove. The whole list is parcelled as a typed list through Message.CREATOR. It can also be
 * rendered as a text transcript with one "TYPE:text" line per message, and it can test whether
 * enough agent and customer messages have been exchanged.
 */
package com.ixnotec.chat.persistence;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnotec.chatui.bubble.MessageType;

import java.util.ArrayList;
import java.util.List;

public class Messages implements Parcelable {
	private static final String	SEPARATOR	= ":";

	/**
	 * getMessages returns this live list, so outside changes to it are changes to this container.
	 */
	private final List<Message>	messages;

	public Messages() {
		messages = new ArrayList<Message>();
	}

	protected Messages(Parcel in) {
		messages = in.createTypedArrayList(Message.CREATOR);
	}

	private void appendMessage(StringBuilder sb, Message m) {
		// Each line is the type's toString, a colon and the text, ended by the platform line
		// separator.
		sb.append(m.getType()).append(SEPARATOR).append(m.getText()).append(System.getProperty("line.separator"));
	}

	public void insertMessage(final int position, Message message) {
		// Later messages shift up by one; an index outside 0..size() throws
		// IndexOutOfBoundsException.
		messages.add(position, message);
	}

	public void addMessage(Message message) {
		messages.add(message);
	}

	public void removeAt(int position) {
		messages.remove(position);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Message getMessage(int position) {
		return messages.get(position);
	}

	public List<Message> getMessages() {
		return messages;
	}

	/**
	 * Does the container have any messages?
	 * 
	 * @return True if there is at least one message.
	 */
	public boolean hasMessages() {
		return size() > 0;
	}

    /**
     * Is the minimum counts reached for the agent and customer messages?
     *
     * @param minAgentMessageCount Minimum agent count
     * @param minCustomerMessageCount Minimum customer count
     * @return True if minimum counts has been reached for both agent and customer messages
     */
	public boolean hasMinimumCounts(final int minAgentMessageCount, final int minCustomerMessageCount) {
		int agentCount = 0;
		int customerCount = 0;
		// Agent, agent-URL and virtual-agent messages count as agent messages, and only
		// CUSTOMER_MESSAGE counts as customer; header variants count toward neither. The check
		// runs after each message, so an empty list returns false even for minimums of 0, and for
		// minimums 1 and 1 the list [AGENT_MESSAGE, CUSTOMER_MESSAGE] returns true at the second
		// message.
		for (Message message : messages) {
			if (message.getType() == MessageType.AGENT_MESSAGE || message.getType() == MessageType.AGENT_URL_MESSAGE ||
                    message.getType() == MessageType.VIRTUAL_AGENT_MESSAGE) {
				agentCount++;
			} else if (message.getType() == MessageType.CUSTOMER_MESSAGE) {
				customerCount++;
			}
            if (agentCount >= minAgentMessageCount && customerCount >= minCustomerMessageCount) {
                return true;
            }
		}
		return false;
	}

	public void removeMessage(Message message) {
		// Removes the first element that equals the argument, found through List.remove; nothing
		// happens if the message is absent.
		messages.remove(message);
	}

	public void setMessage(int position, Message message) {
		messages.set(position, message);
	}

	public String toTranscriptExcludingSystem() {
		StringBuilder sb = new StringBuilder();
		for (Message m : messages) {
			// System messages are skipped; every other type, header variants included, is written.
			if (m.getType() != MessageType.SYSTEM_MESSAGE) {
				appendMessage(sb, m);
			}
		}
		// trim drops the trailing separator left by the last appended line.
		return sb.toString().trim();
	}

	/**
	 * Total message count
	 * 
	 * @return The count of messages in the container.
	 */
	public int size() {
		return messages.size();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Message m : messages) {
			appendMessage(sb, m);
		}
		return sb.toString().trim();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The list is written with writeTypedList, which the Parcel constructor reads back with
		// createTypedArrayList.
		dest.writeTypedList(this.messages);
	}

	public static final Creator<Messages>	CREATOR	= new Creator<Messages>() {
														@Override
														public Messages createFromParcel(Parcel in) {
															return new Messages(
																	in);
														}

														@Override
														public Messages[] newArray(
																int size) {
															return new Messages[size];
														}
													};

}
