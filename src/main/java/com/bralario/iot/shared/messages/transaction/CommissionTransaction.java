/*
 * Adds commission data to a registration: the constructor passes the type to
 * RegistrationTransaction, which records it and starts the processed flag at false, and three more
 * values are held as set.
 */
package com.bralario.iot.shared.messages.transaction;

import com.bralario.iot.shared.messages.managecontainers.SerialNumberEncoding;

public class CommissionTransaction extends RegistrationTransaction {
	/**
	 * No defaults are given, so this, the encoding and the packaging code stay null until their
	 * setters run.
	 */
	private String internalMaterialCode;
	private SerialNumberEncoding numberEncoding;
	private String packagingItemCode;

	public CommissionTransaction(TransactionType transactionType) {
		super(transactionType);
	}

	public String getInternalMaterialCode() {
		return internalMaterialCode;
	}

	public SerialNumberEncoding getNumberEncoding() {
		return numberEncoding;
	}

	public String getPackagingItemCode() {
		return packagingItemCode;
	}

	public void setInternalMaterialCode(String internalMaterialCode) {
		this.internalMaterialCode = internalMaterialCode;
	}

	public void setNumberEncoding(SerialNumberEncoding numberEncoding) {
		this.numberEncoding = numberEncoding;
	}

	public void setPackagingItemCode(String packagingItemCode) {
		this.packagingItemCode = packagingItemCode;
	}
}
