/*
 * Drives a screen where the user scans child serial numbers into an open parent container, then
 * prints, reviews or cancels that container. Lifecycle and broadcasts set the order: onCreate
 * marks the views as needing setup, onResume builds a ContainerPrintPresenter and registers five
 * local receivers, and onPause unregisters them. Scans go through processTag to the presenter, and
 * each container response changes childCount, which drives the product table, the count text and
 * the buttons. Printing runs from the printers request, through a printer dialog and its
 * confirmation broadcast, to the print request, the print job and the saved user data; the screen
 * then finishes. The intent's extras carry the parent GTIN, the container JSON, the selected
 * printer and the serial numbers between these steps.
 */
package com.bralario.managecontainers.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.ItemSelection;
import com.bralario.core.PrinterSelectionDialog;
import com.bralario.core.SessionState;
import com.bralario.core.UserFieldsDialog;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.InlineSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.SerialNumberStatusHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.ProductLotExpiry;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.DetailsCallbacks;
import com.bralario.iot.shared.messages.details.ProductDetailsResponse;
import com.bralario.iot.shared.messages.details.SerialDetailsResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.SaveUserDefinedDataRequest;
import com.bralario.iot.shared.messages.managecontainers.SerialNumberEncoding;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsRequest;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsResponse;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.printing.MasterDataElement;
import com.bralario.iot.shared.messages.printing.PrintRequest;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.Printer;
import com.bralario.iot.shared.messages.printing.PrintersResponse;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.iot.shared.messages.printing.ProvisionTransaction;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.transaction.TransactionType;
import com.bralario.managecontainers.presenter.BaseContainerPresenter;
import com.bralario.managecontainers.presenter.ContainerPrintPresenter;

import java.util.ArrayList;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Abstract base for the new-SGTIN child scan screen; subclasses supply scanner disabling and how
 * serial numbers and serial errors are shown.
 */
public abstract class ScanActivityBase extends NewSgtinBaseActivity implements DetailsCallbacks {

  private static final Logger logger = Logger.getLogger(ScanActivityBase.class.getName());

  protected EditText serialNumberEditText;
  protected ImageButton serialNumberSubmitButton;

  protected Button additionalFieldsButton;
  protected Button completeButton;
  protected Button snDetailsButton;

  /**
   * Set true in onCreate so the first registerReceivers call builds the views and parent info;
   * cleared afterwards so later resumes only re-register receivers.
   */
  protected boolean initRequired;
  /**
   * Holds the printer dialog only while it is open; printConfirmReceiver nulls it, and
   * printerSelectedReceiver ignores broadcasts while it is null.
   */
  private PrinterSelectionDialog printerDropdown;
  /**
   * Parent container id read from the launch intent or a restored session; getInputValue returns
   * it, so it is the id on temporary-container, print and user-defined-field requests.
   */
  private String parentContainerId;
  /**
   * Number of children counted in the open container; initViews starts it at 1, aggregation adds
   * one, disaggregation removes one, and reaching zero starts the cancel flow.
   */
  private int childCount;
  /**
   * Created in onUserDefinedFieldsLoaded; userDefinedFieldsReceiver reads values from it and
   * dismisses it, so that broadcast is expected only after the dialog exists.
   */
  private UserFieldsDialog userDefinedFieldsDialog;
  /**
   * Last tag id seen, logged with error messages; set from each decoded tag and replaced by the
   * error id in onErrorResponseWithIndex.
   */
  protected String lastTagId;

  private void updateProductRowVisibility(ProductLotExpiry productInformation) {

    ConstraintLayout productInfoLayout = (ConstraintLayout) findViewById(R.id.child_product_info);
    // A null product shows the product, lot and expiry rows as INVISIBLE, which keeps their layout
    // space; showContainerProductInfo only calls this with a non-null value, so there the rows
    // become visible.
    if (productInformation == null) {
      setRowVisibility(View.INVISIBLE);
    } else {
      setRowVisibility(View.VISIBLE);
    }

  }

  /**
   * Returns the serial number text
   *
   * @return the serial number text
   */
  private String getSerialNumberText() {
    // Reads the current text of the child serial field by view id; it is used as the tag id in
    // aggregation and disaggregation log records.
    TextView serialNumberEditText = (TextView) findViewById(R.id.child_serial_number_edit_text);
    return serialNumberEditText.getText().toString();
  }

  /**
   * Sends the print job and stores the printed serial number
   *
   * @param printResponse print job response
   * @param printer       printer that's printing the job
   */
  private void storePrintedSerial(PrintResponse printResponse, Printer printer) {
    // The print job is sent before the serial is stored, so the job runs even when the response
    // carries no master data elements.
    this.presenter.sendPrintJob(printers, printResponse, printer, "SGTIN");
    // STORE THE PRINTED SERIAL NUMBER
    if (printResponse.getMasterDataElementList() != null) {
      // The value of the 01/21 serial element is written into this activity's own intent;
      // startIdleTimeout and processTag later read it from there as the provisioned serial number.
      Optional<MasterDataElement> masterDataElementOptional = BaseContainerPresenter.findMasterDataElement(
          printResponse, MasterDataElement.MasterDataElementEnum.SERIAL_NUMBER_01_21);
      masterDataElementOptional.ifPresent(masterDataElement -> getIntent().putExtra(
          getString(R.string.serial_number_parcelable), masterDataElement.getValue()));
    } else {
      logger.log(Level.SEVERE, "No Master Data Elements found");
    }
  }

