/*
 * Holds one receipt as a mutable message: its delivery number, sending and receiving business and
 * locations, delivery lines, order transactions, scan counts and completion flags, filled through
 * setters or the three-argument constructor. It reports itself as a Message whose type starts as
 * RECEIVE_RESPONSE and whose scan result is the successfulScan flag. The only computed value is
 * getTempId, which joins the delivery number with whichever sender identifiers are present.
 * ReceiveListResponse carries lists of these objects, and ReceiveRequest carries one as its
 * selected receipt.
 */
package com.bralario.iot.shared.messages.receive;

import com.bralario.iot.shared.messages.Identifier;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.RegistrationLevel;
import com.bralario.iot.shared.messages.ship.DeliveryLine;
import com.bralario.iot.shared.messages.ship.DocumentStatus;
import com.bralario.iot.shared.messages.ship.OrderTransaction;

import java.util.List;

/**
 * This class is used for receiving tasks.
 */
public class Receive implements Message {

    /**
     * Indicates what distribution type for documents we are receiving.
     */
    public enum ReceiptDistributionType {
        /**
         * NONE is a value to choose explicitly; a Receive whose distribution type was never set
         * holds null, not NONE.
         */
        IMPORT_PURCHASE, INCOUNTRY_PURCHASE, IMPORT_TRANSFER, INCOUNTRY_TRANSFER, IMPORT_RETURN, INCOUNTRY_RETURN, NONE
    }

    private String deliveryNumber;
    private ReceiptDistributionType distributionType;
    private String fromBusiness;
    private Identifier fromBusinessIdentifier;
    private Identifier fromLocationIdentifier;
    private String id;
    private boolean isDisaggregateFromParent;
    private List<DeliveryLine> lines;
    /**
     * Starts as RECEIVE_RESPONSE and no method in this class assigns it, so getMessageType returns
     * that value for instances created through either constructor.
     */
    private MessageType messageType = MessageType.RECEIVE_RESPONSE;
    private List<OrderTransaction> orderTransactions;
    /**
     * partiallyReceived, receiveComplete and shortReceiveAllowed are each set on their own, and
     * the class never checks them against one another.
     */
    private boolean partiallyReceived;
    private String receiptDate;
    private boolean receiveComplete;
    private ReceiveType receiveType;
    private RegistrationLevel registrationLevel;
    /**
     * Both counts default to 0; the three-argument constructor sets only scannedContainerCount,
     * and setScannedContainerCount writes that same field.
     */
    private int scannedContainerCount;
    private int scannedContainerProductCount;
    private String shipFromLocation;
    private String shipToLocation;
    private boolean shortReceiveAllowed;
    private DocumentStatus status;
    private boolean successfulScan;
    private String toBusiness;
    private List<String> usersWithPreference;

    /**
     * Creates a Receive object.
     */
    public Receive() {
    }

    /**
     * Creates a Receive object from a delivery number.
     *
     * @param deliveryNumber    Delivery number of the receipt.
     * @param status            Status of the receipt.
     * @param scannedCount      How many containers have been received for this receipt.
     */
    public Receive(String deliveryNumber, DocumentStatus status, int scannedCount) {
        // Only these three fields are set; the rest keep Java defaults (null references, false
        // flags, a zero product count), while messageType keeps its initializer.
        this.deliveryNumber = deliveryNumber;
        this.status = status;
        this.scannedContainerCount = scannedCount;
    }

    public String getDeliveryNumber() {
        return deliveryNumber;
    }

    public ReceiptDistributionType getDistributionType() {
        return distributionType;
    }

    public String getFromBusiness() {
        return fromBusiness;
    }

    public Identifier getFromBusinessIdentifier() {
        return fromBusinessIdentifier;
    }

    public Identifier getFromLocationIdentifier() {
        return fromLocationIdentifier;
    }

    public String getId() {
        return id;
    }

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

    public String getReceiptDate() {
        return receiptDate;
    }

    public ReceiveType getReceiveType() {
        return receiveType;
    }

    public RegistrationLevel getRegistrationLevel() {
        return registrationLevel;
    }

    public int getScannedContainerCount() {
        return scannedContainerCount;
    }

    public int getScannedContainerProductCount() {
        return scannedContainerProductCount;
    }

    public String getShipFromLocation() {
        return shipFromLocation;
    }

    public String getShipToLocation() {
        return shipToLocation;
    }

    public DocumentStatus getStatus() {
        return status;
    }

