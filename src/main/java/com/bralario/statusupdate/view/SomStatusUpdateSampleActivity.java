/*
 * Uses the sample layout for the status-update screen. Barcodes passed to handleBarcode are
 * ignored, and each other handler shown forwards to SampleStatusUpdateActivity.
 */
package com.bralario.statusupdate.view;

import android.view.View;

import com.bralario.core.util.BarcodeSymbology;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This class presents the status page page
 */
public class SomStatusUpdateSampleActivity extends SampleStatusUpdateActivity implements StatusUpdateView {


    @Override
    public int getLayoutId() {
        return R.layout.activity_status_update_sample;
    }

    /**
     * With an empty body, a barcode arriving through this callback has no effect.
     */
    @Override
    public void handleBarcode(String barcode, BarcodeSymbology symbology) {

    }

    @Override
    public void cancelClicked(View view) {
        super.cancelClicked(view);
    }

    @Override
    public void onBtnCompleteClicked(View view) {
        super.onBtnCompleteClicked(view);
    }

    @Override
    public void onBtnDetailsClicked(View view) {
        super.onBtnDetailsClicked(view);
    }

    @Override
    public void onBtnSubmitClicked(View view) {
        super.onBtnSubmitClicked(view);
    }

    @Override
    public void optionsMenuClicked(View view) {
        super.optionsMenuClicked(view);
    }

    @Override
    public void updateReasonCodeSelection(View view) {
        super.updateReasonCodeSelection(view);
    }

}
