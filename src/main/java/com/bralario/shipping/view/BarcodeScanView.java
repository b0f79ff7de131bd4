/*
 * Extends DeliveryView with callbacks for views that react to barcode scans. onBarcodeScanned is
 * the only method an implementer must write; every other member is a default that does nothing or
 * returns an empty string or null, so a view overrides only the hooks it needs.
 */
package com.bralario.shipping.view;

import com.bralario.core.util.BarcodeSymbology;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.sem.SemContainer;
import com.bralario.iot.shared.messages.sem.SemSerialDetailResponse;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

/**
 * This interface is used to provide additional contracts for views that
 * handle barcode scans.
 */
public interface BarcodeScanView extends DeliveryView {
  default String getScanHint() {
    return "";
  }

  default void onConfigurationLoaded(
      SitApplicationConfiguration applicationConfiguration) {
  }

  default void onSelectionChanged(String itemSelected) {
  }

  default void onContainerLoaded(SemContainer container) {
  }

  default void onSerialDetailLoaded(SemSerialDetailResponse semSerialResponse) {
  }

  default TransactionIdType getTransactionIdType() {
    // The default gives no transaction id type, so callers must cope with null from views that do
    // not override this.
    return null;
  }

  default String getSerialNumber() {
    return "";
  }

  default String getLabel() {
    return "";
  }

  default void onDialogDismissed() {
  }

  void onBarcodeScanned(String scanResult, BarcodeSymbology barcodeSymbology);
}
