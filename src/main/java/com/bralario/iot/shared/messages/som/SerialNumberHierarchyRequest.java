/*
 * Request for the serial-number hierarchy under one SSCC. The SSCC is supplied at construction,
 * and the type is fixed to SERIAL_NUMBER_HIERARCHY_REQUEST.
 */
package com.bralario.iot.shared.messages.som;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * Defines the Serial Number Hierarchy Request object
 */
public class SerialNumberHierarchyRequest implements Message {

	private MessageType messageType;
	
	private String sscc;
	
	
	/**
	 * This is the only constructor, so every instance starts with an SSCC value, which may still
	 * be null if null is passed.
	 */
	public SerialNumberHierarchyRequest(String sscc) {
		this.messageType = MessageType.SERIAL_NUMBER_HIERARCHY_REQUEST;
		this.sscc = sscc;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public String getSscc() {
		return sscc;
	}

	public void setSscc(String sscc) {
		this.sscc = sscc;
	}
}
