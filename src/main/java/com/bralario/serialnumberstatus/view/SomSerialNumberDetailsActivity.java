/*
 * Lists the child containers of a container and opens the status screen for the one that is
 * tapped. The first rows come from the child containers extra set by the status screen. When a
 * local broadcast reports that the tags are formatted, the table is rebuilt from the tag map in
 * that broadcast. Tapping a row stores its first item as the selected tag, shows progress and asks
 * the presenter to check it. onContainerSelected then starts a SomSerialNumberStatusActivity
 * carrying the container and that tag. The receiver is registered from onStart to onStop, and the
 * presenter lives from onResume to onPause.
 */
package com.bralario.serialnumberstatus.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ScrollView;
import android.widget.TableRow;

import com.bralario.core.ItemSelection;
import com.bralario.core.SessionState;
import com.bralario.core.data.SomContainerParcel;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.RowClickListener;
import com.bralario.core.view.TableRowBuilder;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.serialnumberstatus.presenter.SomSerialNumberPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

public class SomSerialNumberDetailsActivity extends BaseActivity
    implements SomSerialNumberDetailsView, RowClickListener {

  private static final Logger logger
      = Logger.getLogger(SomSerialNumberDetailsActivity.class.getName());

  private SomSerialNumberPresenter presenter;
  /**
   * Kept so the formatting receiver can refresh the table; it is created in onCreate, which runs
   * before onStart registers that receiver.
   */
  private TableRowBuilder layoutHelper;

  //keeps track of currently selected child container to look up
  private String selectedChildContainer;
  /**
   * Rebuilds the table from the tag map sent with the finished formatting broadcast; the unchecked
   * cast expects the extra to be a Map of String to String.
   */
  private BroadcastReceiver finishedFormattingReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      showChildContainers(
          (Map<String, String>) intent.getSerializableExtra(context.getString(R.string.tag_list)));

    }
  };


  /**
   * Populate the table of child containers
   * @param displayTagList
   */
  private void showChildContainers(Map<String, String> displayTagList) {
    ArrayList<ItemSelection> itemSelectionList = new ArrayList<>();

    // Only each entry's value is used, and it becomes a one-item row, in the map's iteration
    // order. For example, a map with two entries yields two rows holding one tag each.
    for (Map.Entry<String, String> entry : displayTagList.entrySet()) {
      ArrayList<String> itemList = new ArrayList<>();
      itemList.add(entry.getValue());
      itemSelectionList.add(new ItemSelection(itemList));
    }
    // Passes the new rows to the builder kept from onCreate.
    layoutHelper.updateTable(itemSelectionList, getLayoutInflater());
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_som_sns_serial_number_details;
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.SERIAL_NUMBER_STATUS;
  }

  @Override
  protected BasePresenter getPresenter() {
    return presenter;
  }

  @Override
  public List<Integer> getDefaultColumnIds() {
    List<Integer> columns = new ArrayList<>();
    // A single column, keyed by the table row id itself.
    columns.add(R.id.sns_sn_details_table_row);
    return columns;
  }

  @Override
  protected SessionState getScreenState() {
    return new SessionState();
  }

  @Override
  public List<ItemSelection> getRows() {
    // Null when no child containers extra was set.
    return getIntent().getParcelableArrayListExtra(getString(R.string.child_containers));
  }

  @Override
  protected void setScreenState(SessionState state) {
    // do nothing
  }

  @Override
  public void onRowClicked(ItemSelection row) {
    showProgressDialog();
    // The row's first item is taken as the container tag; rows built from the broadcast always
    // hold exactly one item.
    selectedChildContainer = row.getItems().get(0);
    // The progress shown above is dismissed in onContainerSelected.
    presenter.checkSerialNumber(selectedChildContainer);
    logger.log(LogEventHelper.buildLogRecord(
        Level.INFO,
        CategoryType.SERIAL_NUMBER_STATUS,
        ActionType.CHILD_CONTAINER_SELECTED,
        "Child container link Selected",
        selectedChildContainer
    ));
  }

  @Override
  public void onContainerSelected(SomContainer container) {
    dismissProgressAndLoader();
    Intent intent = new Intent(this, SomSerialNumberStatusActivity.class);
    // The container parcel lets the status screen show this result when it resumes, without a new
    // query.
    intent.putExtra(getString(R.string.container), new SomContainerParcel(container));
    // The selected tag is sent as the display tag, which the status screen places in its serial
    // number field on create.
    intent.putExtra(getString(R.string.display_tag), selectedChildContainer);
    ActivityNavigator.startActivityNoRestore(intent, this);
  }

  @Override
  public String getScreenName() {
    return getString(R.string.serial_numbers);
  }

  @Override
  public void onBackPressed() {
    logger.log(LogEventHelper.buildLogRecord(
            Level.INFO,
            CategoryType.SERIAL_NUMBER_STATUS,
            ActionType.BACK_PRESSED,
            "User went back from serial numbers.",
            ""
    ));
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    layoutHelper = new TableRowBuilder(
        this,
        (ScrollView) findViewById(R.id.sns_sn_details_scroll_view),
        (TableRow) findViewById(R.id.sns_sn_details_table_row),
        getLayoutInflater()
    );
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registered in onStart and unregistered in onStop.
    LocalBroadcastManager.getInstance(this).registerReceiver(finishedFormattingReceiver,
        new IntentFilter(getString(R.string.finished_formatting_tags)));
  }

  @Override
  protected void onPause() {
    super.onPause();
    presenter.unregisterReceivers();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A new presenter is created on every resume; onPause unregisters the receivers of the most
    // recent one.
    presenter = new SomSerialNumberPresenter(this, this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(finishedFormattingReceiver);
  }
}
