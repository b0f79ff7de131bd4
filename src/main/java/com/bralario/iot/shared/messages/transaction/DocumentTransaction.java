package com.bralario.iot.shared.messages.transaction;

/**
 * Parent class of the document transactions; records the transaction type given on construction.
 */
public class DocumentTransaction extends Transaction {

	public DocumentTransaction(TransactionType transactionType) {
		setTransactionType(transactionType);
	}

}
