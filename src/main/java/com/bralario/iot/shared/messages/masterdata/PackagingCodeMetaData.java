/*
 * Ten string settings for one packaging code: its unit of measure, integration name, code and code
 * type, extension digit, expiry date format, and four print template names (homogeneous and mixed,
 * each also in a ship variant). Jackson binds the private fields directly through @JsonProperty,
 * so the JSON property names match the field names whatever the accessors are called. Every value
 * is a plain string with no parsing or checks; extensionDigit and expirationDateFormat too are
 * stored as text exactly as given.
 */
package com.bralario.iot.shared.messages.masterdata;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PackagingCodeMetaData {
	/**
	 * The annotation lets Jackson read and write the field itself, so renaming a field changes the
	 * JSON key even if its getter and setter stay the same.
	 */
	@JsonProperty
	private String packagingUom;

	@JsonProperty
	private String integrationName;
	
	@JsonProperty
	private String packagingCode;
	
	@JsonProperty
	private String packagingCodeType;
	
	@JsonProperty
	private String extensionDigit;
	
	@JsonProperty
	private String expirationDateFormat;
	
	@JsonProperty
	private String homogeneousPrintTemplateName;
	
	@JsonProperty
	private String mixedPrintTemplateName;
	
	@JsonProperty
	private String shipHomogeneousPrintTemplateName;
	
	@JsonProperty
	private String shipMixedPrintTemplateName;
	
	/**
	 * Needed by Jackson to create an instance before setting the fields; all ten then start as
	 * null.
	 */
	public PackagingCodeMetaData() {}

	/**
	 * All ten parameters are Strings, so passing two of them in the wrong order still compiles and
	 * silently stores values under the wrong fields; the order follows the field declarations.
	 */
	public PackagingCodeMetaData(String packagingUom, String integrationName, String packagingCode,
			String packagingCodeType, String extensionDigit, String expirationDateFormat,
			String homogeneousPrintTemplateName, String mixedPrintTemplateName,
			String shipHomogeneousPrintTemplateName, String shipMixedPrintTemplateName) {
		this.packagingUom = packagingUom;
		this.integrationName = integrationName;
		this.packagingCode = packagingCode;
		this.packagingCodeType = packagingCodeType;
		this.extensionDigit = extensionDigit;
		this.expirationDateFormat = expirationDateFormat;
		this.homogeneousPrintTemplateName = homogeneousPrintTemplateName;
		this.mixedPrintTemplateName = mixedPrintTemplateName;
		this.shipHomogeneousPrintTemplateName = shipHomogeneousPrintTemplateName;
		this.shipMixedPrintTemplateName = shipMixedPrintTemplateName;
	}

	public String getExpirationDateFormat() {
		return expirationDateFormat;
	}

	public String getExtensionDigit() {
		return extensionDigit;
	}

	public String getHomogeneousPrintTemplateName() {
		return homogeneousPrintTemplateName;
	}

	public String getIntegrationName() {
		return integrationName;
	}

	public String getMixedPrintTemplateName() {
		return mixedPrintTemplateName;
	}

	public String getPackagingCode() {
		return packagingCode;
	}

	public String getPackagingCodeType() {
		return packagingCodeType;
	}

	public String getPackagingUom() {
		return packagingUom;
	}

	public String getShipHomogeneousPrintTemplateName() {
		return shipHomogeneousPrintTemplateName;
	}

	public String getShipMixedPrintTemplateName() {
		return shipMixedPrintTemplateName;
	}

	public void setExpirationDateFormat(String expirationDateFormat) {
		this.expirationDateFormat = expirationDateFormat;
	}

	public void setExtensionDigit(String extensionDigit) {
		this.extensionDigit = extensionDigit;
	}

	public void setHomogeneousPrintTemplateName(String homogeneousPrintTemplateName) {
		this.homogeneousPrintTemplateName = homogeneousPrintTemplateName;
	}

	public void setIntegrationName(String integrationName) {
		this.integrationName = integrationName;
	}

	public void setMixedPrintTemplateName(String mixedPrintTemplateName) {
		this.mixedPrintTemplateName = mixedPrintTemplateName;
	}

	public void setPackagingCode(String packagingCode) {
		this.packagingCode = packagingCode;
	}

	public void setPackagingCodeType(String packagingCodeType) {
		this.packagingCodeType = packagingCodeType;
	}

	public void setPackagingUom(String packagingUom) {
		this.packagingUom = packagingUom;
	}

	public void setShipHomogeneousPrintTemplateName(String shipHomogeneousPrintTemplateName) {
		this.shipHomogeneousPrintTemplateName = shipHomogeneousPrintTemplateName;
	}

	public void setShipMixedPrintTemplateName(String shipMixedPrintTemplateName) {
		this.shipMixedPrintTemplateName = shipMixedPrintTemplateName;
	}
	
	/**
	 * The output is not JSON: names and values are unquoted, and null values print as null.
	 */
	@Override
	public String toString() {
		// Only eight of the ten fields are printed; packagingCode and packagingCodeType do not
		// appear in this output.
		return "{ packagingUom: " + this.packagingUom + 
			", integrationName: " + this.integrationName +
			", extensionDigit: " + this.extensionDigit +
			", expirationDateFormat: " + this.expirationDateFormat +
			", homogeneousPrintTemplateName: " + this.homogeneousPrintTemplateName +
			", mixedPrintTemplateName: " + this.mixedPrintTemplateName +
			", shipHomogeneousPrintTemplateName: " + this.shipHomogeneousPrintTemplateName +
			", shipMixedPrintTemplateName: " + this.shipMixedPrintTemplateName + " }";
	}

}
