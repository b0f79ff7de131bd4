/*
 * Shows the product rows of a delivery, which arrive as a parcelable list, and lets the user
 * either leave or suspend the delivery. The delivery number and id are read from intent extras.
 * The ShipDeliveryPresenter is recreated on every resume and unregistered on pause. Suspending
 * goes through a confirm dialog to presenter.cancelDelivery, and showMessage2 turns a message into
 * the result and finishes. Pressing back instead returns RESULT_OK with suspend set to false.
 */
package com.bralario.shipping.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.SessionState;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.ItemSelection;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.TableDataSource;
import com.bralario.core.view.TableRowBuilder;
import com.bralario.shipping.presenter.ShipDeliveryPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Shipping product details activity class
 */
public class ShipProductDetailsActivity extends BaseActivity implements
    DeliveryView, TableDataSource {

  private static final Logger LOG = Logger.getLogger(ShipProductDetailsActivity.class.getName());

  /**
   * Package-private, null until the first onResume, and replaced on every resume.
   */
  ShipDeliveryPresenter presenter;

  private void showDeliveryNumber() {
    ((TextView) findViewById(R.id.delivery_number_value)).setText(getDeliveryNumber());
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_shipping_product_details;
  }

  @Override
  public String getDeliveryId() {
    return getIntent().getStringExtra(getString(R.string.delivery_id));
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.SHIP;
  }

  @Override
  protected BasePresenter getPresenter() {
    return presenter;
  }

  /**
   * The default columns are the product/lot background and the quantity background, in that order.
   */
  @Override
  public List<Integer> getDefaultColumnIds() {
    List<Integer> columnIds = new ArrayList<>();
    columnIds.add(R.id.shipping_product_lot_details_product_background);
    columnIds.add(R.id.shipping_product_details_qty_background);
    return columnIds;
  }

  @Override
  protected SessionState getScreenState() {
    return null;
  }

  @Override
  public List<ItemSelection> getRows() {
    // The rows are the ItemSelection list that the caller put under the sscc_product_details key;
    // when that extra is absent this returns null.
    return getIntent().getParcelableArrayListExtra(getString(R.string.sscc_product_details));
  }

  @Override
  protected void setScreenState(SessionState screenState) {

  }

  @Override
  public void onTagDecoded(DecodedTag decodedTag) {

  }

  @Override
  public void showMessage2(String message) {
    this.dismissProgressAndLoader();
    // Any %s in the message is replaced by the delivery number, so "%s suspended" for delivery D1
    // becomes "D1 suspended". The text is then returned with RESULT_OK and the screen finishes.
    getIntent().putExtra(
        getString(R.string.result_message),
        String.format(
            message,
            getDeliveryNumber()));
    setResult(RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  public String getScreenName() {
    return getString(R.string.sscc_product_details);
  }

  @Override
  public void onBackPressed() {
    LogRecord rec = LogEventHelper.buildLogRecord(
        Level.INFO, getCategoryType(), ActionType.PRODUCT_DETAILS,
        "Back Pressed from Product Details ", "");
    LOG.log(rec);
    this.showProgressDialog();

    // Back does not go through the presenter. It returns RESULT_OK directly, with the suspend
    // extra set to false.
    getIntent().putExtra(
        getString(R.string.suspend),
        false);
    setResult(RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(ShipProductDetailsActivity.this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    LOG.log(Level.INFO, "Shipping screen for Serial Number Details created");
    super.onCreate(savedInstanceState);
    // calling build table
    final TableRowBuilder tableRowBuilder = new TableRowBuilder(this,
        (ScrollView) findViewById(R.id.shipping_product_details_scroll_view),
        (TableRow) findViewById(R.id.shipping_product_details_table_row), getLayoutInflater());
  }

  @Override
  protected void onPause() {
    LOG.log(Level.INFO, "Shipping screen for Serial Number Details paused");
    super.onPause();
    presenter.unregisterReceivers();
  }

  @Override
  protected void onResume() {
    LOG.log(Level.INFO, "Shipping screen for Serial Number Details resumed");
    super.onResume();
    presenter = new ShipDeliveryPresenter(this, this);
    // The delivery number is shown again on every resume, after the new presenter is created.
    showDeliveryNumber();
  }

  public void pauseClicked(View view) {
    LogRecord rec = LogEventHelper.buildLogRecord(
        Level.INFO, getCategoryType(),
        ActionType.SUSPEND, "Suspended the Delivery ",
        getDeliveryNumber());
    LOG.log(rec);
    String prompt = String.format(
        getString(R.string.suspend_prompt_title_format),
        getDeliveryNumber());
    // The suspend request is sent only after the user confirms. The progress dialog shown just
    // before it is the one that showMessage2 dismisses.
    showConfirmWithLog(prompt, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        LogRecord rec = LogEventHelper
            .buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.USER_PROMPT,
                "User Selected Yes to " + prompt, "");
        LOG.log(rec);
        showProgressDialog();
        LOG.log(Level.INFO, "Sending suspend Request");
        presenter.cancelDelivery();
      }
    });
  }

  @Override
  public String getDeliveryNumber() {
    // Read from the intent on every call rather than cached, so it always reflects the
    // delivery_number_key extra.
    return getIntent().getStringExtra(
        getString(R.string.delivery_number_key));
  }
}
