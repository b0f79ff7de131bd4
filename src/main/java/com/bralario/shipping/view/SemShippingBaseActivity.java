/*
 * Drives a SEM shipping entry screen where a delivery number, an optional transaction id with its
 * type, market and supply type dropdowns, and a serial number are collected before a container
 * lookup. A scan or manual entry starts a chain of presenter decodes. The delivery number is
 * decoded first, then the transaction id if its field has text, then the stored barcode as the
 * serial number. Each decode names a field id, and onTagDecoded dispatches on the tag's scanned
 * field id. A loaded container or an NMVS error opens the serial number screen with the form
 * values, and its OK result finishes this screen.
 */
package com.bralario.shipping.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.SessionState;
import com.bralario.core.data.SemContainerParcel;
import com.bralario.core.data.SitApplicationConfigurationParcel;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.InlineSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.Market;
import com.bralario.core.helper.SemHelper;
import com.bralario.core.helper.StringResHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.SpinnerController;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.sem.SemContainer;
import com.bralario.iot.shared.messages.sem.SemSupplyType;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Displays a delivery id entry screen.
 */
public abstract class SemShippingBaseActivity extends AbstractShippingDeliveryNumberActivity implements BarcodeScanView {

  /**
   * Logger shared by every log call here; records built by LogEventHelper carry the category and
   * action type, while the rest are plain messages.
   */
  private static final Logger logger = Logger
      .getLogger(SemShippingDeliveryNumberActivity.class.getName());

  protected EditText transactionIdField;
  private ImageButton deliveryNumberSubmitButton;
  private ImageButton transactionIdSubmitButton;
  private String deliveryNumber;
  protected EditText serialNumberField;
  protected SpinnerController supplyTypeDropdown;
  //Market dropdown field
  protected SpinnerController marketDropdown;
  //Transaction id type dropdown field
  protected SpinnerController transactionIdTypeDropdown;

  /**
   * Decoded transaction id sent as an extra and returned by getSerialNumber; handleDeliveryTag
   * sets it to "" when the transaction id field is empty and the chain goes straight to the serial
   * number.
   */
  protected String transactionId;
  /**
   * String resource name of the selected transaction id type; disableScanner seeds it with the
   * choose_an_option string until a dropdown selection replaces it.
   */
  private String transactionIdType;

  /**
   * Set by onDialogDismissed, forwarded to the serial number screen, and cleared by
   * resetContainerState after each container load or error.
   */
  private boolean sscSubmitted;

  /**
   * Barcode waiting to be decoded as the serial number at the end of the chain; an empty value
   * makes the delivery and transaction handlers stop after their own field, and showErrorMessage
   * clears it to end the chain.
   */
  protected String scannedBarcode;
  /**
   * Symbology of scannedBarcode, passed unchanged to the serial number decode; a manual entry sets
   * NONE.
   */
  protected BarcodeSymbology barcodeSymbology = BarcodeSymbology.UNKNOWN;
  /**
   * Scanned flags for each field, read by isEnabled and written by setEnabled using the
   * presenter's current field id; they choose between SCAN and MANUAL action types in the logs.
   */
  protected boolean deliveryNumberScanned = false;
  protected boolean serialNumberScanned = false;
  /**
   * Container id text from onSelectionChanged, passed to the serial number screen when an NMVS
   * error opens it.
   */
  private String containerIdBarcode;

  /**
   * Loaded from the launching intent in onResume and passed on as a parcel to the serial number
   * screen.
   */
  protected SitApplicationConfiguration configuration;
  protected boolean transactionIdScanned = false;

  /**
   * Called after a container load and after every error so the next attempt starts with no
   * container id and no submitted SSCC.
   */
  private void resetContainerState() {
    containerIdBarcode = getString(R.string.empty_string);
    sscSubmitted = false;
  }

  //@formatter:off
  protected BroadcastReceiver marketBroadcastReceiver = new BroadcastReceiver() {
    // Broadcast Receiver for market
    @Override
    public void onReceive(Context context, Intent intent) {
      // The selected market name comes from the broadcast extra; it only drives logging and the
      // next step, because the value is read from the dropdown later.
      String selectedMarket = intent.getStringExtra(getString(R.string.dropdown_selected_item));
      onMarketSelected(selectedMarket);
    }
  };

  protected BroadcastReceiver supplyTypeBroadcastReceiver = new BroadcastReceiver() {
    // Broadcast Receiver for supply type
    @Override
    public void onReceive(Context context, Intent intent) {
      // The extra is ignored here; the selection is read back from supplyTypeDropdown when it is
      // needed.
      onSupplyTypeSelected();
    }
  };

