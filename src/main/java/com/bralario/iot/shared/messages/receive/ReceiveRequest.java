/*
 * Extends the delivery request with receive options. These are a ReceiveBy and a ReceiveType,
 * whether the receipt is completed, whether child items are received with implicit disaggregation,
 * a transactionIdOrSn string with a document-identifier flag, and a Receive held as the selected
 * receipt. The constructor runs the parent setup first and then sets the type to RECEIVE_REQUEST.
 */
package com.bralario.iot.shared.messages.receive;

import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.ReceiveBy;
import com.bralario.iot.shared.messages.ship.DeliveryRequest;

/**
 * Represents a receive request.
 */
public class ReceiveRequest extends DeliveryRequest {
    /**
     * Every boolean option here defaults to false until its setter is called.
     */
    private boolean isDocumentIdentifier;
    private ReceiveBy receiveBy;
    private boolean receiveChildItemsWithImplicitDisaggregation;
    private boolean receiveComplete;
    private ReceiveType receiveType;
    /**
     * Holds a whole Receive rather than an id; it stays null until setSelectedReceipt is called.
     */
    private Receive selectedReceipt;
    private String transactionIdOrSn;

    /**
     * Creates a ReceiveRequest.
     */
    public ReceiveRequest() {
        super();
        // Set after super() so it replaces whatever type the DeliveryRequest constructor left.
        this.messageType = MessageType.RECEIVE_REQUEST;
    }

    @Override
    public MessageType getMessageType() {
        // Returns the field inherited from DeliveryRequest, which the constructor above set.
        return this.messageType;
    }

    public ReceiveBy getReceiveBy() {
        return this.receiveBy;
    }

    public ReceiveType getReceiveType() {
        return this.receiveType;
    }

    public Receive getSelectedReceipt() {
        return this.selectedReceipt;
    }

    public String getTransactionIdOrSn() {
        return this.transactionIdOrSn;
    }

    public boolean isDocumentIdentifier() {
        return this.isDocumentIdentifier;
    }

    public boolean isReceiveChildItemsWithImplicitDisaggregation() {
        return this.receiveChildItemsWithImplicitDisaggregation;
    }

    public boolean isReceiveComplete() {
        return this.receiveComplete;
    }

    public void setDocumentIdentifier(boolean isDocumentIdentifier) {
        this.isDocumentIdentifier = isDocumentIdentifier;
    }

    public void setReceiveBy(ReceiveBy receiveBy) {
        this.receiveBy = receiveBy;
    }

    public void setReceiveChildItemsWithImplicitDisaggregation(
            boolean receiveChildItemsWithImplicitDisaggregation) {
        this.receiveChildItemsWithImplicitDisaggregation =
                receiveChildItemsWithImplicitDisaggregation;
    }

    public void setReceiveComplete(boolean receiveComplete) {
        this.receiveComplete = receiveComplete;
    }

    public void setReceiveType(ReceiveType receiveType) {
        this.receiveType = receiveType;
    }

    public void setSelectedReceipt(Receive selectedReceipt) {
        this.selectedReceipt = selectedReceipt;
    }

    public void setTransactionIdOrSn(String transactionIdOrSn) {
        this.transactionIdOrSn = transactionIdOrSn;
    }
}
