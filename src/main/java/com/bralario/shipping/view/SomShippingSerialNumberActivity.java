package com.bralario.shipping.view;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activity used to implement functions user case to enter
 * Serial Numbers for a 'Ship' transaction which is scanned against a Delivery
 * Number.
 */
public class SomShippingSerialNumberActivity  extends ShippingSerialNumberActivity implements DeliveryView {

  /**
   * Only the layout is overridden; serial number entry is inherited from ShippingSerialNumberActivity.
   */
  @Override
  public int getLayoutId() {
    return R.layout.activity_som_shipping_serial_number;
  }
}
