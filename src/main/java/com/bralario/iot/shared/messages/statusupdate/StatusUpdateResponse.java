package com.bralario.iot.shared.messages.statusupdate;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;

/**
 * Contains response to Status Update Request.
 *
 */
public class StatusUpdateResponse implements Message {

  /**
   * No field here carries JsonProperty, so Jackson maps them through the accessors. getIsComplete
   * and setIsComplete expose the flag under the name "isComplete".
   */
  private boolean isComplete;

  /**
   * Null until setSitApplicationConfiguration is called.
   */
  private SitApplicationConfiguration sitApplicationConfiguration;

  private MessageType messageType;

  /**
   * Creates a new StatusUpdateResponse.
   */
  public StatusUpdateResponse() {
    // Fixed at construction. There is no setter for the message type.
    this.messageType = MessageType.STATUS_UPDATE_RESPONSE;
  }

  /**
   * Checks if status update is complete.
   *
   * @return isComplete
   */
  public boolean getIsComplete() {
    return isComplete;
  }

  @Override
  public MessageType getMessageType() {
    return messageType;
  }

  /**
   * Gets the SitApplicationConfiguration.
   *
   * @return SitApplicationConfiguration
   */
  public SitApplicationConfiguration getSitApplicationConfiguration() {
    return sitApplicationConfiguration;
  }

  /**
   * Sets the isComplete boolean.
   *
   * @param isComplete whether the status update is complete
   */
  public void setIsComplete(boolean isComplete) {
    this.isComplete = isComplete;
  }

  /**
   * Sets the SitApplicationConfiguration.
   *
   * @param sitApplicationConfiguration the SitApplicationConfiguration to set
   */
  public void setSitApplicationConfiguration(
      SitApplicationConfiguration sitApplicationConfiguration) {
    this.sitApplicationConfiguration = sitApplicationConfiguration;
  }
}
