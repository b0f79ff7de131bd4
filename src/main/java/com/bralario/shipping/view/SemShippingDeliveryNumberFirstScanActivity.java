/*
 * Delivery number first-scan screen that only supplies its layout; all scanning behaviour comes
 * from AbstractSemShippingDeliveryNumberActivity and the BarcodeScanView contract it implements.
 */
package com.bralario.shipping.view;

import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activity class for picking up delivery number
 *
 */
public class SemShippingDeliveryNumberFirstScanActivity extends AbstractSemShippingDeliveryNumberActivity implements BarcodeScanView {

    private static final Logger LOGGER =
            Logger.getLogger(SemShippingDeliveryNumberFirstScanActivity.class.getName());

    @Override
    public int getLayoutId() {
        return R.layout.activity_sem_shipping_delivery_number_first_scan;
    }

}
