package com.bralario.shipping.view;

import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityView;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.details.SerialDetailsResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.ship.DeliveryCompletionResponse;
import com.bralario.iot.shared.messages.ship.DeliveryContainerScanResponse;
import com.bralario.iot.shared.messages.ship.DeliveryCountUpdateResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This interface is used to provide additional contracts for delivery views.
 */
public interface DeliveryView extends ActivityView {

  /**
   * We indicated there was a scan in the view, lets the view know it can reset
   * itself.
   */
  default void onScanReset() {
  }

  /**
   * The tag was cleared, let the view know it needs to reset as well.
   */
  default void onDeliveryCleared() {
  }

  /**
   * Retrieves the user entered delivery Id (this is different from the delivery
   * number and is used for certain delivery operations).
   *
   * @return the delivery Id.
   */
  default String getDeliveryId() {
    // Defaults to null, so callers must allow a missing delivery id.
    return null;
  }

  /**
   * Let view know that a print transaction has begun.
   */
  default void onPrintStarted() {
    // ignore
  }

  /**
   * Let view know that a transaction has completed (i.e. scan success,
   * association complete).
   */
  default void onTransactionCompleted() {
    // do nothing
  }

  /**
   * Get a string resource using resource value id.
   *
   * @param stringResId
   *     resource value id.
   *
   * @return string resource.
   */
  default String getStringResource(int stringResId) {
    // Returns null unless overridden; the default never resolves the resource.
    return null;
  }

  /**
   * No-op by default. Views that show a scan count override it.
   */
  default void onCountChanged(int currentCount, int maxCount, boolean isEditable) {
  }

  /**
   * Displays the decoded tag data on the view.
   *
   * @param tag
   *     decoded RFID tag values in Tag Encoding format and GS1 format
   */
  void onTagDecoded(DecodedTag tag);

  // BEGIN message interface

  /**
   * A message was received that needs to be processed.
   *
   * @param message
   *     the message received
   */
  default void onMessageReceived(Message message) {

  }

  /**
   * Handles the Serial Detail response.
   */
  default void onSerialDetailsLoaded(SerialDetailsResponse serialDetailsResponse) {

  }

  /**
   * Handles the response to a Delivery Completion Request.
   */
  default void onDeliveryCompletionReceived(
      DeliveryCompletionResponse deliveryCompletionResponse) {
  }

  default void onDeliveryCountUpdated(
      DeliveryCountUpdateResponse deliveryCountUpdateResponse) {
  }
  
  /**
   * @param errors
   *     the errors returned
   */
  default void onErrorsReceived(LinkedHashMap<ErrorResponseCode, Map<Integer, String>> errors) {
  }

  /**
   * Send, tag read and acknowledge hooks are ignored unless a view overrides them.
   */
  default void onMessageSent(Message message) {
    // ignore
  }

  default void onTagRead(DecodedTag decodedTag) {
    // ignore
  }

  default void onMessageAcknowledged(Message message) {
    // ignore
  }

  default void onContainerScanned(
      DeliveryContainerScanResponse deliveryContainerScanResponse) {
    // ignore
  }

  /**
   * Ignored by default. ShipSerialNumberDetailsActivity overrides it to finish with the message.
   */
  default void showMessage2(String message) {
    // ignored
  }

  default void showInfo(String message) {
    // ignored
  }

  default void clearInput() {
    // ignored
  }

  /**
   * The only abstract method here besides onTagDecoded. Implementers read it from intent extras,
   * under differing keys.
   */
  String getDeliveryNumber();

}
