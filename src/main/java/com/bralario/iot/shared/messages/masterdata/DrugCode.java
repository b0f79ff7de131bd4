/*
 * A drug code string paired with a DrugCodeType tag. Jackson reads and writes both private fields
 * directly through @JsonProperty, and the empty constructor lets it create an instance before
 * filling them.
 */
package com.bralario.iot.shared.messages.masterdata;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DrugCode {
	@JsonProperty
	private String value;
	@JsonProperty
	private DrugCodeType type;

	public DrugCode() {
	}

	public DrugCode(String value, DrugCodeType type) {
		this.value = value;
		this.type = type;
	}

	public DrugCodeType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setType(DrugCodeType type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The five constants are plain names with no extra data; the trailing comma after the last one
	 * is legal Java.
	 */
	public static enum DrugCodeType {
		GERMANY_PZN, FRANCE_CIP, SPAIN_CN, BRAZIL_DRN, PORTUGAL_AIM,
	}
}
