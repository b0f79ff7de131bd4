package com.bralario.iot.shared.messages.statusupdate;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the message that is sent to application layer to indicate transaction of the status
 * update.
 *
 */
public class StatusUpdateRequest implements Message {

  /**
   * Every field starts null. Only queuedSerialNumbers is created on demand, by its getter.
   */
  private StatusAttribute attribute;

  private DestructionMethod destructionMethod;

  /**
   * Held as a free-form String rather than an ItemStatus, so no value check is made here.
   */
  private String itemStatusUpdateType;

  private CompanyLocationIdentifier operationalFacility;

  private String queueHolder;

  private List<String> queuedSerialNumbers;

  /**
   * reason code for status update.
   */
  private ReasonCode reasonCode;

  /**
   * Kept as a String. No date format is parsed or checked in this class.
   */
  private String transactionDate;

  private String transactionId;

  private String transactionIdType;

  /**
   * Accessed through getUpdateType and setUpdateType, not through accessors named after this
   * field.
   */
  private SerialNumberStatus serialNumberUpdateType;

  /**
   * Protected so that subclasses such as SampleRequest can replace the type after this constructor
   * runs.
   */
  protected MessageType messageType;

  /**
   * Creates a new status update request.
   */
  public StatusUpdateRequest() {
    this.messageType = MessageType.STATUS_UPDATE_REQUEST;
  }

  /**
   * Adds a serial number to the status update.
   *
   * @param queuedSerialNumber the serial number to add
   */
  public void addQueuedSerialNumber(String queuedSerialNumber) {
    // Called for its side effect of creating the list when it is null, so the add below never
    // meets a null list. Without this call, the first add would throw NullPointerException.
    getQueuedSerialNumbers();
    // Duplicates and nulls are appended as given. A list passed to setQueuedSerialNumbers must
    // allow additions, or this add throws.
    queuedSerialNumbers.add(queuedSerialNumber);
  }

  /**
   * Gets the status attribute of the request.
   *
   * @return status attribute
   */
  public StatusAttribute getAttribute() {
    return attribute;
  }

  /**
   * Gets the destruction method of the request.
   *
   * @return destruction method
   */
  public DestructionMethod getDestructionMethod() {
    return destructionMethod;
  }

  /**
   * Gets the itemStatus update type.
   *
   * @return itemStatusUpdateType
   */
  public String getItemStatusUpdateType() {
    return itemStatusUpdateType;
  }

  @Override
  public MessageType getMessageType() {
    return messageType;
  }

  /**
   * Gets the company location identifier for the operational facility.
   *
   * @return operationalFacility
   */
  public CompanyLocationIdentifier getOperationalFacility() {
    return operationalFacility;
  }

  /**
   * Gets the queueHolder serial number.
   *
   * @return queueHolder serial number
   */
  public String getQueueHolder() {
    return queueHolder;
  }

  /**
   * Gets the queued item serial numbers.
   *
   * @return queued serial numbers
   */
  public List<String> getQueuedSerialNumbers() {
    // Lazy instantiation
    if (queuedSerialNumbers == null) {
      // From here on the getter never returns null, and later adds go into this same list.
      queuedSerialNumbers = new ArrayList<>();
    }
    return queuedSerialNumbers;
  }

  /**
   * Gets the reason code for the status update.
   *
   * @return reason code
   */
  public ReasonCode getReasonCode() {
    return reasonCode;
  }

  /**
   * Gets the status update transaction date.
   *
   * @return transactionDate
   */
  public String getTransactionDate() {
    return transactionDate;
  }

  /**
   * Gets the status update transaction identifier.
   *
   * @return transactionId
   */
  public String getTransactionId() {
    return transactionId;
  }

  /**
   * Gets the status update transaction identifier type.
   *
   * @return transactionIdType
   */
  public String getTransactionIdType() {
    return transactionIdType;
  }

  /**
   * Gets update type where appropriate.
   *
   * @return updateType
   */
  public SerialNumberStatus getUpdateType() {
    return serialNumberUpdateType;
  }

  /**
   * Sets the status attribute.
   *
   * @param attribute status attribute
   */
  public void setAttribute(StatusAttribute attribute) {
    this.attribute = attribute;
  }

  /**
   * Sets the destruction method of the request.
   *
   * @param destructionMethod destruction method
   */
  public void setDestructionMethod(DestructionMethod destructionMethod) {
    this.destructionMethod = destructionMethod;
  }

  /**
   * Sets the item status update type.
   *
   * @param itemStatusUpdateType the item status update type to set
   */
  public void setItemStatusUpdateType(String itemStatusUpdateType) {
    this.itemStatusUpdateType = itemStatusUpdateType;
  }

  /**
   * Sets the operational facility.
   *
   * @param operationalFacility the operational facility to set
   */
  public void setOperationalFacility(CompanyLocationIdentifier operationalFacility) {
    this.operationalFacility = operationalFacility;
  }

  /**
   * Sets the queueHolder serial number.
   *
   * @param queueHolderSerialNumber queueHolder serial number
   */
  public void setQueueHolder(String queueHolderSerialNumber) {
    this.queueHolder = queueHolderSerialNumber;
  }

  /**
   * Sets the queued items serial numbers.
   *
   * @param queuedSerialNumbers the serial numbers list to set
   */
  public void setQueuedSerialNumbers(List<String> queuedSerialNumbers) {
    // Passing null is allowed. The next getter call or add replaces it with a new empty list.
    this.queuedSerialNumbers = queuedSerialNumbers;
  }

  /**
   * Sets the reason code for the status update.
   *
   * @param reasonCode the code to set
   */
  public void setReasonCode(ReasonCode reasonCode) {
    this.reasonCode = reasonCode;
  }

  /**
   * Sets the status update transaction date.
   *
   * @param transactionDate the transaction date to set
   */
  public void setTransactionDate(String transactionDate) {
    this.transactionDate = transactionDate;
  }

  /**
   * Sets the status update transaction identifier.
   *
   * @param transactionId the transactionId to set
   */
  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  /**
   * Sets the status update transaction identifier type.
   *
   * @param transactionIdType the transactionIdType to set
   */
  public void setTransactionIdType(String transactionIdType) {
    this.transactionIdType = transactionIdType;
  }

  /**
   * Sets update type where appropriate.
   *
   * @param updateType the update type to set
   */
  public void setUpdateType(SerialNumberStatus updateType) {
    this.serialNumberUpdateType = updateType;
  }
}
