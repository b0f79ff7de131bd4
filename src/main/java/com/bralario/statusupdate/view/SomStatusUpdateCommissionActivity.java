/*
 * Names the layout used by the commission screen and ignores barcodes passed to handleBarcode. Its
 * other handlers pass straight through to AbstractCommissionActivity, which holds the item-status,
 * reason-code and submit logic.
 */
package com.bralario.statusupdate.view;

import android.view.View;

import com.bralario.core.util.BarcodeSymbology;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This class used to commission containers
 */

public class SomStatusUpdateCommissionActivity extends AbstractCommissionActivity
implements StatusUpdateView {
    @Override
    public int getLayoutId() {
        return R.layout.activity_status_update_commission;
    }
    /**
     * The empty body means a barcode delivered through this callback does nothing on this screen.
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
