package com.bralario.iot.shared.messages.receive;

/**
 * Determines whether we are performing a RECEIVE or RETURN operation
 */
public enum ReceiveType {
    /**
     * Separate from Receive.ReceiptDistributionType, which has its own return values.
     */
    RECEIVE, RETURN
}
