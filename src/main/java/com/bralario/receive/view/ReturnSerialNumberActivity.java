/*
 * Provides the return serial-number layout for behavior inherited from
 * BaseReturnSerialNumberActivity.
 */
package com.bralario.receive.view;

public class ReturnSerialNumberActivity extends BaseReturnSerialNumberActivity implements ReceiveDeliveryNumberView {
    @Override
    public int getLayoutId() {
        return tracelink.com.iot_android.honeywell.prod.R.layout.activity_return_serial_number;
    }
}
