/*
 * Message asking for the application configuration, tagged SIT_APPLICATION_CONFIGURATION_REQUEST,
 * with one flag saying whether the request is for a device.
 */
package com.bralario.iot.shared.messages.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * This message indicates the App requesting configuration 
 * 
 *
 */
public class SitApplicationConfigurationRequest implements Message {
  
  @JsonProperty
  private MessageType messageType;
  
  @JsonProperty
  private boolean isForDevice;
  
  public SitApplicationConfigurationRequest() {
    messageType = MessageType.SIT_APPLICATION_CONFIGURATION_REQUEST;
    // Sets the flag to true by default, so a request counts as for a device unless
    // setForDevice(false) is called afterwards.
    isForDevice = true;
  }
  
  public MessageType getMessageType() {
    return messageType;
  }
  
  public boolean isForDevice() {
    return isForDevice;
  }
  
  public void setForDevice(boolean isForDevice) {
    this.isForDevice = isForDevice;
  }
}
