package com.bralario.managecontainers.view;

import com.bralario.core.PrintConfirmDialog;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activity for the Reserialize Product screen, where the user scans in the
 * SSCC they wish to reserialize.
 */
public class ReserializeProductActivity extends ReserializeProductActivity2 {

    /**
     * Display to notify the user the barcode has been scanned and they must confirm before
     * proceeding.
     */
    private PrintConfirmDialog confirmDialog2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_containers_reserialize_product;
    }

    @Override
    protected void resetScanState() {
        // Dismisses and drops any current dialog, so at most one dialog exists at a time.
        if (confirmDialog2 != null) {
            confirmDialog2.dismiss();
            confirmDialog2 = null;
        }
    }

    @Override
    protected void showSerialNumberError(String originalScannedBarcode, String scannedBarcode) {
        // Create a new print confirm dialog and show the error on it
        resetScanState();
        confirmDialog2 = new PrintConfirmDialog(
                this,
                getString(R.string.print_confirm_broadcast),
                originalScannedBarcode);
        confirmDialog2.showError(scannedBarcode);
    }

    @Override
    public boolean isEditable() {
        // A non-null dialog reference counts as showing. resetScanState is what clears it.
        return confirmDialog2 != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog passed here may be null when no scan is pending.
        focusNewContainerSerial(confirmDialog2);
    }

    @Override
    protected void onFormattedSerialNumber(String newContainerSerial) {
        resetScanState();
        confirmDialog2 = new PrintConfirmDialog(
                this,
                getString(R.string.print_confirm_broadcast),
                newContainerSerial);
    }

}
