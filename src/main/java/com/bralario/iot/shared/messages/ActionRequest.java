package com.bralario.iot.shared.messages;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents an action that needs to be completed outside of a transaction
 * 
 */
public class ActionRequest implements Message {
  /** Delivery number */
  @JsonProperty
  private String deliveryNumber;

  /** Action to complete */
  @JsonProperty
  private Action action;

  /** InfoExchange ID */
  @JsonProperty
  private String infoExchangeId;

  /** Message type */
  @JsonProperty
  private MessageType messageType = MessageType.ACTION_REQUEST;

  /**
   * Constructor that takes an action
   * 
   * @param action action that needs to be completed
   */
  public ActionRequest(Action action) {
    // Only the action is set here; deliveryNumber and infoExchangeId stay null until their setters
    // are called.
    this.action = action;
  }

  public Action getAction() {
    return action;
  }

  public String getDeliveryNumber() {
    return this.deliveryNumber;
  }

  public String getInfoExchangeId() {
    return this.infoExchangeId;
  }

  /**
   * messageType has no setter, so it stays ACTION_REQUEST for every instance built in code.
   */
  @Override
  public MessageType getMessageType() {
    return messageType;
  }

  public void setAction(Action action) {
    this.action = action;
  }

  public void setDeliveryNumber(String deliveryNumber) {
    this.deliveryNumber = deliveryNumber;
  }

  public void setInfoExchangeId(String infoExchangeId) {
    this.infoExchangeId = infoExchangeId;
  }
}
