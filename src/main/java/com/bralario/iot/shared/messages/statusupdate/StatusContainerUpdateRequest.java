package com.bralario.iot.shared.messages.statusupdate;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.scan.ContainerScanRequest;

/**
 * Contains the message that is sent to application layer to indicate transaction of the status
 * update container.
 *
 */
public class StatusContainerUpdateRequest extends ContainerScanRequest {

  /**
   * These fields add to the inherited container scan request, and Jackson serializes them through
   * their JsonProperty annotations.
   */
  @JsonProperty
  private String deviceIdentifier;

  /**
   * Defaults to false until setFirstTag is called.
   */
  @JsonProperty
  private boolean firstTag;

  @JsonProperty
  private ItemStatus itemStatus;

  /**
   * Typed as SerialNumberStatus, so only its constants are accepted. It stays null when not set.
   */
  @JsonProperty
  private SerialNumberStatus updateType;

  /**
   * Creates a new container status update request.
   */
  public StatusContainerUpdateRequest() {
    super();
    // Assigned after super(), so it replaces any type the parent constructor set. getMessageType
    // below returns this field.
    this.messageType = MessageType.STATUS_CONTAINER_UPDATE_REQUEST;
  }

  /**
   * Gets the Requesting Device Identifier.
   *
   * @return deviceIdentifier device ID
   */
  public String getDeviceIdentifier() {
    return deviceIdentifier;
  }

  /**
   * Gets the Item Status of the request.
   *
   * @return item status
   */
  public ItemStatus getItemStatus() {
    return itemStatus;
  }

  @Override
  public MessageType getMessageType() {
    return messageType;
  }

  /**
   * Gets update type where appropriate.
   *
   * @return update type
   */
  public SerialNumberStatus getUpdateType() {
    return updateType;
  }

  /**
   * Gets the first tag flag.
   *
   * @return firstTag
   */
  public boolean isFirstTag() {
    return firstTag;
  }

  /**
   * Sets the Requesting Device Identifier.
   *
   * @param deviceIdentifier the device ID to set
   */
  public void setDeviceIdentifier(String deviceIdentifier) {
    this.deviceIdentifier = deviceIdentifier;
  }

  /**
   * Sets the first tag flag.
   *
   * @param firstTag the flag to set
   */
  public void setFirstTag(boolean firstTag) {
    this.firstTag = firstTag;
  }

  /**
   * Sets the Item status.
   *
   * @param itemStatus the indicator to set
   */
  public void setItemStatus(ItemStatus itemStatus) {
    this.itemStatus = itemStatus;
  }

  /**
   * Sets update type where appropriate.
   *
   * @param updateType the update type to set
   */
  public void setUpdateType(SerialNumberStatus updateType) {
    this.updateType = updateType;
  }
}
