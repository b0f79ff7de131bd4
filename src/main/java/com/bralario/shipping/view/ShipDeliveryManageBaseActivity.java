/*
 * Finishes the ship-delivery step that provides a new SSCC, reading the delivery id, delivery
 * number and serial number from the intent that launched it. A scan response that marks the
 * delivery complete makes the presenter request printers, and the printers response then retitles
 * the printer prompt. For the chosen printer it builds an SSCC-encoded provisioning print request.
 * Each outcome (error, completed association or cancellation) writes a result message into that
 * same intent, sets a result code and finishes without saving state. The product and serial detail
 * screens it opens get the same delivery number and id.
 */
package com.bralario.shipping.view;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import com.bralario.core.ItemSelection;
import com.bralario.core.util.CategoryType;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.SerialNumberEncoding;
import com.bralario.iot.shared.messages.printing.PrintRequest;
import com.bralario.iot.shared.messages.printing.ProvisionTransaction;
import com.bralario.iot.shared.messages.ship.DeliveryContainerScanResponse;
import com.bralario.iot.shared.messages.ship.DeliveryPrintRequest;
import com.bralario.iot.shared.messages.ship.DeliveryPrintersResponse;
import com.bralario.iot.shared.messages.transaction.TransactionType;
import com.bralario.managecontainers.view.NewSsccActivity;
import com.bralario.shipping.presenter.DeliveryPresenter;

import java.util.ArrayList;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This is the parent class for printing and associating a new SSCC to a ship
 * delivery.
 */
