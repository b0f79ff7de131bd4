/*
 * Carries one application configuration as a Message of type SIT_APPLICATION_CONFIGURATION. It
 * holds a company id and a location id, boolean feature switches, default type strings, enum
 * levels from the masterdata package, and a URL with credentials for SSCC retrieval. Jackson
 * serializes the private fields directly through @JsonProperty, and the constructor sets only the
 * message type, so every other value comes from setters or from deserialization.
 * isSupportSerialNumberRegistration is derived from registrationLevel instead of being stored. No
 * setter validates its input or relates one field to another.
 */
package com.bralario.iot.shared.messages.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.MixingLevel;
import com.bralario.iot.shared.messages.masterdata.NewSSCCSerialNumberScanMode;
import com.bralario.iot.shared.messages.masterdata.ReceiveBy;
import com.bralario.iot.shared.messages.masterdata.RegistrationLevel;
import com.bralario.iot.shared.messages.masterdata.ShippingLevel;

/**
 * This class contains sit application configuration
 *
 */
public class SitApplicationConfiguration implements Message {

  /**
   * Primitive booleans default to false and String and enum fields default to null when the JSON
   * or the caller leaves them out.
   */
  @JsonProperty
  private boolean allowCreationOfNewDeliveries;

  @JsonProperty
  private boolean allowReceivePartialDeliveries;

  @JsonProperty
  private boolean allowSamePackagingLevelAggregation;

  @JsonProperty
  private boolean allowUserMultiDevicesLogin;

  @JsonProperty
  private String companyId;

  @JsonProperty
  private String defaultEventType;

  @JsonProperty
  private String defaultItemStatus;

  @JsonProperty
  private String defaultSaleType;

  @JsonProperty
  private String defaultSupplyType;

  @JsonProperty
  private String defaultWarehouseOperationsSupplyType;

  @JsonProperty
  private boolean enableCommissioningOfPrePrintedLabels;
  /**
   * This URL, ssccEachLevelRetrievalUsername and ssccEachLevelRetrievalPassword are stored
   * separately from supportSsccEachLevelRetrieval. The class does not check that they are filled
   * when that flag is true.
   */
  @JsonProperty
  private String externalSystemUrlForSsccEachLevelRetrieval;
  @JsonProperty
  private String locationId;
  @JsonProperty
  private boolean multiScan;

  @JsonProperty
  private boolean overrideCompanyConfiguration;
  @JsonProperty
  private boolean receiveSnUsedForDeliveryRetrieval;

  @JsonProperty
  private MixingLevel aggregationOfSsccMixingLevel;

  @JsonProperty
  private boolean receiveChildItemsWithImplicitDisaggregation;

  /**
   * Serialized along with the other fields, but only the constructor assigns it, because the class
   * has no setter for it.
   */
  @JsonProperty
  private MessageType messageType;

  @JsonProperty
  private NewSSCCSerialNumberScanMode newSSCCSerialNumberScanMode;

  @JsonProperty
  private ReceiveBy receiveBy;

  /**
   * Besides its own getter, this value decides what isSupportSerialNumberRegistration returns.
   */
  @JsonProperty
  private RegistrationLevel registrationLevel;

  @JsonProperty
  private boolean restrictMarketSelection;

  @JsonProperty
  private ShippingLevel shippingLevel;

  @JsonProperty
  private String ssccEachLevelRetrievalPassword;

  @JsonProperty
  private String ssccEachLevelRetrievalUsername;

  @JsonProperty
  private boolean supportSsccEachLevelRetrieval;

  /**
   * Sets the message type. Every other field keeps its Java default until a setter or Jackson
   * fills it.
   */
  public SitApplicationConfiguration() {
    messageType = MessageType.SIT_APPLICATION_CONFIGURATION;
  }

  public MixingLevel getAggregationOfSsccMixingLevel() {
    return aggregationOfSsccMixingLevel;
  }

