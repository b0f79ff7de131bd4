package com.bralario.iot.shared.messages;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A type/value identifier pair, such as the identifier type and value of a business or location.
 */
public class Identifier {

  @JsonProperty
  private String type;

  @JsonProperty
  private String value;

  public Identifier(String type, String value) {
    this.type = type;
    this.value = value;
  }

  public String getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  /**
   * The value: callers join identifiers into display text and receipt keys (Receive.getTempId).
   */
  @Override
  public String toString() {
    return value;
  }
}
