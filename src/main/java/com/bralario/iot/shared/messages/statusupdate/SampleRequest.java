package com.bralario.iot.shared.messages.statusupdate;

import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifier;
import com.bralario.iot.shared.messages.masterdata.CountryCode;

/**
 * Contains the message that is sent to application layer to indicate transaction of the status
 * update Sample
 *
 */
public class SampleRequest extends StatusUpdateRequest {

  /**
   * These fields add to the inherited status update data and stay null until set.
   */
  private CountryCode countryCode;

  private CompanyLocationIdentifier samplingEntity;

  private SamplingReasonCode samplingReasonCode;

  /**
   * Creates a new sample request.
   */
  public SampleRequest() {
    super();
    // Overwrites the STATUS_UPDATE_REQUEST type set by the parent constructor, so getMessageType
    // reports SAMPLE_REQUEST for this class.
    this.messageType = MessageType.SAMPLE_REQUEST;
  }

  /**
   * Gets the Requestor Country Code.
   *
   * @return country Code
   */
  public CountryCode getCountryCode() {
    return countryCode;
  }

  /**
   * Gets the Requestor Sampling Entity.
   *
   * @return sampling entity CompanyLocationIdentifier
   */
  public CompanyLocationIdentifier getSamplingEntity() {
    return samplingEntity;
  }

  /**
   * Gets the Requestor SamplingReasonCode.
   *
   * @return SamplingReasonCode
   */
  public SamplingReasonCode getSamplingReasonCode() {
    return samplingReasonCode;
  }

  /**
   * Sets the Requestor Country Code.
   *
   * @param countryCode the country Code set
   */
  public void setCountryCode(CountryCode countryCode) {
    this.countryCode = countryCode;
  }

  /**
   * Sets the Requestor Sampling Entity.
   *
   * @param samplingEntity the CompanyLocationIdentifier to set
   */
  public void setSamplingEntity(CompanyLocationIdentifier samplingEntity) {
    this.samplingEntity = samplingEntity;
  }

  /**
   * Sets the Requestor SamplingReasonCode.
   *
   * @param samplingReasonCode the SamplingReasonCode to set
   */
  public void setSamplingReasonCode(SamplingReasonCode samplingReasonCode) {
    this.samplingReasonCode = samplingReasonCode;
  }
}