  protected BroadcastReceiver transactionIdTypeBroadcastReceiver = new BroadcastReceiver() {
    // Broadcast Receiver for transaction id type
    @Override
    public void onReceive(Context context, Intent intent) {
      // The selected type string is stored by onTransactionIdTypeSelected and later mapped through
      // TransactionIdType.getByStringResName.
      String selectedType = intent.getStringExtra(getString(R.string.dropdown_selected_item));
      onTransactionIdTypeSelected(selectedType);
    }
  };
  //@formatter:on
  private void onSupplyTypeSelected() {
    // The label shows once a value is chosen; startIdleTimeout then decides whether the serial
    // number step can open.
    TextView supplyTypeLabel = (TextView) findViewById(R.id.ship_supply_type_label);
    supplyTypeLabel.setVisibility(View.VISIBLE);
    // getLabel maps the selected dropdown value through SemSupplyType.fromStringResName, so the
    // selected value has to be one of its string resource names.
    logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.SUPPLY_TYPE_SELECTED,
        "Selected SupplyType", getLabel()));
    startIdleTimeout();
  }

  private void advanceAfterSupplyType() {
    // Position 0 counts as no selection here. With a supply type chosen the screen moves on
    // through startIdleTimeout; otherwise focus goes back to the supply type dropdown.
    if (supplyTypeDropdown.getSelectedPosition() > 0) {
      startIdleTimeout();
    } else {
      supplyTypeDropdown.requestSpinnerFocus();
    }
  }

  private void advanceAfterTransactionIdType() {
    // A transaction id must be followed by its type, so focus stays on the type dropdown until a
    // position above 0 is picked, and the supply type check runs only after that.
    if (transactionIdTypeDropdown.getSelectedPosition() > 0) {
      advanceAfterSupplyType();
    } else {
      transactionIdTypeDropdown.requestSpinnerFocus();
    }
  }

  // persist text fields, values of Market, Supply Type and Transaction Id type dropdown field
  private void saveFormState(SessionState state) {
    // save current value of the transaction id and serial number
    String transactionIdText = transactionIdField.getText().toString();
    // Empty text is not saved, so a blank field never replaces a stored value; restoreTextState
    // also skips empty values, and the two checks match.
    if (!StringUtils.equals(getString(R.string.empty_string), transactionIdText)) {
      logger.log(Level.FINE, "SEM Shipping: saving transaction id text" + transactionIdText);
      state.setAttribute(getString(R.string.shipping_transaction_id_edit_text_field), transactionIdText);
    }

    String serialNumberText = serialNumberField.getText().toString();
    if (!StringUtils.equals(getString(R.string.empty_string), serialNumberText)) {
      logger.log(Level.FINE, "SEM Shipping: saving Serial number text" + serialNumberText);
      state.setAttribute(getString(R.string.shipping_serial_number_edit_text_field), serialNumberText);
    }

    int selectedMarketPosition = marketDropdown.getSelectedPosition();
    // Only positions above 0 are stored, as decimal strings; restoreDropdownState reads them back
    // through applyIntField.
    if (selectedMarketPosition > 0) {
      logger.log(Level.FINE, "SEM Shipping: saving Market dropdown position selection" + selectedMarketPosition);
      state.setAttribute(getString(R.string.shipping_market_dropdown_field), Integer.toString(selectedMarketPosition));
    }

    int selectedSupplyTypePosition = supplyTypeDropdown.getSelectedPosition();
    if (selectedSupplyTypePosition > 0) {
      logger.log(Level.INFO, "SEM Shipping: saving Supply type dropdown position selection" + selectedSupplyTypePosition);
      state.setAttribute(getString(R.string.shipping_supply_type_dropdown_field), Integer.toString(selectedSupplyTypePosition));
    }

    int selectedTransactionIdTypePosition = transactionIdTypeDropdown.getSelectedPosition();
    if (selectedTransactionIdTypePosition > 0) {
      logger.log(Level.INFO, "SEM Shipping: saving Transaction Id type dropdown position selection" + selectedTransactionIdTypePosition);
      state.setAttribute(getString(R.string.shipping_transaction_id_type_dropdown_field), Integer.toString(selectedTransactionIdTypePosition));
    }

    // record whether Transaction Id is clickable or not
    logger.log(Level.INFO, "SEM Shipping: saving Transaction Id Type clickable state.");
    // Always stored as a Boolean; restoreDropdownState casts it to boolean, so the attribute must
    // keep this type.
    state.setAttribute(getString(R.string.shipping_transaction_id_type_flag), transactionIdTypeDropdown.isSpinnerEnabled());
  }

  /**
   * Shared by both launches of the serial number screen, so both carry the same delivery number,
   * transaction id, dropdown values, scan flag and SSCC flag.
   */
  private void putFormExtras(Intent intent) {
    intent.putExtra(getString(R.string.delivery_number_key), deliveryNumber);
    intent.putExtra(getString(R.string.transaction_id_key), transactionId);
    intent.putExtra(getString(R.string.market_key), marketDropdown.getSelectedValue());
    intent.putExtra(getString(R.string.supply_type_key), supplyTypeDropdown.getSelectedValue());
    intent.putExtra(getString(R.string.transaction_id_type_key), transactionIdType);
    intent.putExtra(getString(R.string.is_scanned), serialNumberScanned);
    intent.putExtra(getString(R.string.sscc_submitted_key), sscSubmitted);
  }

  /**
   * Only the first focused view in this order is recorded; when none of them has focus the code is
   * left as the superclass set it.
   */
  private void saveFocusState(SessionState state) {
    if (transactionIdField.hasFocus()) {
      logger.log(Level.INFO, "SEM Shipping: saving focus on transaction id field");
      state.setCode(R.id.ship_transaction_id_edit_text);
    } else if (marketDropdown.getSpinner().hasFocus()) {
      logger.log(Level.INFO, "SEM Shipping: saving focus on market dropdown field");
      state.setCode(R.id.ship_market_dropdown);
    } else if (supplyTypeDropdown.getSpinner().hasFocus()) {
      logger.log(Level.INFO, "SEM Shipping: saving focus on supply type dropdown field");
      state.setCode(R.id.ship_supply_type_dropdown);
    } else if (transactionIdTypeDropdown.getSpinner().hasFocus()) {
      logger.log(Level.INFO, "SEM Shipping: saving focus on transaction id type dropdown field");
      state.setCode(R.id.ship_transaction_id_type_dropdown);
    } else if (serialNumberField.hasFocus()) {
      logger.log(Level.INFO, "SEM Shipping: saving focus on serial number text field");
      state.setCode(R.id.ship_serial_number_edit_text);
    }
  }

  /**
   * Dropdowns are restored by their saved positions; the enabled flag of the transaction id type
   * dropdown is applied after its position so a saved disabled state stays in force.
   */
  private void restoreDropdownState(SessionState state) {
    applyIntField(state, R.string.shipping_market_dropdown_field,
        "Shipping: restoring market drop down field", marketDropdown);

    applyIntField(state, R.string.shipping_supply_type_dropdown_field,
        "Shipping: restoring supply type drop down field", supplyTypeDropdown);

    if (transactionIdTypeDropdown != null) {
      applyIntField(state, R.string.shipping_transaction_id_type_dropdown_field,
          "Shipping: restoring transaction id type drop down field", transactionIdTypeDropdown);

      // Read twice from state; the null check stops the unboxing cast from throwing when no flag
      // was saved.
      if (state.getAttribute(getString(R.string.shipping_transaction_id_type_flag)) != null) {
        boolean flag = (boolean) state.getAttribute(getString(R.string.shipping_transaction_id_type_flag));
        transactionIdTypeDropdown.setEnabled(flag);
      }

    }
  }


  /**
   * Non-NMVS SEM errors land on the serial number input rather than opening a new screen.
   */
  private void showSerialNumberError(ErrorResponseCode error, final String errorMessage) {
    TextInputLayout serialNumberInputLayout = (TextInputLayout) findViewById(R.id.ship_serial_number_input);
    showInputError(error, errorMessage, serialNumberInputLayout);
  }

  /**
   * Each field's cursor is moved to the end after setText, so a restored field can be typed into
   * without moving the cursor. Dropdowns are restored last, from the same state.
   */
  private void restoreTextState(final SessionState state) {
    String transactionIdText = (String) state.getAttribute(getString(R.string.shipping_transaction_id_edit_text_field));
    if (StringUtils.isNotEmpty(transactionIdText)) {
      logger.log(Level.FINE, "Shipping: restoring Transaction Id text " + transactionIdText);
      transactionIdField.setText(transactionIdText);
      transactionIdField.setSelection(transactionIdText.length());
    }

    String serialNumberText = (String) state.getAttribute(getString(R.string.shipping_serial_number_edit_text_field));
    if (StringUtils.isNotEmpty(serialNumberText)) {
      logger.log(Level.FINE, "Shipping: restoring serial number text" + serialNumberText);
      serialNumberField.setText(serialNumberText);
      serialNumberField.setSelection(serialNumberText.length());
    }
    restoreDropdownState(state);

  }

  /**
   * Manual serial entry runs the same chain as a scan, with symbology NONE. setEnabled(false)
   * runs before the field id is switched, so it clears the scanned flag of whichever field was
   * current before this broadcast.
   */
  BroadcastReceiver manualEntryBroadcastReceiver = new BroadcastReceiver() {
    // Unlike onBarcodeScanned, this passes true to the analytics helper, shows the entered text in
    // the serial field and decodes the delivery number with NONE. The entered value is kept as
    // scannedBarcode, so handleDeliveryTag carries on to the serial number decode.
    @Override
    public void onReceive(Context context, Intent intent) {
      FirebaseAnalyticsHelper.sendSemSerialNumberEvent(context, AnalyticsModule.SEM_SHIP, true);
      setEnabled(false);
      barcodeSymbology = BarcodeSymbology.NONE;
      scannedBarcode = intent.getStringExtra(getString(R.string.barcode));
      serialNumberField.setText(scannedBarcode);
      //Call decode when barcode is scanned on container id page
      presenter.setFieldId(R.id.ship_delivery_number_edit_text);
      presenter.decode(deliveryNumberEditText.getText().toString(), BarcodeSymbology.NONE,
          R.id.ship_delivery_number_edit_text);
    }
  };

  /**
   * The progress UI is dismissed first so either path leaves no loader on screen.
   * SemHelper.isNmvsError picks between opening the serial number screen with the error and
   * showing it inline.
   */
  private void handleSemError(ErrorResponseCode code, final String error) {
    dismissProgressAndLoader();
    if (SemHelper.isNmvsError(code)) {
      openSerialNumberActivity(code, error);
    } else {
      showSerialNumberError(code, error);
    }
  }

  /**
   * Undoes each registration and listener from onResume; onResume rebuilds the dropdown
   * controllers and registers again, so the pair must stay balanced.
   */
  @Override
  protected void onPause() {
    super.onPause();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(marketBroadcastReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(supplyTypeBroadcastReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(transactionIdTypeBroadcastReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(manualEntryBroadcastReceiver);
    marketDropdown.detachListener();
    supplyTypeDropdown.detachListener();
    transactionIdTypeDropdown.detachListener();
  }

  /**
   * Runs after restoreTextState in setScreenState, so focus lands on a field that already holds
   * its restored value.
   */
  private void restoreFocusState(SessionState state) {
    if (state.getCode() == R.id.ship_transaction_id_edit_text) {
      logger.log(Level.INFO, "Shipping: restoring focus on transaction id field");
      transactionIdField.requestFocus();
    } else if (state.getCode() == R.id.ship_serial_number_edit_text) {
      logger.log(Level.INFO, "Shipping: restoring focus on serial number field");
      serialNumberField.requestFocus();
    } else if (state.getCode() == R.id.ship_market_dropdown) {
      logger.log(Level.INFO, "Shipping: restoring focus on market dropdown field");
      marketDropdown.getSpinner().requestFocus();
    } else if (state.getCode() == R.id.ship_supply_type_dropdown) {
      logger.log(Level.INFO, "Shipping: restoring focus on supply type dropdown field");
      supplyTypeDropdown.getSpinner().requestFocus();
    } else if (state.getCode() == R.id.ship_transaction_id_type_dropdown) {
      logger.log(Level.INFO, "Shipping: restoring focus on supply type dropdown field");
      transactionIdTypeDropdown.getSpinner().requestFocus();
    }
  }

  /**
   * The action type follows isEnabled, which reads the scanned flag of the presenter's current
   * field id, here the transaction id field.
   */
  private void showTransactionIdError(final ErrorResponseCode code, final String error) {
    dismissProgressAndLoader();
    ActionType type = isEnabled() ? ActionType.TRANSACTION_ID_INPUT_SCAN : ActionType.TRANSACTION_ID_INPUT_MANUAL;
    logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), type, error,
        transactionIdField.getText().toString()));
    transactionIdField.setSelection(transactionIdField.getText().length());
    TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.ship_transaction_id_input);
    showInputError(code, error, textInputLayout);
  }

  /**
   * Reads isEnabled before any field change, so the log tells a scanned delivery number from a
   * typed one.
   */
  private void applyDeliveryNumberTag(DecodedTag decodedTag) {
    final ActionType actionType = isEnabled()
        ? ActionType.DELIVERY_NUMBER_INPUT_SCAN
        : ActionType.DELIVERY_NUMBER_INPUT_MANUAL;
    deliveryNumber = decodedTag.getTagId();
    logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), actionType,
        "Successfully Input Delivery Number", deliveryNumber));
    logger.log(Level.FINE, "handleDecodedTag: barcode " + decodedTag.getTagId());
    deliveryNumberEditText.setText(deliveryNumber);
    TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.ship_delivery_number_input);
    // Called before the chain moves on, whether or not a serial number decode follows.
    styleTextInputLayout(textInputLayout);
  }

  private void showTransactionIdTypeError(final ErrorResponseCode code, final String error) {
    dismissProgressAndLoader();
    TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.ship_transaction_id_type_input);
    showInputError(code, error, textInputLayout);
  }

  /**
   * Only styles the input and shows a progress dialog; the result arrives later in
   * onContainerLoaded or in showErrorMessage with the serial number field id.
   */
  private void handleSerialNumberTag(final DecodedTag data) {
    logger.log(Level.INFO, "Handling Serial Number Decoded Tag: " + data.getTagId());
    dismissProgressAndLoader();
    logger.log(Level.FINE, "handleDecodedTag: barcode " + data.getTagId());
    TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.ship_serial_number_input);
    styleTextInputLayout(textInputLayout);
    showProgressDialog();
  }

  /**
   * Open SemShippingSerialNumberActivity when an NMVS error is received.
   *
   * @param code  The error response code.
   * @param error The error message.
   */
  private void openSerialNumberActivity(final ErrorResponseCode code, final String error) {
    // Request code 1 matches the check in onActivityResult, so an OK result from this screen
    // finishes this activity as well.
    Intent intent = new Intent(this, SemShippingSerialNumberActivity.class);
    intent.putExtra(getString(R.string.error), error);
    // The code is sent as its toString text, not as the enum value.
    intent.putExtra(getString(R.string.error_code), code.toString());
    intent.putExtra(getString(R.string.container_id_barcode), containerIdBarcode);
    intent.putExtra(getString(R.string.configuration), new SitApplicationConfigurationParcel(configuration));
    putFormExtras(intent);
    ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);
  }

  /**
   * Stored only after the log and styling, so transactionIdType holds the last type broadcast from
   * the dropdown.
   */
  private void onTransactionIdTypeSelected(final String transactionIdType) {
    logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.TRANSACTION_ID_TYPE_SELECTED,
        "Successfully selected Transaction Id Type", transactionIdType));
    TextView transactionIdTypeLabel = (TextView) findViewById(R.id.ship_transaction_id_type_label);
    transactionIdTypeLabel.setVisibility(View.VISIBLE);
    TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.ship_transaction_id_type_input);
    styleTextInputLayout(textInputLayout);
    this.transactionIdType = transactionIdType;
  }

  @Override
  protected BasePresenter getPresenter() {
    return presenter;
  }

  /**
   * Returns the scanned flag of the field the presenter is on. For example, with field id
   * ship_transaction_id_edit_text after onTransactionIdSubmitClicked it returns false, so logs
   * record a manual input. Any other field id gives false.
   */
  @Override
  protected boolean isEnabled() {
    if (presenter.getFieldId() == R.id.ship_delivery_number_edit_text) {
      return deliveryNumberScanned;
    } else if (presenter.getFieldId() == R.id.ship_transaction_id_edit_text) {
      return transactionIdScanned;
    } else if (presenter.getFieldId() == R.id.ship_serial_number_edit_text) {
      return serialNumberScanned;
    } else {
      return false;
    }
  }

  /**
   * Called from startIdleTimeout after the serial number input is shown and focused, once a
   * delivery number and a supply type are present.
   */
  abstract void setupSerialNumberStep();

  /**
   * Picks the edit text for the presenter's current field id; for any other id nothing is written.
   */
  private void setFocusedFieldText(final String message) {
    EditText focusedEditText;
    if (presenter.getFieldId() == R.id.ship_delivery_number_edit_text) {
      focusedEditText = deliveryNumberEditText;
    } else if (presenter.getFieldId() == R.id.ship_transaction_id_edit_text) {
      focusedEditText = transactionIdField;
    } else if (presenter.getFieldId() == R.id.ship_serial_number_edit_text) {
      focusedEditText = serialNumberField;
    } else {
      return;
    }

    focusedEditText.setText(message);
  }

  /**
   * Adds focus and form values to the superclass state; getScreenState and setScreenState use the
   * same attribute keys and focus codes.
   */
  @Override
  protected SessionState getScreenState() {
    SessionState state = super.getScreenState();
    saveFocusState(state);
    saveFormState(state);
    return state;
  }

  @Override
  protected void setScreenState(SessionState state) {
    super.setScreenState(state);
    restoreTextState(state);
    restoreFocusState(state);
  }

  /**
   * Tags for other field ids are ignored.
   */
  @Override
  public void onTagDecoded(DecodedTag decodedTag) {
    if (decodedTag.getScannedFieldId() == R.id.ship_delivery_number_edit_text) {
      handleDeliveryTag(decodedTag);
    } else if (decodedTag.getScannedFieldId() == R.id.ship_transaction_id_edit_text) {
      handleTransactionTag(decodedTag);
    } else if (decodedTag.getScannedFieldId() == R.id.ship_serial_number_edit_text) {
      handleSerialNumberTag(decodedTag);
    }
  }

  @Override
  public void onContainerLoaded(SemContainer container) {
    logger.log(Level.INFO, "Received SEM Serial Number Status Response");
    Intent intent = new Intent(this, SemShippingSerialNumberActivity.class);
    intent.putExtra(getString(R.string.sem_container_key), new SemContainerParcel(container));
    intent.putExtra(getString(R.string.delivery_id), container.getBulkEventId());
    intent.putExtra(getString(R.string.configuration), new SitApplicationConfigurationParcel(configuration));
    intent.putExtra(getString(R.string.delivery_number_key), getIntent().getStringExtra(deliveryNumber));
    putFormExtras(intent);
    ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);
    resetContainerState();
  }

  /**
   * With the delivery number as the current field and a barcode waiting, the serial scanned flag
   * is set together with the delivery flag, because that barcode will be decoded as the serial
   * number later in the chain.
   */
  @Override
  public void setEnabled(boolean scanned) {
    if (presenter.getFieldId() == R.id.ship_delivery_number_edit_text) {
      if (StringUtils.isNotEmpty(scannedBarcode)) {
        serialNumberScanned = scanned;
      }
      deliveryNumberScanned = scanned;
    } else if (presenter.getFieldId() == R.id.ship_transaction_id_edit_text) {
      transactionIdScanned = scanned;
    } else if (presenter.getFieldId() == R.id.ship_serial_number_edit_text) {
      serialNumberScanned = scanned;
    }
  }

  @Override
  public void onBarcodeScanned(String barcode, BarcodeSymbology type) {
    FirebaseAnalyticsHelper.sendSemSerialNumberEvent(this, AnalyticsModule.SEM_SHIP, false);
    barcodeSymbology = type;
    scannedBarcode = barcode;
    presenter.setFieldId(R.id.ship_delivery_number_edit_text);
    presenter.decode(deliveryNumberEditText.getText().toString(), BarcodeSymbology.UNKNOWN, R.id.ship_delivery_number_edit_text);
  }

  /**
   * A read delivery number moves to the supply type check, while a read transaction id first needs
   * its type.
   */
  @Override
  public void onTagRead(DecodedTag decodedTag) {
    if (decodedTag.getScannedFieldId() == R.id.ship_delivery_number_edit_text) {
      advanceAfterSupplyType();
    } else if (decodedTag.getScannedFieldId() == R.id.ship_transaction_id_edit_text) {
      advanceAfterTransactionIdType();
    }
  }

  /**
   * Clearing scannedBarcode first means a later successful decode of the same field stops instead
   * of continuing to the serial number. On the serial number field, MISSING_TRANSACTION_TYPE is
   * shown on the type input and every other code goes to handleSemError.
   */
  @Override
  public void showErrorMessage(ErrorResponseCode code, String message) {
    scannedBarcode = getString(R.string.empty_string);
    if (presenter.getFieldId() == R.id.ship_delivery_number_edit_text) {
      super.showErrorMessage(code, message);
    } else if (presenter.getFieldId() == R.id.ship_transaction_id_edit_text) {
      showTransactionIdError(code, message);
    } else if (presenter.getFieldId() == R.id.ship_serial_number_edit_text) {
      if (code == ErrorResponseCode.MISSING_TRANSACTION_TYPE) {
        showTransactionIdTypeError(code, message);
      } else {
        handleSemError(code, message);
      }
    }
    resetContainerState();
  }

  /**
   * A scanned field is cleared and a typed field gets the message. For example, after a manual
   * transaction id submit isEnabled is false, so the message text goes into the transaction id
   * field.
   */
  @Override
  public void showMessage(String message) {
    setFocusedFieldText(isEnabled()
        ? getString(R.string.empty_string)
        : message);
  }

  /**
   * Handling the decoded delivery number on DecodedTag along with deciding whether
   * to submit the Transaction Id or Serial Number next.
   */
  protected void handleDeliveryTag(DecodedTag data) {
    // Chain decision after the delivery number. With no barcode waiting the step ends here and
    // clears the presenter's serial numbers. With a barcode and text in the transaction id field,
    // the transaction id is decoded next. Otherwise the transaction id is cleared and the barcode
    // is decoded as the serial number.
    logger.log(Level.INFO, "Handling Delivery Decoded Tag: " + data.getTagId());
    applyDeliveryNumberTag(data);

    if (StringUtils.isEmpty(scannedBarcode)) {
      playSuccessTone();
      presenter.clearSerialNumbers();
      dismissProgressAndLoader();
    } else if (!StringUtils.isEmpty(transactionIdField.getText().toString())) {
      presenter.setFieldId(R.id.ship_transaction_id_edit_text);
      presenter.decode(transactionIdField.getText().toString(), BarcodeSymbology.UNKNOWN, R.id.ship_transaction_id_edit_text);
    } else {
      transactionId = "";
      presenter.setFieldId(R.id.ship_serial_number_edit_text);
      presenter.decode(scannedBarcode, barcodeSymbology, R.id.ship_serial_number_edit_text);
    }
  }

  /**
   * Handling the decoded transaction id on DecodedTag along with deciding whether
   * to submit the Serial Number next.
   */
  protected void handleTransactionTag(DecodedTag data) {
    // With no barcode waiting, a submitted transaction id ends with a success tone; otherwise the
    // stored barcode and its symbology are decoded as the serial number.
    logger.log(Level.INFO, "Handling Transaction Decoded Tag: " + data.getTagId());
    handleTransactionIdTag(data);
    if (StringUtils.isEmpty(scannedBarcode)) {
      playSuccessTone();
      dismissProgressAndLoader();
    } else {
      presenter.setFieldId(R.id.ship_serial_number_edit_text);
      presenter.decode(scannedBarcode, barcodeSymbology, R.id.ship_serial_number_edit_text);
    }
  }

  /**
   * Handling just the decoded transaction ID on DecodedTag.
   */
  protected void handleTransactionIdTag(DecodedTag data) {
    logger.log(Level.FINE, "handleDecodedTag: barcode " + data.getTagId());
    transactionId = data.getTagId();
    transactionIdField.setText(transactionId);
    TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.ship_transaction_id_input);
    styleTextInputLayout(textInputLayout);
    //Put cursor at the end of Transaction Id
    transactionIdField.setSelection(transactionIdField.getText().length());
    // The type dropdown starts disabled in onResume and opens only after a transaction id has been
    // decoded here.
    transactionIdTypeDropdown.setEnabled(true);

    ActionType actionType = isEnabled() ? ActionType.TRANSACTION_ID_INPUT_SCAN : ActionType.TRANSACTION_ID_INPUT_MANUAL;
    logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), actionType,
        "Successfully Input Transaction Id", transactionId));
  }

  @Override
  public String getScreenName() {
    return getString(R.string.title_sem_shipping_delivery_number);
  }

  @Override
  public void onSelectionChanged(String text) {
    containerIdBarcode = text;
  }

  @Override
  public void clearInput() {
    serialNumberField.setText(getString(R.string.empty_string));
  }

  /**
   * Get result from SemShippingSerialNumberActivity.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any other request code or a cancelled result leaves this screen open. On OK, the result
    // message and the returned configuration are copied into this screen's own intent, which
    // becomes its result before the activity finishes without saving state.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      String result = data.getStringExtra(getString(R.string.result_message));
      getIntent().putExtra(getString(R.string.result_message), result);
      SitApplicationConfigurationParcel configurationParcel = data.getParcelableExtra(getString(R.string.configuration));
      getIntent().putExtra(getString(R.string.configuration), configurationParcel);
      setResult(RESULT_OK, getIntent());
      ActivityNavigator.finishNoStateSave(this);
    }
  }

  /**
   * This method is called by the submit button of the delivery number field. It sets the mode
   * to plain text entry and submits the delivery number string to the presenter for decoding.
   *
   * @param view the view that called this method
   */
  public void onDeliveryNumberSubmitClicked(View view) {
    deliveryNumberScanned = false;
    logger.log(Level.INFO, "Submitting delivery number");
    TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.ship_delivery_number_input);
    styleTextInputLayout(textInputLayout);
    presenter.setFieldId(R.id.ship_delivery_number_edit_text);
    showProgressDialog();
    presenter.decode(deliveryNumberEditText.getText().toString(), BarcodeSymbology.NONE, R.id.ship_delivery_number_edit_text);
  }

  @Override
  protected void onResume() {
    configuration = ((SitApplicationConfigurationParcel) getIntent()
        .getParcelableExtra(getString(R.string.configuration))).getConfiguration();

    marketDropdown = new SpinnerController(ApplicationConfigurationHelper
        .getMarketList(), R.id.ship_market_dropdown, R.id.ship_market_label,
        getString(R.string.market_label), getString(R.string.market_broadcast), this,
        ApplicationConfigurationHelper.getCompanyLocation().getLocationCountry(), true);
    // When the configuration restricts market selection, the market dropdown is shown but cannot
    // be changed.
    if (configuration.isRestrictMarketSelection()) {
      marketDropdown.setEnabled(false);
    }

    if (!configuration.getDefaultSupplyType().equalsIgnoreCase("None")) {
      supplyTypeDropdown = new SpinnerController(ApplicationConfigurationHelper
          .getSupplyTypeList(), R.id.ship_supply_type_dropdown, R.id.ship_supply_type_label,
          getString(R.string.choose_an_option), getString(R.string.supply_type_broadcast), this,
          StringResHelper.getStringFromResourceName(this,
              SemSupplyType.valueOf(configuration.getDefaultSupplyType())
                  .getStringResName()));
    } else {
      supplyTypeDropdown = new SpinnerController(ApplicationConfigurationHelper
          .getSupplyTypeList(), R.id.ship_supply_type_dropdown, R.id.ship_supply_type_label,
          getString(R.string.choose_an_option), getString(R.string.supply_type_broadcast), this);
    }
    transactionIdTypeDropdown = new SpinnerController(TransactionIdType
        .getSemTransactionIdTypeListForShip(), R.id.ship_transaction_id_type_dropdown, R.id
        .ship_transaction_id_type_label,
        getString(R.string.choose_an_option), getString(R.string.transaction_id_type_broadcast), this);
    // Stays disabled until handleTransactionIdTag enables it or restoreDropdownState applies a
    // saved flag.
    transactionIdTypeDropdown.setEnabled(false);

    // Register Broadcast Receiver
    LocalBroadcastManager.getInstance(this).registerReceiver(
        marketBroadcastReceiver, new IntentFilter(getString(R.string.market_broadcast)));
    LocalBroadcastManager.getInstance(this).registerReceiver(supplyTypeBroadcastReceiver,
        new IntentFilter(getString(R.string.supply_type_broadcast)));
    LocalBroadcastManager.getInstance(this).registerReceiver(transactionIdTypeBroadcastReceiver,
        new IntentFilter(getString(R.string.transaction_id_type_broadcast)));
    // Register Broadcast Receiver for Manual Entry
    LocalBroadcastManager.getInstance(this).registerReceiver(
        manualEntryBroadcastReceiver, new IntentFilter(getString(R.string.sem_manual_entry_broadcast)));
    advanceAfterSupplyType();
    super.onResume();
  }

  /**
   * This method is called by the submit button of the transaction Id field. It submits the
   * transaction Id string to the presenter for decoding.
   */
  public void onTransactionIdSubmitClicked(View view) {
    // The transaction id is decoded alone with NONE; with scannedBarcode still set,
    // handleTransactionTag goes on to the serial number.
    transactionIdScanned = false;
    logger.log(Level.INFO, "Submitting Transaction Id");
    TextInputLayout textInputLayout = (TextInputLayout) findViewById(
        R.id.ship_transaction_id_input);
    styleTextInputLayout(textInputLayout);
    presenter.setFieldId(R.id.ship_transaction_id_edit_text);
    showProgressDialog();
    presenter.decode(transactionIdField.getText().toString(), BarcodeSymbology.NONE, R.id.ship_transaction_id_edit_text);
  }

  @Override
  public void optionsMenuClicked(View view) {
    super.optionsMenuClicked(view);
  }

  /**
   * The market alpha-2 code from getScanHint is logged, then the supply type check decides the
   * next focus.
   */
  protected void onMarketSelected(String selectedMarket) {
    TextView marketLabel = (TextView) findViewById(R.id.ship_market_label);
    marketLabel.setVisibility(View.VISIBLE);
    logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.MARKET_SELECTED,
        "Selected Market.", getScanHint()));
    advanceAfterSupplyType();
  }

  @Override
  public String getSerialNumber() {
    return transactionId;
  }

  @Override
  public TransactionIdType getTransactionIdType() {
    return TransactionIdType.getByStringResName(transactionIdType);
  }

  @Override
  public void onDialogDismissed() {
    sscSubmitted = true;
  }

  @Override
  public String getLabel() {
    return SemSupplyType.fromStringResName(supplyTypeDropdown.getSelectedValue()).toString();
  }

  @Override
  public String getScanHint() {
    return Market.fromCountryName(marketDropdown.getSelectedValue()).getAlpha2Code();
  }

  @Override
  protected void disableScanner() {
    transactionIdField = (EditText) findViewById(R.id.ship_transaction_id_edit_text);
    transactionIdField.setOnFocusChangeListener(focusChangeListener);
    transactionIdSubmitButton = (ImageButton) findViewById(R.id.transaction_id_submit_button);
    //Listener to change submit button icon and style
    transactionIdField.addTextChangedListener(new InlineSubmitTextInputWatcher(transactionIdSubmitButton));
    transactionIdType = getString(R.string.choose_an_option);

    serialNumberField = (EditText) findViewById(R.id.ship_serial_number_edit_text);
    serialNumberField.setOnFocusChangeListener(focusChangeListener);

    String deliveryNumberString = getIntent().getStringExtra(getString(R.string.shipping_delivery_edit_text_field));
    deliveryNumberEditText.setText(deliveryNumberString);
    deliveryNumber = deliveryNumberString;
    deliveryNumberSubmitButton = (ImageButton) findViewById(
        R.id.delivery_number_submit_button);
    //Listener to change submit button icon and style
    deliveryNumberEditText.addTextChangedListener(new InlineSubmitTextInputWatcher(deliveryNumberSubmitButton));
    deliveryNumberScanned = getIntent().getBooleanExtra(getString(R.string.is_scanned), false);

    transactionIdField.requestFocus();
  }

  protected void startIdleTimeout() {
    // Both a delivery number and a supply type value other than the supply_type_label string are
    // required before the serial step opens. If a transaction id is already typed without a type,
    // focus then moves from the serial field to the type dropdown, because that request comes
    // last.
    if (!deliveryNumberEditText.getText().toString().equals(getString(R.string.empty_string)) &&
        !supplyTypeDropdown.getSelectedValue().equals(getString(R.string.supply_type_label))) {
      findViewById(R.id.ship_serial_number_input).setVisibility(View.VISIBLE);
      serialNumberField.requestFocus();
      setupSerialNumberStep();

      if (!transactionIdField.getText().toString().equals(getString(R.string.empty_string))) {
        if (transactionIdTypeDropdown.getSelectedPosition() <= 0) {
          transactionIdTypeDropdown.requestSpinnerFocus();
        }
      }
    }
  }

  @Override
  public String getDeliveryNumber() {
    return deliveryNumber;
  }

}
