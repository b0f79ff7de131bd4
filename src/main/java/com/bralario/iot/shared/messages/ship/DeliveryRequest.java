package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.Product;

/**
 * Request to backend of information for a single Delivery.
 */
public class DeliveryRequest implements Message {
    /**
     * Not read by getMessageType, so assigning this field does not change the reported type.
     */
    protected MessageType messageType = MessageType.DELIVERY_REQUEST;

    /**
     * The unique identifier for this communication
     */
    protected String id;

    /**
     * The user Id
     */
    private String userId;

    /**
     * The delivery id
     */
    private String deliveryNumber;

    /**
     * The delivery selected by the user
     */
    private Delivery selectedDelivery;

    /**
     * Is the user ready to ship order
     */
    private boolean shipOrder;

    /**
     * Is the backend checking the product information for a cancellation/ship
     * prompt
     */
    private boolean checkForCancelPrompt = true;

    /**
     * Last Scanned product information.
     */
    private Product lastScannedProductInfo;

    /**
     * Which checkbox was clicked
     */
    private DeliveryCompletionPromptState completionPromptState;

    /**
     * Always reports DELIVERY_REQUEST, whatever the messageType field holds.
     */
    @Override
    public MessageType getMessageType() {
        return MessageType.DELIVERY_REQUEST;
    }

    public DeliveryCompletionPromptState getCompletionPromptState() {
        return completionPromptState;
    }

    public String getDeliveryNumber() {
        return deliveryNumber;
    }

    public String getId() {
        return id;
    }

    public Product getLastScannedProductInfo() {
        return lastScannedProductInfo;
    }

    public Delivery getSelectedDelivery() {
        return selectedDelivery;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Starts true, so the backend checks for a cancel or ship prompt unless a caller turns it off.
     */
    public boolean isCheckForCancelPrompt() {
        return checkForCancelPrompt;
    }

    public boolean isShipOrder() {
        return shipOrder;
    }

    public void setCheckForCancelPrompt(boolean cancelPromptRequest) {
        this.checkForCancelPrompt = cancelPromptRequest;
    }

    /**
     * Null until set, which is also what callers get when no checkbox state was sent.
     */
    public void setCompletionPromptState(DeliveryCompletionPromptState clicked) {
        completionPromptState = clicked;
    }

    public void setDeliveryNumber(String deliveryNumber) {
        this.deliveryNumber = deliveryNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastScannedProductInfo(Product lastScannedProductInfo) {
        this.lastScannedProductInfo = lastScannedProductInfo;
    }

    public void setSelectedDelivery(Delivery selectedDelivery) {
        this.selectedDelivery = selectedDelivery;
    }

    public void setShipOrder(boolean shipOrder) {
        this.shipOrder = shipOrder;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
