package com.bralario.iot.shared.messages.managecontainers;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 
 * Internal JSON model which stores company id and list of container serial
 * numbers for transmitting a delete world view request
 *
 */
public class DeleteWorldViewSerials {
	/**
	 * This is not a Message, so it carries no message type of its own.
	 */
	@JsonProperty
	String companyId;

	@JsonProperty
	List<String> serialNumbers;

	public String getCompanyId() {
		return companyId;
	}

	public List<String> getSerialNumbers() {
		return serialNumbers;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setSerialNumbers(List<String> serialNumbers) {
		this.serialNumbers = serialNumbers;
	}
}
