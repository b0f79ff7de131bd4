/*
 * Provides the receive serial-number layout for behavior inherited from
 * BaseReceiveSerialNumberActivity.
 */
package com.bralario.receive.view;

public class ReceiveSerialNumberActivity extends BaseReceiveSerialNumberActivity implements ReceiveDeliveryNumberView {
    @Override
    public int getLayoutId() {
        return tracelink.com.iot_android.honeywell.prod.R.layout.activity_receive_serial_number;
    }
}