  /**
   * Disables the completion buttons (additional fields, complete and SN details)
   */
  private void disableCompletionButtons() {
    // The three buttons are hidden and disabled, so none of them can be pressed once the container
    // has no children.
    this.additionalFieldsButton.setVisibility(View.INVISIBLE);
    this.additionalFieldsButton.setEnabled(false);
    this.snDetailsButton.setVisibility(View.INVISIBLE);
    this.snDetailsButton.setEnabled(false);
    this.completeButton.setVisibility(View.INVISIBLE);
    this.completeButton.setEnabled(false);
    // This looks up the same view id as completeButton, so the disabled look is applied to that
    // button as well.
    Button doneButton = ((Button) findViewById(R.id.complete_button));
    doneButton.setEnabled(false);
    doneButton.setBackgroundResource(R.drawable.text_button_disabled);
    doneButton.setTextColor(ContextCompat.getColor(this, R.color.medium_gray));
  }

  /**
   * Opens a new SgtinSerialNumberDetailsActivity.
   *
   * @param childList All previously scanned serial numbers
   */
  private void openSerialNumberDetails(ArrayList<ItemSelection> childList) {
    // The progress shown while the tags were formatted is dismissed before leaving for the details
    // screen.
    dismissProgressAndLoader();
    final Intent serialNumberDetailsIntent = new Intent(this,
        NewSgtinSerialNumberDetailsActivity.class);
    // The details screen gets the scanned child rows plus the parent GTIN and packaging unit
    // copied from this screen's intent.
    serialNumberDetailsIntent.putParcelableArrayListExtra(
        getString(R.string.associated_containers), childList);
    serialNumberDetailsIntent.putExtra(getString(R.string.parent_gtin_parcelable),
        getIntent().getStringExtra(getString(R.string.parent_gtin_parcelable)));
    serialNumberDetailsIntent.putExtra(getString(R.string.packaging_uom_parcelable),
        getIntent().getStringExtra(getString(R.string.packaging_uom_parcelable)));

    ActivityNavigator.startActivityNoRestore(serialNumberDetailsIntent, this);
  }

  /**
   * Shows the parent GTIN, the packaging unit of measure and the container's product information
   */
  private void populateParentInfo() {
    // Parent GTIN and packaging unit come straight from the launch intent's extras; a missing
    // extra leaves the view text empty.
    String parentGtin = getIntent().getStringExtra(getString(R.string.parent_gtin_parcelable));
    TextView parentGtinValue = (TextView) findViewById(R.id.parent_gtin_value);
    parentGtinValue.setText(parentGtin);
    String packagingUom = getIntent().getStringExtra(getString(R.string.packaging_uom_parcelable));
    TextView packagingUomValue = (TextView) findViewById(R.id.packaging_uom_value);
    packagingUomValue.setVisibility(View.VISIBLE);
    packagingUomValue.setText(packagingUom);
    String somContainerJson = getIntent().getStringExtra(
        getString(R.string.som_container_parcelable));
    // The container JSON passed in the intent is parsed with Gson so the product table and buttons
    // show the state the container had on entry.
    this.showContainerProductInfo(new Gson().fromJson(somContainerJson, SomContainer.class));
    this.serialNumberEditText.requestFocus();
    // The cursor goes to the end of any prefilled serial text so further input appends to it.
    this.serialNumberEditText.setSelection(serialNumberEditText.getText().length());
  }

  @Override
  protected SessionState getScreenState() {

    // Only non-empty values are saved, so setScreenState keeps its current field values for
    // anything left out.
    SessionState sessionState = new SessionState();

    // The focus is recorded as the serial field's view id in the state code, which setScreenState
    // compares against that same id.
    if (serialNumberEditText.hasFocus()) {
      logger.log(Level.INFO, "Saving focus on serial number edit field.");
      sessionState.setCode(R.id.child_serial_number_edit_text);
    }

    String serialNumberEditTextString = serialNumberEditText.getText().toString();
    // The serial text is only logged here when it differs from the empty string resource; it is
    // not added to the session state.
    if (!StringUtils.equals(getString(R.string.empty_string),
        serialNumberEditTextString)) {
      logger.log(Level.INFO,
          "Saving serial number edit text: " + serialNumberEditTextString);
    }

    // A zero count is not saved, so a restore keeps the count already in memory.
    if (childCount > 0) {
      logger.log(Level.INFO, "Saving child count of: " + childCount);
      sessionState.setAttribute(getString(R.string.child_count_label), childCount);
    }

    logger.log(Level.INFO, "Saving user defined fields flag");
    // This flag is restored with Gson().fromJson(..., boolean.class) in setScreenState, so both sides must
    // stay in step.
    sessionState.setAttribute(getString(R.string.user_defined_fields_flag), new Gson()
        .toJson(userDefinedFieldsConfigured));

    if (StringUtils.isNotEmpty(receivingSystem)) {
      logger.log(Level.INFO, "Saving receiving system: " + receivingSystem);
      sessionState.setAttribute(getString(R.string.receiving_system), receivingSystem);
    }
    if (StringUtils.isNotEmpty(sendingSystem)) {
      logger.log(Level.INFO, "Saving sending system: " + sendingSystem);
      sessionState.setAttribute(getString(R.string.sending_system), sendingSystem);
    }
    if (StringUtils.isNotEmpty(parentContainerId)) {
      logger.log(Level.INFO, "Saving active parent id: " + parentContainerId);
      sessionState.setAttribute(getString(R.string.parent_container_id), parentContainerId);
    }

    return sessionState;
  }

  /**
   * Stops scanner input; called before a scanned tag is processed and when the print flow moves to
   * saving user data.
   */
  protected abstract void disableScanner();

  /**
   * Disables the scanner and sends the provisioned serial number with the sending and receiving
   * systems
   */
  public void startIdleTimeout() {
    // Scanning is turned off and the progress shown before the provisioned serial from the intent
    // is saved with the two system values, so no new scan can start while the save runs.
    disableScanner();
    showProgressDialog();
    presenter.saveUserData(
        getIntent().getStringExtra(getString(R.string.serial_number_parcelable)),
        sendingSystem, receivingSystem);
  }

