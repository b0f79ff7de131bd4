/*
 * Container scan response for deliveries, adding adjusted lines, a child count and flags for
 * delivery completion and container completion to the inherited ContainerScanResponse data.
 */
package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;

import java.util.List;

public class DeliveryContainerScanResponse extends ContainerScanResponse {

    /**
     * Stored by reference and null until set.
     */
    private List<DeliveryLine> adjustedLines;
    /**
     * Primitive, so zero until set.
     */
    private int childCount;
    private boolean deliveryComplete;
    private boolean completingContainer;

    public DeliveryContainerScanResponse() {
        // Sets the inherited message type to the delivery variant; completingContainer is set
        // false explicitly, matching the boolean default.
        this.messageType = MessageType.DELIVERY_CONTAINER_SCAN_RESPONSE;
        this.completingContainer = false;
    }

    public List<DeliveryLine> getAdjustedLines() {
        return adjustedLines;
    }

    public int getChildCount() {
        return childCount;
    }

    public boolean isCompletingContainer() {
        return completingContainer;
    }

    /**
     * False unless set; independent of completingContainer.
     */
    public boolean isDeliveryComplete() {
        return deliveryComplete;
    }

    public void setAdjustedLines(List<DeliveryLine> adjustedLines) {
        this.adjustedLines = adjustedLines;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setCompletingContainer(boolean completingContainer) {
        this.completingContainer = completingContainer;
    }

    public void setDeliveryComplete(boolean deliveryComplete) {
        this.deliveryComplete = deliveryComplete;
    }

}
