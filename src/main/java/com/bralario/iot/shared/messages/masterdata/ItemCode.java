/*
 * Holds one identifier as three strings: its type, its value and a primary marker, which is kept
 * as text rather than a boolean.
 */
package com.bralario.iot.shared.messages.masterdata;

public class ItemCode {

	private String identifierType;
	private String identifierValue;
	private String primary;
	
	/**
	 * There is no no-argument constructor, so each instance starts from all three values, though
	 * any of them may be null and can later be replaced through the setters.
	 */
	public ItemCode(String identifierType, String identifierValue, String primary) {
		this.identifierType = identifierType;
		this.identifierValue = identifierValue;
		this.primary = primary;
	}
	
	public String getIdentifierType() {
		return identifierType;
	}

	public String getIdentifierValue() {
		return identifierValue;
	}

	public String getPrimary() {
		return primary;
	}

	public void setIdentifierType(String identifierType) {
		this.identifierType = identifierType;
	}

	public void setIdentifierValue(String identifierValue) {
		this.identifierValue = identifierValue;
	}

	public void setPrimary(String primary) {
		this.primary = primary;
	}

	
}
