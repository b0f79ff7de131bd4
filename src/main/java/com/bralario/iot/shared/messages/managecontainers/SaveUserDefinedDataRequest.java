/*
 * Request carrying an ID and a string-to-string map of user-defined fields to save. The
 * constructor sets its type to SAVE_USER_DEFINED_DATA_REQUEST.
 */
package com.bralario.iot.shared.messages.managecontainers;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.Map;

/**
 * The request with User Defined Data to save from TAM to Init
 *
 */

public class SaveUserDefinedDataRequest implements Message {
	private String id;
	private MessageType messageType;
	private Map<String, String> userDefinedFields;

	public SaveUserDefinedDataRequest() {
		this.messageType = MessageType.SAVE_USER_DEFINED_DATA_REQUEST;
	}

	public String getId() {
		return id;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public Map<String, String> getUserDefinedFields() {
		return userDefinedFields;
	}

	/**
	 * Not a scan, so this always reports false regardless of the message's contents.
	 */
	@Override
	public boolean isSuccessfulScan() {
		return false;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Lets a caller or deserializer replace the type set by the constructor.
	 */
	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public void setUserDefinedFields(Map<String, String> userDefinedFields) {
		this.userDefinedFields = userDefinedFields;
	}
}
