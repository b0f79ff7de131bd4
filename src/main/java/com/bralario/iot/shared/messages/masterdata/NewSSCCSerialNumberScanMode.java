/*
 * Two scan modes, each with a label from getDisplayValue; for example, BULK_SCAN gives "Bulk
 * Scan".
 */
package com.bralario.iot.shared.messages.masterdata;

public enum NewSSCCSerialNumberScanMode {
    BULK_SCAN("Bulk Scan"),
    SINGLE_SCAN("Single Scan");

    private String displayValue;

    NewSSCCSerialNumberScanMode(String display) {
        this.displayValue = display;
    }

    public String getDisplayValue() {
        return this.displayValue;
    }
}
