/*
 * Holds optional shipping details attached to a delivery: the parties and locations on each side,
 * reference numbers, inspection results and carriers. The fields are set and read through plain
 * accessors with no validation, so any reference may be null. The two exceptions are the ship
 * locations, whose getters create an empty ShippingLocation on first read. Identifier fields can
 * be set either from an existing Identifier or from a type and value pair.
 */
package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.Identifier;

import java.util.List;

public class AdditionalDeliveryInformation {

    /**
     * Enum-typed inspection results; null until set, and no getter substitutes a default.
     */
    private AggregationInspection aggregationInspection;
    private String billOfLadingNumber;
    private DeliveryInspection deliveryInspection;
    /**
     * Date kept as an unparsed string; no format is checked here.
     */
    private String deliveryInspectionDate;
    private String deliveryInspectionNote;
    /**
     * Primitive, so it reads false until set rather than null.
     */
    private boolean dropShipment;
    private Identifier fromBusinessIdentifier;
    private String fromBusinessName;
    private Identifier fromLocationIdentifier;
    private String poNumber;
    private String proNumber;
    /**
     * Both ship locations may start null, but their getters fill them in; see below.
     */
    private ShippingLocation shipFromLocation;
    private ShippingLocation shipToLocation;
    private Identifier toBusinessIdentifier;
    private String toBusinessName;
    private Identifier toLocationIdentifier;
    /**
     * Stored and returned by reference; the list is neither copied nor checked for null.
     */
    private List<String> transportationCarrierList;

    public AggregationInspection getAggregationInspection() {
        return aggregationInspection;
    }

    public String getBillOfLadingNumber() {
        return billOfLadingNumber;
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

    public Identifier getFromBusinessIdentifier() {
        return fromBusinessIdentifier;
    }

    public String getFromBusinessName() {
        return fromBusinessName;
    }

    public Identifier getFromLocationIdentifier() {
        return fromLocationIdentifier;
    }

    public String getPoNumber() {
        return poNumber;
    }

    public String getProNumber() {
        return proNumber;
    }

    public ShippingLocation getShipFromLocation() {
        // Creates and stores an empty ShippingLocation on first read, so the result is never null
        // and a caller can set fields on it directly. A read therefore changes the object, and
        // setting null later just lets the next read create a fresh empty one.
        if (shipFromLocation == null) {
            //Lazy load
            shipFromLocation = new ShippingLocation();
        }

        return shipFromLocation;
    }

    public ShippingLocation getShipToLocation() {
        // Same lazy creation as the ship-from getter: never returns null and keeps what it
        // creates.
        if (shipToLocation == null) {
            //Lazy load
            shipToLocation = new ShippingLocation();
        }

        return shipToLocation;
    }

    public Identifier getToBusinessIdentifier() {
        return toBusinessIdentifier;
    }

    public String getToBusinessName() {
        return toBusinessName;
    }

    public Identifier getToLocationIdentifier() {
        return toLocationIdentifier;
    }

    public List<String> getTransportationCarrierList() {
        return transportationCarrierList;
    }

    public boolean isDropShipment() {
        return dropShipment;
    }

    public void setAggregationInspection(AggregationInspection aggregationInspection) {
        this.aggregationInspection = aggregationInspection;
    }

    public void setBillOfLadingNumber(String billOfLadingNumber) {
        this.billOfLadingNumber = billOfLadingNumber;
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

    public void setFromBusinessIdentifier(Identifier fromBusinessIdentifier) {
        this.fromBusinessIdentifier = fromBusinessIdentifier;
    }

    /**
     * Builds a new Identifier from the pair and replaces whatever was set before, whether it came
     * through this overload or the one taking an Identifier.
     */
    public void setFromBusinessIdentifier(String type, String value) {
        this.fromBusinessIdentifier = new Identifier(type, value);
    }

    public void setFromBusinessName(String fromBusinessName) {
        this.fromBusinessName = fromBusinessName;
    }

    public void setFromLocationIdentifier(Identifier fromLocationIdentifier) {
        this.fromLocationIdentifier = fromLocationIdentifier;
    }

    /**
     * Convenience overload; replaces the current location identifier with a new one built from
     * type and value.
     */
    public void setFromLocationIdentifier(String type, String value) {
        this.fromLocationIdentifier = new Identifier(type, value);
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    public void setProNumber(String proNumber) {
        this.proNumber = proNumber;
    }

    public void setShipFromLocation(ShippingLocation shipFromLocation) {
        // Accepts null, which the getter then replaces with an empty location on the next read.
        this.shipFromLocation = shipFromLocation;
    }

    public void setShipToLocation(ShippingLocation shipToLocation) {
        this.shipToLocation = shipToLocation;
    }

    public void setToBusinessIdentifier(Identifier toBusinessIdentifier) {
        this.toBusinessIdentifier = toBusinessIdentifier;
    }

    /**
     * Like the other pair-based setters, allocates a new Identifier rather than updating the
     * existing one.
     */
    public void setToBusinessIdentifier(String type, String value) {
        this.toBusinessIdentifier = new Identifier(type, value);
    }

    public void setToBusinessName(String toBusinessName) {
        this.toBusinessName = toBusinessName;
    }

    public void setToLocationIdentifier(Identifier toLocationIdentifier) {
        this.toLocationIdentifier = toLocationIdentifier;
    }

    public void setToLocationIdentifier(String type, String value) {
        this.toLocationIdentifier = new Identifier(type, value);
    }

    public void setTransportationCarrierList(List<String> transportationCarrierList) {
        this.transportationCarrierList = transportationCarrierList;
    }

}
