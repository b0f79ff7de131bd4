/*
 * Message tagged COMPANY_LOCATION_IDS_REQUEST that carries a company id, an API server URL and a
 * list of CompanyLocationIdentifier objects. That list has the same element type as the one in
 * CompanyLocationIdentifierList, so identifiers from that message can be passed in directly. The
 * setter keeps the caller's list, not a copy.
 */
package com.bralario.iot.shared.messages.company;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

/**
 * 
 * This class contains the location info request
 * 
 *
 */
public class LocationInfoRequest implements Message {

  private String apiServerUrl;
  private String companyId;
  private List<CompanyLocationIdentifier> identifiers;
  private MessageType messageType;

  public LocationInfoRequest() {
    this.messageType = MessageType.COMPANY_LOCATION_IDS_REQUEST;
  }

  public String getApiServerUrl() {
    return apiServerUrl;
  }

  public String getCompanyId() {
    return companyId;
  }

  public List<CompanyLocationIdentifier> getIdentifiers() {
    return identifiers;
  }

  @Override
  public MessageType getMessageType() {
    return messageType;
  }

  public void setApiServerUrl(String apiServerUrl) {
    this.apiServerUrl = apiServerUrl;
  }

  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }

  public void setIdentifiers(List<CompanyLocationIdentifier> identifiers) {
    this.identifiers = identifiers;
  }
}
