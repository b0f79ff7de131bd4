/*
 * Mutable message naming the serial number of a container to deactivate, along with the sending
 * and receiving systems. Every field stays null until its setter runs, and the type never changes
 * from DEACTIVATE_REQUEST because there is no setter.
 */
package com.bralario.iot.shared.messages.managecontainers;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * The request to Init to deactivate a container
 *
 */
public class DeactivateRequest implements Message {
	
	private String receivingSystem;
	private String sendingSystem;
	private String serialNumber;
	/**
	 * This field is protected, so only a subclass can assign a different type.
	 */
	protected MessageType messageType = MessageType.DEACTIVATE_REQUEST;

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public String getReceivingSystem() {
		return receivingSystem;
	}

	public String getSendingSystem() {
		return sendingSystem;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setReceivingSystem(String receivingSystem) {
		this.receivingSystem = receivingSystem;
	}

	public void setSendingSystem(String sendingSystem) {
		this.sendingSystem = sendingSystem;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
