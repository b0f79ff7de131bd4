package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifier;
import com.bralario.iot.shared.messages.masterdata.CountryCode;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import java.util.List;

/**
 * A message for a new Delivery to be saved on the backend
 */
public class SaveNewDeliveryRequest implements Message {
	/**
	 * The message type
	 */
	protected MessageType messageType = MessageType.SAVE_NEW_DELIVERY_REQUEST;

	/**
	 * The HTML ID of the delivery
	 */
	private String deliveryId;

	/**
	 * The delivery number of this shipment which is unique within a business
	 */
	private String deliveryNumber;

	/**
	 * Any notes on the shipment
	 */
	private String deliveryInspectionNote;

	/**
	 * The date the shipment was received at the individual business" location
	 */
	private String deliveryInspectionDate;

	/**
	 * The individual business that is presently in possession of the
	 * shipment
	 */
	private CompanyLocationIdentifier toBusiness;

	/**
	 * Business of the individual business that owns or has title to the
	 * shipment
	 */
	private CompanyLocationIdentifier fromBusiness;

	/**
	 * The location from which the shipment was sent
	 */
	private CompanyLocationIdentifier shipFromLocation;

	/**
	 * The date the shipment left the individual business' location
	 */
	private String shipmentDate;

	/**
	 * The Type of transaction to be placed on the shipment
	 */
	private SaleType saleType;

	/**
	 * The supply type of the delivery
	 */
	private SomSupplyType somSupplyType;

	/**
	 * The country the delivery is shipping from
	 */
	private CountryCode shipFromCountry;

	/**
	 * The country the delivery is shipping to
	 */
	private CountryCode shipToCountry;

	/**
	 * The destination location of the shipment
	 */
	private CompanyLocationIdentifier shipToLocation;

	/**
	 * Info on one or more carriers involved in a shipment
	 */
	private List<CompanyLocationIdentifier> transportationCarrier;

	/**
	 * The transaction id
	 */
	private String transactionId;

	/**
	 * The type of id used for the transaction
	 */
	private TransactionIdType transactionIdType;

	/**
	 * The date of the transaction
	 */
	private String transactionDate;

	/**
	 * Additional information about the delivery
	 */
	private AdditionalDeliveryInformation additionalDeliveryInformation;

	/**
	 * The delivery inspection object
	 */
	private DeliveryInspection deliveryInspection;

	/**
	 * The aggregation inspection object
	 */
	private AggregationInspection aggregationInspection;

	/**
	 * All fields are null until set. This class applies no defaults and does no validation.
	 */
	public AdditionalDeliveryInformation getAdditionalDeliveryInformation() {
		return additionalDeliveryInformation;
	}

	public AggregationInspection getAggregationInspection() {
		return aggregationInspection;
	}

	public String getDeliveryId() {
		return deliveryId;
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

	public String getDeliveryNumber() {
		return deliveryNumber;
	}

	public CompanyLocationIdentifier getFromBusiness() {
		return fromBusiness;
	}

	/**
	 * Always reports SAVE_NEW_DELIVERY_REQUEST, whatever the protected messageType field holds.
	 */
	@Override
	public MessageType getMessageType() {
		return MessageType.SAVE_NEW_DELIVERY_REQUEST;
	}

	public SaleType getSaleType() {
		return saleType;
	}

	public CountryCode getShipFromCountry() {
		return shipFromCountry;
	}

	public CompanyLocationIdentifier getShipFromLocation() {
		return shipFromLocation;
	}

	public CountryCode getShipToCountry() {
		return shipToCountry;
	}

	public CompanyLocationIdentifier getShipToLocation() {
		return shipToLocation;
	}

	public String getShipmentDate() {
		return shipmentDate;
	}

	/**
	 * The accessor name drops the "som" prefix of the field, so the property is exposed as
	 * supplyType.
	 */
	public SomSupplyType getSupplyType() {
		return somSupplyType;
	}

	public CompanyLocationIdentifier getToBusiness() {
		return toBusiness;
	}

	/**
	 * Dates here and in shipmentDate and deliveryInspectionDate are plain strings. No format is
	 * enforced.
	 */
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
	 * Returns the stored list itself, or null if never set. It may hold one or more carriers.
	 */
	public List<CompanyLocationIdentifier> getTransportationCarrier() {
		return transportationCarrier;
	}

	public void setAdditionalDeliveryInformation(AdditionalDeliveryInformation additionalDeliveryInformation) {
		this.additionalDeliveryInformation = additionalDeliveryInformation;
	}

	public void setAggregationInspection(AggregationInspection aggregationInspection) {
		this.aggregationInspection = aggregationInspection;
	}

	/**
	 * deliveryId is the HTML ID, separate from deliveryNumber, which is unique within a business.
	 */
	public void setDeliveryId(String deliveryId) {
		this.deliveryId = deliveryId;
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

	public void setDeliveryNumber(String deliveryNumber) {
		this.deliveryNumber = deliveryNumber;
	}

	public void setFromBusiness(CompanyLocationIdentifier fromBusiness) {
		this.fromBusiness = fromBusiness;
	}

	public void setSaleType(SaleType saleType) {
		this.saleType = saleType;
	}

	public void setShipFromCountry(CountryCode shipFromCountry) {
		this.shipFromCountry = shipFromCountry;
	}

	public void setShipFromLocation(CompanyLocationIdentifier shipFromLocation) {
		this.shipFromLocation = shipFromLocation;
	}
	
	public void setShipToCountry(CountryCode shipToCountry) {
		this.shipToCountry = shipToCountry;
	}

	public void setShipToLocation(CompanyLocationIdentifier shipToLocation) {
		this.shipToLocation = shipToLocation;
	}

	public void setShipmentDate(String shipmentDate) {
		this.shipmentDate = shipmentDate;
	}

	/**
	 * Writes the somSupplyType field. It is paired with getSupplyType, not a somSupplyType
	 * accessor.
	 */
	public void setSupplyType(SomSupplyType somSupplyType) {
		this.somSupplyType = somSupplyType;
	}

	public void setToBusiness(CompanyLocationIdentifier toBusiness) {
		this.toBusiness = toBusiness;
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

	/**
	 * Keeps the caller's list reference without copying, so later changes to that list show in
	 * this request.
	 */
	public void setTransportationCarrier(List<CompanyLocationIdentifier> carrier) {
		this.transportationCarrier = carrier;
	}

}
