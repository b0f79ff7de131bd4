package com.bralario.iot.shared.messages.managecontainers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.LocationMasterDataAddress;

import java.util.List;

/**
 * Internal message from API server in response to the get location master data
 * addresses request
 *
 */
public class LocationMasterDataAddressResponse implements Message {
	@JsonProperty
	private List<LocationMasterDataAddress> locationMasterDataAddresses;
	/**
	 * This field has no setter. It is written only by getMessageType or by Jackson through this
	 * annotation.
	 */
	@JsonProperty
	private MessageType messageType;

	/**
	 * @return the locationMasterDataAddresses
	 */
	public List<LocationMasterDataAddress> getLocationMasterDataAddresses() {
		return locationMasterDataAddresses;
	}

	@Override
	public MessageType getMessageType() {
		// Every call resets the type, so any value deserialized into the field is overwritten on
		// the first read.
		this.messageType = MessageType.LOCATION_MASTER_DATA_ADDR_RESPONSE;
		return this.messageType;
	}

	/**
	 * @param locationMasterDataAddresses
	 *                                        the locationMasterDataAddresses to
	 *                                        set
	 */
	public void setLocationMasterDataAddresses(List<LocationMasterDataAddress> locationMasterDataAddresses) {
		this.locationMasterDataAddresses = locationMasterDataAddresses;
	}
}
