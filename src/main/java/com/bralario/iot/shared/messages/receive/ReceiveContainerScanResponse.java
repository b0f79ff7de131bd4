/*
 * Carries a receive-specific container scan result. It inherits the delivery scan response fields
 * and adds the parent container id, and its constructor replaces the inherited message type with
 * RECEIVE_CONTAINER_SCAN_RESPONSE.
 */
package com.bralario.iot.shared.messages.receive;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.ship.DeliveryContainerScanResponse;

/**
 * This message is used to convey container scan results for a receive operation.
 */
public class ReceiveContainerScanResponse extends DeliveryContainerScanResponse {

    @JsonProperty private String parentContainer;

    /**
     * Creates a ReceiveContainerScanResponse.
     */
    public ReceiveContainerScanResponse() {
        super();
        // Assigned after super() so it overrides any type the parent constructor set.
        this.messageType = MessageType.RECEIVE_CONTAINER_SCAN_RESPONSE;
    }

    @Override
    public MessageType getMessageType() {
        return this.messageType;
    }

    public String getParentContainer() {
        return this.parentContainer;
    }

    public void setParentContainer(String parentContainer) {
        this.parentContainer = parentContainer;
    }
}
