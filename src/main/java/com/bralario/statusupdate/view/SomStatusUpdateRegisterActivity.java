/*
 * Uses the register layout for the registration screen. Barcodes given to handleBarcode are
 * ignored, and the other shown handlers only call into AbstractRegisterActivity.
 */
package com.bralario.statusupdate.view;

import android.view.View;

import com.bralario.core.util.BarcodeSymbology;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This class presents the registration page to register packaged serialized
 */
public class SomStatusUpdateRegisterActivity extends AbstractRegisterActivity{

    @Override
    public int getLayoutId() {
        return R.layout.activity_status_update_register;
    }

    /**
     * The empty body drops barcodes passed to this callback.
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
    public void optionsMenuClicked(View view) {
        super.optionsMenuClicked(view);
    }
}
