/*
 * Three shipping choices, each with a label from getDisplayValue; for example, OPERATOR_DECIDES
 * gives "Warehouse Operator Decides".
 */
package com.bralario.iot.shared.messages.masterdata;

public enum ShippingLevel {
    SHIP("Ship"),
    SAVE("Save"),
    OPERATOR_DECIDES("Warehouse Operator Decides");

    private String displayValue;

    ShippingLevel(String display) {
        this.displayValue = display;
    }

    public String getDisplayValue() {
        return this.displayValue;
    }
}
