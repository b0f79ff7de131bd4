package com.bralario.iot.shared.messages.statusupdate;

/**
 * Contains values for the Serial Number Status update type with their display values.
 *
 */
public enum SerialNumberStatus {
  /** commissioned. */
  COMMISSIONED("Commissioned"),
  /** destroyed. */
  DESTROYED("Destroyed"),
  /** decommissioned. */
  DECOMMISSIONED("Decommissioned"),
  /** encoded. */
  ENCODED("Encoded"),
  /** registered. */
  REGISTERED("Registered"),
  /** reserved. */
  RESERVED("Reserved"),
  /** unreserved. */
  UNRESERVED("Unreserved"),
  /** sampled. */
  SAMPLED("Sampled");

  /**
   * Title-case display text, for example "Commissioned" for COMMISSIONED. No lookup from this text
   * back to a constant exists here.
   */
  private String displayValue;

  private SerialNumberStatus(String displayValue) {
    this.displayValue = displayValue;
  }

  public String getDisplayValue() {
    return displayValue;
  }
}
