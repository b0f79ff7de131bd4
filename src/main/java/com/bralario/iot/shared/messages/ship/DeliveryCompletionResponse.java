/*
 * Reply describing the outcome of completing a delivery: which completion prompt to show, child
 * and total counts, a completion flag, a device map and a status string. Both constructors fix the
 * message type, and there is no setter for it.
 */
package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.Map;

public class DeliveryCompletionResponse implements Message {

    /**
     * Stored and returned by reference, without copying.
     */
    private Map<String, String> devices;
    private String somDeliveryStatus;
    private MessageType messageType;
    private DeliveryCompletionPromptState completionPromptState;
    private int childCount;
    private int totalQuantity;
    private boolean deliveryComplete;

    /**
     * Leaves the prompt state and device map null, counts zero and the flag false, to be filled
     * through setters.
     */
    public DeliveryCompletionResponse() {
        this.messageType = MessageType.DELIVERY_COMPLETION_RESPONSE;
    }

    /**
     * Sets the prompt-related values in one step; devices and somDeliveryStatus still start null.
     */
    public DeliveryCompletionResponse(DeliveryCompletionPromptState completionPromptState,
            int childCount, int totalQuantity, boolean deliveryComplete) {
        this.completionPromptState = completionPromptState;
        this.childCount = childCount;
        this.totalQuantity = totalQuantity;
        this.deliveryComplete = deliveryComplete;
        this.messageType = MessageType.DELIVERY_COMPLETION_RESPONSE;
    }

    public int getChildCount() {
        return childCount;
    }

    /**
     * Null when built with the no-argument constructor and never set.
     */
    public DeliveryCompletionPromptState getCompletionPromptState() {
        return completionPromptState;
    }

    public Map<String, String> getDevices() {
        return devices;
    }

    /**
     * Returns the field, which every constructor sets to DELIVERY_COMPLETION_RESPONSE.
     */
    @Override
    public MessageType getMessageType() {
        return messageType;
    }

    public String getSomDeliveryStatus() {
        return somDeliveryStatus;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public boolean isDeliveryComplete() {
        return deliveryComplete;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setCompletionPromptState(DeliveryCompletionPromptState completionPromptState) {
        this.completionPromptState = completionPromptState;
    }

    public void setDeliveryComplete(boolean deliveryComplete) {
        this.deliveryComplete = deliveryComplete;
    }

    public void setDevices(Map<String, String> devices) {
        this.devices = devices;
    }

    public void setSomDeliveryStatus(String somDeliveryStatus) {
        this.somDeliveryStatus = somDeliveryStatus;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }
}
