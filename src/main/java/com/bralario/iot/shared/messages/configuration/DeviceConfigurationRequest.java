/*
 * Message that names one device by its unique identifier and is tagged
 * DEVICE_CONFIGURATION_REQUEST.
 */
package com.bralario.iot.shared.messages.configuration;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * This message indicates the device requesting configuration
 *
 */
public class DeviceConfigurationRequest implements Message {

  private MessageType messageType;

  private String deviceUniqueIdentifier;

  /**
   * This is the only constructor and it requires the identifier, so the class has no no-argument
   * form. A null identifier is stored as given.
   */
  public DeviceConfigurationRequest(String deviceUniqueIdentifier) {
    this.deviceUniqueIdentifier = deviceUniqueIdentifier;
    messageType = MessageType.DEVICE_CONFIGURATION_REQUEST;
  }

  public String getDeviceUniqueIdentifier() {
    return deviceUniqueIdentifier;
  }

  public MessageType getMessageType() {
    return messageType;
  }

  public void setDeviceUniqueIdentifier(String deviceUniqueIdentifier) {
    this.deviceUniqueIdentifier = deviceUniqueIdentifier;
  }


}
