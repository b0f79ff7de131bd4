package com.bralario.iot.shared.messages.som;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;

import java.util.Map;

/**
 * Contains the response message to a Verify With SOM request.
 *
 */
public class VerifyWithSOMResponse implements Message {

  /**
   * These three fields have no JsonProperty annotation, so Jackson maps them through the
   * accessors. isComplete() and setComplete expose the flag under the name "complete".
   */
  private boolean isComplete;

  private SomContainerList somContainerList;

  /**
   * Stays null when no errors were set, so readers should not assume an empty map.
   */
  private Map<String, ErrorResponse> verificationErrors;

  @JsonProperty
  private MessageType messageType;

  /**
   * Creates a new Verify With SOM Response.
   */
  public VerifyWithSOMResponse() {
    // The type is fixed at construction, and no setter exists to change it.
    this.messageType = MessageType.VERIFY_WITH_SOM_RESPONSE;
  }

  @Override
  public MessageType getMessageType() {
    return messageType;
  }

  /**
   * Gets the Container List.
   *
   * @return somContainerList
   */
  public SomContainerList getSomContainerList() {
    return somContainerList;
  }

  /**
   * Gets the verification errors.
   *
   * @return a mapping of verification errors encountered
   */
  public Map<String, ErrorResponse> getVerificationErrors() {
    return verificationErrors;
  }

  /**
   * Checks to see if Verify With SOM is complete.
   *
   * @return isComplete
   */
  public boolean isComplete() {
    return isComplete;
  }

  /**
   * Sets the complete boolean.
   *
   * @param isComplete the isComplete to set
   */
  public void setComplete(boolean isComplete) {
    this.isComplete = isComplete;
  }

  /**
   * Sets the Container List.
   *
   * @param somContainerList the somContainerList to set
   */
  public void setSomContainerList(SomContainerList somContainerList) {
    this.somContainerList = somContainerList;
  }

  /**
   * Sets the verification errors.
   *
   * @param verificationErrors the verificationErrors to set
   */
  public void setVerificationErrors(Map<String, ErrorResponse> verificationErrors) {
    this.verificationErrors = verificationErrors;
  }

}
