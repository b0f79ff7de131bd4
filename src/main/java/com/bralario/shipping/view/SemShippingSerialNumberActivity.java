/*
 * Serial number screen that adds a manual input handler bound to the serial number edit field,
 * passing null for the second field. The handler is built in startIdleTimeout and used in onResume
 * and onDestroy, so startIdleTimeout must run before those or they throw NullPointerException.
 */
package com.bralario.shipping.view;

import com.bralario.core.SemManualInputHandler;

import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activity handling serial numbers
 *
 */
public class SemShippingSerialNumberActivity extends SemShippingSerialNumberActivity2 implements BarcodeScanView {

    private static final Logger LOGGER =
            Logger.getLogger(SemShippingSerialNumberActivity.class.getName());

    private SemManualInputHandler manualEntryHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sem_shipping_serial_number;
    }

    @Override
    protected void startIdleTimeout() {
        // Does not call super, so the inherited startIdleTimeout body is replaced entirely by
        // building the handler.
        manualEntryHelper = new SemManualInputHandler(this,
                serialNumberEdit, getString(R.string.sem_manual_entry_broadcast), null);
    }

    /**
     * Empty so the inherited button refresh does nothing on this screen.
     */
    @Override
    protected void refreshButtons() {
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

}
