/*
 * Ship-flow product details screen for a new SSCC that reuses NewSsccProductDetailsActivity with a
 * shipping layout and the SHIP_MANAGE_CONTAINERS category. Its lifecycle overrides only log before
 * delegating, and the back handlers either log or finish without saving state.
 */
package com.bralario.shipping.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.managecontainers.view.NewSsccProductDetailsActivity;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Ship NewSsccProductDetailsActivity extension
 */
public class ShipNewSsccProductDetailsActivity extends NewSsccProductDetailsActivity {

  private static final Logger LOG = Logger.getLogger(ShipNewSsccProductDetailsActivity.class
      .getName());

  @Override
  public int getLayoutId() {
    return R.layout.activity_ship_manage_containers_new_sscc_product_details;
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.SHIP_MANAGE_CONTAINERS;
  }

  @Override
  protected void disableScanner() {
    // This override changes no scanner. It only shows the delivery number from the intent's
    // delivery_number extra, and the field stays blank when that extra is absent.
    String deliveryNumber = getIntent().getStringExtra(getString(R.string.delivery_number));
    ((TextView) findViewById(R.id.delivery_number_value)).setText(deliveryNumber);
  }

  public void backClicked(View view) {
    // Finishes without saving state, unlike onBackPressed, which logs and then uses the superclass
    // back behaviour.
    ActivityNavigator.finishNoStateSave(ShipNewSsccProductDetailsActivity.this);
  }

  @Override
  public void onBackPressed() {
    // Logs a PRODUCT_DETAILS event under the ship-manage-containers category before the default
    // back handling runs.
    LogRecord rec = LogEventHelper.buildLogRecord(Level.INFO,
        getCategoryType(),
        ActionType.PRODUCT_DETAILS,
        "Back Pressed from Product Details ", "");
    LOG.log(rec);
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    LOG.log(Level.INFO, "Ship New SSCC screen for Product Details created");
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onPause() {
    LOG.log(Level.INFO, "Ship New SSCC screen for Product Details paused");
    super.onPause();
  }

  @Override
  protected void onResume() {
    LOG.log(Level.INFO, "Ship New SSCC screen for Product Details resumed");
    super.onResume();
  }

}