  public String getCompanyId() {
    return companyId;
  }

  public String getDefaultEventType() {
    return defaultEventType;
  }

  public String getDefaultItemStatus() {
    return defaultItemStatus;
  }

  public String getDefaultSaleType() {
    return defaultSaleType;
  }

  public String getDefaultSupplyType() {
    return defaultSupplyType;
  }

  public String getDefaultWarehouseOperationsSupplyType() {
    return defaultWarehouseOperationsSupplyType;
  }

  public String getExternalSystemUrlForSsccEachLevelRetrieval() {
    return externalSystemUrlForSsccEachLevelRetrieval;
  }

  public String getLocationId() {
    return locationId;
  }

  public MessageType getMessageType() {
    return messageType;
  }

  public NewSSCCSerialNumberScanMode getNewSSCCSerialNumberScanMode() {
    return newSSCCSerialNumberScanMode;
  }

  public ReceiveBy getReceiveBy() {
    return receiveBy;
  }

  public RegistrationLevel getRegistrationLevel() {
    return registrationLevel;
  }

  public ShippingLevel getShippingLevel() {
    return shippingLevel;
  }

  public String getSsccEachLevelRetrievalPassword() {
    return ssccEachLevelRetrievalPassword;
  }

  public String getSsccEachLevelRetrievalUsername() {
    return ssccEachLevelRetrievalUsername;
  }

  public boolean isAllowCreationOfNewDeliveries() {
    return allowCreationOfNewDeliveries;
  }

  public boolean isAllowReceivePartialDeliveries() {
    return allowReceivePartialDeliveries;
  }

  public boolean isAllowSamePackagingLevelAggregation() {
    return allowSamePackagingLevelAggregation;
  }

  public boolean isAllowUserMultiDevicesLogin() {
    return allowUserMultiDevicesLogin;
  }

  public boolean isEnableCommissioningOfPrePrintedLabels() {
    return enableCommissioningOfPrePrintedLabels;
  }

  public boolean isMultiScan() {
    return multiScan;
  }

  public boolean isOverrideCompanyConfiguration() {
    return overrideCompanyConfiguration;
  }

  public boolean isReceiveChildItemsWithImplicitDisaggregation() {
    return receiveChildItemsWithImplicitDisaggregation;
  }

  public boolean isReceiveSnUsedForDeliveryRetrieval() {
    return receiveSnUsedForDeliveryRetrieval;
  }

  public boolean isRestrictMarketSelection() {
    return restrictMarketSelection;
  }

  /**
   * Derived, not stored: it is true only when registrationLevel is ALLOW_WITH_MD or
   * ALLOW_WITHOUT_MD. The constant calls equals, so a null registrationLevel gives false instead
   * of throwing. For example, ALLOW_WITH_MD gives true, and any other RegistrationLevel constant
   * or null gives false.
   */
  public boolean isSupportSerialNumberRegistration() {
    return RegistrationLevel.ALLOW_WITH_MD.equals(registrationLevel)
        || RegistrationLevel.ALLOW_WITHOUT_MD.equals(registrationLevel);
  }

  public boolean isSupportSsccEachLevelRetrieval() {
    return supportSsccEachLevelRetrieval;
  }

  /**
   * Setters store values as given, nulls included, and none of them touches messageType.
   */
  public void setAggregationOfSsccMixingLevel(MixingLevel aggregationOfSsccMixingLevel) {
    this.aggregationOfSsccMixingLevel = aggregationOfSsccMixingLevel;
  }

  public void setAllowCreationOfNewDeliveries(boolean allowCreationOfNewDeliveries) {
    this.allowCreationOfNewDeliveries = allowCreationOfNewDeliveries;
  }

  public void setAllowReceivePartialDeliveries(boolean allowReceivePartialDeliveries) {
    this.allowReceivePartialDeliveries = allowReceivePartialDeliveries;
  }

