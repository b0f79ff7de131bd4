/*
 * Holds receipt details on top of DocumentTransaction: how the receipt is distributed, which
 * business and location it comes from, and two flags. The sender identifiers can be set either as
 * a ready Identifier or from a requirement type and value, and the two forms write the same field.
 */
package com.bralario.iot.shared.messages.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Identifier;
import com.bralario.iot.shared.messages.receive.Receive;

public class ReceiptDocumentTransaction extends DocumentTransaction {

	@JsonProperty
	private Receive.ReceiptDistributionType distributionType;
	@JsonProperty
	private Identifier fromBusinessIdentifier;
	@JsonProperty
	private Identifier fromLocationIdentifier;
	@JsonProperty
	private boolean isDisaggregateFromParent;
	/**
	 * Like the disaggregation flag, this stays false until set.
	 */
	@JsonProperty
	private boolean isReceiveComplete;

	public ReceiptDocumentTransaction(TransactionType transactionType) {
		super(transactionType);
	}

	public Receive.ReceiptDistributionType getDistributionType() {
		return distributionType;
	}

	public Identifier getFromBusinessIdentifier() {
		return fromBusinessIdentifier;
	}

	public Identifier getFromLocationIdentifier() {
		return fromLocationIdentifier;
	}

	public boolean isDisaggregateFromParent() {
		return isDisaggregateFromParent;
	}

	public boolean isReceiveComplete() {
		return isReceiveComplete;
	}

	public void setDistributionType(Receive.ReceiptDistributionType distributionType) {
		this.distributionType = distributionType;
	}

	public void setFromBusinessIdentifier(Identifier fromBusinessIdentifier) {
		this.fromBusinessIdentifier = fromBusinessIdentifier;
	}

	/**
	 * Builds a new Identifier on each call, replacing any earlier sender business identifier
	 * rather than changing it.
	 */
	public void setFromBusinessIdentifier(String requirementType, String value) {
		this.fromBusinessIdentifier = new Identifier(requirementType, value);
	}

	public void setFromLocationIdentifier(Identifier fromLocationIdentifier) {
		this.fromLocationIdentifier = fromLocationIdentifier;
	}

	public void setFromLocationIdentifier(String requirementType, String value) {
		this.fromLocationIdentifier = new Identifier(requirementType, value);
	}

	/**
	 * Writes the field read back by isDisaggregateFromParent(), so a caller looking for a matching
	 * setter name must use this one.
	 */
	public void setReceiveChildItemsWithImplicitDisaggregation(boolean isDisaggregateFromParent) {
		this.isDisaggregateFromParent = isDisaggregateFromParent;
	}

	public void setReceiveComplete(boolean isReceiveComplete) {
		this.isReceiveComplete = isReceiveComplete;
	}

}
