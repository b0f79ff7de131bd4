/*
 * Holds the original and new serial numbers and two flags for a container operation, on top of
 * DocumentTransaction, which receives the type from the constructor; values are only stored and
 * returned, with no checks between them.
 */
package com.bralario.iot.shared.messages.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ContainerTransaction extends DocumentTransaction {

	@JsonProperty
	private String newSerialNumber;

	/**
	 * Neither serial setter checks that the values differ or are non-null.
	 */
	@JsonProperty
	private String originalSerialNumber;

	@JsonProperty
	private boolean isAggregation;

	/**
	 * Given false explicitly, the same default isAggregation gets from Java.
	 */
	@JsonProperty
	private boolean isRelabelContainer = false;

	public ContainerTransaction(TransactionType transactionType) {
		super(transactionType);
	}

	public String getNewSerialNumber() {
		return newSerialNumber;
	}

	public String getOriginalSerialNumber() {
		return originalSerialNumber;
	}

	public boolean isAggregation() {
		return isAggregation;
	}

	public boolean isRelabelContainer() {
		return isRelabelContainer;
	}

	public void setAggregation(boolean isAggregation) {
		this.isAggregation = isAggregation;
	}

	public void setNewSerialNumber(String newSerialNumber) {
		this.newSerialNumber = newSerialNumber;
	}

	public void setOriginalSerialNumber(String originalSerialNumber) {
		this.originalSerialNumber = originalSerialNumber;
	}

	public void setRelabelContainer(boolean isRelabelContainer) {
		this.isRelabelContainer = isRelabelContainer;
	}

}
