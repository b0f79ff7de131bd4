package com.bralario.managecontainers.view;

import android.view.View;

import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activity for the Reserialize Product scan screen. In this activity the user can select the
 * reserialization option.
 */
public class ReserializeProductScanActivity extends BaseReserializeProductActivity {

    private static final Logger logger = Logger.getLogger(
            ReserializeProductScanActivity.class.getName());

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_containers_reserialize_product_scan;
    }

    /**
     * This screen only picks a reserialization option. The scan hooks below are left as no-ops.
     */
    @Override
    protected void resetScanState() {
        // Do nothing
    }

    @Override
    protected void showSerialNumberError(String originalBarcode, String barcodeOrDataPlus) {
        // Do nothing
    }

    @Override
    protected void onFormattedSerialNumber(String newContainerSerial) {
        // Do nothing
    }

    @Override
    public void updateReserializationOptionSelection(View view) {
        // Delegates unchanged to the base class selection logic.
        super.updateReserializationOptionSelection(view);
    }

}
