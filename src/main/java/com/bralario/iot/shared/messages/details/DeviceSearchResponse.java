/*
 * Wraps the devices returned by a search. The only constructor takes the list. resultsTruncated
 * starts false and must be set separately.
 */
package com.bralario.iot.shared.messages.details;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.device.Device;

import java.util.List;

public class DeviceSearchResponse {

	@JsonProperty
	private List<Device> deviceList;
	/**
	 * Not annotated, so with Jackson's default settings it is mapped through isResultsTruncated
	 * and setResultsTruncated.
	 */
	private boolean resultsTruncated;

	public DeviceSearchResponse(List<Device> deviceList) {
		super();
		this.deviceList = deviceList;
	}

	public List<Device> getDeviceList() {
		return deviceList;
	}

	public boolean isResultsTruncated() {
		return resultsTruncated;
	}

	public void setDeviceList(List<Device> deviceList) {
		this.deviceList = deviceList;
	}

	public void setResultsTruncated(boolean resultsTruncated) {
		this.resultsTruncated = resultsTruncated;
	}

}
