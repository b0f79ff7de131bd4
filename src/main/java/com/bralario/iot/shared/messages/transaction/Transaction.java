/*
 * Base of the transaction types, holding only a transaction number and type, both read and written
 * through plain accessors and marked @JsonProperty so Jackson maps the private fields directly.
 */
package com.bralario.iot.shared.messages.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class is the parent class for all transaction classes.
 */
public class Transaction {
  @JsonProperty
  private String transactionNumber;

  @JsonProperty
  private TransactionType transactionType;

  public String getTransactionNumber() {
    return transactionNumber;
  }

  public TransactionType getTransactionType() {
    return transactionType;
  }

  public void setTransactionNumber(String transactionNumber) {
    this.transactionNumber = transactionNumber;
  }

  public void setTransactionType(TransactionType transactionType) {
    this.transactionType = transactionType;
  }
}
