/*
 * Read-only screen listing the serial numbers aggregated to a new SGTIN container, with all of its
 * data taken from the launching intent. Table rows come from the associated-containers parcelable
 * list extra and cannot be clicked. The parent GTIN and packaging UOM extras fill two text views
 * on each resume. onCreate links a TableRowBuilder to the scroll view and the table row, and the
 * lifecycle events and back presses are logged.
 */
package com.bralario.managecontainers.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.SessionState;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.ItemSelection;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.ActivityView;
import com.bralario.core.view.TableRowBuilder;
import com.bralario.core.view.TableDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Manage Containers: New SGTIN Serial Number Details
 * <p>
 * This view is responsible for showing the serial number details view for new
 * SGTIN containers.
 */
public class NewSgtinSerialNumberDetailsActivity extends BaseActivity implements TableDataSource,
    ActivityView {

  private static final Logger LOGGER = Logger
      .getLogger(SerialNumberDetailsActivity.class.getName());

  private void updateParentInfo() {
    // Runs on every resume, so the labels always show the current intent extras; the values are
    // set as they are, with no formatting.
    String parentSNText = getIntent()
        .getStringExtra(getString(R.string.parent_gtin_parcelable));
    TextView itemGtinView = findViewById(R.id.parent_gtin_value);
    itemGtinView.setText(parentSNText);
    String packagingUomParcel = getIntent()
        .getStringExtra(getString(R.string.packaging_uom_parcelable));
    TextView uomView = findViewById(R.id.packaging_uom_value);
    // The UOM view is made visible here, so it appears only after the first resume has filled it.
    uomView.setVisibility(View.VISIBLE);
    uomView.setText(packagingUomParcel);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_manage_containers_new_sgtin_serial_number_details;
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.MANAGE_CONTAINERS_NEW_SGTIN;
  }

  @Override
  protected BasePresenter getPresenter() {
    return null;
  }

  @Override
  public boolean isRowClickable() {
    return false;
  }

  @Override
  public List<Integer> getDefaultColumnIds() {
    // A new list on each call, holding only the aggregated serial number row id.
    List<Integer> ids = new ArrayList<>();
    ids.add(R.id.aggregated_sn_table_row);
    return ids;
  }

  @Override
  protected SessionState getScreenState() {
    return null;
  }

  @Override
  public List<ItemSelection> getRows() {
    // Read from the intent on every call; getParcelableArrayListExtra returns null when the extra
    // is absent.
    return getIntent().getParcelableArrayListExtra(getString(R.string.associated_containers));
  }

  @Override
  protected void setScreenState(SessionState state) {

  }

  @Override
  public String getScreenName() {
    return this.getString(R.string.aggregated_serial_numbers);
  }

  @Override
  public void onBackPressed() {
    // An INFO record tagged with this screen's category and the serial-number-details action is
    // logged before the base back handling runs.
    LogRecord record = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
        ActionType.SERIAL_NUMBER_DETAILS,
        "Back Pressed from Serial Number Details ",
        "");
    LOGGER.log(record);
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    LOGGER.log(Level.INFO, "New SGTIN screen for Serial Number Details created");
    super.onCreate(savedInstanceState);
    // Looked up after super.onCreate so that the layout is in place; the TableRowBuilder gets this
    // activity, which implements TableDataSource, and no reference to it is kept.
    ScrollView scroll = findViewById(R.id.aggregated_sn_scrollview);
    TableRow row = findViewById(R.id.aggregated_sn_table_row);
    new TableRowBuilder(this, scroll, row, getLayoutInflater());
  }

  @Override
  protected void onPause() {
    LOGGER.log(Level.INFO, "New SGTIN screen for Serial Number Details paused");
    super.onPause();
  }

  @Override
  protected void onResume() {
    LOGGER.log(Level.INFO, "New SGTIN screen for Serial Number Details resumed");
    super.onResume();

    updateParentInfo();
  }
}
