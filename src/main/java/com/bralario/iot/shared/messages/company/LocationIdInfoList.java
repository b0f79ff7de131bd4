/*
 * Message wrapping a list of LocationIdInfo entries, tagged COMPANY_LOCATION_IDS_LIST in the
 * constructor, which no setter changes. The list is null until set and is kept by reference, so
 * changes the caller makes to it later show through.
 */
package com.bralario.iot.shared.messages.company;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

/**
 * 
 * This class contains received location ids from main server
 * 
 *
 */
public class LocationIdInfoList implements Message {

  private List<LocationIdInfo> locationIdInfoList;
  private MessageType messageType;

  public LocationIdInfoList() {
    this.messageType = MessageType.COMPANY_LOCATION_IDS_LIST;
  }

  public List<LocationIdInfo> getLocationIdInfoList() {
    return locationIdInfoList;
  }

  @Override
  public MessageType getMessageType() {
    return messageType;
  }

  public void setLocationIdInfoList(List<LocationIdInfo> locationIdInfoList) {
    this.locationIdInfoList = locationIdInfoList;
  }
}
