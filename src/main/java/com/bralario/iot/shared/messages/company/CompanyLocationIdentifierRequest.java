/*
 * Message asking for a company's location identifiers. It carries the company id, a lookup string,
 * an API server URL and two switches, all set through plain setters that do not validate.
 */
package com.bralario.iot.shared.messages.company;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * This class is the request of fetching location identifier list
 *
 */
public class CompanyLocationIdentifierRequest implements Message {

  private String apiServerUrl;
  private String companyId;
  /**
   * Both switches are primitive booleans, so a request whose setters are never called sends false
   * for each.
   */
  private boolean fetchOnlyCompanyIdentifiers;
  private boolean filterSgln;
  private String lookupString;
  private MessageType messageType;

  /**
   * Fixes the message type. There is no setter for it, so every instance reports
   * COMPANY_LOCATION_IDENTIFIER_REQUEST.
   */
  public CompanyLocationIdentifierRequest() {
    messageType = MessageType.COMPANY_LOCATION_IDENTIFIER_REQUEST;
  }

  public String getApiServerUrl() {
    return apiServerUrl;
  }

  public String getCompanyId() {
    return companyId;
  }

  public String getLookupString() {
    return lookupString;
  }

  @Override
  public MessageType getMessageType() {
    return messageType;
  }

  public boolean isFetchOnlyCompanyIdentifiers() {
    return fetchOnlyCompanyIdentifiers;
  }

  public boolean isFilterSgln() {
    return filterSgln;
  }

  public void setApiServerUrl(String apiServerUrl) {
    this.apiServerUrl = apiServerUrl;
  }

  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }

  public void setFetchOnlyCompanyIdentifiers(boolean fetchOnlyCompanyIdentifiers) {
    this.fetchOnlyCompanyIdentifiers = fetchOnlyCompanyIdentifiers;
  }

  public void setFilterSgln(boolean filterSgln) {
    this.filterSgln = filterSgln;
  }

  public void setLookupString(String lookupString) {
    this.lookupString = lookupString;
  }
}
