/*
 * Reply to a lot manufacturing request. It echoes the lot and packaging identifiers and adds a
 * manufacturing date and a location address. The message type starts as
 * LOT_MANUFACTURING_INFO_RESPONSE, and unlike the request it can be changed through
 * setMessageType.
 */
package com.bralario.iot.shared.messages.som;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.LocationMasterDataAddress;

/**
 * Defines the Lot Manufacturing Response object
 */
public class LotManufacturingInfoResponse implements Message {

	@JsonProperty
	private LocationMasterDataAddress locationMasterDataAddress;
	
	@JsonProperty
	private String lot;
	
	/**
	 * This is a plain string, and this class neither checks nor parses its format.
	 */
	@JsonProperty
	private String manufacturingDate;
	
	@JsonProperty
	private MessageType messageType;
	
	@JsonProperty
	private String packagingCode;
	
	@JsonProperty
	private String packagingItemCodeType;
	
	/**
	 * The default type is set here, so an object built in code reports a response type even if
	 * setMessageType is never called.
	 */
	public LotManufacturingInfoResponse() {
		this.messageType = MessageType.LOT_MANUFACTURING_INFO_RESPONSE;
	}

	public LocationMasterDataAddress getLocationMasterDataAddress() {
		return locationMasterDataAddress;
	}

	public String getLot() {
		return lot;
	}
	
	public String getManufacturingDate() {
		return manufacturingDate;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}
	
	public String getPackagingCode() {
		return packagingCode;
	}
	
	public String getPackagingItemCodeType() {
		return packagingItemCodeType;
	}

	public void setLocationMasterDataAddress(LocationMasterDataAddress locationMasterDataAddress) {
		this.locationMasterDataAddress = locationMasterDataAddress;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}
	
	public void setManufacturingDate(String manufacturingDate) {
		this.manufacturingDate = manufacturingDate;
	}

	/**
	 * This setter can replace the type fixed in the constructor, so getMessageType returns
	 * whatever was set last.
	 */
	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public void setPackagingCode(String packagingCode) {
		this.packagingCode = packagingCode;
	}

	public void setPackagingItemCodeType(String packagingItemCodeType) {
		this.packagingItemCodeType = packagingItemCodeType;
	}

}
