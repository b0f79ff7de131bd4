/*
 * Result of a relabel: a completion flag plus a map of verification errors keyed by string, tagged
 * RELABEL_CONTAINER_RESPONSE.
 */
package com.bralario.iot.shared.messages.managecontainers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;

import java.util.Map;

public class RelabelContainerResponse implements Message {

	private boolean isComplete;

	/**
	 * Stays null unless setVerificationErrors is called.
	 */
	private Map<String, ErrorResponse> verificationErrors;
	/**
	 * Annotated so Jackson can read and write the field directly, since no setter exists for it.
	 */
	@JsonProperty
	private MessageType messageType = MessageType.RELABEL_CONTAINER_RESPONSE;

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public Map<String, ErrorResponse> getVerificationErrors() {
		return verificationErrors;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public void setVerificationErrors(Map<String, ErrorResponse> verificationErrors) {
		this.verificationErrors = verificationErrors;
	}

}
