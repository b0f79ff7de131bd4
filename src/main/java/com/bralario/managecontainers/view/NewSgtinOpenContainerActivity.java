/*
 * Opening-scan screen for a new SGTIN container; it only supplies its layout to
 * SerialNumberInputActivity.
 */
package com.bralario.managecontainers.view;

import tracelink.com.iot_android.honeywell.prod.R;

public class NewSgtinOpenContainerActivity extends SerialNumberInputActivity {

  @Override
  public int getLayoutId() {
    return R.layout.activity_manage_containers_new_sgtin_first_scan;
  }
}
