package com.bralario.iot.shared.messages.statusupdate;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

/**
 * Contains the message with the containers queued under a queue holder.
 *
 */
public class ContainerQueue implements Message {

  /**
   * Null until setContainers is called. The getter hands back the stored list without copying it.
   */
  @JsonProperty
  private List<String> containers;

  @JsonProperty
  private String queueHolder;

  @JsonProperty
  private MessageType messageType;

  /**
   * Creates a new Container Queue.
   */
  public ContainerQueue() {
    // The type is fixed here and cannot change afterwards, because there is no setter for it.
    this.messageType = MessageType.CONTAINER_QUEUE;
  }

  /**
   * Gets the container list.
   *
   * @return the containers list
   */
  public List<String> getContainers() {
    return containers;
  }

  @Override
  public MessageType getMessageType() {
    return messageType;
  }

  /**
   * Gets the queueHolder.
   *
   * @return the queueHolder
   */
  public String getQueueHolder() {
    return queueHolder;
  }

  /**
   * Sets the container list.
   *
   * @param containers the containers list to set
   */
  public void setContainers(List<String> containers) {
    this.containers = containers;
  }

  /**
   * Sets the queueHolder.
   *
   * @param queueHolder the queueHolder to set
   */
  public void setQueueHolder(String queueHolder) {
    this.queueHolder = queueHolder;
  }

}
