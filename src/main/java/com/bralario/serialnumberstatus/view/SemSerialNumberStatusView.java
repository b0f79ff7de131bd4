package com.bralario.serialnumberstatus.view;

import com.bralario.core.helper.VerificationReason;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.iot.shared.messages.sem.SemSerialDetailResponse;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import org.apache.commons.lang.StringUtils;

/**
 * View component of the serial number status module
 *
 */
public interface SemSerialNumberStatusView extends SerialNumberStatusView {

  /**
   * Called to refresh the data
   */
  void onDataRefresh();

  /**
   * Gets the entered serial number
   * @return
   */
  String getSerialNumber();

  /**
   * Send the result of a verified serial number
   * @param serialNumber
   * @param symbologyType symbology of the scanned barcode
   */
  void submitSerialNumber(String serialNumber, BarcodeSymbology symbologyType);

  /**
   * Displays the returned details from the serial number verification
   * @param details
   */
  void showDetails(SemSerialDetailResponse details);

  /**
   * Gets the serial number text
   * @return
   */
  String getSerialNumberText();

  /**
   * Gets the transaction id type provided in the configuration
   * @return
   */
  TransactionIdType getTransactionIdType();

  /**
   * Get tag prefix of this view
   * @return tag prefix
   */
  default String getTagPrefix() {
    // By default there is no prefix. Views that use one override this.
    return StringUtils.EMPTY;
  }

  /**
   * Gets whether the transaction ID can scan a parent child transaction ID
   * @return
   */
  default boolean isParentSelectable() {
    // By default a transaction ID scan cannot select a parent.
    return false;
  }

  /**
   * Gets whether submitting is allowed
   * @return
   */
  default boolean isSubmitAllowed() {
    // Submitting is allowed unless an implementer overrides this.
    return true;
  }

  /**
   * Gets the default verification reason
   * @return
   */
  default String getDefaultVerificationReason() {
    // Used when no other reason is chosen.
    return VerificationReason.DSCSA_SALEABLE_RETURN.getDscsaValue();
  }

  /**
   * Actions to be performed when scanning starts
   */
  default void onScanStart() {

  }

  /**
   * Actions to be performed when scanning ends
   */
  default void onScanEnd() {

  }

}
