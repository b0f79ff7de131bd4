/*
 * Runs a serial-number status update screen that also handles undo, where the user picks a market,
 * an event type and, when undoing a Shipped status, a supply type, then scans serial numbers and
 * an optional transaction id. Dropdown choices and manual barcode entries arrive as local
 * broadcasts, caught by receivers registered in registerFormattingReceiver and unregistered in
 * onPause, and are stored as plain strings. Barcodes go to presenter.decode, which calls back
 * handleDecodedTag; the outcome comes back through handleContainer or showErrorMessage, which
 * update the success, failure and SSCC counters. Focus and dropdown positions are saved to a
 * SessionState and restored from it, and doneClicked sends the collected values to the presenter.
 */
package com.bralario.statusupdate.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.AnalyticsEventType;
import com.bralario.core.ItemSelection;
import com.bralario.core.SessionState;
import com.bralario.core.data.SitApplicationConfigurationParcel;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.InlineSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.Market;
import com.bralario.core.helper.SemHelper;
import com.bralario.core.helper.SerialNumberStatusHelper;
import com.bralario.core.helper.StringResHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.ProductLotExpiry;
import com.bralario.core.util.TagFormat;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.SemSerialNumberListActivity;
import com.bralario.core.view.SpinnerController;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.sem.EventType;
import com.bralario.iot.shared.messages.sem.SemContainer;
import com.bralario.iot.shared.messages.sem.SemSerialDetailResponse;
import com.bralario.iot.shared.messages.sem.SemSerialNumberDetail;
import com.bralario.iot.shared.messages.sem.SemSupplyType;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.statusupdate.SerialNumberStatus;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Keeps the form selections as strings that the receivers fill in and uses undoFlag, read from the
 * launching intent, to choose between the update and undo lists, log category and screen name.
 */
