package com.bralario.iot.shared.messages.statusupdate;

/**
 * Reason codes for a status update.
 */
public enum ReasonCode {
  /** For general status updates. */
  STATUS_UPDATE,
  /** For an incorrect status. */
  INCORRECT_STATUS;
}
