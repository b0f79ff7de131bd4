/*
 * Holds only the original and new serial numbers for a relabel, on top of DocumentTransaction;
 * unlike ContainerTransaction its fields carry no @JsonProperty annotation, and both stay null
 * until set.
 */
package com.bralario.iot.shared.messages.transaction;

public class RelabelContainerTransaction extends DocumentTransaction {
	private String newSerialNumber;
	private String originalSerialNumber;

	public RelabelContainerTransaction(TransactionType transactionType) {
		super(transactionType);
	}

	public String getNewSerialNumber() {
		return newSerialNumber;
	}

	public String getOriginalSerialNumber() {
		return originalSerialNumber;
	}

	public void setNewSerialNumber(String newSerialNumber) {
		this.newSerialNumber = newSerialNumber;
	}

	public void setOriginalSerialNumber(String originalSerialNumber) {
		this.originalSerialNumber = originalSerialNumber;
	}
}
