package com.bralario.serialnumberstatus.view;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activity to view and query serial number status on SOM serial numbers
 *
 */
public class SomSerialNumberStatusActivity extends BaseSerialNumberStatusActivity2
    implements SerialNumberStatusView {

  @Override
  public int getLayoutId() {
    // Same layout as the base default. All behavior comes from BaseSerialNumberStatusActivity2.
    return R.layout.activity_som_serial_number_status;
  }

}
