package com.bralario.iot.shared.messages;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base interface for all message types
 * 
 */
public interface Message {

  public MessageType getMessageType();

  /**
   * Serialized as successfulScan. Implementations that do not override this always report false.
   */
  @JsonProperty("successfulScan")
  public default boolean isSuccessfulScan() {
    return false;
  }

}
