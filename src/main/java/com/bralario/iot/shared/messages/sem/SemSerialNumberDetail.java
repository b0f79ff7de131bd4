/*
 * One entry of a serial-detail response: a serial number plus two Jackson-mapped flags.
 */
package com.bralario.iot.shared.messages.sem;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SemSerialNumberDetail {

    /**
     * The constructor does not set this, so it stays false until setSscc(true) is called.
     */
    @JsonProperty
    private boolean sscc;

    @JsonProperty
    private String serialNumber;

    @JsonProperty
    private boolean error;

    /**
     * This is the only constructor, so both the serial number and the error flag must be given up
     * front.
     */
    public SemSerialNumberDetail(String serialNumber, boolean error) {
        this.serialNumber = serialNumber;
        this.error = error;
    }

    public boolean getError() {
        return error;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isSscc() {
        return sscc;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSscc(boolean sscc) {
        this.sscc = sscc;
    }
}
