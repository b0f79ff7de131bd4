package com.bralario.iot.shared.messages.printing;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * Asks for provisioning of one transaction. It has no annotations, so Jackson maps it through the
 * getters and setters, including setMessageType.
 */
public class ProvisionRequest implements Message {
	private ProvisionTransaction transaction;
	
	private MessageType messageType = MessageType.PROVISION_REQUEST;
	
	public MessageType getMessageType() {
		return messageType;
	}

	/**
	 * @return the transaction
	 */
	public ProvisionTransaction getTransaction() {
		return transaction;
	}

	/**
	 * @param messageType the messageType to set
	 */
	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}
	
	/**
	 * @param transaction the transaction to set
	 */
	public void setTransaction(ProvisionTransaction transaction) {
		this.transaction = transaction;
	}
}
