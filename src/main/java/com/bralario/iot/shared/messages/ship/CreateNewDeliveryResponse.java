/*
 * Carries the reply to a create-delivery request: the new delivery id plus default sale and supply
 * types, all plain strings that stay null until set.
 */
package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

public class CreateNewDeliveryResponse implements Message {

    private String defaultSaleType;
    private String defaultSupplyType;
    private String deliveryId;
    protected MessageType messageType = MessageType.CREATE_NEW_DELIVERY_RESPONSE;

    public String getDefaultSaleType() {
        return defaultSaleType;
    }

    public String getDefaultSupplyType() {
        return defaultSupplyType;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    /**
     * Returns the constant directly, so assigning the protected field in a subclass does not
     * change the reported type.
     */
    @Override
    public MessageType getMessageType() {
        return MessageType.CREATE_NEW_DELIVERY_RESPONSE;
    }

    public void setDefaultSaleType(String defaultSaleType) {
        this.defaultSaleType = defaultSaleType;
    }

    public void setDefaultSupplyType(String defaultSupplyType) {
        this.defaultSupplyType = defaultSupplyType;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }
}
