/*
 * Message that pairs a device identifier with a map of string attributes, both supplied to the
 * only constructor.
 */
package com.bralario.iot.shared.messages.configuration;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.Map;

/**
 * This class is the response of company config given device id
 *
 */
public class DeviceConfigurationResponse implements Message {

  private MessageType messageType;
  private String deviceUniqueIdentifier;
  private Map<String, String> attributes;

  public DeviceConfigurationResponse(String deviceUniqueIdentifier, Map<String, String> attributes) {
    this.messageType = MessageType.DEVICE_CONFIGURATION_RESPONSE;
    this.deviceUniqueIdentifier = deviceUniqueIdentifier;
    // The map is kept by reference, so later changes the caller makes to it appear in this
    // response. Null is stored as given.
    this.attributes = attributes;
  }

  public Map<String, String> getAttributes() {
    return attributes;
  }

  public String getDeviceUniqueIdentifier() {
    return deviceUniqueIdentifier;
  }

  /**
   * Returns the constant directly, not the field. The two always match, because the constructor
   * sets the field to this value and nothing else assigns it.
   */
  public MessageType getMessageType() {
    return MessageType.DEVICE_CONFIGURATION_RESPONSE;
  }

  public void setAttributes(Map<String, String> attributes) {
    this.attributes = attributes;
  }

  public void setDeviceUniqueIdentifier(String deviceUniqueIdentifier) {
    this.deviceUniqueIdentifier = deviceUniqueIdentifier;
  }
}
