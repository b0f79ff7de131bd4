package com.bralario.iot.shared.messages.managecontainers;

/**
 * 
 * Object representing a column value in the codes table of the PAM DB
 *
 */
public enum PackagingCodeType {
	/**
	 * Persist getValue(), not name(); the two differ. For example, SSCC maps to GS1 Company
	 * Prefix.
	 */
	SSCC("GS1 Company Prefix"), GTIN("GTIN-14"), NTIN("NTIN"), EDMC("CN-ResCode");
	private String value;
	
	PackagingCodeType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}	
}
