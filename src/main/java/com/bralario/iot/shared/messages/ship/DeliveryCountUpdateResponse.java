/*
 * Reply carrying updated child and total counts for a delivery, with either a cancellation prompt
 * state or a completion flag, depending on which constructor built it. Every constructor sets the
 * message type, and no setter changes it.
 */
package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.Map;

public class DeliveryCountUpdateResponse implements Message {

    /**
     * Stored and returned by reference, without copying.
     */
    private Map<String, String> devices;
    private MessageType messageType;
    private int childCount;
    private int totalQuantity;
    private DeliveryCancellationPromptState cancelPromptState;
    private boolean deliveryComplete;

    /**
     * Leaves counts zero, the flag false and references null; everything but the type comes from
     * setters.
     */
    public DeliveryCountUpdateResponse() {
        this.messageType = MessageType.DELIVERY_COUNT_UPDATE_RESPONSE;
    }

    /**
     * Used for the cancellation case: deliveryComplete stays false and devices stays null.
     */
    public DeliveryCountUpdateResponse(int childCount, int totalQuantity,
            DeliveryCancellationPromptState cancelPromptState) {
        this.childCount = childCount;
        this.totalQuantity = totalQuantity;
        this.cancelPromptState = cancelPromptState;
        this.messageType = MessageType.DELIVERY_COUNT_UPDATE_RESPONSE;
    }

    /**
     * Used for the completion case: cancelPromptState stays null, so callers reading it must
     * handle null.
     */
    public DeliveryCountUpdateResponse(int childCount, int totalQuantity, boolean deliveryComplete) {
        this.childCount = childCount;
        this.totalQuantity = totalQuantity;
        this.deliveryComplete = deliveryComplete;
        this.messageType = MessageType.DELIVERY_COUNT_UPDATE_RESPONSE;
    }

    /**
     * Null when the object came from the boolean constructor, or from the no-argument one without
     * a setter call.
     */
    public DeliveryCancellationPromptState getCancelPromptState() {
        return cancelPromptState;
    }

    public int getChildCount() {
        return childCount;
    }

    public Map<String, String> getDevices() {
        return devices;
    }

    @Override
    public MessageType getMessageType() {
        return messageType;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public boolean isDeliveryComplete() {
        return deliveryComplete;
    }

    public void setCancelPromptState(DeliveryCancellationPromptState cancelPromptState) {
        this.cancelPromptState = cancelPromptState;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setDeliveryComplete(boolean deliveryComplete) {
        this.deliveryComplete = deliveryComplete;
    }

    public void setDevices(Map<String, String> devices) {
        this.devices = devices;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

}
