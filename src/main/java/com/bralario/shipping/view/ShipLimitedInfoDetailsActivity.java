/*
 * Shows a list of deliveries that arrives as JSON, lets the user expand one delivery to see its
 * details and tables, and starts either shipping or delivery creation from there. onCreate decodes
 * the DeliveryListResponse from the intent. getRows turns each delivery into a row whose title is
 * its temporary id, and onRowToggled, getFilteredRows and splitLines all find the delivery again
 * by that title. The Ship button hands the chosen delivery to a ShipDeliveryPresenter, which is
 * rebuilt in every onResume and has its receivers dropped in onPause. The presenter callbacks open
 * the next screen with request code 1, and onActivityResult passes that screen's result back and
 * finishes.
 */
package com.bralario.shipping.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;

import com.bralario.core.ItemSelection;
import com.bralario.core.SessionState;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.TableRowHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.ExpandableTableRowBuilder;
import com.bralario.core.view.RowToggleListener;
import com.bralario.core.view.TableRowBuilder;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.ship.Delivery;
import com.bralario.iot.shared.messages.ship.DeliveryListResponse;
import com.bralario.iot.shared.messages.ship.SaleType;
import com.bralario.shipping.presenter.ShipDeliveryPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The Ship Limited Info Details Activity
 */
public class ShipLimitedInfoDetailsActivity extends BaseActivity implements DeliveryView,
        RowToggleListener {

  private static final Logger LOG = Logger.getLogger(ShipLimitedInfoDetailsActivity.class
      .getName());

  /**
   * Null until the first onResume and replaced with a new instance on every resume, so
   * getPresenter returns whichever instance is current, or null before the first resume.
   */
  private ShipDeliveryPresenter presenter;
  /**
   * Holds every delivery on screen and is the only source that the row lookups search by temporary
   * id; it is saved and restored as JSON through getScreenState and setScreenState.
   */
  private DeliveryListResponse deliveryListResponse;
  /**
   * Read from the launching intent in onCreate and passed on unchanged to CreateDeliveryActivity.
   */
  private String deliveryNumber;

  /**
   * Maps a sale type to its display string. Null, and any constant without a case, give the
   * empty_string resource: TRANSFER_EXPORT yields R.string.transfer_export, while null yields the
   * empty string.
   */
  private String getSaleTypeLabel(SaleType saleType) {
    int value;
    if (saleType == null) {
      return getString(R.string.empty_string);
    }

    switch (saleType) {
      case SALE_EXPORT:
        value = R.string.sale_export;
        break;
      case SALE_IN_COUNTRY:
        value = R.string.sale_in_country;
        break;
      case TRANSFER_IN_COUNTRY:
        value = R.string.transfer_in_country;
        break;
      case TRANSFER_EXPORT:
        value = R.string.transfer_export;
        break;
      case RETURN_IN_COUNTRY:
        value = R.string.return_in_country;
        break;
      case RETURN_EXPORT:
        value = R.string.return_export;
        break;
      default:
        return getString(R.string.empty_string);
    }
    return getString(value);
  }

  /**
   * Fills in the date, sale type, businesses and location names of an expanded row. The additional
   * delivery information and both its ship-from and ship-to locations must be present, because
   * each one is dereferenced without a check.
   */
  private void populateDeliveryDetails(Delivery delivery, ConstraintLayout rowView) {
    ((TextView) (rowView.findViewById(R.id.ship_date))).setText(delivery.getShipmentDate());
    ((TextView) (rowView.findViewById(R.id.ship_type))).setText(getSaleTypeLabel(delivery
        .getSalesDistributionType()));

    ((TextView) (rowView.findViewById(R.id.from_business))).setText(delivery
        .getAdditionalDeliveryInformation().getFromBusinessName());
    ((TextView) (rowView.findViewById(R.id.ship_from_location))).setText(delivery
        .getAdditionalDeliveryInformation().getShipFromLocation().getName());
    ((TextView) (rowView.findViewById(R.id.to_business))).setText(delivery
        .getAdditionalDeliveryInformation().getToBusinessName());
    ((TextView) (rowView.findViewById(R.id.ship_to_location))).setText(delivery
        .getAdditionalDeliveryInformation().getShipToLocation().getName());

  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_ship_limited_info_details;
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
   * The top table has only the delivery-number column, which comes from the ship_dn_table_row case
   * of getColumnIds.
   */
  @Override
  public List<Integer> getDefaultColumnIds() {
    return getColumnIds(R.id.ship_dn_table_row);
  }

  @Override
  protected SessionState getScreenState() {
    SessionState bundle = new SessionState();
    // Serializes the whole response under the same key that onCreate reads from the intent, so
    // setScreenState can restore it in the same Gson format.
    String jsonResults = new Gson().toJson(deliveryListResponse);
    LOG.log(Level.INFO, "Saving receive list.");
    bundle.setAttribute(getString(R.string.delivery_list_response), jsonResults);
    return bundle;
  }

  @Override
  public List<ItemSelection> getRows() {
    // Builds one checked row per delivery. Its only item is the delivery number and its title is
    // the temporary id, which later lookups use as the key. An empty delivery list gives no rows.
    List<ItemSelection> rows = new ArrayList<>();
    deliveryListResponse.getDeliveryList().stream().forEach(o -> {
      ItemSelection row = new ItemSelection();
      row.setItems(Collections.singletonList(o.getDeliveryNumber()));
      row.setTitle(o.getTemporaryId());
      row.setChecked(true);
      rows.add(row);
    });
    return rows;
  }

  @Override
  public List<ItemSelection> getFilteredRows(int idColumn, String identifier) {
    List<ItemSelection> filteredRows = new ArrayList<>();

    // Chooses the data by the table that asks for it: order items come from the matching
    // delivery's lines and transactions from its order transactions. Any other id returns the
    // empty list created above.
    switch (idColumn) {
      case R.id.order_items_table_header:
        // findFirst().get() throws NoSuchElementException when no delivery has this temporary id,
        // and only the first match is used if ids repeat.
        filteredRows = TableRowHelper.convertLinesToRowDataWithSeparateColumns(
            deliveryListResponse
                .getDeliveryList()
                .stream()
                .filter(x -> StringUtils.equals(x.getTemporaryId(), identifier))
                .findFirst()
                .get()
                .getLines(),
            this);
        break;
      case R.id.transaction_id_table_header:
        Delivery delivery =
            deliveryListResponse
                .getDeliveryList()
                .stream()
                .filter(x -> StringUtils.equals(x.getTemporaryId(), identifier))
                .findFirst()
                .get();

        filteredRows = TableRowHelper.convertSomOrderTransactionsToRowData(this,
            delivery.getOrderTransactions());
        break;
    }

    return filteredRows;
  }

  @Override
  protected void setScreenState(SessionState screenState) {
    // Reverses getScreenState, replacing the response held in memory with the saved copy.
    String serializedData = (String) screenState.getAttribute(getString(R.string.delivery_list_response));
    this.deliveryListResponse = new Gson().fromJson(serializedData, DeliveryListResponse.class);
  }

  @Override
  public void onRowToggled(ItemSelection data, ConstraintLayout rowView, int index) {
    // Inflates the detail layout into the row view, so the findViewById calls below search the
    // newly attached children.
    ConstraintLayout newLayout =
        (ConstraintLayout) getLayoutInflater().inflate(R.layout.ship_limited_info_details, rowView);

    // An index of 8 takes the clearing branch, which empties both detail scroll views and then the
    // row view itself. Any other index builds the details.
    if (8 == index) {
      ((ScrollView) newLayout.findViewById(R.id.transaction_id_details_scroll_view))
          .removeAllViews();
      ((ScrollView) newLayout.findViewById(R.id.order_items_scroll_view)).removeAllViews();
      rowView.removeAllViews();
    } else {
      // The row title is the temporary id set in getRows, so it picks which delivery to show; a
      // title with no match throws NoSuchElementException.
      Delivery delivery =
          deliveryListResponse
              .getDeliveryList()
              .stream()
              .filter(x -> StringUtils.equals(x.getTemporaryId(), data.getTitle()))
              .findFirst()
              .get();

      populateDeliveryDetails(delivery, newLayout);

      // Both tables receive this activity and the temporary id as identifier, and their header ids
      // are the ones that getColumnIds and getFilteredRows switch on.
      final TableRowBuilder tableRowBuilder =
          new TableRowBuilder(
              this,
              (ScrollView)
                  newLayout
                      .findViewById(R.id.transaction_id_details_scroll_view),
              (TableRow) newLayout
                  .findViewById(R.id.transaction_id_table_header),
              getLayoutInflater(),
              false,
              data.getTitle());
      final TableRowBuilder tableRowBuilder2 =
          new TableRowBuilder(
              this,
              (ScrollView) newLayout
                  .findViewById(R.id.order_items_scroll_view),
              (TableRow) newLayout
                  .findViewById(R.id.order_items_table_header),
              getLayoutInflater(),
              false,
              data.getTitle());

      // An effectively final copy, so the click listener can capture the chosen delivery.
      final Delivery selectedDelivery =  delivery;

      ((Button) newLayout.findViewById(R.id.ship_button)).setText(getString(R.string.ship));
      newLayout.findViewById(R.id.ship_button).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          presenter.createDelivery(selectedDelivery);
        }
      });
    }
  }

  @Override
  public void onTagDecoded(DecodedTag decodedTag) {

  }

  @Override
  public void onMessageReceived(Message coreMessage) {
    LOG.log(Level.INFO, "Populating intent and entering create new delivery");
    // Clears the progress UI before leaving. Request code 1 is the code that onActivityResult
    // handles.
    this.dismissProgressAndLoader();
    Intent newIntent = new Intent(this, CreateDeliveryActivity.class);
    newIntent.putExtra(getString(R.string.delivery_number_key), deliveryNumber);
    ActivityNavigator.startActivityForResultNoRestore(newIntent, 1, this);
  }

  @Override
  public List<Integer> getColumnIds(int tableId) {
    List<Integer> columnIds = new ArrayList<>();
    switch (tableId) {
      case R.id.ship_dn_table_row:
        columnIds.add(R.id.ship_dn_table_row);
        break;
      case R.id.order_items_table_header:
        columnIds.add(R.id.order_items_table_product_header);
        columnIds.add(R.id.order_items_table_lot_header);
        columnIds.add(R.id.order_items_table_expiry_header);
        columnIds.add(R.id.order_items_table_quantity_header);
        break;
      case R.id.transaction_id_table_header:
        columnIds.add(R.id.transaction_id_table_id_header);
        columnIds.add(R.id.transaction_id_table_type_header);
        columnIds.add(R.id.transaction_id_table_date_header);
    }
    return columnIds;
  }

  @Override
  public void onMessageAcknowledged(Message coreMessage) {
    LOG.log(Level.INFO, "Populating intent and entering delivery");
    this.dismissProgressAndLoader();
    // The acknowledged message must be a Delivery; any other type throws ClassCastException here.
    Delivery delivery = (Delivery) coreMessage;

    Intent intent = new Intent(this, SomShippingSerialNumberActivity.class);
    intent.putExtra(getString(R.string.delivery_number_key), delivery.getDeliveryNumber());
    intent.putExtra(getString(R.string.delivery_id), delivery.getId());
    intent.putExtra(getString(R.string.delivery_container_count_key),
        delivery.getScannedContainerCount());
    // shouldRemove becomes true only when a preference list exists and contains the logged-in
    // user's id; a null list leaves it false.
    List<String> usersWithPreference = delivery.getUsersWithPreference();
    boolean shouldRemove = false;
    if (usersWithPreference != null) {
      String currentLoggedInUserId = SharedPreferenceHelper.getUserIdentifier(this);
      if (usersWithPreference.contains(currentLoggedInUserId)) {
        shouldRemove = true;
      }
    }

    intent.putExtra(getString(R.string.user_serial_remove_setting), shouldRemove);
    intent.putExtra(getString(R.string.short_ship), delivery.isShortShipAllowed());
    intent.putExtra(getString(R.string.shipping_level), delivery.getShippingLevel());
    intent.putExtra(getString(R.string.delivery_is_complete), delivery.isDeliveryComplete());
    // verify_product is true when the delivery has at least one line; null or empty lines give
    // false.
    intent.putExtra(
        getString(R.string.verify_product),
        delivery.getLines() != null && delivery.getLines().size() > 0);
    // The cast requires the serial number list to be an ArrayList instance.
    intent.putStringArrayListExtra(
        getString(R.string.serial_numbers_key), (ArrayList<String>) delivery.getSerialNumbers());

    ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);

    // Input is cleared only after the next screen has been launched with every extra taken from
    // the delivery.
    this.clearInput();
  }

  @Override
  public String getScreenName() {
    return null;
  }

  @Override
  public String getDeliveryNumber() {
    return deliveryNumber;
  }

  /**
   * Returns three display strings for the delivery with this temporary id. They are its number,
   * the ship-from label followed by identifier type, a space and value, and the same for the from
   * business; for example, type T and value V give the label plus "T V". Throws
   * NoSuchElementException when no delivery matches.
   */
  @Override
  public List<String> splitLines(String identifier) {
    List<String> splitString = new ArrayList<>();

    Delivery delivery =
        deliveryListResponse
            .getDeliveryList()
            .stream()
            .filter(x -> StringUtils.equals(x.getTemporaryId(), identifier))
            .findFirst()
            .get();

    splitString.add(delivery.getDeliveryNumber());
    splitString.add(getString(R.string.ship_from_location_label)
        + delivery.getFromLocationIdentifierType()
        + " " + delivery.getFromLocationIdentifierValue());
    splitString.add(getString(R.string.from_business_label)
        + delivery.getFromBusinessIdentifierType()
        + " " + delivery.getFromBusinessIdentifierValue());
    return splitString;
  }

  /**
   * Takes a View so it can serve as a layout onClick handler. It performs the same navigation as
   * onMessageReceived but does not dismiss progress.
   */
  public void navigateToCreateDeliveryScreen(View view) {
    Intent intent = new Intent(this, CreateDeliveryActivity.class);
    intent.putExtra(getString(R.string.delivery_number_key), deliveryNumber);
    ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 1 is handled. Both RESULT_OK and result code 1 copy the returned message,
    // which needs a non-null data intent, into this activity's intent and pass the same code up.
    // Any other combination returns early and the screen stays open.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      String message = data.getStringExtra(getString(R.string.result_message));
      getIntent().putExtra(getString(R.string.result_message), message);
      setResult(RESULT_OK, getIntent());
    } else if (requestCode == 1 && resultCode == 1) {
      String message = data.getStringExtra(getString(R.string.result_message));
      getIntent().putExtra(getString(R.string.result_message), message);
      setResult(1, getIntent());
    } else {
      return;
    }

    // Reached only after a handled result, so this screen finishes carrying its caller's result.
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The response arrives as JSON under the delivery_list_response key, the same key that
    // getScreenState writes.
    String extraString = getIntent().getStringExtra(getString(R.string.delivery_list_response));
    deliveryListResponse = new Gson().fromJson(extraString, DeliveryListResponse.class);

    // The create button is made visible only when the response allows creating deliveries;
    // otherwise its visibility stays as the layout set it.
    if (deliveryListResponse.isAllowCreationOfDeliveies()) {
      findViewById(R.id.create_delivery_button).setVisibility(View.VISIBLE);
    }

    deliveryNumber = getIntent().getStringExtra(getString(R.string.delivery_number_key));

    // Builds the expandable delivery table from the ship_dn scroll view and header row. That
    // header id is the ship_dn case in getColumnIds.
    new ExpandableTableRowBuilder(
        this,
        (ScrollView) findViewById(R.id.ship_dn_scrollview),
        (TableRow) findViewById(R.id.ship_dn_table_row),
        getLayoutInflater(),
        true);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Receivers are dropped here, and onResume creates a fresh presenter, so no instance outlives
    // one resumed period.
    presenter.unregisterReceivers();
  }

  @Override
  protected void onResume() {
    super.onResume();
    presenter = new ShipDeliveryPresenter(this, this);
  }

  public void optionsMenuClicked(View view) {
    // The menu selection is logged under the ship category before the menu is toggled.
    LogRecord rec = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
        ActionType.MENU_SELECTED, "Menu option Selected", "");
    LOG.log(rec);
    super.toggleOptionsMenu();
  }
}
