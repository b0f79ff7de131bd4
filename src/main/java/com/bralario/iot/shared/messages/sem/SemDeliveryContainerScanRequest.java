/*
 * Scan request preset for shipping, with event type SHIPPED and message type SEM_SHIP_REQUEST.
 */
package com.bralario.iot.shared.messages.sem;

import com.bralario.iot.shared.messages.MessageType;

public class SemDeliveryContainerScanRequest extends SemContainerScanRequest {

	public SemDeliveryContainerScanRequest() {
		setEventType(EventType.SHIPPED);
		messageType = MessageType.SEM_SHIP_REQUEST;
	}

}
