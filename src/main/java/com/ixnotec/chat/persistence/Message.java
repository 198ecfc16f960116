/*
 * Holds one chat message: its text, type, timestamp, metadata and view flags such as read,
 * delivered, expanded and visible. Only text, timestamp, type id and metadata travel through a
 * Parcel, so every other field returns to its default after unparcelling. detectChartMessage,
 * detectUrlMessage and markWithHeader can each reassign the type from the text or the current
 * type. The timestamp is epoch milliseconds held as a string and is filled in with the current
 * time the first time it is read while unset.
 */
package com.ixnotec.chat.persistence;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import app.guide.parse.Binding;
import app.preview.metadata.LinkPreview;

import com.ixnotec.chatui.bubble.MessageType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Message implements Parcelable {
	private String dateString;
	private int position;
	private Boolean flagged = Boolean.FALSE;
	private boolean read;
	private boolean expanded;
	private boolean delivered = false;
	private boolean visible = true;
	private Binding attachment;
	private MessageType type;
	private String text;

	protected String url;

	private int priority;

	private String metadata;
	private String timestamp;

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other corrupts every field that follows.
	 */
	protected Message(Parcel in) {
		setText(in.readString());
		this.timestamp = in.readString();
		this.type = MessageType.fromId(in.readInt());
		this.metadata = in.readString();
	}

	public Message(MessageType type, Boolean flagged, String text) {
		this.type = type;
		this.flagged = flagged;
		this.setText(text);
	}

	public Message(MessageType type, String text) {
		this.type = type;
		this.setText(text);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAttachment(Binding parser) {
		this.attachment = parser;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}


	public static final Creator<Message> CREATOR = new Creator<Message>() {
		@Override
		public Message createFromParcel(Parcel in) {
			return new Message(in);
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * Any text containing "iframe" anywhere is retyped as a chart message, whatever its previous
	 * type.
	 */
	public boolean detectChartMessage() {
		if (text.contains("iframe")) {
			this.type = MessageType.AGENT_CHART_MESSAGE;
			return true;
		}
		return false;
	}

	/**
	 * Only plain agent messages are inspected; the first link found in the text wins, and if there
	 * is none, the whole text is used when it is itself a valid URL.
	 */
	public void detectUrlMessage() {
		if (type == MessageType.AGENT_MESSAGE) {
			url = LinkPreview.extractFirstLink(text);
			if (url == null &&  URLUtil.isValidUrl(text)) {
				url = text;
			}
			if (url != null) {
				this.type = MessageType.AGENT_URL_MESSAGE;
			}
		}
	}

	public String formatTimestamp(String timestampFormat) {
		// The timestamp is parsed as epoch milliseconds, and an unset one is first filled with the
		// current time by getTimestamp.
		return  new SimpleDateFormat(timestampFormat).format(new Date(Long.parseLong(getTimestamp())));
	}

	public Boolean getFlagged() {
		return flagged;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	public int getPosition() {
		return position;
	}

	public int getPriority() {
		return priority;
	}

	public String getDateString() {
		String timestamp = getTimestamp();
		final Calendar cal;
		if (timestamp == null) {
			throw new RuntimeException("timestamp is null");
		} else {
			if (dateString == null) {
				cal = Calendar.getInstance();
				long theTimeStamp = Long.parseLong(timestamp);
				cal.setTimeInMillis(theTimeStamp);
				// The date is cached on first use as month-day-year without zero padding; the
				// month gets +1 because Calendar months start at 0. setTimestamp does not clear
				// the cache, so a later timestamp change is not reflected.
				dateString = (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.get(Calendar.YEAR);
			}
			return dateString;
		}
	}

	public String getText() {
		return text;
	}

	public String getMetadata() {
		return metadata;
	}

	public String getTimestamp() {
		if (timestamp == null) {
			// The fill-in is stored, so repeated calls return the same moment rather than a fresh
			// time on each read.
			timestamp =  String.valueOf(System.currentTimeMillis());
		}
		return timestamp;
	}

	public MessageType getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public Binding getAttachment() {
		return attachment;
	}


	public boolean isRead() {
		return read;
	}

	public void setRead(boolean b) {
		this.read = b;
	}

	public boolean isDelivered() {
		return delivered;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setDelivered(boolean delivered) {
		this.delivered = delivered;
	}

	public void setFlagged(Boolean b) {
		this.flagged = b;
	}

	public void markWithHeader() {
		// AGENT_MESSAGE becomes AGENT_MESSAGE_WITH_HEADER and VIRTUAL_AGENT_MESSAGE becomes
		// VIRTUAL_AGENT_MESSAGE_HEADER; every other type, including AGENT_URL_MESSAGE, becomes
		// CUSTOMER_MESSAGE_WITH_HEADER.
		this.type = type == MessageType.AGENT_MESSAGE ? 
				MessageType.AGENT_MESSAGE_WITH_HEADER : type == MessageType.VIRTUAL_AGENT_MESSAGE ?
                        MessageType.VIRTUAL_AGENT_MESSAGE_HEADER : MessageType.CUSTOMER_MESSAGE_WITH_HEADER;
	}

	public void setPriority(final int priority) {
		this.priority = priority;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(getText());
		// The raw field is written instead of getTimestamp(), so an unset timestamp stays null and
		// the receiving copy fills in its own time when first read.
		parcel.writeString(this.timestamp);
		parcel.writeInt(this.getType().getId());
		parcel.writeString(this.metadata);
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public void setType(MessageType type) {
		this.type = type;
	}
}