public abstract class StatusUpdateActivity extends BaseStatusUpdateActivity implements
    StatusUpdateView {

  private static final Logger logger = Logger.getLogger(
      StatusUpdateActivity.class.getName());
  /**
   * Read from the intent's configuration parcel by loadConfiguration and re-read on every
   * onResume; it must be set before the dropdowns are built, because shouldShowEventTypeDropdown
   * and setupSupplyTypeDropdown both read its defaults.
   */
  protected SitApplicationConfiguration configuration;
  /**
   * Read from the is_undo_flag intent extra, defaulting to false, in both bindSubmitButton and
   * onResume; isSubmitEnabled returns it unchanged.
   */
  protected boolean undoFlag;
  /**
   * Set only by applyDecodedTransactionId and not cleared by resetScreen, so it stays null until a
   * transaction id has been decoded.
   */
  protected String transactionId;
  /**
   * Holds the string resource name sent by the transaction type dropdown; getTransactionIdType
   * converts it through TransactionIdType.getByStringResName.
   */
  protected String transactionIdType;
  protected EditText serialNumberEditText;
  protected EditText transactionIdEditText;
  protected SpinnerController transactionTypeDropdown;
  /**
   * Recreated empty by bindSubmitButton and appended to once for each serial-field decode,
   * duplicates included; updateButtons shows Details and Done once it is non-empty.
   */
  protected List<String> scannedTagIds;
  /**
   * Compared with the United States country string resource name to decide whether Received is
   * offered; empty after resetFields.
   */
  private String market;
  private String eventType;
  /**
   * Stores SemSupplyType's toString of the chosen entry, not the displayed text, and is what
   * doneClicked sends.
   */
  private String supplyType;
  /**
   * The three counters are zeroed by resetCounts on each bindSubmitButton and passed to the serial
   * number list; successes and NMVS failures are counted only outside SSCC mode, and SSCC
   * containers only in it.
   */
  private int successCount;
  private int failureCount;
  private int ssccCount;
  /**
   * Assigned only by this initializer, so incrementSuccessCount depends on ssccMode alone.
   */
  private boolean successCountEnabled = true;
  /**
   * Set by clearSelection and cleared after handleContainer and after a serial-field error, so it
   * lasts for one container; while set, isReadOnly is true, the counters are skipped and the state
   * row is hidden.
   */
  private boolean ssccMode;
  /**
   * Holds the last barcode passed to handleBarcode, later replaced by the decoded value; it drives
   * the deferred decode in applyDecodedTransactionId and is what addSemSerial records on an NMVS
   * failure.
   */
  private String scannedBarcode;
  private BarcodeSymbology barcodeSymbology;
  private SpinnerController marketDropdown;
  private SpinnerController eventTypeDropdown;
  private SpinnerController supplyTypeDropdown;
  private CategoryType categoryType;
  /**
   * Captured in bindSubmitButton so resetErrorStates can undo the red that
   * showTransactionTypeError puts on the transaction type label.
   */
  private ColorStateList defaultTextColors;
  /**
   * Copied from the last handled container, emptied by bindSubmitButton, passed to
   * completeStatusUpdate and returned by getStatusText.
   */
  private String bulkEventId;
  /**
   * Set by setScreenState so the next market selection received skips resetMarketSelection, which
   * would otherwise rebuild the event type dropdown that was just restored; onMarketSelected
   * clears it on every call.
   */
  private boolean skipMarketSelection;

  /**
   * The selection receivers below each read the chosen entry from the dropdown_selected_item extra
   * and pass it to the matching on...Selected handler, which logs it and stores the string.
   */
  BroadcastReceiver marketReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onMarketSelected(
          intent.getStringExtra(getString(R.string.dropdown_selected_item)));
    }
  };

  BroadcastReceiver eventTypeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onEventTypeSelected(
          intent.getStringExtra(getString(R.string.dropdown_selected_item)));
    }
  };

  BroadcastReceiver supplyTypeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onSupplyTypeSelected(
          intent.getStringExtra(getString(R.string.dropdown_selected_item)));
    }
  };

  /**
   * A manually typed barcode arrives under the barcode extra and takes the same handleBarcode path
   * as a scan, with NONE as its symbology.
   */
  BroadcastReceiver manualEntryReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String manualScannedTagId = intent.getStringExtra(getString(R.string.barcode));
      handleBarcode(manualScannedTagId, BarcodeSymbology.NONE);
    }
  };

  BroadcastReceiver transactionTypeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onTransactionIdTypeSelected(
          intent.getStringExtra(getString(R.string.dropdown_selected_item)));
    }
  };

  /**
   * INVISIBLE rather than GONE, so the table keeps its space in the layout.
   */
  private void hideInformationTable() {
    TableLayout table = (TableLayout) findViewById(R.id.status_update_information_table);
    table.setVisibility(View.INVISIBLE);
  }

  private void displayErrorSnackbar() {
    SemHelper.displaySemErrorSnackbar(successCount, failureCount, this);
  }

  /**
   * clearScanState sets the symbology to null, so this falls back to UNKNOWN and the deferred
   * decode never passes null to the presenter.
   */
  private BarcodeSymbology getBarcodeSymbology() {
    if (barcodeSymbology == null) {
      return BarcodeSymbology.UNKNOWN;
    } else {
      return barcodeSymbology;
    }
  }

  /**
   * Remove 'Received' from the Event Type list unless the selected market is the United States
   *
   * @return modified SEM Event Type list
   */
  private List<String> getEventTypeList() {
    // Received is removed whenever market is not the United States name, which includes the empty
    // market left by resetFields; for example, an empty market yields the list without Received.
    List<String> displayedEventTypeList = EventType.getEventTypeListDisplayable();
    if (!Market.UNITED_STATES.getCountryStringResName()
        .equals(market)) {
      displayedEventTypeList.remove(EventType.RECEIVED.getStringResName());
    }
    return displayedEventTypeList;
  }

  /**
   * Shows the 'Undo' supply type selection. This is called when the selected event type for undo
   * is 'Shipped'
   */
  private void showSupplyTypeSelection() {
    // The supply type label stays hidden until onSupplyTypeSelected shows it, and the serial field
    // is hidden so a supply type has to be picked before scanning.
    TextInputLayout serialNumberInput = (TextInputLayout) findViewById(R.id.serial_number_input);

    clearInputError(serialNumberInput);

    findViewById(R.id.supply_type_dropdown).setVisibility(View.VISIBLE);
    findViewById(R.id.supply_type_label).setVisibility(View.INVISIBLE);

    setSerialNumberVisible(false);
    supplyTypeDropdown.requestSpinnerFocus();
  }

  private void hideSupplyTypeSelection() {
    // Rebuilding the dropdown first detaches its old listener and resets it to the configured
    // default; that rebuild can hide the serial field when the default is None.
    setupSupplyTypeDropdown();
    findViewById(R.id.supply_type_label).setVisibility(View.GONE);
    findViewById(R.id.supply_type_dropdown).setVisibility(View.GONE);
  }

  private void resetMarketSelection() {
    // The event type list depends on market, since Received is only kept for the United States, so
    // a market change rebuilds the whole dropdown.
    eventTypeDropdown.detachListener();
    setupEventTypeDropdown();
  }

  @Override
  protected void startUpdate() {

  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_sem_status_update;
  }

  @Override
  protected void initPresenterSession() {
    // The presenter is started before the configuration is requested; shouldSkipInit always
    // returns true here, so sampling is always switched on.
    setInputEnabled(true);
    presenter.start();
    presenter.requestApplicationConfiguration();
    presenter.setSamplingEnabled(shouldSkipInit());
  }

  @Override
  public CategoryType getCategoryType() {
    return categoryType;
  }

  protected void onScanAborted() {
    hideInformationTable();
  }

  private void loadConfiguration() {
    // Assumes the intent carries a configuration parcel; each call replaces the field with
    // whatever the intent currently holds.
    configuration = ((SitApplicationConfigurationParcel) getIntent()
        .getParcelableExtra(getString(R.string.configuration))).getConfiguration();
    logger.log(Level.INFO, "Config retrieved for companyId: " + configuration.getCompanyId()
        + " and locationId: " + configuration.getLocationId());
  }

  protected void setupSerialNumberField() {
    serialNumberEditText = (EditText) findViewById(R.id.sns_edit_text);
    serialNumberEditText.setOnFocusChangeListener(focusChangeListener);
    serialNumberEditText.setFocusable(true);
    serialNumberEditText.requestFocus();
    // Zeroes all three counters, so every bindSubmitButton call, including the one in resetScreen,
    // starts a new count.
    resetCounts();
  }

  /**
   * Determines whether the configured default event type applies to the current mode and market,
   * in which case the event type dropdown is preselected with it
   */
  public boolean shouldShowEventTypeDropdown() {
    // Because && binds tighter than ||, there are three alternatives. Not undoing with default
    // DAMAGED gives true through the first; not undoing with RECEIVED gives true only if market is
    // the United States; undoing with SHIPPED gives true through the third; any default of None
    // gives false.
    return
        // Status update with a default event type other than None, Shipped or Received
        !undoFlag
            && !StringUtils.equalsIgnoreCase("None", configuration.getDefaultEventType())
            && !StringUtils.equalsIgnoreCase(EventType.SHIPPED.name(),
            configuration.getDefaultEventType())
            && !StringUtils.equalsIgnoreCase(EventType.RECEIVED.name(),
            configuration.getDefaultEventType())
            // Received as the default event type in the US market
            || Market.UNITED_STATES.getCountryStringResName().equals(market)
            && StringUtils.equalsIgnoreCase(EventType.RECEIVED.name(),
            configuration.getDefaultEventType())
            // Undo with a default event type other than None, Damaged, Stolen, Destroyed or Received
            || undoFlag
            && !StringUtils.equalsIgnoreCase("None", configuration.getDefaultEventType())
            && !StringUtils.equalsIgnoreCase(EventType.DAMAGED.name(),
            configuration.getDefaultEventType())
            && !StringUtils.equalsIgnoreCase(EventType.STOLEN.name(),
            configuration.getDefaultEventType())
            && !StringUtils.equalsIgnoreCase(EventType.DESTROYED.name(),
            configuration.getDefaultEventType())
            && !StringUtils.equalsIgnoreCase(EventType.RECEIVED.name(),
            configuration.getDefaultEventType());
  }

  @Override
  public String getHint() {
    // Throws when market does not name a Market, for example the empty value left by resetFields.
    Market marketFromCountry = Market.fromCountryName(market);
    if (marketFromCountry == null) {
      throw new IllegalArgumentException("Invalid market value: " + market);
    }

    return marketFromCountry.getAlpha2Code();
  }

  protected void resetFields() {
    market = getString(R.string.empty_string);
    supplyType = getString(R.string.empty_string);
    eventType = getString(R.string.empty_string);
  }

  @Override
  public boolean isReadOnly() {
    return ssccMode;
  }

  @Override
  protected boolean isEnabled() {
    // Returns the scanned flag of whichever field has focus, which callers read as scan versus
    // manual entry; false when neither field has focus.
    boolean enabled = false;
    if (transactionIdEditText.hasFocus()) {
      enabled = scannedTransactionId;
    } else if (serialNumberEditText.hasFocus()) {
      enabled = serialNumberScanned;
    }

    return enabled;
  }

  /**
   * Clears the error text on the three inputs and restores the transaction type label's saved
   * color.
   */
  protected void resetErrorStates() {
    TextInputLayout transactionIdInputLayout = (TextInputLayout) findViewById(
        R.id.sns_transaction_id_input);
    clearInputError(transactionIdInputLayout);

    TextInputLayout transactionTypeInputLayout = (TextInputLayout) findViewById(
        R.id.sns_transaction_type_input);
    clearInputError(transactionTypeInputLayout);

    TextInputLayout serialNumberInputLayout = (TextInputLayout) findViewById(
        R.id.serial_number_input);
    clearInputError(serialNumberInputLayout);

    final TextView transactionIdTypeLabel = (TextView) findViewById(
        R.id.sns_transaction_type_label);
    transactionIdTypeLabel.setTextColor(defaultTextColors);
  }

  /**
   * Explicitly request focus for the Serial Number field
   */
  protected void focusSerialNumber() {
    serialNumberEditText.requestFocus();
  }

  /**
   * Restore focus to the control that is next in line to be filled out
   */
  protected void restoreFocus() {
    // Focus goes to the first unfilled control: the event type dropdown while no event type is
    // set; otherwise, when undoing and supplyType is empty, the supply type dropdown whatever the
    // event type; otherwise the serial field.
    SpinnerController spinnerController;
    if (StringUtils.isNotEmpty(eventType)) {
      if (undoFlag && StringUtils.isEmpty(supplyType)) {
        spinnerController = supplyTypeDropdown;
      } else {
        focusSerialNumber();
        return;
      }
    } else {
      spinnerController = eventTypeDropdown;
    }

    spinnerController.requestSpinnerFocus();
  }

  /**
   * Shows the Details and Done buttons only when serial numbers have been scanned
   */
  protected void updateButtons() {
    Button detailsButton = (Button) findViewById(R.id.status_update_details_button);
    Button doneButton = (Button) findViewById(R.id.status_update_done_button);

    // A null list is treated as empty, so the buttons stay hidden before bindSubmitButton creates
    // it.
    if ((scannedTagIds == null) || scannedTagIds.isEmpty()) {
      hideButtons(detailsButton, doneButton);
    } else {
      showButtons(detailsButton, doneButton);
    }
  }

  private void hideButtons(Button detailsButton, Button doneButton) {
    detailsButton.setVisibility(View.INVISIBLE);
    detailsButton.setEnabled(false);
    doneButton.setVisibility(View.INVISIBLE);
    doneButton.setEnabled(false);
  }

  private void showButtons(Button detailsButton, Button doneButton) {
    detailsButton.setVisibility(View.VISIBLE);
    detailsButton.setEnabled(true);
    doneButton.setVisibility(View.VISIBLE);
    doneButton.setEnabled(true);
  }

  /**
   * Shows the text in the view and its table row, or hides both when the text is empty
   */
  private void setRowText(TextView view, String text, int rowId) {
    // GONE removes the row from the layout, so an empty value leaves no blank line in the table.
    TableRow row = (TableRow) findViewById(rowId);
    int visibility;
    if (StringUtils.isNotEmpty(text)) {
      view.setText(text);
      visibility = View.VISIBLE;
    } else {
      view.setText(getString(R.string.empty_string));
      visibility = View.GONE;
    }
    view.setVisibility(visibility);
    row.setVisibility(visibility);
  }

  private void applyDecodedTransactionId(DecodedTag tag) {
    logger.log(Level.INFO, "handleTransactionDecodedTag: containerIdBarcode " + tag.getTagId());
    // Read before setEnabled(false) below, so it still reports whether the id was scanned rather
    // than typed.
    ActionType actionType = isEnabled() ? ActionType.TRANSACTION_ID_INPUT_SCAN
        : ActionType.TRANSACTION_ID_INPUT_MANUAL;
    LogRecord loggingEvent = LogEventHelper.buildLogRecord(Level.INFO, categoryType, actionType,
        "Transaction Id entered", tag.getTagId());
    logger.log(loggingEvent);
    dismissProgressAndLoader();
    // This runs while focus is still on the field that was submitted, before focus moves to the
    // serial number field. setEnabled only updates the flag of the focused field.
    setEnabled(false);
    resetErrorStates();
    // The decoded id replaces the typed text, and the type dropdown is enabled only once a usable
    // id exists.
    transactionId = tag.getTagId();
    transactionIdEditText.setText(transactionId);
    transactionTypeDropdown.setEnabled(true);
    // A serial number scanned before the transaction id is submitted now
    if (StringUtils.isNotEmpty(scannedBarcode)) {
      serialNumberEditText.requestFocus();
      presenter.decode(scannedBarcode, getBarcodeSymbology(), R.id.sns_edit_text);
    } else {
      hideKeyboard();
      // Focus moves to the type dropdown only when getTransactionIdType resolves the stored name
      // to a value.
      if (getTransactionIdType() != null) {
        transactionTypeDropdown.getSpinner().requestFocus();
      }
    }
  }

  @Override
  protected SessionState getScreenState() {
    // Saves focus first and then field values, matching the order setScreenState restores them in.
    SessionState state = new SessionState();
    saveFocus(state);
    saveState(state);
    return state;
  }

  /**
   * Fills the state object with the focus field data
   *
   * @param state the state object being saved
   */
  protected void saveFocus(SessionState state) {
    // Checks the controls in a fixed order and records the first one that has focus; when none has
    // focus the state's code is left as it was.
    int focusFieldId;
    if (eventTypeDropdown.getSpinner().hasFocus()) {
      logger
          .log(Level.INFO,
              "SEM Update/Undo Number Status: saving focus on Event Type field");
      focusFieldId = R.id.event_type_dropdown;
    } else if (marketDropdown.getSpinner().hasFocus()) {
      logger
          .log(Level.INFO,
              "SEM Update/Undo Number Status: saving focus on market dropdown field");
      focusFieldId = R.id.sns_market_dropdown;
    } else if (supplyTypeDropdown.getSpinner().hasFocus()) {
      logger
          .log(Level.INFO,
              "SEM Update/Undo Number Status: saving focus on supply type dropdown field");
      focusFieldId = R.id.supply_type_dropdown;
    } else if (serialNumberEditText.hasFocus()) {
      logger
          .log(Level.INFO,
              "SEM Update/Undo Number Status: saving focus on container identifier field");
      focusFieldId = R.id.sns_edit_text;
    } else if (transactionIdEditText.hasFocus()) {
      logger.log(Level.INFO, "SEM Status Update: saving focus on transaction id field");
      focusFieldId = R.id.sns_transaction_id_edit_text;
    } else if (transactionTypeDropdown.getSpinner().hasFocus()) {
      logger
          .log(Level.INFO, "SEM Status Update: saving focus on transaction id type field");
      focusFieldId = R.id.sns_transaction_type_dropdown;
    } else {
      return;
    }
    state.setCode(focusFieldId);
  }

  @Override
  public SerialNumberStatus getSerialNumberStatus() {
    return null;
  }

  @Override
  public void resetScreen() {
    // Fields are emptied before bindSubmitButton re-reads undoFlag, which resetUiState needs in
    // order to pick the right lists, and restoreFocus runs last; with eventType now empty, focus
    // lands on the event type dropdown.
    dismissProgressAndLoader();
    setInputEnabled(true);
    serialNumberEdit.setText(R.string.empty_string);
    eventType = getString(R.string.empty_string);
    supplyType = getString(R.string.empty_string);
    transactionIdEditText.setEnabled(true);
    transactionIdEditText.setText(getString(R.string.empty_string));
    findViewById(R.id.sns_transaction_id_submit_button).setVisibility(View.VISIBLE);
    TableLayout informationTable = (TableLayout) findViewById(
        R.id.status_update_information_table);
    informationTable.setVisibility(View.INVISIBLE);
    hideSupplyTypeSelection();
    // Detaches the dropdowns that hideSupplyTypeSelection and earlier setups created, before
    // resetUiState replaces them.
    clearAdapters();
    resetFields();
    setMenuButtonsEnabled(true);
    bindSubmitButton();
    resetUiState();
    restoreFocus();
  }

  @Override
  protected void onTagListReceived(Context context, Intent intent) {
    //extract the list of Tag Ids to display
    Map tagList = (Map) intent
        .getSerializableExtra(context
          .getString(R.string.tag_list));
    //create an object to pass along to serial number list
    ArrayList<ItemSelection> selectionItems = presenter.buildItemSelections(tagList);
    presenter.setPaused(false);
    openSerialNumberList(selectionItems);
  }

  private void openSerialNumberList(ArrayList<ItemSelection> selectionItems) {
    dismissProgressAndLoader();
    Intent intent = new Intent(this, SemSerialNumberListActivity.class);
    // isSubmitEnabled returns undoFlag, so undo mode labels the list with the undo category and
    // update mode with the status update category.
    String categoryType = getString(isSubmitEnabled() ? R.string.sem_undo_number_status :
        R.string.sem_status_update);
    intent.putExtra(getString(R.string.log_category), categoryType);
    intent.putParcelableArrayListExtra(getString(R.string.associated_containers), selectionItems);
    intent.putExtra(getString(R.string.failure_count_key), failureCount);
    intent.putExtra(getString(R.string.success_count_key), successCount);
    intent.putExtra(getString(R.string.sscc_count_key), ssccCount);
    // Opens the list with request code 2, passing the current success, failure and SSCC counts.
    ActivityNavigator.startActivityForResultNoRestore(intent, 2, this);
  }

  @Override
  protected void setScreenState(SessionState state) {
    // Set before super.setScreenState so the market selection replayed during the restore does not
    // rebuild the event type dropdown.
    skipMarketSelection = true;
    super.setScreenState(state);
    restoreFocusField(state);
    restoreFocusState(state);
    //If transaction id is no longer valid, disable transaction id type dropdown
    if (transactionTypeDropdown != null) {
      // runAfterSubmit hides the submit button, so after the first serial result the type dropdown
      // stays disabled even when an id is restored.
      transactionTypeDropdown.setEnabled(isTransactionIdSubmittable());
    }
  }

  private boolean isTransactionIdSubmittable() {
    return StringUtils.isNotEmpty(transactionId) && (findViewById(
        R.id.sns_transaction_id_submit_button).getVisibility() == View.VISIBLE);
  }

  /**
   * Helper method that increments the count of successfully updated serial numbers, and shows the
   * success snackbar
   */
  private void incrementSuccessCount() {
    // Example: with successCount 2, failureCount 1 and SSCC mode off, the count becomes 3 and the
    // snackbar shows 3 and 1.
    if (successCountEnabled && !ssccMode) {
      successCount++;
      SemHelper.displaySemSuccessSnackbar(successCount, failureCount, this);
    }
  }

  public void setBarcodeSymbology(BarcodeSymbology barcodeSymbology) {
    this.barcodeSymbology = barcodeSymbology;
  }

  @Override
  public void handleDecodedTag(DecodedTag tag) {
    // Decodes are routed by the field id passed to presenter.decode; anything not from the serial
    // field is treated as a transaction id.
    if (tag.getScannedFieldId() == serialNumberEditText.getId()) {

      logger
          .log(Level.INFO, "handleDecodedTag: barcode " + tag.getTagId());
      ActionType actionType =
          isEnabled() ? ActionType.SERIAL_NUMBER_INPUT_SCAN : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
      LogRecord loggingEvent = LogEventHelper.buildLogRecord(Level.INFO, categoryType, actionType,
          "Successfully input Serial Number", tag.getTagId());
      logger.log(loggingEvent);

      // The progress dialog stays up here; handleContainer and showErrorMessage each dismiss it.
      showProgressDialog();
      TextInputLayout serialNumberInputLayout = (TextInputLayout) findViewById(
          R.id.serial_number_input);
      clearInputError(serialNumberInputLayout);
      // PPN-format tags keep the full scanned barcode and others keep only the tag id; this value
      // is what addSemSerial records if the update fails.
      scannedBarcode = TagFormat.PPN_FORMAT.equals(tag.getTagFormat()) ?
          tag.getBarcode() : tag.getTagId();
      logger
          .log(Level.INFO, "Sending update request for " + getScreenName());
      scannedTagIds.add(tag.getTagId());
    } else {
      applyDecodedTransactionId(tag);
    }
  }

  @Override
  public void handleContainer(SomContainer container) {
    // showContainerInfo and incrementSuccessCount both read ssccMode before it is cleared at the
    // end, so an SSCC container raises ssccCount to 1 and leaves successCount unchanged.
    SemContainer semContainer = (SemContainer) container;
    dismissProgressAndLoader();
    setInputEnabled(false);
    showContainerInfo(semContainer);
    clearScanState();
    serialNumberEdit.setText(semContainer.getFormattedTag());
    bulkEventId = semContainer.getBulkEventId();

    if (ssccMode) {
      ssccCount++;
      showSuccessSnackbar((CharSequence) getString(R.string.sscc_submitted));
    }

    // Locks the form controls first and then counts the success and shows its snackbar.
    runAfterSubmit(this::incrementSuccessCount);
    ssccMode = false;
  }

  private void showContainerInfo(SomContainer container) {
    SemContainer semContainer = (SemContainer) container;
    TableLayout table = (TableLayout) findViewById(R.id.status_update_information_table);

    final TextView state = (TextView) findViewById(R.id.sns_state);
    TableRow stateRow = (TableRow) findViewById(R.id.sns_state_row);

    final TextView product = (TextView) findViewById(R.id.sns_product);
    final TextView lot = (TextView) findViewById(R.id.sns_lot);
    final TextView expiry = (TextView) findViewById(R.id.sns_expiry);
    ProductLotExpiry info = SerialNumberStatusHelper
        .getProductInformation(this, container.getContainerProducts(), null);

    // The rows are updated only when product information is found; otherwise they keep the values
    // from the previous container.
    if (info != null) {
      setRowText(state, semContainer.getState(), R.id.sns_state_row);
      setRowText(product, info.getProduct(), R.id.sns_product_row);
      setRowText(lot, info.getLot(), R.id.sns_lot_row);
      setRowText(expiry, info.getExpiry(), R.id.sns_expiry_row);
    }
    // Applied after setRowText, so the state row stays hidden in SSCC mode even when a state value
    // exists.
    if (ssccMode) {
      stateRow.setVisibility(View.GONE);
    }

    table.setVisibility(View.VISIBLE);
  }

  protected void runAfterSubmit(Runnable runnable) {
    // Locks market, event type, supply type, the menu and the transaction id controls, so these
    // cannot change until resetScreen re-enables them.
    setMenuButtonsEnabled(false);
    updateButtons();
    transactionIdEditText.setEnabled(false);
    findViewById(R.id.sns_transaction_id_submit_button).setVisibility(View.GONE);
    transactionTypeDropdown.setEnabled(false);
    marketDropdown.setEnabled(false);
    runnable.run();
  }

  @Override
  public void handleBarcode(String barcode, BarcodeSymbology symbology) {
    // The last argument is true when the barcode was typed, since isEnabled reports the focused
    // field's scanned flag.
    FirebaseAnalyticsHelper.sendSemSerialNumberEvent(this,
        undoFlag ? AnalyticsModule.UNDO_NUMBER_STATUS : AnalyticsModule.UPDATE_NUMBER_STATUS, !isEnabled());
    resetErrorStates();
    // The barcode and symbology are stored before decoding so the deferred decode in
    // applyDecodedTransactionId and the failure record can use them; every barcode here is routed
    // to the serial field id.
    setBarcode(barcode);
    setBarcodeSymbology(symbology);
    presenter.decode(barcode, symbology, R.id.sns_edit_text);
  }

  @Override
  public void setEnabled(boolean scanned) {
    logger.log(Level.FINE, "Updating scanned flag");

    // Only the focused field's flag changes; if neither field has focus the call has no effect.
    if (transactionIdEditText.hasFocus()) {
      scannedTransactionId = scanned;
    } else if (serialNumberEditText.hasFocus()) {
      serialNumberScanned = scanned;
    }
  }

  @Override
  protected AnalyticsEventType getUpdateContext() {
    return null;
  }

  protected void saveState(SessionState state) {
    String serialNumber = serialNumberEditText.getText().toString();
    // A field is saved only when it holds something other than the empty string resource, and a
    // dropdown only when its position is above 0, so those are left to their defaults on restore.
    if (!StringUtils.equals(getString(R.string.empty_string), serialNumber)) {
      logger
          .log(Level.FINE,
              "SEM Update/Undo Number Status: saving Serial number text" + serialNumber);
      state.setAttribute(getString(R.string.sns_edit_text_field), serialNumber);
    }

    int marketPosition = marketDropdown.getSelectedPosition();
    if (marketPosition > 0) {
      logger
          .log(Level.FINE,
              "SEM Update/Undo Number Status: saving Market dropdown position selection"
                  + marketPosition);
      state.setAttribute(getString(R.string.uns_market_dropdown_field),
          Integer.toString(marketPosition));
    }

    int eventTypePosition = eventTypeDropdown.getSelectedPosition();
    if (eventTypePosition > 0) {
      logger
          .log(Level.INFO,
              "SEM Update/Undo Number Status: saving Event type dropdown position selection"
                  + eventTypePosition);
      state.setAttribute(getString(R.string.uns_event_type_dropdown_field),
          Integer.toString(eventTypePosition));
    }

    int supplyTypePosition = supplyTypeDropdown.getSelectedPosition();
    if (supplyTypePosition > 0) {
      logger
          .log(Level.INFO,
              "SEM Update/Undo Number Status: saving Supply type dropdown position selection"
                  + supplyTypePosition);
      state.setAttribute(getString(R.string.uns_supply_type_dropdown_field),
          Integer.toString(supplyTypePosition));
    }

    String transactionId = transactionIdEditText.getText().toString();
    if (!StringUtils.equals(getString(R.string.empty_string), transactionId)) {
      logger.log(Level.FINE, "SEM Status Update: saving transaction id text" + transactionId);
      state.setAttribute(getString(R.string.sns_transaction_id_field), transactionId);
    }

    int transactionTypePosition = transactionTypeDropdown.getSelectedPosition();
    if (transactionTypePosition > 0) {
      logger
          .log(Level.INFO, "SEM Status Update: saving transaction id type dropdown position "
              + "selection" + transactionTypePosition);
      state.setAttribute(getString(R.string.sns_transaction_type_dropdown_field),
          Integer.toString(transactionTypePosition));
    }

  }

  @Override
  protected AnalyticsModule getAnalyticsModule() {
    return null;
  }

  @Override
  public void showErrorMessage(ErrorResponseCode errorResponseCode, String errorDescription) {
    // The error code is checked before focus, so a missing transaction type always marks the type
    // field, whichever control has focus.
    dismissProgressAndLoader();
    if (ErrorResponseCode.MISSING_TRANSACTION_TYPE.equals(errorResponseCode)) {

      showTransactionTypeError(errorResponseCode, errorDescription);
    } else if (serialNumberEditText.hasFocus()) {
      super.showErrorMessage(errorResponseCode, errorDescription);
      // Only NMVS errors outside SSCC mode count as failures, so the ssccMode passed to
      // addSemSerial is always false here; the barcode is recorded as not updated.
      if (SemHelper.isNmvsError(errorResponseCode) && !ssccMode) {
        failureCount++;
        runAfterSubmit(this::displayErrorSnackbar);
        presenter.addSemSerial(scannedBarcode, false, ssccMode);
      }
      ssccMode = false;
      hideInformationTable();
    } else if (transactionIdEditText.hasFocus()) {
      ActionType actionType = isEnabled() ? ActionType.TRANSACTION_ID_INPUT_SCAN
          : ActionType.TRANSACTION_ID_INPUT_MANUAL;
      LogRecord loggingEvent = LogEventHelper.buildLogRecord(Level.INFO, categoryType, actionType,
          "Error processing Transaction Id", transactionIdEditText.getText().toString());
      logger.log(loggingEvent);
      // Puts the cursor at the end of the rejected id so it can be corrected.
      transactionIdEditText.setSelection(transactionIdEditText.getText().length());
      TextInputLayout poInputLayout = (TextInputLayout) findViewById(
          R.id.sns_transaction_id_input);
      showInputError(errorResponseCode, errorDescription, poInputLayout);
    }
    // Every branch ends by hiding the information table and dropping the stored barcode and
    // symbology.
    onScanAborted();
    clearScanState();
  }

  private void showTransactionTypeError(ErrorResponseCode errorResponseCode,
      String errorDescription) {
    TextInputLayout transactionTypeInputLayout = (TextInputLayout) findViewById(
        R.id.sns_transaction_type_input);

    //set the input layout error message
    showInputError(errorResponseCode, errorDescription, transactionTypeInputLayout);

    final TextView transactionIdTypeLabel = (TextView) findViewById(
        R.id.sns_transaction_type_label);
    // resetErrorStates puts back the colors saved in defaultTextColors.
    transactionIdTypeLabel.setTextColor(ContextCompat
        .getColor(this, R.color.red));
  }

  @Override
  public void showMessage(String message) {
    // While the transaction field has focus the message replaces its text; with neither field
    // focused nothing is shown.
    if (serialNumberEditText.hasFocus()) {
      super.showMessage(message);
    } else if (transactionIdEditText.hasFocus()) {
      transactionIdEditText.setText(message);
    }
  }

  /**
   * Restores the dropdown selections saved in the state object to the screen's controls
   *
   * @param state the state object being restored
   */
  protected void restoreFocusState(SessionState state) {
    // Each attribute key matches the one saveState writes, so dropdowns saved at position 0 are
    // skipped here.
    applyIntField(state, R.string.uns_market_dropdown_field,
        "SEM Update/Undo Number Status: restoring market drop down field ",
        marketDropdown);
    applyIntField(state, R.string.uns_event_type_dropdown_field,
        "SEM Update/Undo Number Status: restoring event type drop down field ",
        eventTypeDropdown);
    applyIntField(state, R.string.uns_supply_type_dropdown_field,
        "SEM Update/Undo Number Status: restoring supply type drop down field ",
        supplyTypeDropdown);
    applyIntField(state, R.string.sns_transaction_type_dropdown_field,
        "SEM Update/Undo Number Status: restoring transaction id type drop down field ",
        transactionTypeDropdown);
  }

  @Override
  protected void onConfigurationUpdated(SitApplicationConfiguration newConfig) {
    dismissProgressAndLoader();
    // Writes the new configuration into the intent so this loadConfiguration and later ones in
    // onResume read it, then resetScreen rebuilds the dropdowns with its defaults.
    getIntent()
        .putExtra(getString(R.string.configuration),
            new SitApplicationConfigurationParcel(newConfig));
    loadConfiguration();

    presenter.setSamplingEnabled(shouldSkipInit());
    resetScreen();
  }

  @Override
  public String getPlaceholder() {
    return eventType;
  }

  public void doneClicked(View view) {
    LogRecord loggingEvent = LogEventHelper
        .buildLogRecord(Level.INFO, categoryType, ActionType.DONE_SELECTED, "Done Selected ", "");
    logger.log(loggingEvent);
    // The progress dialog and serial error are handled here; the current values are sent as they
    // stand, with transactionId null if none was decoded.
    showProgressDialog();
    TextInputLayout serialNumberInputLayout = (TextInputLayout) findViewById(
        R.id.serial_number_input);
    clearInputError(serialNumberInputLayout);
    presenter.completeStatusUpdate(transactionId, eventType, supplyType, bulkEventId, undoFlag);
  }

  protected void restoreFocusField(SessionState state) {

    // Uses the same view ids that saveFocus records; any other code changes no focus.
    if (state.getCode() == R.id.sns_edit_text) {
      logger.log(Level.INFO,
          "SEM Update/Undo Number Status: restoring focus on PO number field");
      serialNumberEditText.requestFocus();
    } else if (state.getCode() == R.id.event_type_dropdown) {
      logger
          .log(Level.INFO,
              "SEM Update/Undo Number Status: restoring focus on serial number field");
      eventTypeDropdown.getSpinner().requestFocus();
    } else if (state.getCode() == R.id.sns_market_dropdown) {
      logger
          .log(Level.INFO,
              "SEM Update/Undo Number Status: restoring focus on market dropdown field");
      marketDropdown.getSpinner().requestFocus();
    } else if (state.getCode() == R.id.supply_type_dropdown) {
      logger
          .log(Level.INFO,
              "SEM Update/Undo Number Status: restoring focus on supply type dropdown field");
      supplyTypeDropdown.getSpinner().requestFocus();
    } else if (state.getCode() == R.id.sns_transaction_id_edit_text) {
      logger
          .log(Level.INFO,
              "SEM Update/Undo Number Status: restoring focus on transaction id field");
      transactionIdEditText.requestFocus();
    } else if (state.getCode() == R.id.sns_transaction_type_dropdown) {
      logger
          .log(Level.INFO,
              "SEM Update/Undo Number Status: restoring focus on transaction id type"
                  + " field");
      transactionTypeDropdown.getSpinner().requestFocus();
    }
  }

  @Override
  public void onContainerQueueReceived(Message message) {
    // The presenter stays paused until onTagListReceived unpauses it; the serial numbers from the
    // response are collected and handed to a new TagFormatHelper.
    presenter.setPaused(true);
    SemSerialDetailResponse response = (SemSerialDetailResponse) message;
    presenter.clearSerialNumbers();
    presenter.setSerialNumberDetails(response.getChildren());
    List<String> ids = new ArrayList<>();
    for (SemSerialNumberDetail serialNumberDetail : response.getChildren()) {
      ids.add(serialNumberDetail.getSerialNumber());
    }
    tagFormatHelper = new TagFormatHelper(this, true);
    tagFormatHelper.formatTags(ids, null);
  }

  @Override
  public String getScreenName() {
    // undoFlag chooses the title used in logs and by getScreenName callers.
    return getString(undoFlag ? R.string.sem_undo_number_status : R.string.sem_status_update);
  }

  @Override
  protected String getSubmitPromptText() {
    return null;
  }

  @Override
  protected void onContainerAccepted(SomContainer container) {
    dismissProgressAndLoader();
  }

  public void setBarcode(String barcode) {
    scannedBarcode = barcode;
  }

  protected void setInputEnabled(boolean enabled) {
  }

  @Override
  public void refresh() {
  }

  protected void setSerialNumberVisible(boolean visible) {
    // INVISIBLE keeps the field's space in the layout; focus moves to the field only when it is
    // shown.
    int visibility = visible ? View.VISIBLE : View.INVISIBLE;
    findViewById(R.id.serial_number_input).setVisibility(visibility);
    if (visible) {
      serialNumberEditText.requestFocus();
    }
  }

  private void clearScanState() {
    // Resetting the symbology to null makes getBarcodeSymbology return UNKNOWN.
    setBarcode(getString(R.string.empty_string));
    setBarcodeSymbology(null);
  }

  private void resetCounts() {
    successCount = 0;
    failureCount = 0;
    ssccCount = 0;
  }

  @Override
  protected void hideStatusDisplay() {
    findViewById(R.id.status_update_information_table).setVisibility(View.INVISIBLE);
  }

  protected void resetUiState() {

    // The United States is added only when not undoing, so undo always chooses from the shared
    // markets; the market dropdown preselects the company location's country.
    List<String> marketList = Market.getSharedSemMarketList();
    //Add US market back when not undoing
    //Undo market can only be shared market
    if (!undoFlag) {
      marketList.add(Market.UNITED_STATES.getCountryStringResName());
    }

    marketDropdown = new SpinnerController(marketList, R.id.sns_market_dropdown,
        R.id.sns_market_label, getString(R.string.market_label),
        getString(R.string.market_broadcast), this,
        ApplicationConfigurationHelper.getCompanyLocation().getLocationCountry(), true);
    // setMenuButtonsEnabled controls the menu button's visibility, so the market dropdown is
    // enabled only if it is not restricted and the menu is currently shown.
    if (!configuration.isRestrictMarketSelection()
        && findViewById(R.id.menu_button).getVisibility() == View.VISIBLE) {
      marketDropdown.setEnabled(true);
    } else {
      marketDropdown.setEnabled(false);
    }

    setupEventTypeDropdown();

    transactionTypeDropdown = new SpinnerController(
        TransactionIdType.getSemTransactionIdTypeList(),
        R.id.sns_transaction_type_dropdown, R.id.sns_transaction_type_label,
        getString(R.string.choose_an_option),
        getString(R.string.transaction_id_type_broadcast), this);

    // Stays disabled until applyDecodedTransactionId enables it.
    transactionTypeDropdown.setEnabled(false);
    setupSupplyTypeDropdown();
  }

  /**
   * Enables or disables the market, event type and supply type dropdowns and shows or hides the
   * menu button
   */
  private void setMenuButtonsEnabled(boolean enabled) {
    // Hiding the menu button also makes resetUiState keep the market dropdown disabled until the
    // button is shown again.
    marketDropdown.setEnabled(enabled);
    eventTypeDropdown.setEnabled(enabled);
    supplyTypeDropdown.setEnabled(enabled);

    int visibility = enabled ? View.VISIBLE : View.INVISIBLE;
    findViewById(R.id.menu_button).setVisibility(visibility);

  }

  private void setupEventTypeDropdown() {
    // Without a preselected default the serial field is hidden and focus goes to the event type
    // dropdown; with one, the configured default must be an exact EventType constant name for
    // valueOf to accept it.
    if (eventTypeDropdown != null) {
      eventTypeDropdown.detachListener();
    }

    List<String> eventTypes;
    if (undoFlag) {
      eventTypes = EventType.getEventTypeListDisplayableForUndo();
    } else {
      eventTypes = getEventTypeList();
    }

    //Create the drop down menu based on the scenario
    if (!shouldShowEventTypeDropdown()) {
      eventTypeDropdown = new SpinnerController(eventTypes, R.id.event_type_dropdown,
          R.id.event_type_label, getString(R.string.event_type_label),
          getString(R.string.event_type_broadcast), this);
      setSerialNumberVisible(false);
      eventTypeDropdown.requestSpinnerFocus();
    } else {
      //otherwise populate with the default value
      eventTypeDropdown = new SpinnerController(eventTypes, R.id.event_type_dropdown,
          R.id.event_type_label, getString(R.string.event_type_label),
          getString(R.string.event_type_broadcast), this,
          StringResHelper.getStringFromResourceName(this,
              EventType
                  .valueOf(configuration.getDefaultEventType()).getStringResName()));
    }
  }

  /**
   * Initializes the supply type filter depending on whether a NONE, non-NONE default supply type is
   * configured
   */
  private void setupSupplyTypeDropdown() {
    // Detach the previous dropdown's listener if supply type re-initialized
    if (supplyTypeDropdown != null) {
      // As with the event type, the configured default must be an exact SemSupplyType constant
      // name, and None hides the serial field until a supply type is picked.
      supplyTypeDropdown.detachListener();
    }

    // if NONE selected
    if ("None".equalsIgnoreCase(configuration.getDefaultSupplyType())) {
      supplyTypeDropdown = new SpinnerController(SemSupplyType.getSupplyTypeList(),
          R.id.supply_type_dropdown, R.id.supply_type_label, getString(R.string.supply_type_label),
          getString(R.string.supply_type_broadcast), this);
      setSerialNumberVisible(false);
    } else {
      // if a valid (not NONE) default supply type configured
      supplyTypeDropdown = new SpinnerController(SemSupplyType.getSupplyTypeList(),
          R.id.supply_type_dropdown, R.id.supply_type_label, getString(R.string.supply_type_label),
          getString(R.string.supply_type_broadcast),
          this, StringResHelper.getStringFromResourceName(this,
          SemSupplyType.valueOf(configuration.getDefaultSupplyType()).getStringResName()));
    }

  }

  @Override
  public boolean isSubmitEnabled() {
    // Also decides, through openSerialNumberList, which category the serial list is labelled with.
    return undoFlag;
  }

  @Override
  protected void bindSubmitButton() {
    // Called from onCreate and resetScreen: reads undoFlag and the category, resets counts through
    // setupSerialNumberField, recreates the scanned list, and captures the label colors before any
    // error can recolor them.
    bulkEventId = getString(R.string.empty_string);
    undoFlag = getIntent()
        .getBooleanExtra(getString(R.string.is_undo_flag), false);
    categoryType = undoFlag ? CategoryType.UNDO_NUMBER_STATUS
        : CategoryType.SEM_STATUS_UPDATE;
    setupSerialNumberField();
    scannedTagIds = new ArrayList<>();
    TableLayout informationTable = (TableLayout) findViewById(
        R.id.status_update_information_table);
    informationTable.setVisibility(View.INVISIBLE);
    setSerialNumberVisible(false);
    updateButtons();

    transactionIdEditText = (EditText) findViewById(
        R.id.sns_transaction_id_edit_text);
    transactionIdEditText.setOnFocusChangeListener(focusChangeListener);

    transactionIdEditText.addTextChangedListener(new InlineSubmitTextInputWatcher(
        (ImageButton) findViewById(R.id.sns_transaction_id_submit_button)));

    final TextView transactionIdTypeLabel = (TextView) findViewById(
        R.id.sns_transaction_type_label);
    defaultTextColors = transactionIdTypeLabel.getTextColors();

    final ScrollView scrollView = (ScrollView) findViewById(R.id.sem_status_update_scrollview);
    // Scrolls back to the top so a reset screen starts at its first control.
    scrollView.scrollTo(0, 0);
  }

  @Override
  protected boolean hasPendingContainer() {
    return false;
  }

  @Override
  protected boolean shouldSkipInit() {
    // Always true, so initPresenterSession and onConfigurationUpdated always switch sampling on.
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bindSubmitButton();
  }

  @Override
  protected void onPause() {
    // Unregisters the selection and manual entry receivers and detaches the dropdown listeners.
    super.onPause();
    LocalBroadcastManager.getInstance(this)
        .unregisterReceiver(marketReceiver);
    LocalBroadcastManager.getInstance(this)
        .unregisterReceiver(eventTypeReceiver);
    LocalBroadcastManager.getInstance(this)
        .unregisterReceiver(supplyTypeReceiver);
    LocalBroadcastManager.getInstance(this)
        .unregisterReceiver(transactionTypeReceiver);
    LocalBroadcastManager.getInstance(this)
        .unregisterReceiver(manualEntryReceiver);
    clearAdapters();
  }

  @Override
  protected void onResume() {
    logger.log(Level.INFO,
        "Sem status update screen for serial number scan is resuming");
    // Configuration and undoFlag are read before super.onResume; the undo title and restored focus
    // are set after it.
    loadConfiguration();
    undoFlag = getIntent().getBooleanExtra(getString(R.string.is_undo_flag), false);
    super.onResume();
    if (undoFlag) {
      TextView titleText = (TextView) findViewById(R.id.status_update_title);
      titleText.setText(getString(R.string.undo_number_status));
    }
    restoreFocus();
  }

  @Override
  public void optionsMenuClicked(View view) {
    LogRecord loggingEvent = LogEventHelper
        .buildLogRecord(Level.INFO, categoryType, ActionType.MENU_SELECTED,
            "Menu option Selected", "");
    logger.log(loggingEvent);
    super.optionsMenuClicked(view);
  }

  @Override
  public String getSerialNumber() {
    return transactionId;
  }

  @Override
  public String getSubtitle() {
    // The supply type is reported only while its dropdown is visible, otherwise the empty string.
    String supportedCountry = getString(R.string.empty_string);
    if (findViewById(R.id.supply_type_dropdown).getVisibility() == View.VISIBLE) {
      supportedCountry = supplyType;
    }
    return supportedCountry;
  }

  public void serialNumbersClicked(View view) {
    LogRecord loggingEvent = LogEventHelper
        .buildLogRecord(Level.INFO, categoryType, ActionType.SERIAL_NUMBER_DETAILS,
            "Serial Number Details Selected ", "");
    logger.log(loggingEvent);
    showProgressDialog();
    // Reuses the presenter's stored detail response, taking the same path as a received container
    // queue.
    onContainerQueueReceived(presenter.getSerialDetailResponse());
  }

  @Override
  public TransactionIdType getTransactionIdType() {
    return TransactionIdType.getByStringResName(transactionIdType);
  }

  @Override
  protected void clearAdapters() {
    // All four dropdown controllers must already exist, since each is detached without a null
    // check.
    marketDropdown.detachListener();
    eventTypeDropdown.detachListener();
    supplyTypeDropdown.detachListener();
    transactionTypeDropdown.detachListener();
  }

  public void transactionIdSubmitClicked(View view) {
    // Focus moves to the transaction field before decoding so the scanned flag read in
    // applyDecodedTransactionId is the transaction field's; passing its id sends the result down
    // that path.
    logger.log(Level.INFO, "Submitting PO number");
    resetErrorStates();
    focusView(transactionIdEditText);
    presenter.decode(transactionIdEditText.getText().toString(), BarcodeSymbology.NONE,
        R.id.sns_transaction_id_edit_text);
  }

  @Override
  public void clearSelection() {
    // Marks only the next container for SSCC handling; handleContainer and the serial error path
    // clear it.
    ssccMode = true;
  }

  /**
   * When undoing, Shipped shows the supply type step; any other choice rebuilds the supply
   * dropdown and then shows the serial field, in that order, because the rebuild can hide it.
   */
  protected void onEventTypeSelected(String eventTypeSelection) {
    LogRecord loggingEvent = LogEventHelper
        .buildLogRecord(Level.INFO, categoryType, ActionType.EVENT_TYPE_SELECTED,
            "Successfully selected Event type value", eventTypeSelection);
    logger.log(loggingEvent);
    TextView textView = (TextView) findViewById(R.id.event_type_label);
    textView.setVisibility(View.VISIBLE);
    eventType = eventTypeSelection;

    //if we are undoing a number status set to Shipped, show the supply types
    if (undoFlag && EventType.getEventTypeFromName(eventTypeSelection) == EventType.SHIPPED) {
      showSupplyTypeSelection();
    } else { // otherwise, hide supply type and show serial number input
      hideSupplyTypeSelection();
      setSerialNumberVisible(true);
    }
  }

  protected void onMarketSelected(String marketSelection) {
    LogRecord loggingEvent = LogEventHelper
        .buildLogRecord(Level.INFO, categoryType, ActionType.MARKET_SELECTED,
            "Successfully selected Market value", marketSelection);
    logger.log(loggingEvent);
    TextView textView = (TextView) findViewById(R.id.sns_market_label);
    textView.setVisibility(View.VISIBLE);
    market = marketSelection;
    // Undo lists do not depend on market, so only update mode rebuilds the event type dropdown,
    // and not during a restore.
    if (!undoFlag && !skipMarketSelection) {
      resetMarketSelection();
    }
    skipMarketSelection = false;
  }

  protected void onSupplyTypeSelected(String supplyTypeSelection) {
    LogRecord loggingEvent = LogEventHelper
        .buildLogRecord(Level.INFO, categoryType, ActionType.SUPPLY_TYPE_SELECTED,
            "Successfully selected Supply type value", supplyTypeSelection);
    logger.log(loggingEvent);
    TextView textView = (TextView) findViewById(R.id.supply_type_label);
    textView.setVisibility(View.VISIBLE);
    // Converts the displayed resource name to the enum value that doneClicked sends.
    supplyType = SemSupplyType.fromStringResName(supplyTypeSelection).toString();
    setSerialNumberVisible(true);
  }

  @Override
  public String getStatusText() {
    return bulkEventId;
  }

  protected void onTransactionIdTypeSelected(String transactionIdTypeSelection) {
    LogRecord loggingEvent = LogEventHelper
        .buildLogRecord(Level.INFO, categoryType, ActionType.TRANSACTION_ID_TYPE_SELECTED,
            "Menu option Selected", transactionIdTypeSelection);
    logger.log(loggingEvent);
    TextView textView = (TextView) findViewById(R.id.sns_transaction_type_label);
    textView.setVisibility(View.VISIBLE);
    // Stored as the resource name; getTransactionIdType converts it when read.
    transactionIdType = transactionIdTypeSelection;
  }

  @Override
  protected void registerFormattingReceiver() {
    // Each filter action is the same broadcast string given to the matching SpinnerController, so
    // a selection on a dropdown reaches only its own receiver; finishedFormattingReceiver is
    // registered here too.
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(marketReceiver, new IntentFilter(
            getString(R.string.market_broadcast)));
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(eventTypeReceiver, new IntentFilter(
            getString(R.string.event_type_broadcast)));
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(supplyTypeReceiver, new IntentFilter(
            getString(R.string.supply_type_broadcast)));

    LocalBroadcastManager.getInstance(this)
        .registerReceiver(finishedFormattingReceiver, new IntentFilter(
            getString(R.string.finished_formatting_tags)));

    LocalBroadcastManager.getInstance(this)
        .registerReceiver(transactionTypeReceiver, new IntentFilter(
            getString(R.string.transaction_id_type_broadcast)));

    LocalBroadcastManager.getInstance(this)
        .registerReceiver(manualEntryReceiver, new IntentFilter(
            getString(R.string.sem_manual_entry_broadcast)));
  }
}
