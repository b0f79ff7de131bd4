package com.bralario.managecontainers.view;

import com.bralario.core.PrintConfirmDialog;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Scans a partial SGTIN for a new SSCC container.
 */
public class NewSsccPartialSgtinActivity extends NewSsccPartialSgtinActivity2 {
    /**
     * Non-null while a serial is pending print, and that makes isEditable() true.
     */
    private PrintConfirmDialog printer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_containers_new_sscc_partial_sgtin;
    }

    @Override
    protected void resetScanState() {
        // Dismissed and cleared so no stale dialog survives the next scan.
        if (printer != null) {
            printer.dismiss();
            printer = null;
        }
    }

    @Override
    protected void showSerialNumberError(String tagId, String barcodeType) {
        // The previous dialog is dropped before the error is shown.
        resetScanState();
        printer = new PrintConfirmDialog(this,
                getString(R.string.print_confirm_broadcast),
                tagId);
        printer.showError(barcodeType);
    }

    @Override
    public boolean isEditable() {
        return printer != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        focusNewContainerSerial(printer);
    }

    @Override
    protected void onFormattedSerialNumber(String formattedSerialNumber) {
        resetScanState();
        printer = new PrintConfirmDialog(this,
                getString(R.string.print_confirm_broadcast),
                formattedSerialNumber);
    }
}
