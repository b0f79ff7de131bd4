/*
 * Ship-flow prefix selection screen for a new SSCC that supplies its own layout and leaves the
 * rest, including back handling, to ShipNewSsccBaseActivity.
 */
package com.bralario.shipping.view;

import android.view.View;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Ship new SSCC open container screen
 */
public class ShipNewSsccOpenContainerActivity extends ShipNewSsccBaseActivity {

  @Override
  public int getLayoutId() {
    return R.layout.activity_ship_manage_containers_new_sscc_prefix_selection;
  }

  @Override
  public void backClicked(View view) {
    super.backClicked(view);
  }
}
