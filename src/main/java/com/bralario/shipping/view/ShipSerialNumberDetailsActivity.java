/*
 * Shows the containers associated with a ship delivery in a table and lets the user suspend the
 * delivery. The rows come from the associated_containers intent extra. A new ShipDeliveryPresenter
 * is created on each resume and its receivers are unregistered on pause, so presenter stays null
 * until the first onResume. Suspending asks for confirmation and then calls cancelDelivery.
 * showMessage2 formats a response with the delivery number, returns RESULT_OK and finishes.
 */
package com.bralario.shipping.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.ItemSelection;
import com.bralario.core.SessionState;
import com.bralario.core.helper.LogEventHelper;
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
 * Activity used to implement functions user case to display
 * Serial Number Details for a Ship Delivery transaction.
 */
public class ShipSerialNumberDetailsActivity extends BaseActivity
    implements DeliveryView, TableDataSource {

  private static final Logger LOGGER = Logger.getLogger(
      ShipSerialNumberDetailsActivity.class.getName());

  private ShipDeliveryPresenter presenter;

  // lifecycle events

  @Override public void onCreate(Bundle savedInstanceState) {
    LOGGER.log(Level.INFO, "Shipping screen for Serial Number Details created");
    super.onCreate(savedInstanceState);
    // TableRowBuilder is given this activity as its TableDataSource, together with the scroll view
    // and the template row it fills.
    new TableRowBuilder(this, (ScrollView) findViewById(R.id.shipping_snd_scrollview),
        (TableRow) findViewById(R.id.shipping_sn_table_row), getLayoutInflater());
  }

  @Override protected void onPause() {
    LOGGER.log(Level.INFO, "Shipping screen for Serial Number Details paused");
    super.onPause();
    // Unregistering here pairs with the new presenter made in onResume, so the receivers of an old
    // presenter are released before it is replaced.
    presenter.unregisterReceivers();
  }

  @Override protected void onResume() {
    LOGGER.log(Level.INFO, "Shipping screen for Serial Number Details resumed");
    super.onResume();
    // A fresh presenter on every resume means presenter is null only between onCreate and the
    // first onResume.
    presenter = new ShipDeliveryPresenter(this, this);
    showDeliveryNumber();
  }

  // listeners

  /**
   * this method carries out the user pausing their delivery
   */
  public void pauseClicked(View v) {
    // This record is logged when the button is tapped, before the user confirms; the confirmed
    // choice is logged separately inside the listener.
    LogRecord record = LogEventHelper
        .buildLogRecord(Level.INFO, getCategoryType(), ActionType.SUSPEND, "Suspended the Delivery ",
            getDeliveryNumber());
    LOGGER.log(record);
    final String promptTitle = String
        .format(getString(R.string.suspend_prompt_title_format), getDeliveryNumber());
    showConfirmWithLog(promptTitle, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        LogRecord record = LogEventHelper
            .buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT,
                "User Selected Yes to " + promptTitle, "");
        LOGGER.log(record);

        // The progress dialog stays up until a later call such as showMessage2 or finishing
        // dismisses it.
        showProgressDialog();
        LOGGER.log(Level.INFO, "Sending suspend Request");
        presenter.cancelDelivery();
      }
    });
  }

  // BEGIN view interface methods

  @Override public void showMessage2(String response) {
    // The response is used as a format string with the delivery number as its only argument. For
    // example, a response containing %s with delivery 12345 yields the text with 12345 in place of
    // %s.
    dismissProgressAndLoader();
    getIntent().putExtra(getString(R.string.result_message),
        String.format(response, getDeliveryNumber()));
    setResult(RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  public String getDeliveryId() {
    return getIntent().getStringExtra(getString(R.string.delivery_id));
  }

  @Override public List<ItemSelection> getRows() {
    return getIntent()
        .getParcelableArrayListExtra(getString(R.string.associated_containers));
  }

  // END PUBLIC INTERFACE METHODS

  // BEGIN implementing methods in parent class

  @Override
  public int getLayoutId() {
    return R.layout.activity_shipping_serial_number_details;
  }

  @Override
  public String getDeliveryNumber() {
    // Read under delivery_number_key, unlike the delivery_number key the other delivery screens
    // here use, so the caller must supply it under this key.
    return getIntent().getStringExtra(getString(R.string.delivery_number_key));
  }

  @Override public void onTagDecoded(DecodedTag tag) {
    // Not used
  }

  /**
   * Nothing is saved for this screen: the rows come from the intent, so setScreenState has nothing
   * to restore.
   */
  @Override protected SessionState getScreenState() {
    return null;
  }

  @Override protected void setScreenState(SessionState screenState) {
  }

  @Override public CategoryType getCategoryType() {
    return CategoryType.SHIP;
  }

  @Override protected BasePresenter getPresenter() {
    return presenter;
  }

  @Override
  public List<Integer> getDefaultColumnIds() {
    List<Integer> rows = new ArrayList<>();
    // This is the same row that onCreate passes to TableRowBuilder.
    rows.add(R.id.shipping_sn_table_row);
    return rows;
  }

  @Override public String getScreenName() {
    return getString(R.string.ship_serial_number);
  }

  // END implementing methods in parent class

  // BEGIN private helper methods

  private void showDeliveryNumber() {
    TextView deliveryNumber = (TextView) findViewById(R.id.delivery_number_value);
    deliveryNumber.setText(this.getDeliveryNumber());
  }

  // END private helper methods

  @Override public void onBackPressed() {
    LogRecord record = LogEventHelper
        .buildLogRecord(Level.INFO, getCategoryType(), ActionType.SERIAL_NUMBER_DETAILS,
            "Back Pressed from Serial Number Details ", "");
    LOGGER.log(record);
    showProgressDialog();
    // Going back returns RESULT_OK with suspend set to false. This is the same code showMessage2
    // returns, so the caller tells the two cases apart by the extras.
    getIntent().putExtra(getString(R.string.suspend), false);
    setResult(RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }
}
