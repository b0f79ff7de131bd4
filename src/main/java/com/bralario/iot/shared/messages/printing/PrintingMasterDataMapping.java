/*
 * Holds one mapping from a master data element, given as a plain string, to a variable name and a
 * display name; MasterDataElement.populateMasterDataElement copies the latter two onto a holder.
 */
package com.bralario.iot.shared.messages.printing;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PrintingMasterDataMapping {
	/**
	 * Kept as a string; it is not converted to the enum here and is not checked against the known
	 * labels.
	 */
	@JsonProperty private String masterDataElement;
	@JsonProperty private String variableName;
	@JsonProperty private String displayName;
	
	public PrintingMasterDataMapping() {
		super();
	}
	
	public PrintingMasterDataMapping(String masterDataElement, String variableName, String displayName) {
		this.masterDataElement = masterDataElement;
		this.variableName = variableName;
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getMasterDataElement() {
		return masterDataElement;
	}

	public String getVariableName() {
		return variableName;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @param masterDataElement the masterDataElement to set
	 */
	public void setMasterDataElement(String masterDataElement) {
		this.masterDataElement = masterDataElement;
	}

	/**
	 * @param variableName the variableName to set
	 */
	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}
	
	@Override
	public String toString() {
		// Builds a readable form without quoting, so null fields print as null, e.g. {
		// masterDataElement: Lot AI(10), variableName: lot, displayName: null }.
		return "{ masterDataElement: " + this.masterDataElement + ", variableName: " + this.variableName 
				+ ", displayName: " + this.displayName + " }";	
	}

}
