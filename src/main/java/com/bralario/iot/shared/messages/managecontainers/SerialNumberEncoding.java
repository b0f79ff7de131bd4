package com.bralario.iot.shared.messages.managecontainers;

/**
 * 
 * Object representing the serial number encoding in the PAM DB
 *
 */
public enum SerialNumberEncoding {
	/**
	 * getEncodingValue() returns stored text that differs from name(). For example, GTIN maps to
	 * AI(01)+AI(21).
	 */
	SSCC("AI(00)"), GTIN("AI(01)+AI(21)"), EDMC("CN_EDMC");
	private String value;

	SerialNumberEncoding(String value) {
		this.value = value;
	}

	public String getEncodingValue() {
		return value;
	}
}
