/*
 * Adds a manual serial-entry helper to the general status-update screen. The helper is created in
 * bindSubmitButton and linked to the serial and transaction fields. Its SSCC option follows the
 * configuration on each resume and screen reset, and its dialog is dismissed when the activity is
 * destroyed.
 */
package com.bralario.statusupdate.view;

import com.bralario.core.SemManualInputHandler;

import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This class presents the statusupdate page to update product status given the
 * barcode values that identify the product.
 */
public class SemStatusUpdateActivity extends StatusUpdateActivity implements StatusUpdateView{
    private static final Logger logger =Logger.getLogger(SemStatusUpdateActivity.class.getName());

    private SemManualInputHandler manualEntryHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sem_status_update;
    }

    @Override
    public void resetScreen() {
        super.resetScreen();
        // Reapplies the SSCC setting after the base reset, so the helper matches the current
        // configuration.
        manualEntryHelper.setSsccEnabled(configuration.isSupportSsccEachLevelRetrieval());
    }

    @Override
    protected void bindSubmitButton() {
        super.bindSubmitButton();
        // onResume, resetScreen and onDestroy all use manualEntryHelper, so they rely on this
        // method having run first.
        manualEntryHelper = new SemManualInputHandler(
                this,
                serialNumberEditText,
                getString(R.string.sem_manual_entry_broadcast),
                transactionIdEditText
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manualEntryHelper.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        manualEntryHelper.setSsccEnabled(configuration.isSupportSsccEachLevelRetrieval());
    }

    @Override
    protected void onMarketSelected(String market)
    {
        super.onMarketSelected(market);

    }
}
