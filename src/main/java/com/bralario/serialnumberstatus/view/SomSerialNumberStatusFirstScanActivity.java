/*
 * A first-scan variant of the shared status screen that differs from it only by supplying its own
 * layout.
 */
package com.bralario.serialnumberstatus.view;

import tracelink.com.iot_android.honeywell.prod.R;

public class SomSerialNumberStatusFirstScanActivity extends SerialNumberStatusBaseActivity implements
    SerialNumberStatusView {

  @Override
  public int getLayoutId() {
    return R.layout.activity_serial_number_status_first_scan;
  }

}
