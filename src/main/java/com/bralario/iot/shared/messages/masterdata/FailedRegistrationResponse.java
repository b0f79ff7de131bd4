/*
 * A Message reporting the GTIN strings that failed, tied to a document id. Both constructors set
 * messageType to FAILED_REGISTRATION_RESPONSE, and no setter changes it, so getMessageType always
 * returns that constant.
 */
package com.bralario.iot.shared.messages.masterdata;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

public class FailedRegistrationResponse implements Message {
	/**
	 * Stays null until setFailedGtins is called, because neither constructor sets it.
	 */
	private List<String> failedGtins;
	private MessageType messageType;
	private String docId;

	public FailedRegistrationResponse() {
		messageType = MessageType.FAILED_REGISTRATION_RESPONSE;
	}
	
	/**
	 * Only docId is set here; failedGtins is still null.
	 */
	public FailedRegistrationResponse(String docId) {
		this.docId = docId;
		messageType = MessageType.FAILED_REGISTRATION_RESPONSE;
	}
	
	public String getDocId() {
		return docId;
	}

	public List<String> getFailedGtins() {
		return failedGtins;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public void setFailedGtins(List<String> failedGtins) {
		this.failedGtins = failedGtins;
	}

}
