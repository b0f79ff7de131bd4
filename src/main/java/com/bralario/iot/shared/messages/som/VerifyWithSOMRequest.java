package com.bralario.iot.shared.messages.som;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

/**
 * Contains the request message to verify a parent container and its child containers with SOM.
 *
 */
public class VerifyWithSOMRequest implements Message {

  /**
   * Stays null until setChildContainers is called, because no constructor creates an empty list.
   * Readers must handle null.
   */
  @JsonProperty
  private List<String> childContainers;

  @JsonProperty
  private String parentContainerIdentifier;

  /**
   * Null unless set. The getter returns this stored list itself, so changes made through it show
   * up in the request.
   */
  @JsonProperty
  private List<String> serialNumbersToRemove;

  @JsonProperty
  private MessageType messageType;

  @JsonProperty
  private boolean isMixedPallet;

  /**
   * Creates a new Verify With SOM Request.
   *
   * @param messageType incoming message type
   */
  public VerifyWithSOMRequest(MessageType messageType) {
    // Only the message type is set here. Both lists and the parent identifier stay null, and the
    // mixed pallet flag stays false.
    this.messageType = messageType;
  }

  /**
   * Creates a new Verify With SOM Request.
   *
   * @param messageType incoming message type
   * @param isMixedPallet incoming isMixedPallet boolean
   */
  public VerifyWithSOMRequest(MessageType messageType, boolean isMixedPallet) {
    this.messageType = messageType;
    this.isMixedPallet = isMixedPallet;
  }

  /**
   * Gets the child containers list.
   *
   * @return the childContainers list
   */
  public List<String> getChildContainers() {
    return childContainers;
  }

  /**
   * Returns whatever type was passed to the constructor, which may be null. No fixed type is
   * substituted.
   */
  @Override
  public MessageType getMessageType() {
    return messageType;
  }

  /**
   * Gets the parent container identifier.
   *
   * @return the parentContainerIdentifier
   */
  public String getParentContainerIdentifier() {
    return parentContainerIdentifier;
  }

  /**
   * Gets the serial numbers to remove list.
   *
   * @return the serialNumbersToRemove list
   */
  public List<String> getSerialNumbersToRemove() {
    return serialNumbersToRemove;
  }

  /**
   * Checks if the pallet is a mixed pallet.
   *
   * @return isMixedPallet boolean
   */
  public boolean isMixedPallet() {
    return isMixedPallet;
  }

  /**
   * Sets the child containers list.
   *
   * @param childContainers the childContainers to set
   */
  public void setChildContainers(List<String> childContainers) {
    this.childContainers = childContainers;
  }

  /**
   * Sets the mixed pallet boolean.
   *
   * @param isMixedPallet the isMixedPallet to set
   */
  public void setMixedPallet(boolean isMixedPallet) {
    this.isMixedPallet = isMixedPallet;
  }

  /**
   * Sets the parent container identifier.
   *
   * @param parentContainerIdentifier the parentContainerIdentifier to set
   */
  public void setParentContainerIdentifier(String parentContainerIdentifier) {
    this.parentContainerIdentifier = parentContainerIdentifier;
  }

  /**
   * Sets the serial numbers to remove list.
   *
   * @param serialNumbersToRemove the serialNumbersToRemove to set
   */
  public void setSerialNumbersToRemove(List<String> serialNumbersToRemove) {
    this.serialNumbersToRemove = serialNumbersToRemove;
  }

}
