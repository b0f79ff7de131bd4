/*
 * Two ways to receive, each with a label from getDisplayValue; for example, DELIVERY_NUMBER gives
 * "Delivery Number".
 */
package com.bralario.iot.shared.messages.masterdata;

public enum ReceiveBy {
    DELIVERY_NUMBER("Delivery Number"),
    TRANSACTION_ID_OR_SERIAL_NUMBER("Transaction ID / Serial Number");

    private String displayValue;

    ReceiveBy(String display) {
        this.displayValue = display;
    }

    public String getDisplayValue() {
        return this.displayValue;
    }
}
