/*
 * Delivery number screen that adds a manual input handler on top of SemShippingBaseActivity. The
 * handler is built when disableScanner runs, bound to the serial number field and the delivery
 * number text field, and is then used on resume, on error and on destroy, so disableScanner must
 * run before any of those or they throw NullPointerException.
 */
package com.bralario.shipping.view;

import com.bralario.core.SemManualInputHandler;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;

import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activity class for the delivery number
 *
 */
public class SemShippingDeliveryNumberActivity extends SemShippingBaseActivity implements BarcodeScanView {

    private static final Logger LOGGER =
            Logger.getLogger(SemShippingDeliveryNumberActivity.class.getName());
    private SemManualInputHandler manualEntryHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sem_shipping_delivery_number;
    }

    @Override
    protected void disableScanner() {
        super.disableScanner();
        // A new handler replaces the previous one each time disableScanner runs.
        manualEntryHelper = new SemManualInputHandler(this,
                serialNumberField, getString(R.string.sem_manual_entry_broadcast),
                deliveryNumberEditText);
    }

    @Override
    public void showErrorMessage(ErrorResponseCode errorCode, String errorInfo) {
        // The manual entry dialog is dismissed before the error is shown.
        manualEntryHelper.dismissDialog();
        super.showErrorMessage(errorCode, errorInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the inherited teardown finishes first.
        manualEntryHelper.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        manualEntryHelper.setSsccEnabled(configuration.isSupportSsccEachLevelRetrieval());
    }

    @Override
    protected void onMarketSelected(String marketName) {
        super.onMarketSelected(marketName);
    }

    /**
     * Left empty so the inherited serial number step setup does not run on this screen.
     */
    @Override
    protected void setupSerialNumberStep() {
    }

}