    /**
     * Builds a temporary id from the delivery number and the sender identifiers that are set.
     */
    public String getTempId() {
        // Starts from the delivery number. If it is null and no identifier is set, null is
        // returned. If an identifier follows, string concatenation turns the null into the text
        // "null" at the front.
        String tempId = deliveryNumber;

        if (this.fromBusinessIdentifier != null) {
            // Appending an Identifier uses its toString form; this getter and the field read below
            // both reach stored Identifier objects.
            tempId += getFromBusinessIdentifier();
        }

        if (this.fromLocationIdentifier != null) {
            tempId += fromLocationIdentifier;
        }

        // Example: delivery number "D1", a business identifier whose string form is "B7" and no
        // location identifier give "D1B7"; with both set, the forms follow in
        // business-then-location order.
        return tempId;
    }

    public String getToBusiness() {
        return toBusiness;
    }

    public List<String> getUsersWithPreference() {
        return usersWithPreference;
    }

    public boolean isDisaggregateFromParent() {
        return isDisaggregateFromParent;
    }

    public boolean isPartiallyReceived() {
        return partiallyReceived;
    }

    public boolean isReceiveComplete() {
        return receiveComplete;
    }

    public boolean isShortReceiveAllowed() {
        return shortReceiveAllowed;
    }

    /**
     * Returns the stored flag, which stays false until setSuccessfulScan is called; no other
     * receipt state here changes it.
     */
    @Override
    public boolean isSuccessfulScan() {
        return successfulScan;
    }

    public void setDeliveryNumber(String deliveryNumber) {
        this.deliveryNumber = deliveryNumber;
    }

    public void setDistributionType(ReceiptDistributionType distributionType) {
        this.distributionType = distributionType;
    }

    public void setFromBusiness(String fromBusiness) {
        this.fromBusiness = fromBusiness;
    }

    public void setFromBusinessIdentifier(Identifier fromBusinessIdentifier) {
        this.fromBusinessIdentifier = fromBusinessIdentifier;
    }

    public void setFromBusinessIdentifier(String eventIdentifierType, String eventIdentifierValue) {
        // Replaces any earlier business identifier with a new Identifier built from the type and
        // value, in that order; the location overload below works the same way.
        this.fromBusinessIdentifier = new Identifier(eventIdentifierType, eventIdentifierValue);
    }

    public void setFromLocationIdentifier(Identifier fromLocationIdentifier) {
        this.fromLocationIdentifier = fromLocationIdentifier;
    }

    public void setFromLocationIdentifier(String triggeringLocationIdentifierType,
                                          String triggeringLocationIdentifierValue) {
        this.fromLocationIdentifier = new Identifier(triggeringLocationIdentifierType,
                triggeringLocationIdentifierValue);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDisaggregateFromParent(boolean isDisaggregateFromParent) {
        this.isDisaggregateFromParent = isDisaggregateFromParent;
    }

    public void setLines(List<DeliveryLine> lines) {
        // Stores the caller's list itself, so later changes to that list show through getLines;
        // setOrderTransactions and setUsersWithPreference do the same.
        this.lines = lines;
    }

    public void setOrderTransactions(List<OrderTransaction> orderTransactions) {
        this.orderTransactions = orderTransactions;
    }

    public void setPartiallyReceived(boolean partiallyReceived) {
        this.partiallyReceived = partiallyReceived;
    }

    public void setReceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }

    public void setReceiveComplete(boolean receiveComplete) {
        this.receiveComplete = receiveComplete;
    }

    public void setReceiveType(ReceiveType receiveType) {
        this.receiveType = receiveType;
    }

    public void setRegistrationLevel(RegistrationLevel registrationLevel) {
        this.registrationLevel = registrationLevel;
    }

    public void setScannedContainerCount(int scannedCount) {
        this.scannedContainerCount = scannedCount;
    }

    public void setScannedContainerProductCount(int scannedContainerProductCount) {
        this.scannedContainerProductCount = scannedContainerProductCount;
    }

    public void setShipFromLocation(String shipFromLocation) {
        this.shipFromLocation = shipFromLocation;
    }

    public void setShipToLocation(String shipToLocation) {
        this.shipToLocation = shipToLocation;
    }

    public void setShortReceiveAllowed(boolean isShortReceiveAllowed) {
        this.shortReceiveAllowed = isShortReceiveAllowed;
    }

    public void setStatus(DocumentStatus status) {
        this.status = status;
    }

    public void setSuccessfulScan(boolean successfulScan) {
        this.successfulScan = successfulScan;
    }

    public void setToBusiness(String toBusiness) {
        this.toBusiness = toBusiness;
    }

    public void setUsersWithPreference(List<String> usersWithPreference) {
        this.usersWithPreference = usersWithPreference;
    }
}
