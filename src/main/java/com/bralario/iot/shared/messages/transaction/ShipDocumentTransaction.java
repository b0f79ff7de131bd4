/*
 * Gathers the fields of a shipment record for DocumentTransaction to carry: sale and supply types,
 * the ship-from and ship-to locations, the sold-from and sold-to parties, inspection results,
 * dates, a transaction id and the carriers. The no-argument constructor always fixes the type to
 * SOM_DELIVERY, so no caller input sets the type. Values are only stored and returned, with no
 * checks linking one to another.
 */
package com.bralario.iot.shared.messages.transaction;

import com.bralario.iot.shared.messages.company.CompanyLocationIdentifier;
import com.bralario.iot.shared.messages.ship.AggregationInspection;
import com.bralario.iot.shared.messages.ship.DeliveryInspection;
import com.bralario.iot.shared.messages.ship.SaleType;
import com.bralario.iot.shared.messages.ship.SomSupplyType;

import java.util.List;

public class ShipDocumentTransaction extends DocumentTransaction {
	/**
	 * Aggregation and delivery inspection results are kept as separate objects, while the delivery
	 * inspection's date and note sit in their own strings beside them.
	 */
	private AggregationInspection aggregationInspection;
	private DeliveryInspection deliveryInspection;
	/**
	 * Dates here and below are plain strings; no format is parsed or checked, so whatever text is
	 * set is returned unchanged.
	 */
	private String deliveryInspectionDate;
	private String deliveryInspectionNote;
	/**
	 * Primitive flag, so it reads false until setDropShipment is called, as does shipOrder.
	 */
	private boolean dropShipment;
	private SaleType saleType;
	/**
	 * Each ship-from location is split into country code, identifier type, identifier value and
	 * name strings rather than one identifier object, so a caller must set the type and value
	 * together for them to make sense as a pair.
	 */
	private String shipFromCountryCode;
	private String shipFromLocationIdentifierType;
	private String shipFromLocationIdentifierValue;
	private String shipFromLocationName;
	private boolean shipOrder;
	/**
	 * The ship-to fields mirror the ship-from ones, one string each.
	 */
	private String shipToCountryCode;
	private String shipToLocationIdentifierType;
	private String shipToLocationIdentifierValue;
	private String shipToLocationName;
	private String shipmentDate;
	/**
	 * The id is paired with a TransactionIdType enum here, whereas StatusUpdateTransaction keeps
	 * its id type as a string.
	 */
	private String transactionId;
	private TransactionIdType transactionIdType;
	private String transactionDate;
	/**
	 * Sold-from and sold-to parties are each held as a type and value pair of strings, in the same
	 * way as the locations.
	 */
	private String soldFromPartyIdentifierType;
	private String soldFromPartyIdentifierValue;
	private String soldToPartyIdentifierType;
	private String soldToPartyIdentifierValue;
	/**
	 * Exposed through getSupplyType and setSupplyType, so the accessor names drop the field's
	 * prefix.
	 */
	private SomSupplyType somSupplyType;
	/**
	 * The setter stores the list reference it is given, so later changes the caller makes to that
	 * list show through getTransportationCarrierList; null is kept as is.
	 */
	private List<CompanyLocationIdentifier> transportationCarrierList;

	/**
	 * Takes no type argument, unlike the other DocumentTransaction subclasses here, whose
	 * constructors pass the caller's type through.
	 */
	public ShipDocumentTransaction() {
		super(TransactionType.SOM_DELIVERY);
	}

	public AggregationInspection getAggregationInspection() {
		return aggregationInspection;
	}

	public DeliveryInspection getDeliveryInspection() {
		return deliveryInspection;
	}

	public String getDeliveryInspectionDate() {
		return deliveryInspectionDate;
	}

	public String getDeliveryInspectionNote() {
		return deliveryInspectionNote;
	}

	public SaleType getSaleType() {
		return saleType;
	}

	public String getShipFromCountryCode() {
		return shipFromCountryCode;
	}

	public String getShipFromLocationIdentifierType() {
		return shipFromLocationIdentifierType;
	}

	public String getShipFromLocationIdentifierValue() {
		return shipFromLocationIdentifierValue;
	}

	public String getShipFromLocationName() {
		return shipFromLocationName;
	}

	public String getShipToCountryCode() {
		return shipToCountryCode;
	}

	public String getShipToLocationIdentifierType() {
		return shipToLocationIdentifierType;
	}

	public String getShipToLocationIdentifierValue() {
		return shipToLocationIdentifierValue;
	}

