/*
 * Enumerates transaction kinds: deliveries, status updates, receiving, returns and device
 * lifecycle steps.
 */
package com.bralario.iot.shared.messages.transaction;

public enum TransactionType {
    SOM_DELIVERY, SIT_DELIVERY, SOM_STATUS_UPDATE, RECEIVE, RETURN, MANAGE_CONTAINERS, REGISTRATION, SEM_DELIVERY, SEM_STATUS_UPDATE, SEM_VERIFY, PROVISION, COMMISSION, DEACTIVATE
}
