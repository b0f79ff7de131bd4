/*
 * Message that wraps a list of CompanyLocationIdentifier objects under a fixed message type. The
 * list stays null until setIdentifiers is called, and the setter stores the caller's reference.
 */
package com.bralario.iot.shared.messages.company;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

/**
 * This class is the response for fetching location identifier list
 *
 */
public class CompanyLocationIdentifierList implements Message {

  private List<CompanyLocationIdentifier> identifiers;
  private MessageType messageType;

  /**
   * Only this constructor assigns messageType, because the class has no setter for it.
   */
  public CompanyLocationIdentifierList() {
    messageType = MessageType.COMPANY_LOCATION_IDENTIFIER_LIST;
  }

  public List<CompanyLocationIdentifier> getIdentifiers() {
    return identifiers;
  }

  @Override
  public MessageType getMessageType() {
    return messageType;
  }

  public void setIdentifiers(List<CompanyLocationIdentifier> identifiers) {
    this.identifiers = identifiers;
  }
}