	public String getShipToLocationName() {
		return shipToLocationName;
	}

	public String getShipmentDate() {
		return shipmentDate;
	}

	public String getSoldFromPartyIdentifierType() {
		return soldFromPartyIdentifierType;
	}

	public String getSoldFromPartyIdentifierValue() {
		return soldFromPartyIdentifierValue;
	}

	public String getSoldToPartyIdentifierType() {
		return soldToPartyIdentifierType;
	}

	public String getSoldToPartyIdentifierValue() {
		return soldToPartyIdentifierValue;
	}

	/**
	 * Returns the value written by setSupplyType, or null if it was never set.
	 */
	public SomSupplyType getSupplyType() {
		return somSupplyType;
	}
	
	public String getTransactionDate() {
		return transactionDate;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public TransactionIdType getTransactionIdType() {
		return transactionIdType;
	}

	/**
	 * Returns the same list object that was set, or null when none was.
	 */
	public List<CompanyLocationIdentifier> getTransportationCarrierList() {
		return transportationCarrierList;
	}

	public boolean isDropShipment() {
		return dropShipment;
	}

	public boolean isShipOrder() {
		return shipOrder;
	}

	public void setAggregationInspection(AggregationInspection aggregationInspection) {
		this.aggregationInspection = aggregationInspection;
	}

	public void setDeliveryInspection(DeliveryInspection deliveryInspection) {
		this.deliveryInspection = deliveryInspection;
	}

	public void setDeliveryInspectionDate(String deliveryInspectionDate) {
		this.deliveryInspectionDate = deliveryInspectionDate;
	}

	public void setDeliveryInspectionNote(String deliveryInspectionNote) {
		this.deliveryInspectionNote = deliveryInspectionNote;
	}

	public void setDropShipment(boolean dropShipment) {
		this.dropShipment = dropShipment;
	}

	public void setSaleType(SaleType saleType) {
		this.saleType = saleType;
	}

	public void setShipFromCountryCode(String shipFromCountryCode) {
		this.shipFromCountryCode = shipFromCountryCode;
	}

	public void setShipFromLocationIdentifierType(String shipFromLocationIdentifierType) {
		this.shipFromLocationIdentifierType = shipFromLocationIdentifierType;
	}

	public void setShipFromLocationIdentifierValue(String shipFromLocationIdentifierValue) {
		this.shipFromLocationIdentifierValue = shipFromLocationIdentifierValue;
	}

	public void setShipFromLocationName(String shipFromLocationName) {
		this.shipFromLocationName = shipFromLocationName;
	}

	public void setShipOrder(boolean shipOrder) {
		this.shipOrder = shipOrder;
	}

	public void setShipToCountryCode(String shipToCountryCode) {
		this.shipToCountryCode = shipToCountryCode;
	}

	public void setShipToLocationIdentifierType(String shipToLocationIdentifierType) {
		this.shipToLocationIdentifierType = shipToLocationIdentifierType;
	}

	public void setShipToLocationIdentifierValue(String shipToLocationIdentifierValue) {
		this.shipToLocationIdentifierValue = shipToLocationIdentifierValue;
	}

	public void setShipToLocationName(String shipToLocationName) {
		this.shipToLocationName = shipToLocationName;
	}

	public void setShipmentDate(String shipmentDate) {
		this.shipmentDate = shipmentDate;
	}

	public void setSoldFromPartyIdentifierType(String soldFromPartyIdentifierType) {
		this.soldFromPartyIdentifierType = soldFromPartyIdentifierType;
	}

	public void setSoldFromPartyIdentifierValue(String soldFromPartyIdentifierValue) {
		this.soldFromPartyIdentifierValue = soldFromPartyIdentifierValue;
	}

	public void setSoldToPartyIdentifierType(String soldToPartyIdentifierType) {
		this.soldToPartyIdentifierType = soldToPartyIdentifierType;
	}

	public void setSoldToPartyIdentifierValue(String soldToPartyIdentifierValue) {
		this.soldToPartyIdentifierValue = soldToPartyIdentifierValue;
	}

	public void setSupplyType(SomSupplyType somSupplyType) {
		this.somSupplyType = somSupplyType;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setTransactionIdType(TransactionIdType transactionIdType) {
		this.transactionIdType = transactionIdType;
	}

	public void setTransportationCarrierList(List<CompanyLocationIdentifier> transportationCarrierList) {
		this.transportationCarrierList = transportationCarrierList;
	}

}
