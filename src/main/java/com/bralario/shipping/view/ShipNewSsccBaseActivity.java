/*
 * Starts a new SSCC for a ship delivery. It reads the delivery id and number from its launching
 * intent, shows the number in the header on resume, and passes both on to
 * ShipNewSsccContainerSerialNumberActivity for the serial-number step. A result with request code
 * 1 is relayed to this screen's own caller: RESULT_OK forwards the child's data, RESULT_FIRST_USER
 * copies the child's message into this screen's intent, and either one then finishes this screen.
 * Presenter errors also finish it with RESULT_FIRST_USER.
 */
package com.bralario.shipping.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralario.core.util.CategoryType;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.ManageType;
import com.bralario.managecontainers.view.BaseNewSsccActivity;
import com.bralario.shipping.presenter.DeliveryPresenter;

import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This is the parent class for starting a new SSCC for a ship delivery.
 */
public abstract class ShipNewSsccBaseActivity
    extends
        BaseNewSsccActivity
    implements DeliveryResponseView {

  @SuppressWarnings("unused")
  private static final Logger LOGGER =
      Logger.getLogger(ShipNewSsccBaseActivity.class.getName());

  @Override
  public String getDeliveryId() {
    return getIntent().getStringExtra(getString(R.string.delivery_id));
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.SHIP_MANAGE_CONTAINERS;
  }

  @Override
  protected void disableScanner() {
    // Scanning is turned off by unregistering the presenter's receivers, so this needs
    // initPresenter to have run.
    presenter.unregisterReceivers();
  }

  @Override
  protected Intent createSerialNumberIntent() {
    // Once the temporary container exists, the flow goes on at
    // ShipNewSsccContainerSerialNumberActivity with the same delivery id and number.
    Intent i = new Intent(this, ShipNewSsccContainerSerialNumberActivity.class);
    i.putExtra(getString(R.string.delivery_id), getDeliveryId());
    i.putExtra(getString(R.string.delivery_number), getDeliveryNumber());
    return i;
  }

  @Override
  protected void initPresenter() {
    presenter = new DeliveryPresenter(this, this);
  }

  @Override
  protected void restoreDropdownState() {
    super.restoreDropdownState();
  }

  @Override
  public void onErrorResponse(ErrorResponseCode errorCode, String errorMessage) {
    dismissProgressAndLoader();
    getIntent().putExtra(getString(R.string.result_message), errorMessage);
    setResult(RESULT_FIRST_USER, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  public void backClicked(View v) {
    ActivityNavigator.finishNoStateSave(this);
  }

  /**
   * Only sets the delivery number text in the header.
   */
  private void initCompanyPrefixDropdown() {
    // Populate the view with general delivery information
    TextView deliveryNumber =
        (TextView) findViewById(R.id.delivery_number_value);
    deliveryNumber.setText(getDeliveryNumber());
  }

  @Override
  public ManageType getManageType() {
    return ManageType.NEW_SSCC;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A result with any other request code, or code 1 with another result such as a cancel,
    // returns early and leaves this screen open.
    if (requestCode == 1
        && resultCode == RESULT_OK) {
      // if ok, then the child activity indicated complete for this
      // container
      setResult(RESULT_OK, data);
    } else if (requestCode == 1
        && resultCode == RESULT_FIRST_USER) {
      // the child activity reported an error message
      String formatted = data.getStringExtra(getString(R.string.result_message));
      // The child's message is copied into this screen's own intent, so the caller gets it under
      // the same result_message key.
      getIntent().putExtra(getString(R.string.result_message), formatted);
      setResult(RESULT_FIRST_USER, getIntent());
    } else {
      return;
    }
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  public String getDeliveryNumber() {
    return getIntent().getStringExtra(getString(R.string.delivery_number));
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    // The header is refreshed only once created is set, and before super.onResume runs.
    if (created) {
      initCompanyPrefixDropdown();
    }
    super.onResume();
  }
}
