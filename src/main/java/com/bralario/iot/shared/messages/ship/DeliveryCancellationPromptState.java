/*
 * Two states for the delivery cancellation prompt: cancel or cannot cancel.
 */
package com.bralario.iot.shared.messages.ship;

public enum DeliveryCancellationPromptState {
    PROMPT_CANCEL,
    PROMPT_CANNOT_CANCEL;
}
