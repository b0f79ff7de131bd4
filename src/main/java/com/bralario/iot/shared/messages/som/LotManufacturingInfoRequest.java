/*
 * Request message that asks for manufacturing information about a lot, identified by lot,
 * packaging code and packaging item code type. The message type is fixed to
 * LOT_MANUFACTURING_INFO_REQUEST when the object is constructed.
 */
package com.bralario.iot.shared.messages.som;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * Defines the Lot Manufacturing Request object
 */
public class LotManufacturingInfoRequest implements Message {

	@JsonProperty
	private String lot;
	
	@JsonProperty
	private MessageType messageType;
	
	@JsonProperty
	private String packagingCode;
	
	@JsonProperty
	private String packagingItemCodeType;
	
	/**
	 * The no-argument constructor lets Jackson create the object before filling the annotated
	 * fields.
	 */
	public LotManufacturingInfoRequest() {
		this.messageType = MessageType.LOT_MANUFACTURING_INFO_REQUEST;
	}

	public String getLot() {
		return lot;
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

	public void setLot(String lot) {
		this.lot = lot;
	}

	public void setPackagingCode(String packagingCode) {
		this.packagingCode = packagingCode;
	}

	public void setPackagingItemCodeType(String packagingItemCodeType) {
		this.packagingItemCodeType = packagingItemCodeType;
	}

}
