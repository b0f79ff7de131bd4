/*
 * Supplies the create-delivery layout to CreateDeliveryView; cancelClicked is overridden only to
 * call the inherited version unchanged.
 */
package com.bralario.shipping.view;

import android.view.View;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activity for creating a new delivery
 */
public class CreateDeliveryActivity extends CreateDeliveryView {
    @Override
    public int getLayoutId() {
        return R.layout.activity_shipping_create_delivery;
    }

    @Override
    public void cancelClicked(View v) {
        super.cancelClicked(v);
    }
}
