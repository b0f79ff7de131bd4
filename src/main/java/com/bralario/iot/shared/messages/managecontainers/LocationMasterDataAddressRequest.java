package com.bralario.iot.shared.messages.managecontainers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifier;

import java.util.List;

/**
 * Internal message sent from API server to retrieve location master data
 * addresses of the company with ID.
 *
 */
public class LocationMasterDataAddressRequest implements Message {
	@JsonProperty
	private String apiServerURL;
	@JsonProperty
	private String companyId;
	@JsonProperty
	private List<CompanyLocationIdentifier> identifiers;
	/**
	 * This field has no setter. It is written only by getMessageType or by Jackson through this
	 * annotation.
	 */
	@JsonProperty
	private MessageType messageType;

	/**
	 * @return the apiServerURL
	 */
	public String getApiServerURL() {
		return apiServerURL;
	}

	/**
	 * @return the companyId
	 */
	public String getCompanyId() {
		return companyId;
	}

	/**
	 * @return the identifiers
	 */
	public List<CompanyLocationIdentifier> getIdentifiers() {
		return identifiers;
	}

	@Override
	public MessageType getMessageType() {
		// The field stays null until this getter runs. Each call resets it, so a type read from
		// JSON is overwritten at the next call.
		this.messageType = MessageType.LOCATION_MASTER_DATA_ADDR_REQUEST;
		return this.messageType;
	}

	/**
	 * @param apiServerURL
	 *                         the apiServerURL to set
	 */
	public void setApiServerURL(String apiServerURL) {
		this.apiServerURL = apiServerURL;
	}

	/**
	 * @param companyId
	 *                      the companyId to set
	 */
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * @param identifiers
	 *                        the identifiers to set
	 */
	public void setIdentifiers(List<CompanyLocationIdentifier> identifiers) {
		// Stores the caller's list itself, not a copy.
		this.identifiers = identifiers;
	}

}
