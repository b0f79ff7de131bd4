package com.bralario.iot.shared.messages.managecontainers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * Popup to PAM response to existence request from PAM
 *
 */

public class ExistenceResponse implements Message {
	@JsonProperty
	private String associatedIdentifier;

	/**
	 * The getter is named doesExist() rather than isDoesExist(), so Jackson would not find it as a
	 * bean accessor. This annotation is what puts the value into the JSON.
	 */
	@JsonProperty
	private boolean doesExist;

	@JsonProperty
	private boolean isSuspended;

	@JsonProperty
	private String lastUpdatedByUserId;

	@JsonProperty
	private MessageType messageType;

	/**
	 * Constructor
	 */
	public ExistenceResponse() {
		// This is only a default. The public setter and Jackson can both replace it, unlike the
		// location data classes, which reset their type on every read.
		this.messageType = MessageType.EXISTENCE_RESPONSE;
	}

	/**
	 * @return true if doesExist, false otherwise
	 */
	public boolean doesExist() {
		// Stays false until set, so a response built without setDoesExist reports that nothing
		// exists.
		return doesExist;
	}

	/**
	 * @return the associatedIdentifier
	 */
	public String getAssociatedIdentifier() {
		return associatedIdentifier;
	}

	/**
	 * @return the lastUpdatedByUserId
	 */
	public String getLastUpdatedByUserId() {
		return lastUpdatedByUserId;
	}

	/**
	 * @return Gets the type of the message.
	 */
	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	/**
	 * @return true if the container is SUSPENDED or CLOSED
	 */
	public boolean isSuspended() {
		return isSuspended;
	}

	/**
	 * @param associatedIdentifier
	 *                             the associatedIdentifier to set
	 */
	public void setAssociatedIdentifier(String associatedIdentifier) {
		this.associatedIdentifier = associatedIdentifier;
	}

	/**
	 * @param doesExist
	 *                      the doesExist to set
	 */
	public void setDoesExist(boolean doesExist) {
		this.doesExist = doesExist;
	}

	/**
	 * @param lastUpdatedByUserId
	 *                                the lastUpdatedByUserId to set
	 */
	public void setLastUpdatedByUserId(String lastUpdatedByUserId) {
		this.lastUpdatedByUserId = lastUpdatedByUserId;
	}

	/**
	 * @param messageType
	 *                        the messageType to set
	 */
	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	/**
	 * @param isSuspended
	 *                        the isSuspended to set
	 */
	public void setSuspended(boolean isSuspended) {
		this.isSuspended = isSuspended;
	}
}