  public void setAllowSamePackagingLevelAggregation(boolean allowSamePackagingLevelAggregation) {
    this.allowSamePackagingLevelAggregation = allowSamePackagingLevelAggregation;
  }

  public void setAllowUserMultiDevicesLogin(boolean allowUserMultiDevicesLogin) {
    this.allowUserMultiDevicesLogin = allowUserMultiDevicesLogin;
  }

  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }

  public void setDefaultEventType(String defaultEventType) {
    this.defaultEventType = defaultEventType;
  }

  public void setDefaultItemStatus(String defaultItemStatus) {
    this.defaultItemStatus = defaultItemStatus;
  }

  public void setDefaultSaleType(String defaultSaleType) {
    this.defaultSaleType = defaultSaleType;
  }

  public void setDefaultSupplyType(String defaultSupplyType) {
    this.defaultSupplyType = defaultSupplyType;
  }

  public void setDefaultWarehouseOperationsSupplyType(String defaultWarehouseOperationsSupplyType) {
    this.defaultWarehouseOperationsSupplyType = defaultWarehouseOperationsSupplyType;
  }

  public void setEnableCommissioningOfPrePrintedLabels(boolean enableCommissioningOfPrePrintedLabels) {
    this.enableCommissioningOfPrePrintedLabels = enableCommissioningOfPrePrintedLabels;
  }

  public void setExternalSystemUrlForSsccEachLevelRetrieval(String externalSystemUrlForSsccEachLevelRetrieval) {
    this.externalSystemUrlForSsccEachLevelRetrieval = externalSystemUrlForSsccEachLevelRetrieval;
  }

  public void setLocationId(String locationId) {
    this.locationId = locationId;
  }

  public void setMultiScan(boolean multiScan) {
    this.multiScan = multiScan;
  }

  public void setNewSSCCSerialNumberScanMode(NewSSCCSerialNumberScanMode newSSCCSerialNumberScanMode) {
    this.newSSCCSerialNumberScanMode = newSSCCSerialNumberScanMode;
  }

  public void setOverrideCompanyConfiguration(boolean overrideCompanyConfiguration) {
    this.overrideCompanyConfiguration = overrideCompanyConfiguration;
  }

  public void setReceiveBy(ReceiveBy receiveBy) {
    this.receiveBy = receiveBy;
  }

  public void setReceiveChildItemsWithImplicitDisaggregation(
      boolean receiveChildItemsWithImplicitDisaggregation) {
    this.receiveChildItemsWithImplicitDisaggregation = receiveChildItemsWithImplicitDisaggregation;
  }

  public void setReceiveSnUsedForDeliveryRetrieval(boolean receiveSnUsedForDeliveryRetrieval) {
    this.receiveSnUsedForDeliveryRetrieval = receiveSnUsedForDeliveryRetrieval;
  }

  /**
   * Changing the level also changes what isSupportSerialNumberRegistration returns, because that
   * method reads this field on every call.
   */
  public void setRegistrationLevel(RegistrationLevel registrationLevel) {
    this.registrationLevel = registrationLevel;
  }

  public void setRestrictMarketSelection(boolean restrictMarketSelection) {
    this.restrictMarketSelection = restrictMarketSelection;
  }

  public void setShippingLevel(ShippingLevel shippingLevel) {
    this.shippingLevel = shippingLevel;
  }

  public void setSsccEachLevelRetrievalPassword(String ssccEachLevelRetrievalPassword) {
    this.ssccEachLevelRetrievalPassword = ssccEachLevelRetrievalPassword;
  }

  public void setSsccEachLevelRetrievalUsername(String ssccEachLevelRetrievalUsername) {
    this.ssccEachLevelRetrievalUsername = ssccEachLevelRetrievalUsername;
  }

  public void setSupportSsccEachLevelRetrieval(boolean supportSsccEachLevelRetrieval) {
    this.supportSsccEachLevelRetrieval = supportSsccEachLevelRetrieval;
  }
}
