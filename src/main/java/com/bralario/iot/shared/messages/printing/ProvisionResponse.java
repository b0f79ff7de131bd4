/*
 * Carries a single serial number back as a message whose type is fixed to PROVISION_RESPONSE.
 */
package com.bralario.iot.shared.messages.printing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

public class ProvisionResponse implements Message {
	@JsonProperty private MessageType messageType = MessageType.PROVISION_RESPONSE;
	private String serialNumber;
	
	public MessageType getMessageType() {
		return this.messageType;
	}

	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param containerSerialNumber the serialNumber to set
	 */
	public void setSerialNumber(String containerSerialNumber) {
		// The parameter has a different name, but the value is stored in serialNumber, which
		// getSerialNumber returns; it stays null until set.
		this.serialNumber = containerSerialNumber;
	}

}
