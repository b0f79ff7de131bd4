/*
 * Mutable message pairing a container's current serial number with the new serial number it is
 * relabelled to. The type is fixed at RELABEL_CONTAINER_REQUEST unless a subclass reassigns the
 * protected field.
 */
package com.bralario.iot.shared.messages.managecontainers;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

public class RelabelContainerRequest implements Message {
	
	private String newSerialNumber;
	private String originalSerialNumber;
	protected MessageType messageType = MessageType.RELABEL_CONTAINER_REQUEST;

	@Override
	public MessageType getMessageType() {
		return messageType;
	}
	
	public String getNewSerialNumber() {
		return newSerialNumber;
	}

	public String getOriginalSerialNumber() {
		return originalSerialNumber;
	}

	public void setNewSerialNumber(String newSerialNumber) {
		this.newSerialNumber = newSerialNumber;
	}
	
	public void setOriginalSerialNumber(String originalSerialNumber) {
		this.originalSerialNumber = originalSerialNumber;
	}
}
