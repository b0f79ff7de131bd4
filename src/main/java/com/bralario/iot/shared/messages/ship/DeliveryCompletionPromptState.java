package com.bralario.iot.shared.messages.ship;

/**
 * Enum for representing the state of delivery completion dialog that should currently be shown
 */
public enum DeliveryCompletionPromptState {
    /**
     * Carried by DeliveryCompletionResponse. It stays null there when the no-argument constructor
     * is used.
     */
    COMPLETE_SHIPMENT_PROMPT,
    SHIPMENT_COMPLETE,
    MULTI_USER_SAVE_WORK_PROMPT,
    MULTI_USER_SAVE_WORK_COMPLETE,
    LAST_WORKER_PROMPT
}
