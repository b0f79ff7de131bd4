/*
 * Request that wraps a single Transaction for event reporting. The type defaults to
 * SOM_EVENT_REPORTING_REQUEST in the constructor but can be replaced through the setter.
 */
package com.bralario.iot.shared.messages.som;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.transaction.Transaction;

/**
 * Defines the SOM Event Reporting Request object
 */
public class SomEventReportingRequest implements Message{

	@JsonProperty
	private MessageType messageType;
	
	/**
	 * The transaction is null until setTransaction is called, because the constructor does not set
	 * it.
	 */
	@JsonProperty
	private Transaction transaction;
	
	public SomEventReportingRequest() {
		this.messageType = MessageType.SOM_EVENT_REPORTING_REQUEST;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public Transaction getTransaction() {
		return transaction;
	}
	
	/**
	 * This overrides the type set by the constructor, so getMessageType returns whatever value was
	 * set last.
	 */
	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}

}
