/*
 * Ship-flow serial number details screen for a new SSCC that reuses
 * NewSsccSerialNumberDetailsActivity with a shipping layout, category and title. It keeps no
 * screen state of its own, and its lifecycle overrides log and then delegate.
 */
package com.bralario.shipping.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralario.core.SessionState;
import com.bralario.core.util.CategoryType;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.managecontainers.view.NewSsccSerialNumberDetailsActivity;
import com.bralario.managecontainers.view.SerialNumberDetailsActivity;

import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Ship NewSsccSerialNumberDetailsActivity extension
 */
public class ShipNewSsccSerialNumberDetailsActivity extends NewSsccSerialNumberDetailsActivity {
  /**
   * Logs under SerialNumberDetailsActivity's class name, so messages from this screen appear under
   * that logger.
   */
  private static final Logger LOG = Logger.getLogger(SerialNumberDetailsActivity.class.getName());

  @Override
  public int getLayoutId() {
    return R.layout.activity_ship_manage_containers_new_sscc_serial_number_details;
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.SHIP_MANAGE_CONTAINERS;
  }

  @Override
  protected SessionState getScreenState() {
    // Returns no state, and setScreenState ignores whatever it receives, so nothing is saved or
    // restored here.
    return null;
  }

  @Override
  protected void disableScanner() {
    // Shows the delivery number from the intent's delivery_number extra instead of changing any
    // scanner.
    String deliveryNumber = getIntent().getStringExtra(getString(R.string.delivery_number));
    ((TextView) findViewById(R.id.delivery_number_value)).setText(deliveryNumber);
  }

  @Override
  protected void setScreenState(SessionState screenState) {
  }

  public void backClicked(View view) {
    // Finishes without saving state.
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  public String getScreenName() {
    // Titles the screen with the aggregated serial numbers string.
    return getString(R.string.aggregated_serial_numbers);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    LOG.log(Level.INFO, "Ship New SSCC screen for Serial Number Details created");
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onPause() {
    LOG.log(Level.INFO, "Ship New SSCC screen for Serial Number Details paused");
    super.onPause();
  }

  @Override
  protected void onResume() {
    LOG.log(Level.INFO, "Ship New SSCC screen for Serial Number Details resumed");
    super.onResume();
  }
}
