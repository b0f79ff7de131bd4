package com.bralario.iot.shared.messages.som;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * Request for the SOM serial number status of a container.
 */
public class SomSerialNumberStatusRequest implements Message {

  /**
   * Jackson reads and writes these private fields directly. No constructor sets the container
   * identifier, so it stays null until setContainerIdentifier is called.
   */
  @JsonProperty
  private String containerIdentifier;

  @JsonProperty
  private MessageType messageType;

  /**
   * Defaults to false when the single-argument constructor is used.
   */
  @JsonProperty
  private boolean isMixedPallet;

  /**
   * Creates a new Module SOM serial number status request.
   *
   * @param messageType incoming message type
   */
  public SomSerialNumberStatusRequest(MessageType messageType) {
    // Only the message type is set here. The container identifier stays null and the mixed pallet
    // flag stays false until their setters are called.
    this.messageType = messageType;
  }

  /**
   * Creates a new Module SOM serial number status request.
   *
   * @param messageType incoming message type
   * @param isMixedPallet incoming isMixedPallet boolean
   */
  public SomSerialNumberStatusRequest(MessageType messageType, boolean isMixedPallet) {
    this.messageType = messageType;
    this.isMixedPallet = isMixedPallet;
  }

  /**
   * Gets the container identifier.
   *
   * @return the containerIdentifier
   */
  public String getContainerIdentifier() {
    return containerIdentifier;
  }

  @Override
  public MessageType getMessageType() {
    return MessageType.SOM_SERIAL_NUMBER_STATUS_REQUEST;
  }

  /**
   * Gets the mixed pallet boolean.
   *
   * @return the isMixedPallet
   */
  public boolean getMixedPallet() {
    return isMixedPallet;
  }

  /**
   * Sets the container identifier.
   *
   * @param containerIdentifier the containerIdentifier to set
   */
  public void setContainerIdentifier(String containerIdentifier) {
    this.containerIdentifier = containerIdentifier;
  }

  /**
   * Sets the mixed pallet boolean.
   *
   * @param isMixedPallet the isMixedPallet to set
   */
  public void setMixedPallet(boolean isMixedPallet) {
    this.isMixedPallet = isMixedPallet;
  }

}