public abstract class ShipDeliveryManageBaseActivity
    extends NewSsccActivity
    implements DeliveryResponseView {

  @SuppressWarnings("unused")
  private static final Logger LOGGER =
      Logger.getLogger(ShipDeliveryManageBaseActivity.class.getName());

  /**
   * Read from the launching intent under the delivery_id resource key; getStringExtra gives null
   * when the caller did not put it there.
   */
  @Override
  public String getDeliveryId() {
    return getIntent().getStringExtra(getString(R.string.delivery_id));
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.SHIP_MANAGE_CONTAINERS;
  }

  @Override
  public void onErrorResponse(ErrorResponseCode errorCode, String errorMessage) {
    dismissProgressAndLoader();
    getIntent().putExtra(getString(R.string.result_message), errorMessage);
    setResult(RESULT_FIRST_USER, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  public void onDeliveryScanReceived(
      DeliveryContainerScanResponse deliveryContainerScanResponse) {
    // The inherited scan handling runs first. Only a response reporting the delivery complete goes
    // on to show progress and ask for printers, and that answer comes back through
    // onPrintersReceived.
    super.onContainerScanned(deliveryContainerScanResponse);
    // check the status of the delivery response
    if (deliveryContainerScanResponse.isDeliveryComplete()) {
      showProgressDialog();
      presenter.requestPrinters();
    }
  }

  @Override
  public void onPrintersReceived(DeliveryPrintersResponse printersResponse) {
    super.onPrintersLoaded(printersResponse);
    // check the status of the delivery response
    if (printersResponse.isDeliveryComplete()) {
      // The printer prompt gets the quantity-fulfilled title and message only when the printers
      // response also reports the delivery complete.
      printerSelectionDialog
          .setTitleAndMessage(getString(R.string.qty_fulfilled_prompt_title),
              getString(R.string.printer_selection_message));
    }
  }

  @Override
  public String getDeliveryNumber() {
    return getIntent().getStringExtra(getString(R.string.delivery_number));
  }

  /**
   * Success path: the SSCC text comes from the formatted_serial_number_parcelable extra this
   * screen was started with, not from the scan response. It is returned both inside the result
   * message and as formatted_tag.
   */
  @Override
  public void onContainerAssociated(
      DeliveryContainerScanResponse deliveryContainerScanResponse) {
    dismissProgressAndLoader();
    // return the associated container and the scan response to the caller
    String ssccFormatted =
        getIntent().getStringExtra(getString(R.string.formatted_serial_number_parcelable));
    String formatted =
        String.format(getString(R.string.new_sscc_associated_to_delivery),
            ssccFormatted);
    getIntent().putExtra(
        getString(R.string.result_message),
        formatted);
    getIntent().putExtra(getString(R.string.formatted_tag), ssccFormatted);
    // The flag is true here and false in onCancelled, and that is how the caller tells an
    // association from a cancellation, since both return RESULT_OK.
    getIntent().putExtra(getString(R.string.is_container_complete), true);
    // The scan response is serialized to a JSON string with Gson so it can be passed back as a
    // plain string extra.
    getIntent().putExtra(getString(R.string.delivery_container_scan_response),
        new Gson().toJson(deliveryContainerScanResponse));
    setResult(RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  protected Intent productDetailsIntent(ArrayList<ItemSelection> containerArrayList) {
    Intent i =
        new Intent(this, ShipNewSsccProductDetailsActivity.class);
    i.putParcelableArrayListExtra(
        getString(R.string.sscc_product_details),
        containerArrayList);
    i.putExtra(getString(R.string.delivery_number), getDeliveryNumber());
    i.putExtra(getString(R.string.delivery_id), getDeliveryId());
    return i;
  }

  @Override
  protected Intent serialNumberDetailsIntent(ArrayList<ItemSelection> containerArrayList) {
    Intent i =
        new Intent(this, ShipNewSsccSerialNumberDetailsActivity.class);
    i.putParcelableArrayListExtra(getString(R.string.associated_containers),
        containerArrayList);
    i.putExtra(getString(R.string.delivery_number), getDeliveryNumber());
    i.putExtra(getString(R.string.delivery_id), getDeliveryId());
    return i;
  }

  /**
   * Cancellation also returns RESULT_OK, not RESULT_FIRST_USER, and marks the container as not
   * complete.
   */
  @Override
  public void onCancelled() {
    String formatted = getString(R.string.new_sscc_cancelled);
    getIntent().putExtra(getString(R.string.result_message), formatted);
    getIntent().putExtra(getString(R.string.is_container_complete), false);
    setResult(RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  protected void initPresenter() {
    // The same activity is passed twice, presumably once as view and once as context for
    // DeliveryPresenter; presenter calls such as requestPrinters depend on this having run.
    presenter = new DeliveryPresenter(this, this);
  }

  @Override
  protected void populateHeaderFields() {
    // Populate the view with general delivery information
    TextView deliveryNumber =
        (TextView) findViewById(R.id.delivery_number_value);
    deliveryNumber.setText(getDeliveryNumber());
  }

  /**
   * Left empty, so this screen shows no packaging unit-of-measure value.
   */
  @Override
  protected void showPackagingUomValue() {
  }

  @Override
  protected PrintRequest buildPrintRequest(String printer) {
    // An SSCC-encoded provisioning transaction. Company prefix and filter value both derive from
    // getPackagingCode().
    ProvisionTransaction transaction = new ProvisionTransaction(TransactionType.PROVISION);
    // getPackagingCode() feeds both the company prefix and, through getFilterValue, the filter
    // value, so both fields come from the same code.
    transaction.setCompanyPrefix(getPackagingCode());
    transaction.setFilterValue(getFilterValue(getPackagingCode()));
    transaction.setReceivingSystem(receivingSystem);
    transaction.setSendingSystem(sendingSystem);
    transaction.setSerialNumberEncoding(SerialNumberEncoding.SSCC);

    DeliveryPrintRequest deliveryPrintRequest = new DeliveryPrintRequest();
    deliveryPrintRequest.setTransaction(transaction);
    // The request id is the user's input value. The delivery id and number come from the intent,
    // so the request names the same delivery passed to the detail screens.
    deliveryPrintRequest.setId(getInputValue());
    deliveryPrintRequest.setSelectedPrinter(printer);
    deliveryPrintRequest.setDeliveryId(getDeliveryId());
    deliveryPrintRequest.setDeliveryNumber((getDeliveryNumber()));

    return deliveryPrintRequest;
  }

  @Override
  public String getSerialNumber() {
    return getIntent().getStringExtra(getString(R.string.serial_number_parcelable));
  }
}
