/*
 * Response holding a string-to-string map of user-defined fields. The constructor sets its type to
 * USER_DEFINED_FIELDS_RESPONSE, and a setter can replace it.
 */
package com.bralario.iot.shared.messages.managecontainers;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.Map;

/**
 * The response for User Defined Fields to TAM to display in the client
 *
 */
public class UserDefinedFieldsResponse implements Message {
	private MessageType messageType;
	/**
	 * Null until setUserDefinedFields is called.
	 */
	private Map<String, String> userDefinedFields;

	public UserDefinedFieldsResponse() {
		this.messageType = MessageType.USER_DEFINED_FIELDS_RESPONSE;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public Map<String, String> getUserDefinedFields() {
		return userDefinedFields;
	}

	/**
	 * Always false, since this message does not report a scan result.
	 */
	@Override
	public boolean isSuccessfulScan() {
		return false;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public void setUserDefinedFields(Map<String, String> userDefinedFields) {
		this.userDefinedFields = userDefinedFields;
	}
}
