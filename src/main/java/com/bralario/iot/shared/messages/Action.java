/*
 * Lists the action values that ActionRequest and ActionResponse carry in their action field.
 */
package com.bralario.iot.shared.messages;

/**
 * Enumerates the possible actions for an ActionResponse/ActionRequest
 * 
 */
public enum Action {
  //@formatter:off
  CONTAINER_DISASSOCIATED,
  CONTAINER_ASSOCIATED,
  TRANSACTION_CANCELLED,
  TRANSACTION_SUSPENDED, 
  TRANSACTION_UNLOCKED,
  TRANSACTION_COMPLETED,
  SOM_EVENT_REPORTED,
  USER_PREFERENCE_UPDATED,
  RECEIVE_COMPLETED,
  DATA_METRICS_CAPTURED,
  DONE,
  SESSION_UPDATED,
  SESSION_DELETED,
  PROMPT_CANCEL,
  DEVICE_CONFIG_SNAPSHOT_UPDATED,
  DEACTIVATED,
  USER_DEFINED_DATA_SAVED,
  CREATE_DELIVERY,
  PRINTERS_REQUEST,
  /**
   * Any constant added after this one needs a comma placed before it.
   */
  GET_INFOEXCHANGE
  //@formatter:on
}
