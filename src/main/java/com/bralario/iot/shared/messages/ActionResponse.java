package com.bralario.iot.shared.messages;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents the act of completing an Action
 * 
 */
public class ActionResponse implements Message {

  /** Action which was completed */
  @JsonProperty
  private Action action;

  /** InfoExchange ID */
  @JsonProperty
  private String infoExchangeId;

  /** Message type */
  @JsonProperty
  private MessageType messageType = MessageType.ACTION_RESPONSE;

  /** Was the scan successful */
  @JsonProperty(value = "successfulScan")
  private boolean successfulScan;

  /**
   * Constructor to supply an action which was completed
   * 
   * @param action Action which was completed
   */
  public ActionResponse(Action action) {
    this.action = action;
    // Starts false; a scan counts as successful only after setSuccessfulScan(true).
    this.successfulScan = false;
  }

  public Action getAction() {
    return action;
  }

  public String getInfoExchangeId() {
    return infoExchangeId;
  }

  /**
   * No setter exists, so this reports ACTION_RESPONSE for every instance built in code.
   */
  @Override
  public MessageType getMessageType() {
    return messageType;
  }

  /**
   * Overrides the Message contract; the annotation keeps the JSON key equal to the field's, so the
   * value is written once.
   */
  @Override
  @JsonProperty(value = "successfulScan")
  public boolean isSuccessfulScan() {
    return successfulScan;
  }

  public void setAction(Action action) {
    this.action = action;
  }

  public void setInfoExchangeId(String infoExchangeId) {
    this.infoExchangeId = infoExchangeId;
  }

  public void setSuccessfulScan(boolean successfulScan) {
    this.successfulScan = successfulScan;
  }

}
