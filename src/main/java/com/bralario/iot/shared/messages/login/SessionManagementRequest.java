package com.bralario.iot.shared.messages.login;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * This class is used to provide the JSON representation for Iot Session
 * Management Request message
 */
public class SessionManagementRequest implements Message {
	private MessageType messageType = MessageType.SESSION_MANAGEMENT_REQUEST;
	/**
	 * Defaults to false, so a new request reports no idle timeout until setIdleTimeout(true).
	 */
	private boolean isIdleTimeout;
	
	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public boolean isIdleTimeout() {
		return isIdleTimeout;
	}
	
	public void setIdleTimeout(boolean isIdleTimeout) {
		this.isIdleTimeout = isIdleTimeout;
	}
	
}
