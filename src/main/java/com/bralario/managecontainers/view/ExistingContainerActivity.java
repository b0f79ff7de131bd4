/*
 * Screen for an existing SSCC container that supplies its own layout and calls disableScanner once
 * the base onCreate has run.
 */
package com.bralario.managecontainers.view;

import android.os.Bundle;

import tracelink.com.iot_android.honeywell.prod.R;

public class ExistingContainerActivity extends ManageExistingSsccActivity {

  @Override
  public int getLayoutId() {
    return R.layout.activity_manage_containers_existing_sscc;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    disableScanner();
  }
}
