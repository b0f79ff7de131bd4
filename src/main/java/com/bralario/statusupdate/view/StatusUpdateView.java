/*
 * Defines what a status-update screen exposes to the code that drives it: its target serial number
 * status, reset, finish and error display, and handlers for barcodes, decoded tags, containers and
 * scan responses. The default methods give screens that don't need them empty texts, no warning,
 * not read-only and submit disabled, plus no-op configuration, refresh and selection clearing.
 */
package com.bralario.statusupdate.view;

import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityView;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.statusupdate.SerialNumberStatus;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

public interface StatusUpdateView extends ActivityView {

    SerialNumberStatus getSerialNumberStatus();

    void resetScreen();

    void finishScreen();

    void showError(String message);

    default void applyConfiguration(SitApplicationConfiguration appConfig) {

    }

    default void refresh() {

    }

    void handleBarcode(String barcode, BarcodeSymbology barcodeSymbology);

    void handleDecodedTag(DecodedTag decodedTag);

    void handleContainer(SomContainer container);

    void handleScanResponse(ContainerScanResponse containerScanResponse);

    default String getSubtitle() {
        return "";
    }

    default String getStatusText() {
        return "";
    }

    default String getHint() {
        return "";
    }

    default String getPlaceholder() {
        return "";
    }

    /**
     * Unlike the text getters, this default is null rather than an empty string.
     */
    default String getWarning() {
        return null;
    }

    default boolean isReadOnly() {
        return false;
    }

    default boolean isSubmitEnabled() {
        return false;
    }

    String getSerialNumber();

    TransactionIdType getTransactionIdType();

    default void clearSelection() {
    }
}
