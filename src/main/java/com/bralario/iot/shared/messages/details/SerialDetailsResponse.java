/*
 * A Message whose type is set to SERIAL_DETAILS_RESPONSE by the constructor, carrying a list of
 * child strings that stays null until setChildren is called.
 */
package com.bralario.iot.shared.messages.details;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

public class SerialDetailsResponse implements Message {

	@JsonProperty
	private List<String> children;
	@JsonProperty
	private MessageType messageType;

	public SerialDetailsResponse() {
		this.messageType = MessageType.SERIAL_DETAILS_RESPONSE;
	}

	public List<String> getChildren() {
		return children;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public void setChildren(List<String> children) {
		this.children = children;
	}

}
