/*
 * Return delivery-number screen that returns the same layout its parent
 * ReturnBaseDeliveryNumberActivity already returns.
 */
package com.bralario.receive.view;

import tracelink.com.iot_android.honeywell.prod.R;

public class ReturnDeliveryNumberActivity extends ReturnBaseDeliveryNumberActivity implements ReceiveDeliveryNumberView {
    @Override
    public int getLayoutId() {
        return R.layout.activity_return_delivery_number;
    }
}
