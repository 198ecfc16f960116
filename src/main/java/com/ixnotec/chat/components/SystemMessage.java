package com.ixnotec.chat.components;

import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chatui.bubble.MessageType;

/**
 * Internal subclass for system messages, carrying a system flag.
 */
class SystemMessage extends Message
{
	/**
	 * The system flag starts false until setSystemFlag is called.
	 */
	public SystemMessage(MessageType messageType, String ss) {
		super(messageType,ss);
	}

	public boolean getSystemFlag() {
		return systemFlag;
	}

	public void setSystemFlag(boolean b) {
		systemFlag = b;
	}

	private boolean systemFlag;
}
