/*
 * Six states a document can be in, from creation through completion, suspension or cancellation.
 */
package com.bralario.iot.shared.messages.ship;

public enum DocumentStatus {
	IN_PROCESS, SUSPENDED, COMPLETED, CANCELLED, UNSUBMITTED, IN_CREATION
}
