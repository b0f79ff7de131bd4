package com.bralario.iot.shared.messages.printing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.ship.AdditionalDeliveryInformation;

/**
 * Print request message carrying the provisioning transaction, extra print information and an
 * optional printer choice.
 */
public class PrintRequest implements Message {
	// Transaction information
	private ProvisionTransaction transaction;
	/**
	 * Jackson maps this field under the name additionalPrintInfo, the same name the getter and
	 * setter expose.
	 */
	@JsonProperty
	private AdditionalDeliveryInformation additionalPrintInfo;
	// Optional printer to use if more than one exists
	private String selectedPrinter;
	private String id;
	
	/**
	 * Starts as PRINT_REQUEST, but the public setter lets a caller or deserialization replace it.
	 */
	protected MessageType messageType = MessageType.PRINT_REQUEST;
	
	public AdditionalDeliveryInformation getAdditionalPrintInfo() {
		return additionalPrintInfo;
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	
	public MessageType getMessageType() {
		return this.messageType;
	}

	public String getSelectedPrinter() {
		return selectedPrinter;
	}

	/**
	 * @return the transaction
	 */
	public ProvisionTransaction getTransaction() {
		return transaction;
	}
	/**
	 * @param additionalPrintInfo the additionalPrintInfo to set
	 */
	public void setAdditionalPrintInfo(AdditionalDeliveryInformation additionalPrintInfo) {
		this.additionalPrintInfo = additionalPrintInfo;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param messageType the messageType to set
	 */
	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public void setSelectedPrinter(String selectedPrinter) {
		this.selectedPrinter = selectedPrinter;
	}

	/**
	 * @param transaction the transaction to set
	 */
	public void setTransaction(ProvisionTransaction transaction) {
		this.transaction = transaction;
	}
}
