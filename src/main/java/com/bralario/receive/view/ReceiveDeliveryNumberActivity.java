/*
 * Provides the receive delivery-number layout for the screen behavior inherited from
 * BaseReceiveDeliveryNumberActivity.
 */
package com.bralario.receive.view;

import tracelink.com.iot_android.honeywell.prod.R;

public class ReceiveDeliveryNumberActivity extends BaseReceiveDeliveryNumberActivity implements ReceiveDeliveryNumberView {
    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_delivery_number;
    }
}