  /**
   * Receives indication to check and see if a print should be triggered
   */
  BroadcastReceiver printConfirmReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing confirmation extra counts as "no", so only an explicit yes sends the print
      // request.
      Boolean confirm = intent
          .getBooleanExtra(getString(R.string.print_yes_or_no), false);
      // The printer name is stored even when printing is not confirmed; onPrintResponse later
      // matches it against printer display names.
      String printerValue = intent
          .getStringExtra(getString(R.string.printer_value));
      // Pass the printer through the intent for the print request
      getIntent().putExtra(getString(R.string.printer_parcelable), printerValue);
      if (confirm) {

        String printConfig;
        // The stored print configuration is read again just before the request is built, so the
        // sending and receiving systems in buildPrintRequest come from the latest saved
        // configuration.
        if ((printConfig = SharedPreferenceHelper.getPrintConfig(getBaseContext())) != null) {
          PrintingConfigurationResponse response = new Gson()
              .fromJson(printConfig, PrintingConfigurationResponse.class);
          userDefinedFieldsConfigured = response.isUserDefinedFieldsConfigured();
          receivingSystem = response.getReceivingSystem();
          sendingSystem = response.getSendingSystem();
        }
        presenter.sendPrintRequest(buildPrintRequest(printerValue));

        // Dismissing and nulling the dialog here makes printerSelectedReceiver ignore later
        // selection broadcasts.
        if (printerDropdown != null) {
          printerDropdown.dismiss();
          printerDropdown = null;
        }

        showProgressDialog();
      }
    }
  };

  /**
   * Intercepts the Printer Selection to display to the user
   */
  BroadcastReceiver printerSelectedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Selection broadcasts only update an open dialog; the printer label is made visible and the
      // chosen printer selected by its broadcast value.
      if (printerDropdown != null) {
        printerDropdown.setPrinterLabelVisible(true);
        String printerValue = intent
            .getStringExtra(getString(R.string.dropdown_selected_item));
        printerDropdown.selectPrinter(printerValue);
      }
    }
  };

  /**
   * After formatting tags, go to the new sgtin serial number details activity
   */
  protected BroadcastReceiver finishedFormattingReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Delegates to the overridable onFinishedFormatting so subclasses can change what happens
      // after formatting.
      onFinishedFormatting(context, intent);
    }
  };

  /**
   * Initializes the screen views
   */
  public void initViews() {
    serialNumberEditText = (EditText) findViewById(R.id.child_serial_number_edit_text);
    serialNumberSubmitButton = (ImageButton) findViewById(
        R.id.serial_number_submit_button);
    // The watcher is given the submit button so it can react to the field's text; the focus
    // listener comes from the base activity.
    serialNumberEditText
        .addTextChangedListener(new InlineSubmitTextInputWatcher(serialNumberSubmitButton, true));
    serialNumberEditText.setOnFocusChangeListener(focusChangeListener);
    serialNumberEditText.setFocusable(true);
    serialNumberEditText.requestFocus();

    additionalFieldsButton = (Button) findViewById(
        R.id.additional_fields_button);
    completeButton = (Button) findViewById(R.id.complete_button);

    // The count starts at 1 before refreshButtons, so on first setup the completion buttons are
    // refreshed from the stored config instead of being disabled.
    childCount = 1;

    snDetailsButton = (Button) findViewById(R.id.sn_details_button);
    refreshButtons();
    // Product, lot and expiry rows start visible; they are only hidden through
    // updateProductRowVisibility with a null product.
    setRowVisibility(View.VISIBLE);
  }

  /**
   * Updates the text for the child count field
   */
  public void updateChildCountText() {
    // Shows the count row and writes the count, a slash, the expected child quantity, the space
    // string and the expected unit, e.g. 3 children of 12 gives "3/12" followed by the unit.
    TableRow childCountRow = (TableRow) findViewById(R.id.child_count_row);
    childCountRow.setVisibility(View.VISIBLE);
    String somContainerJson = getIntent().getStringExtra(
        getString(
            R.string.som_container_parcelable));
    // The container JSON is parsed from the intent on each call; the expected quantity and unit
    // come from the container passed in at launch, not from later scan responses.
    SomContainer container = new Gson()
        .fromJson(somContainerJson, SomContainer.class);
    TextView childCountTextView = (TextView) this.findViewById(R.id.child_count_value);
    childCountTextView.setText(
        Integer.toString(childCount) + "/" + container.getExpectedChildQuantity() + getString(
            R.string.space) + container.getExpectedChildUom());
  }

  protected void registerReceivers() {
    // Views and parent info are built only on the first resume after onCreate; later resumes skip
    // this and only re-register the receivers.
    if (initRequired) {
      initViews();
      parentContainerId = getIntent().getStringExtra(
          getString(R.string.parent_container_id));
      populateParentInfo();
      initRequired = false;
    }
    // Each receiver registered here is unregistered in onPause, so broadcasts are only handled
    // while the screen is resumed.
    LocalBroadcastManager.getInstance(this).registerReceiver(printConfirmReceiver,
        new IntentFilter(
            getString(R.string.printer_selection_dropdown_confirmation_broadcast)));
    LocalBroadcastManager.getInstance(this).registerReceiver(printerSelectedReceiver,
        new IntentFilter(getString(R.string.printer_selection_dropdown_broadcast)));
    LocalBroadcastManager.getInstance(this).registerReceiver(printConfirmedReceiver,
        new IntentFilter(getString(R.string.print_confirm_broadcast)));
    LocalBroadcastManager.getInstance(this).registerReceiver(finishedFormattingReceiver,
        new IntentFilter(getString(R.string.finished_formatting_tags)));
    LocalBroadcastManager.getInstance(this).registerReceiver(userDefinedFieldsReceiver,
        new IntentFilter(getString(R.string.user_defined_fields_broadcast)));

    // Get the stored print configuration
    String printConfig;
    // With no stored configuration the flag and the sending and receiving systems keep their
    // current values.
    if ((printConfig = SharedPreferenceHelper.getPrintConfig(getBaseContext())) != null) {
      PrintingConfigurationResponse response = new Gson()
          .fromJson(printConfig, PrintingConfigurationResponse.class);
      userDefinedFieldsConfigured = response.isUserDefinedFieldsConfigured();
      receivingSystem = response.getReceivingSystem();
      sendingSystem = response.getSendingSystem();
    }
  }

  protected void onFinishedFormatting(Context context, Intent intent) {
    // The formatted tags arrive as a serializable map under the tag list key; the presenter turns
    // them into rows for the details screen.
    Map gtinMap = (Map) intent
        .getSerializableExtra(context.getString(R.string.tag_list));
    ArrayList<ItemSelection> childList = this.presenter
        .toRowList(gtinMap);
    // The presenter was paused in onSerialDetailsLoaded while tags were formatted; it is resumed
    // before navigating away.
    this.presenter.setPaused(false);
    this.openSerialNumberDetails(childList);
  }

  /**
   * Restores the screen from a saved session state
   */
  @Override
  protected void setScreenState(SessionState sessionState) {
    // Each string attribute is applied only when non-empty, so values loaded from the print
    // configuration in registerReceivers stay when the session lacks them.
    String parentIdString = (String) sessionState
        .getAttribute(getString(R.string.parent_container_id));
    if (StringUtils.isNotEmpty(parentIdString)) {
      parentContainerId = parentIdString;
    }

    String sendingSystem = (String) sessionState
        .getAttribute(getString(R.string.sending_system));

    if (StringUtils.isNotEmpty(sendingSystem)) {
      this.sendingSystem = sendingSystem;
    }

    String receivingSystem = (String) sessionState
        .getAttribute(getString(R.string.receiving_system));

    if (StringUtils.isNotEmpty(receivingSystem)) {
      this.receivingSystem = receivingSystem;
    }

    String userDefinedFieldsFlag = (String) sessionState
        .getAttribute(getString(R.string.user_defined_fields_flag));
    // The flag was stored as a Gson JSON string such as "true" and is parsed back to a boolean.
    if (userDefinedFieldsFlag != null) {
      userDefinedFieldsConfigured = new Gson().fromJson(userDefinedFieldsFlag, boolean.class);
    }

    String serialNumberText = (String) sessionState
        .getAttribute(getString(R.string.sns_edit_text_field));
    // Serial text is restored only when the session holds non-empty text under the serial text
    // key, and the cursor is put after it.
    if (StringUtils.isNotEmpty(serialNumberText)) {
      logger.log(Level.INFO, "Restoring serial number text field: " + serialNumberText);
      serialNumberEditText.setText(serialNumberText);
      serialNumberEditText.setSelection(serialNumberText.length());
    }

    if (sessionState.getCode() == R.id.child_serial_number_edit_text) {
      logger.log(Level.INFO, "Restoring focus to serial number edit field.");
      serialNumberEditText.requestFocus();
    }
    Object childCountObject = sessionState.getAttribute(
        getString(R.string.child_count_label));
    // The count is read back as a Double and cut to an int, e.g. 3.0 gives 3; a value of zero or
    // less leaves the current count.
    if (childCountObject != null) {
      double childCountDouble = (Double) childCountObject;
      if (childCountDouble > 0) {
        childCount = (int) childCountDouble;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The field is prefilled from the formatted tag passed in the launch intent before the views
    // are fully set up in registerReceivers.
    serialNumberEditText = ((EditText) findViewById(R.id.child_serial_number_edit_text));
    serialNumberEditText.setText(getIntent().getStringExtra(
        getString(R.string.formatted_tag)));
    serialNumberEditText.setFocusable(true);
    serialNumberEditText.requestFocus();
    // Makes the first onResume run initViews and populateParentInfo.
    initRequired = true;
  }

  @Override
  protected void onResume() {
    // A new presenter is created on every resume, before the receivers are registered, so the
    // handlers use the current presenter.
    this.presenter = new ContainerPrintPresenter(this,
        this);
    this.registerReceivers();
    // resumed is cleared before the base onResume runs.
    resumed = false;
    super.onResume();
  }

  @Override
  public void onPause() {
    // All five receivers registered in registerReceivers are removed, so none of them runs while
    // the screen is paused.
    super.onPause();
    LocalBroadcastManager.getInstance(this)
        .unregisterReceiver(printConfirmReceiver);
    LocalBroadcastManager.getInstance(this)
        .unregisterReceiver(printerSelectedReceiver);
    LocalBroadcastManager.getInstance(this)
        .unregisterReceiver(printConfirmedReceiver);
    LocalBroadcastManager.getInstance(this)
        .unregisterReceiver(finishedFormattingReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(userDefinedFieldsReceiver);
  }

  @Override
  public void onTagDecoded(DecodedTag decodedTag) {
    logger.log(Level.INFO, "handleDecodedTag: barcode " + decodedTag.getTagId());
    // Progress is shown for both branches; in the read-only branch the formatted tag is only put
    // into the field.
    showProgressDialog();
    lastTagId = decodedTag.getTagId();

    // When the screen is editable the tag goes through processTag; otherwise it is formatted and
    // shown in the serial field with the cursor at its end.
    if (isEditable()) {
      processTag(decodedTag);
    } else {
      TextInputLayout sgtinInput = (TextInputLayout) findViewById(
          R.id.child_serial_number_input);
      styleTextInputLayout(sgtinInput);
      serialNumberEditText.setText(TagFormatHelper.formatTagId(decodedTag));
      serialNumberEditText.setSelection(serialNumberEditText.getText().length());
    }
  }

  @Override
  public void onProductDetailsLoaded(ProductDetailsResponse detail) {
    // do nothing
  }

  /**
   * Shows the formatted tags to the user
   *
   * @param details The serial details loaded
   */
  @Override
  public void onSerialDetailsLoaded(SerialDetailsResponse details) {
    // The presenter is paused while the children are formatted; onFinishedFormatting resumes it
    // after the formatting broadcast arrives.
    this.presenter.setPaused(true);
    this.tagFormatHelper = new TagFormatHelper(this, true);
    this.tagFormatHelper
        .formatTags(details.getChildren(), null);
  }

  /**
   * Displays an error message to the user
   *
   * @param code    Error code
   * @param message Error message
   */
  @Override
  public void onErrorResponseWithIndex(ErrorResponseCode code, String message, int errorIndex,
      String errorId) {
    // The error's id replaces the last tag id so the error log record names the item that failed.
    lastTagId = errorId;
    showErrorMessage(code, message);
  }

  /**
   * Takes the user-defined fields received and creates the dialog for them
   *
   * @param response response from the web service
   */
  @Override
  public void onUserDefinedFieldsLoaded(UserDefinedFieldsResponse response) {
    dismissProgressAndLoader();
    // The dialog posts its save or cancel result on the user-defined-fields broadcast, which
    // userDefinedFieldsReceiver handles.
    userDefinedFieldsDialog = new UserFieldsDialog(this,
        response.getUserDefinedFields(), getString(R.string.user_defined_fields_broadcast));
  }

  /**
   * Completes the print job when a print response is received
   *
   * @param printResponse Response from the web service
   */
  @Override
  public void onPrintResponse(final PrintResponse printResponse) {
    // The printer name was stored in the intent by printConfirmReceiver; the first printer whose
    // display name equals it is used.
    String printerSelectedString = getIntent().getStringExtra(getString(R.string.printer_parcelable));

    Optional<Printer> selectedPrinter = printers.getPrinterList().stream()
                                                .filter(filterPrinter -> StringUtils
                                                    .equals(printerSelectedString,
                                                        filterPrinter.getDisplayName()))
                                                .findFirst();
    // If no printer name matches, no print job is sent and no serial is stored.
    selectedPrinter
        .ifPresent(printer -> storePrintedSerial(printResponse, printer));

    // Once a printer has been selected and the serial number set nullify the printers object.
    printers = null;
  }

  /**
   * Shows the printer dialog to the user
   *
   * @param printersResponse response from the web service
   */
  @Override
  public void onPrintersLoaded(PrintersResponse printersResponse) {

    logger.log(Level.INFO,
        "Printers response received. Displaying printers popup to user.");
    // Dismiss progress and loader
    dismissProgressAndLoader();

    TextInputLayout serialNumberInput = (TextInputLayout) findViewById(
        R.id.child_serial_number_input);
    // The serial input is restyled before the printer dialog appears.
    styleTextInputLayout(serialNumberInput);

    // Snapshot of the response
    this.printers = printersResponse;

    // The dialog posts its confirmation and selection on two broadcasts, handled by
    // printConfirmReceiver and printerSelectedReceiver.
    this.printerDropdown = new PrinterSelectionDialog(this,
        printersResponse.getPrinterList(),
        printersResponse.getLastSelectedPrinter(),
        getString(R.string.printer_selection_dropdown_confirmation_broadcast),
        getString(R.string.printer_selection_dropdown_broadcast));
    printerDropdown.setTitle(getString(R.string.printer_selection_new_sgtin_message));
  }

  /**
   * Updates the screen when the user attempts to aggregate or disaggregate a container
   *
   * @param containerScanResponse response from the web service
   */
  @Override
  public void onContainerScanned(ContainerScanResponse containerScanResponse) {
    logger.log(Level.INFO, "Received container scan response");
    // A removed tag means the child was taken out of the container; otherwise it was added.
    boolean disaggregated = containerScanResponse.isTagRemoved();
    SomContainer container = containerScanResponse.getContainer();
    if (!disaggregated) {
      onContainerAggregated(container);
    } else {
      onContainerDisaggregated(container);
    }
  }

  /**
   * Shows a serial-number error for the given serial; used for barcode mismatches and for errors
   * while the screen is editable.
   */
  protected abstract void showSerialNumberError(String serial, String errorMessage);

  /**
   * Saves the print configuration and returns the user to Manage Containers
   *
   * @param printingConfigResponse response from the web service
   */
  @Override
  public void onPrintConfigLoaded(PrintingConfigurationResponse printingConfigResponse) {
    dismissProgressAndLoader();
    // Finishes the screen with the "new SGTIN cancelled" message after storing the loaded
    // configuration as JSON in shared preferences.
    getIntent().putExtra(getString(R.string.result_message),
        getString(R.string.new_sgtin_cancelled));
    SharedPreferenceHelper.storePrintConfig(getBaseContext(), new Gson().toJson(printingConfigResponse));
    setResult(RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  public void showErrorMessage(ErrorResponseCode code, String message) {
    dismissProgressAndLoader();
    ActionType actionType;
    // enabled is cleared by manual submission and after each error, so it selects the scan or
    // manual action type for the log.
    if (enabled) {
      actionType = ActionType.SERIAL_NUMBER_INPUT_SCAN;
    } else {
      actionType = ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    }

    logger.log(
        LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
            actionType, message, lastTagId));
    // A mismatch between the scanned and provisioned barcode, or any error while editable, goes to
    // the subclass's serial error display with an error tone; other errors go to the input field.
    if ((code.getErrorCode() == ErrorResponseCode.SCANNED_PROVISIONED_BARCODE_MISMATCH
            .getErrorCode()) || isEditable()) {
      showSerialNumberError(
          getIntent().getStringExtra(getString(R.string.formatted_serial_number_parcelable)),
          message);
      playErrorTone();
    } else {
      // The field is cleared only when the input came from a scan, so manually typed text stays
      // for correction.
      if (enabled) {
        serialNumberEditText.getText().clear();
      }
      serialNumberEditText.setSelection(serialNumberEditText.getText().length());
      TextInputLayout snInput = (TextInputLayout) findViewById(
          R.id.child_serial_number_input);
      showInputError(code, message, snInput);
    }
    // Cleared after every error, so later log records use the manual action type until enabled is
    // set again.
    enabled = false;
  }

  /**
   * Reports the completed container, saves the print configuration and returns the user with a
   * success message
   *
   * @param printingConfigResponse response from the web service
   */
  @Override
  public void onPrintConfigSaved(PrintingConfigurationResponse printingConfigResponse) {
    dismissProgressAndLoader();
    // Reports completion to analytics, then finishes with a success message that includes the
    // formatted serial number.
    FirebaseAnalyticsHelper
        .sendContainerCompleteEvent(this, AnalyticsModule.NEW_SGTIN, ContainerType.NTIN_SGTIN);
    String serialNumber = getIntent().getStringExtra(
        getString(R.string.formatted_serial_number_parcelable));
    String resultMessage = String.format(getString(R.string.print_confirm_success), serialNumber);
    getIntent().putExtra(getString(R.string.result_message), resultMessage);
    // The saved configuration is stored as JSON in shared preferences so registerReceivers and
    // printConfirmReceiver read it next time.
    SharedPreferenceHelper.storePrintConfig(getBaseContext(), new Gson().toJson(printingConfigResponse));
    setResult(RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  /**
   * Updates the product info table with the new container and configure the screen buttons
   *
   * @param container newly aggregated container
   */
  private void onContainerAggregated(SomContainer container) {
    ActionType actionType;
    if (enabled) {
      actionType = ActionType.SERIAL_NUMBER_INPUT_SCAN;
    } else {
      actionType = ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    }

    LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), actionType,
        "Successfully aggregated to open container", getSerialNumberText());
    logger.log(logRecord);
    logger.log(Level.INFO, "Updating UI with container info");
    FirebaseAnalyticsHelper
        .sendContainerAggregationEvent(this, ContainerType.NTIN_SGTIN, AnalyticsModule.NEW_SGTIN, true,
            !this.isEnabled());
    dismissProgressAndLoader();
    // The count goes up before the product info is shown, so the count text and buttons redrawn by
    // showContainerProductInfo include this child.
    this.adjustChildCount(true);
    this.showContainerProductInfo(container);
    this.serialNumberEditText.requestFocus();
    this.serialNumberEditText.setSelection(serialNumberEditText.getText().length());
  }

  private void updateCompleteButtonState() {
    // Get the stored print configuration
    String printConfig;
    // The additional fields button is only shown when the stored configuration says user-defined
    // fields are set up; otherwise it keeps its current state.
    if ((printConfig = SharedPreferenceHelper.getPrintConfig(getBaseContext())) != null) {
      PrintingConfigurationResponse response = new Gson()
          .fromJson(printConfig, PrintingConfigurationResponse.class);
      if (response.isUserDefinedFieldsConfigured()) {
        this.additionalFieldsButton.setVisibility(View.VISIBLE);
        this.additionalFieldsButton.setEnabled(true);
      }
    }

    this.snDetailsButton.setVisibility(View.VISIBLE);
    this.snDetailsButton.setEnabled(true);

    String somContainerJson = getIntent().getStringExtra(
        getString(
            R.string.som_container_parcelable));
    SomContainer container = new Gson()
        .fromJson(somContainerJson, SomContainer.class);

    Button doneButton = ((Button) findViewById(R.id.complete_button));
    // Done is enabled only when the count equals the expected quantity exactly; with 12 expected,
    // 11 and 13 both leave it disabled and gray, while 12 turns it green.
    if (this.childCount == container.getExpectedChildQuantity()) {
      doneButton.setEnabled(true);
      doneButton.setBackgroundResource(R.drawable.text_button_enabled_green);
      doneButton.setTextColor(ContextCompat.getColor(this, R.color.white));
    } else {
      doneButton.setEnabled(false);
      doneButton.setBackgroundResource(R.drawable.text_button_disabled);
      doneButton.setTextColor(ContextCompat.getColor(this, R.color.medium_gray));
    }

    doneButton.setVisibility(View.VISIBLE);
  }

  /**
   * Updates the product info table with the container disaggregated and configure the screen
   * buttons
   *
   * @param container disaggregated container
   */
  private void onContainerDisaggregated(SomContainer container) {
    // The error tone plays for every disaggregation, even a successful one.
    playErrorTone();
    ActionType actionType;
    if (enabled) {
      actionType = ActionType.SERIAL_NUMBER_INPUT_SCAN;
    } else {
      actionType = ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    }

    LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), actionType,
        "Successfully disaggregated from open container", getSerialNumberText());
    logger.log(logRecord);
    FirebaseAnalyticsHelper
        .sendContainerAggregationEvent(this, ContainerType.NTIN_SGTIN, AnalyticsModule.NEW_SGTIN, false,
            !this.isEnabled());
    dismissProgressAndLoader();
    adjustChildCount(false);
    // While children remain, the table and buttons are refreshed; when the last child is removed
    // the transaction is set inactive, which this code logs as a cancel request.
    if (childCount > 0) {
      //success
      this.showContainerProductInfo(container);
      this.serialNumberEditText.requestFocus();
      this.serialNumberEditText.setSelection(serialNumberEditText.getText().length());
    } else {
      showProgressDialog();
      logger.log(Level.INFO, "Sending cancel Request");
      presenter.setTransactionActive(false);
    }

  }

  private void adjustChildCount(boolean increment) {
    // No bounds are applied; the caller in onContainerDisaggregated checks for zero or less after
    // decrementing.
    childCount = increment ? childCount + 1 : childCount - 1;
  }

  private void refreshButtons() {
    // Any positive count shows the completion controls; zero or less hides and disables them.
    if (childCount > 0) {
      updateCompleteButtonState();
    } else {
      disableCompletionButtons();
    }
  }

  private void setRowVisibility(int visibility) {
    TableRow productRow = (TableRow) findViewById(R.id.product_row);
    productRow.setVisibility(visibility);
    TableRow lotRow = (TableRow) findViewById(R.id.lot_row);
    lotRow.setVisibility(visibility);
    TableRow expiryRow = (TableRow) findViewById(R.id.expiry_row);
    expiryRow.setVisibility(visibility);
  }

  private void showContainerProductInfo(SomContainer somContainer) {
    // With no product information the screen is left as it is: the count text, buttons and rows
    // are not updated.
    ProductLotExpiry productLotExpiry = SerialNumberStatusHelper
        .getProductInformation(this, somContainer.getContainerProducts(), null);
    if (productLotExpiry != null) {
      ConstraintLayout productInfo = (ConstraintLayout) findViewById(R.id.child_product_info);
      productInfo.setVisibility(View.VISIBLE);
      this.setProductValue(productLotExpiry.getProduct());
      this.setLotValue(productLotExpiry.getLot());
      this.setExpiryValue(productLotExpiry.getExpiry());
      // The count text and buttons are refreshed here, so every aggregation or disaggregation that
      // returns product data updates them.
      updateChildCountText();
      refreshButtons();
      updateProductRowVisibility(productLotExpiry);
    }
  }

  public void setProductValue(String value) {
    TextView cartProduct = (TextView) findViewById(R.id.product_value);
    cartProduct.setText(value);
  }

  public void setLotValue(String value) {
    TextView lotValue = (TextView) findViewById(R.id.lot_value);
    lotValue.setText(value);
  }

  public void setExpiryValue(String value) {
    TextView expiryValue = (TextView) findViewById(R.id.expiry_value);
    expiryValue.setText(value);
  }

  @Override
  public void onSerialNumberDetailsClicked(View v) {
    LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
        ActionType.SERIAL_NUMBER_DETAILS, "Serial Number Details Selected ", "");
    logger.log(logRecord);
    showProgressDialog();
    // Asking the presenter to finish the container leads to onSerialDetailsLoaded, which formats
    // the children before the details screen opens.
    presenter.finishContainer();
  }

  @Override
  public void onProductDetailsClicked(View v) {
    // do nothing
  }

  /**
   * Builds the print request with the appropriate json request object
   *
   * @param printerValue The printer the user selected from the broadcast receiver
   * @return The print request object
   */
  private PrintRequest buildPrintRequest(String printerValue) {
    // The print request carries a PROVISION transaction with the current systems, the parent GTIN
    // from the intent and GTIN serial encoding, with the parent container id as its id.
    final ProvisionTransaction provisionRequest = new ProvisionTransaction(TransactionType.PROVISION);
    provisionRequest.setReceivingSystem(receivingSystem);
    provisionRequest.setSendingSystem(sendingSystem);
    String parentGtin = getIntent().getStringExtra(getString(
        R.string.parent_gtin_parcelable));
    logger.log(Level.INFO, "Parent Gtin: " + parentGtin);
    provisionRequest.setParentGtin(parentGtin);
    provisionRequest.setSerialNumberEncoding(SerialNumberEncoding.GTIN);

    PrintRequest printRequest = new PrintRequest();
    printRequest.setTransaction(provisionRequest);
    printRequest.setId(getInputValue());
    // The printer is named by the value sent in the dialog's confirmation broadcast.
    printRequest.setSelectedPrinter(printerValue);
    return printRequest;
  }

  /**
   * Shows the dialog to add user-defined fields
   *
   * @param view View that invoked this event
   */
  public void onAdditionalFieldsClicked(View view) {
    logger.log(LogEventHelper.buildLogRecord(Level.INFO, CategoryType.MANAGE_CONTAINERS_NEW_SGTIN,
        ActionType.ADDITIONAL_FIELDS_SELECTED,
        "Additional Fields button pressed for a New SGTIN",
        getString(R.string.empty_string)));
    showProgressDialog();
    UserDefinedFieldsRequest request = new UserDefinedFieldsRequest();
    // Requests the field definitions for the parent container; the response opens the dialog in
    // onUserDefinedFieldsLoaded.
    request.setId(getInputValue());
    presenter.sendUserDefinedFields(request);
  }

  /**
   * Handles the user-defined fields dialog's emitted broadcasts
   */
  BroadcastReceiver userDefinedFieldsReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing save extra counts as cancel, so values are only sent on an explicit save.
      Boolean save = intent
          .getBooleanExtra(getString(R.string.save_yes_or_no), false);

      if (save) {
        // Collect the fields and send to web service
        logger.log(
            LogEventHelper.buildLogRecord(Level.INFO, CategoryType.MANAGE_CONTAINERS_NEW_SGTIN,
                ActionType.SAVE_ADDITIONAL_FIELDS,
                "Additional Fields save button pressed for a New SGTIN",
                userDefinedFieldsDialog.collectValues().toString()));
        showProgressDialog();
        SaveUserDefinedDataRequest request = new SaveUserDefinedDataRequest();
        request.setId(getInputValue());
        // The values are collected from the dialog a second time for the request itself, after the
        // copy used in the log.
        request.setUserDefinedFields(userDefinedFieldsDialog.collectValues());
        presenter.saveUserDefinedData(request);

      } else {
        // No follow-up needed
        Boolean backPressed = intent
            .getBooleanExtra(getString(R.string.is_back_pressed), false);
        logger.log(
            LogEventHelper.buildLogRecord(Level.INFO, CategoryType.MANAGE_CONTAINERS_NEW_SGTIN,
                ActionType.CANCEL_ADDITIONAL_FIELDS,
                "Additional Fields " + (backPressed ? "back" : "cancel") + " button pressed for a New SGTIN",
                userDefinedFieldsDialog.collectValues().toString()));
      }
      // The dialog is dismissed in both branches, but the field keeps the reference.
      userDefinedFieldsDialog.dismiss();
    }
  };

  /**
   * Returns the container id
   *
   * @return the container id
   */
  @Override
  public String getInputValue() {
    // Returns the parent container id, which is the id used on every request this screen builds.
    return parentContainerId;
  }

  /**
   * Asks the user whether to cancel the new SGTIN and sends the cancel request if they agree
   */
  @Override
  public void hideProgress() {
    // Dismisses progress, then asks for confirmation; only a yes logs the answer and sets the
    // transaction inactive, which this code logs as a cancel request.
    dismissProgressAndLoader();
    final String title = getString(R.string.cancel_prompt_title_format_manage_containers_new_sgtin);
    DialogInterface.OnClickListener prompt = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
            ActionType.USER_PROMPT, "User Selected Yes to " + title, "");
        logger.log(logRecord);
        showProgressDialog();
        logger.log(Level.INFO, "Sending cancel Request");
        presenter.setTransactionActive(false);
      }
    };
    showConfirmWithLog(title,
        getString(R.string.lose_info) + getString(R.string.new_line), prompt);
  }

  /**
   * Catches user pressing back button to prompt user that their data will be lost
   */
  @Override
  public void onBackPressed() {
    // Back is routed through the same path as the Cancel button, so leaving goes through the
    // presenter instead of closing straight away.
    cancelClicked(findViewById(R.id.cancel_button));
  }

  /**
   * Handles the print confirmation broadcast
   */
  BroadcastReceiver printConfirmedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A confirmed print moves on to saving the provisioned serial with the sending and receiving
      // systems.
      startIdleTimeout();
    }
  };

  /**
   * Called when the Cancel button is pressed. Prompts the user if they want to
   * Stop the provisioning process.
   *
   * @param view View on which this event fired.
   */
  public void cancelClicked(View view) {
    LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
        ActionType.CANCEL, "Cancel Button Clicked ", "");
    logger.log(logRecord);
    showProgressDialog();
    // Setting the transaction active with progress shown starts the cancel handling in the
    // presenter.
    presenter.setTransactionActive(true);
  }

  protected void processTag(DecodedTag decodedTag) {
    // The scanner is turned off before the match check, so no second scan starts while this one is
    // handled.
    this.disableScanner();
    String currentSgtin = getIntent().getStringExtra(
        getString(R.string.serial_number_parcelable));

    // A container request is sent only when the presenter reports that the scanned tag matches the
    // provisioned serial stored in the intent.
    if (this.presenter.checkSerialMatch(currentSgtin, decodedTag.getTagId())) {
      TemporaryContainerRequest temporaryContainerRequest = new TemporaryContainerRequest();
      temporaryContainerRequest.setCompanyPrefix(getIntent().getStringExtra(
          getString(
              R.string.packaging_code_parcelable)));
      temporaryContainerRequest.setId(this.getInputValue());
      presenter.sendTemporaryContainer(temporaryContainerRequest);
    }
  }

  /**
   * Shows the formatted serial number; called once a company prefix has been chosen.
   */
  protected abstract void showFormattedSerial(String serialNumber);

  /**
   * Submits the manually entered serial number
   *
   * @param view View on which this event fired.
   */
  public void onSerialNumberSubmitClicked(View view) {
    // Clearing enabled marks this input as manual, so logs and error handling treat it as typed
    // and not scanned.
    enabled = false;
    showProgressDialog();
    TextInputLayout serialNumberInput = (TextInputLayout) findViewById(
        R.id.child_serial_number_input);
    styleTextInputLayout(serialNumberInput);
    // Display formatting is removed before decoding, and the field's view id is passed with no
    // barcode symbology.
    String serialNumber = TagFormatHelper
        .removeTagFormatting(serialNumberEditText.getText().toString());
    presenter.decode(serialNumber, BarcodeSymbology.NONE,
        R.id.child_serial_number_edit_text);
  }

  public void onSubmitContainerClicked(View view) {
    showProgressDialog();
    TextInputLayout serialNumberInput = (TextInputLayout) findViewById(
        R.id.child_serial_number_input);
    styleTextInputLayout(serialNumberInput);
    logger.log(
        LogEventHelper.buildLogRecord(Level.INFO, CategoryType.MANAGE_CONTAINERS_NEW_SGTIN,
            ActionType.SUBMIT_SN_REQUEST,
            "Submit button pressed for a New SGTIN",
            getString(R.string.empty_string)));
    // Asks for the printer list; onPrintersLoaded then opens the printer selection dialog.
    presenter.requestPrinters();
  }

  /**
   * Presents a message to the user when printing is cancelled
   */
  @Override
  public void onPrintCancelled() {
    dismissProgressAndLoader();
    String serialNumber = getIntent().getStringExtra(
        getString(R.string.formatted_serial_number_parcelable));
    // Shows the cancel message using the formatted serial stored by onCompanyPrefixSelected.
    showSuccessSnackbar(String.format(getString(R.string.print_confirm_cancel_message),
        serialNumber));
    this.serialNumberEditText.requestFocus();
  }

  @Override
  public void onCompanyPrefixSelected(String codeValue) {
    dismissProgressAndLoader();
    // The formatted serial is kept in the intent, where the cancel, success and serial error
    // messages read it.
    getIntent()
        .putExtra(getString(R.string.formatted_serial_number_parcelable),
            codeValue);
    this.showFormattedSerial(codeValue);
  }

  @Override
  public String getScreenName() {
    return getString(R.string.aggregated_serial_numbers);
  }

  @Override
  public void clearInput() {
    // nothing to do here
  }

}
