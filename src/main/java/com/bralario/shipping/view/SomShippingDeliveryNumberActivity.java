package com.bralario.shipping.view;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activity used to implement functions user case to enter a
 * Delivery number for a 'Ship' transaction.
 */
public class SomShippingDeliveryNumberActivity
    extends AbstractShippingDeliveryNumberActivity
    implements DeliveryView {

  /**
   * Only the layout differs; all delivery number handling is inherited from
   * AbstractShippingDeliveryNumberActivity.
   */
  @Override
  public int getLayoutId() {
    return R.layout.activity_som_shipping_delivery_number;
  }
}
