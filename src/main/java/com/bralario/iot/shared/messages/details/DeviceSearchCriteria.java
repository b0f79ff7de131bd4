/*
 * Holds the filters for a device search: a company id, a sample Device, a list of identifiers, two
 * matching flags and a nextToken string. It is a plain holder with getters and setters and no
 * logic.
 */
package com.bralario.iot.shared.messages.details;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.device.Device;

import java.util.List;

public class DeviceSearchCriteria {
    
	@JsonProperty
	private String companyId;
	@JsonProperty
	private Device device;
	private List<String> deviceUDIDList;
	/**
	 * Both flags default to false when not set or absent from the JSON.
	 */
	@JsonProperty
	private boolean exactIdentifierOrName;
	@JsonProperty
	private boolean forTypeAhead;
	@JsonProperty
	private String nextToken;

	public String getCompanyId() {
		return companyId;
	}

	public Device getDevice() {
		return device;
	}

	public List<String> getDeviceUDIDList() {
		return deviceUDIDList;
	}

	public String getNextToken() {
		return nextToken;
	}

	public boolean isExactIdentifierOrName() {
		return exactIdentifierOrName;
	}

	public boolean isForTypeAhead() {
		return forTypeAhead;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public void setDeviceUDIDList(List<String> deviceUDIDList) {
		this.deviceUDIDList = deviceUDIDList;
	}

	public void setExactIdentifierOrName(boolean exactIdentifierOrName) {
		this.exactIdentifierOrName = exactIdentifierOrName;
	}

	public void setForTypeAhead(boolean forTypeAhead) {
		this.forTypeAhead = forTypeAhead;
	}

	public void setNextToken(String nextToken) {
		this.nextToken = nextToken;
	}

}
