/*
 * Container scan request specialised for deliveries, adding a list of delivery lines to adjust on
 * top of what ContainerScanRequest carries.
 */
package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.scan.ContainerScanRequest;

import java.util.List;

public class DeliveryContainerScanRequest extends ContainerScanRequest {

    private List<DeliveryLine> adjustLines;

    public DeliveryContainerScanRequest() {
        // Replaces the inherited message type value with the delivery-specific one.
        this.messageType = MessageType.DELIVERY_CONTAINER_SCAN_REQUEST;
    }

    public List<DeliveryLine> getAdjustLines() {
        return adjustLines;
    }

    public void setAdjustLines(List<DeliveryLine> adjustLines) {
        this.adjustLines = adjustLines;
    }
}
