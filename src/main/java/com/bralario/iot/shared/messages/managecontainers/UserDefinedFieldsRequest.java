package com.bralario.iot.shared.messages.managecontainers;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * The request for the User Defined Fields of a container from TAM to Init
 *
 */
public class UserDefinedFieldsRequest implements Message {
	private String id;
	private MessageType messageType;

	public UserDefinedFieldsRequest() {
		this.messageType = MessageType.USER_DEFINED_FIELDS_REQUEST;
	}

	public String getId() {
		return id;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public void setId(String id) {
		this.id = id;
	}
}
