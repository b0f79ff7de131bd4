/*
 * Describes one delivery exchanged as a message: its identity, lines, order transactions, serial
 * numbers, shipping level and scan state. It also carries an optional
 * AdditionalDeliveryInformation holding party and location details. Several read-only helpers
 * reach into that nested object and return null when it or the needed identifier is missing, so
 * callers need no null checks of their own. getTemporaryId combines the delivery number with those
 * identifiers into one string key. The message type is fixed at creation and has no setter.
 */
package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.ShippingLevel;

import java.util.List;

public class Delivery implements Message {

    /**
     * May be null; every helper below checks it before use.
     */
    private AdditionalDeliveryInformation additionalDeliveryInformation;
    private boolean deliveryComplete;
    private boolean hasSerialNumbers;
    private String id;
    private List<DeliveryLine> lines;
    private List<OrderTransaction> orderTransactions;
    private SaleType salesDistributionType;
    private List<String> serialNumbers;
    private String shipmentDate;
    /**
     * Imported from the masterdata package rather than this one.
     */
    private ShippingLevel shippingLevel;
    private boolean shortShipAllowed;
    private boolean successfulScan;
    private List<String> usersWithPreference;
    /**
     * Initialised to DELIVERY_RESPONSE with no setter, so both constructors report the same type.
     */
    private MessageType messageType = MessageType.DELIVERY_RESPONSE;
    private String deliveryNumber;
    private DocumentStatus status;
    /**
     * Primitive counter; zero unless set through the constructor or setter.
     */
    private int scannedContainerCount;

    /**
     * Leaves all references null, booleans false and the scanned count zero; the three-argument
     * form sets only number, status and count.
     */
    public Delivery() {}

    public Delivery(String deliveryNumber, DocumentStatus status, int scannedContainerCount) {
        this.deliveryNumber = deliveryNumber;
        this.status = status;
        this.scannedContainerCount = scannedContainerCount;
    }

    public AdditionalDeliveryInformation getAdditionalDeliveryInformation() {
        return additionalDeliveryInformation;
    }

    public String getDeliveryNumber() {
        return deliveryNumber;
    }

    public String getFromBusinessIdentifierType() {
        // Both the nested object and its identifier must be present; if either is null the result
        // is null instead of a thrown exception. The three sibling helpers follow the same
        // pattern.
        if (additionalDeliveryInformation != null
                && additionalDeliveryInformation.getFromBusinessIdentifier() != null) {
            return additionalDeliveryInformation.getFromBusinessIdentifier().getType();
        } else {
            return null;
        }
    }

    public String getFromBusinessIdentifierValue() {
        if (additionalDeliveryInformation != null
                && additionalDeliveryInformation.getFromBusinessIdentifier() != null) {
            return additionalDeliveryInformation.getFromBusinessIdentifier().getValue();
        } else {
            return null;
        }
    }

    public String getFromLocationIdentifierType() {
        if (additionalDeliveryInformation != null
                && additionalDeliveryInformation.getFromLocationIdentifier() != null) {
            return additionalDeliveryInformation.getFromLocationIdentifier().getType();
        } else {
            return null;
        }
    }

    public String getFromLocationIdentifierValue() {
        if (additionalDeliveryInformation != null
                && additionalDeliveryInformation.getFromLocationIdentifier() != null) {
            return additionalDeliveryInformation.getFromLocationIdentifier().getValue();
        } else {
            return null;
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Returned by reference, not copied; may be null when never set.
     */
    public List<DeliveryLine> getLines() {
        return lines;
    }

    @Override
    public MessageType getMessageType() {
        return messageType;
    }

    public List<OrderTransaction> getOrderTransactions() {
        return orderTransactions;
    }

    public SaleType getSalesDistributionType() {
        return salesDistributionType;
    }

    public int getScannedContainerCount() {
        return scannedContainerCount;
    }

    public List<String> getSerialNumbers() {
        return serialNumbers;
    }

    public String getShipmentDate() {
        return shipmentDate;
    }

    public ShippingLevel getShippingLevel() {
        return shippingLevel;
    }

    public DocumentStatus getStatus() {
        return status;
    }

    public String getTemporaryId() {
        // Starts from the delivery number and appends "-" plus each present identifier's text,
        // from-business first, then from-location. For number D7 with both present the result is
        // D7-<business>-<location>, and with neither it is just D7. If the number is null but an
        // identifier exists, string concatenation turns it into the text null, as in
        // null-<business>.
        String tempId = deliveryNumber;
        if (additionalDeliveryInformation != null
                && additionalDeliveryInformation.getFromBusinessIdentifier() != null) {
            // Uses Identifier.toString, so the exact text depends on how Identifier formats
            // itself.
            tempId += "-" + additionalDeliveryInformation.getFromBusinessIdentifier().toString();
        }
        if (additionalDeliveryInformation != null
                && additionalDeliveryInformation.getFromLocationIdentifier() != null) {
            tempId += "-" + additionalDeliveryInformation.getFromLocationIdentifier().toString();
        }
        return tempId;
    }

    public List<String> getUsersWithPreference() {
        return usersWithPreference;
    }

    public boolean isDeliveryComplete() {
        return deliveryComplete;
    }

    public boolean isHasSerialNumbers() {
        return hasSerialNumbers;
    }

    public boolean isShortShipAllowed() {
        return shortShipAllowed;
    }

    /**
     * Declared by the Message interface; here it simply returns the stored flag.
     */
    @Override
    public boolean isSuccessfulScan() {
        return successfulScan;
    }

    /**
     * Replacing this object changes what every identifier helper and getTemporaryId return.
     */
    public void setAdditionalDeliveryInformation(
            AdditionalDeliveryInformation additionalDeliveryInformation) {
        this.additionalDeliveryInformation = additionalDeliveryInformation;
    }

    public void setDeliveryComplete(boolean deliveryComplete) {
        this.deliveryComplete = deliveryComplete;
    }

    public void setDeliveryNumber(String deliveryNumber) {
        this.deliveryNumber = deliveryNumber;
    }

    public void setHasSerialNumbers(boolean hasSerialNumbers) {
        this.hasSerialNumbers = hasSerialNumbers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLines(List<DeliveryLine> lines) {
        this.lines = lines;
    }

    public void setOrderTransactions(
            List<OrderTransaction> orderTransactions) {
        this.orderTransactions = orderTransactions;
    }

    public void setSalesDistributionType(SaleType salesDistributionType) {
        this.salesDistributionType = salesDistributionType;
    }

    public void setScannedContainerCount(int scannedContainerCount) {
        this.scannedContainerCount = scannedContainerCount;
    }

    public void setSerialNumbers(List<String> serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public void setShipmentDate(String shipmentDate) {
        this.shipmentDate = shipmentDate;
    }

    public void setShippingLevel(ShippingLevel shippingLevel) {
        this.shippingLevel = shippingLevel;
    }

    public void setShortShipAllowed(boolean shortShipAllowed) {
        this.shortShipAllowed = shortShipAllowed;
    }

    public void setStatus(DocumentStatus status) {
        this.status = status;
    }

    public void setSuccessfulScan(boolean successfulScan) {
        this.successfulScan = successfulScan;
    }

    public void setUsersWithPreference(
            List<String> usersWithPreference) {
        this.usersWithPreference = usersWithPreference;
    }
}
