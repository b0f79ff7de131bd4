/*
 * Runs a screen that gathers child serial numbers into a new SSCC parent container, then verifies
 * them with SOM, prints the parent label and confirms the printed tag before the screen finishes.
 * Each decoded tag toggles its unformatted serial in childSerialNumbers, which drives childCount,
 * action-button visibility and, when enabled, checks against a configured target quantity.
 * Presenter callbacks (printers, print response, SOM result, print configuration) and local
 * broadcasts from the printer, user-defined-field and tag-formatting helpers move the flow
 * forward. Receivers are registered on every resume through initializeViews and unregistered in
 * onPause. Print configuration is read from shared preferences as JSON into inherited fields that
 * buildPrintRequest and getExtensionDigit read.
 */
package com.bralario.managecontainers.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.ItemSelection;
import com.bralario.core.PrinterSelectionDialog;
import com.bralario.core.SessionState;
import com.bralario.core.UserFieldsDialog;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.InlineSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.PackagingUomDisplayMapper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.SaveUserDefinedDataRequest;
import com.bralario.iot.shared.messages.managecontainers.SerialNumberEncoding;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsRequest;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsResponse;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.masterdata.PackagingCodeMetaData;
import com.bralario.iot.shared.messages.printing.MasterDataElement;
import com.bralario.iot.shared.messages.printing.PrintRequest;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.Printer;
import com.bralario.iot.shared.messages.printing.PrintersResponse;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.iot.shared.messages.printing.ProvisionTransaction;
import com.bralario.iot.shared.messages.som.VerifyWithSOMRequest;
import com.bralario.iot.shared.messages.som.VerifyWithSOMResponse;
import com.bralario.iot.shared.messages.transaction.TransactionType;
import com.bralario.managecontainers.presenter.BaseContainerPresenter;
import com.bralario.managecontainers.presenter.ParentVerifyPresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Functions common to the New SSCC activities.
 */
public abstract class AbstractNewSsccActivity extends NewSsccBaseActivity {

  private static final Logger logger = Logger
      .getLogger(AbstractNewSsccActivity.class.getName());

  protected Button submitButton;
  protected ImageButton serialNumberSubmitButton;
  protected Button additionalFieldsButton;
  protected Button verifyWithSomButton;
  protected Button serialNumberDetailsButton;

  /**
   * Kept in step with childSerialNumbers by updateChildCount. At zero, updateButtonState hides the
   * action buttons. It is reset to zero in bindButtons and restored from session state only when
   * the saved value is positive.
   */
  protected int childCount;
  protected EditText serialNumberEditText;
  /**
   * Set from the formatted decoded tag in onTagDecoded and from onErrorResponseWithIndex.
   * showErrorMessage reads it only for logging.
   */
  protected String scannedSerialNumber;
  /**
   * Holds serials with tag formatting removed. A serial scanned a second time is removed rather
   * than added, and the list size is compared with containerAggregationQuantity.
   */
  protected List<String> childSerialNumbers = new ArrayList<>();
  /**
   * Only read in onPrintingConfigReceived, where it chooses the cancelled message over the success
   * message.
   */
  private boolean cancelled;
  protected ParentVerifyPresenter parentVerifyPresenter;
  /**
   * Format of the last tag decoded outside print-confirm mode. While it is null, the aggregation
   * and disaggregation analytics events are skipped.
   */
  private TagFormat tagFormat;
  /**
   * Read from the intent on first setup or from session state. getInputValue returns it, so it is
   * the id on every temporary-container, print, user-field and save request.
   */
  protected String parentContainerId;
  /**
   * Set to true by enableSubmitButton after SOM verification succeeds. The next scan sees it and
   * calls enableVerifyWithSom, which clears it, so any change to the children requires verifying
   * again.
   */
  protected boolean readyToSubmit;
  protected PrinterSelectionDialog printerSelectionDialog;
  protected UserFieldsDialog userDefinedFieldsDialog;

  //For container aggregation
  protected EditText containerAggregationQuantityEditText;
  protected TextInputLayout containerAggregationQuantityLayout;
  /**
   * Loaded from preferences. A negative value means no quantity has been accepted yet, which
   * blocks scans in onDecodedTag and isScanEnabled. Touching the quantity field sets it to -1, and
   * a positive value is the target child count.
   */
  private Integer containerAggregationQuantity;
  /**
   * True only when the stored configuration string equals the "yes" resource. A null or empty
   * value leaves the feature off.
   */
  private boolean containerAggregationEnabled;
  private AlertDialog quantityReachedDialog;
  /**
   * Shared by the quantity-reached popup in onDecodedTag and the quantity-not-reached prompt in
   * onSubmitClicked, so only one of them appears per accepted quantity. It is cleared when a new
   * quantity is accepted.
   */
  private boolean quantityPopupShown = false;
  private AlertDialog quantityExceededDialog;

  /**
   * Handle selected printer
   */
  BroadcastReceiver printerSelectedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Defaults to false, so a broadcast without the extra does nothing and leaves the dialog
      // open.
      Boolean confirm = intent
          .getBooleanExtra(getString(R.string.print_yes_or_no), false);
      String selectedPrinter = intent
          .getStringExtra(getString(R.string.printer_value));

      // The chosen printer's display name is kept in the intent so that onPrintResponse can later
      // find the matching Printer in the loaded list.
      getIntent().putExtra(getString(R.string.printer_parcelable), selectedPrinter);

      if (confirm) {
        // Check if user defined fields are configured and get print configuration
        String printConfigResponse = SharedPreferenceHelper.getPrintConfig(getBaseContext());
        // The stored configuration is re-read just before building the request, so the filter
        // value and the sending and receiving systems come from the latest saved copy. If nothing
        // is stored, the current field values are used.
        if (printConfigResponse != null) {
          Gson converter = new Gson();
          PrintingConfigurationResponse response = converter
              .fromJson(printConfigResponse, PrintingConfigurationResponse.class);

          printReady = response.isUserDefinedFieldsConfigured();
          packagingCodes = response.getPackagingCodeList();
          receivingSystem = response.getReceivingSystem();
          sendingSystem = response.getSendingSystem();
        }

        PrintRequest printRequest = buildPrintRequest(selectedPrinter);
        parentVerifyPresenter.sendPrintRequest(printRequest);

        // Nulling the reference after dismissing makes printerDropdownReceiver ignore any late
        // dropdown broadcasts.
        if (printerSelectionDialog != null) {
          printerSelectionDialog.dismiss();
          printerSelectionDialog = null;
        }

        showProgressDialog();
      }
    }
  };

  BroadcastReceiver printerDropdownReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      // Dropdown selections that arrive after the dialog was dismissed and nulled are ignored.
      if (printerSelectionDialog != null) {
        printerSelectionDialog.setPrinterLabelVisible(true);
        String selectedItem = intent
            .getStringExtra(getString(R.string.dropdown_selected_item));
        printerSelectionDialog.selectPrinter(selectedItem);
      }
    }
  };


  /**
   * When the user chooses to give up when a pop-up for scanning a printed barcode is opened.
   */
  BroadcastReceiver printConfirmReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Declining the scan-to-confirm popup goes through the same reset-and-save path as
      // onCancelPrintConfirm.
      onCancelPrintConfirm();
    }
  };

  BroadcastReceiver userDefinedFieldsReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Boolean confirm = intent
          .getBooleanExtra(getString(R.string.save_yes_or_no), false);
      // Confirming saves the collected values under the parent container id. Declining only logs
      // whether back or cancel was used; in both cases the dialog is dismissed afterwards.
      if (confirm) {
        logger.log(
            LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.SAVE_ADDITIONAL_FIELDS,
                "Additional Fields save button pressed for a New SSCC",
                userDefinedFieldsDialog.collectValues().toString()));
        showProgressDialog();

        SaveUserDefinedDataRequest request = new SaveUserDefinedDataRequest();
        request.setId(getInputValue());
        request.setUserDefinedFields(userDefinedFieldsDialog.collectValues());

        parentVerifyPresenter.saveUserDefinedData(request);
      } else {
        Boolean isBack = intent.getBooleanExtra(getString(R.string.is_back_pressed), false);
        logger.log(
            LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.CANCEL_ADDITIONAL_FIELDS,
                "Additional Fields " + (isBack ? "back" : "cancel") + " button pressed for a New SSCC",
                getString(R.string.empty_string)));
      }
      // Depends on onUserDefinedFieldsLoaded having created the dialog before this broadcast
      // arrives.
      userDefinedFieldsDialog.dismiss();
    }
  };

  /**
   * Receives the formatted tag map that formatChildTags requests, and opens the details screen
   * from it.
   */
  protected BroadcastReceiver formattingFinishedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      handleFormattingFinished(context, intent);
    }
  };

  @Override
  protected void disableScanner() {
    // Stops the presenter's own scanner receivers. This is why the presenter has to exist before
    // views and receivers are set up on resume.
    parentVerifyPresenter.unregisterReceivers();
  }

  /**
   * Called before a printed tag is checked and when the print confirmation is cancelled, so
   * subclasses leave print-confirm mode in both cases.
   */
  protected abstract void resetPrintState();

  /**
   * Create temporary container request and set values
   */
  protected TemporaryContainerRequest createTemporaryContainerRequest() {
    // Uses the company prefix from the intent and the parent container id as the request id.
    TemporaryContainerRequest request = new TemporaryContainerRequest();

    request.setCompanyPrefix(getCompanyPrefix());
    request.setId(getInputValue());

    return request;
  }

  /**
   * Disable action buttons when parent container is not established
   */
  private void disableActionButtons() {
    // Each button is both hidden and disabled, so it cannot be activated while there are no
    // children.
    additionalFieldsButton.setVisibility(View.INVISIBLE);
    additionalFieldsButton.setEnabled(false);

    serialNumberDetailsButton.setVisibility(View.INVISIBLE);
    serialNumberDetailsButton.setEnabled(false);

    verifyWithSomButton.setVisibility(View.INVISIBLE);
    verifyWithSomButton.setEnabled(false);

    submitButton.setVisibility(View.INVISIBLE);
    submitButton.setEnabled(false);
    // update Submit button
    Button submitButton = (Button) findViewById(R.id.submit_button);
    submitButton.setEnabled(false);
    submitButton.setBackgroundResource(R.drawable.text_button_disabled);
    submitButton.setTextColor(ContextCompat.getColor(this, R.color.medium_gray));
  }

  /**
   * Hide the soft keyboard if a view has focus
   */
  protected void hideKeyboard() {
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
        Context.INPUT_METHOD_SERVICE);
    // With nothing focused there is no window token to pass, so the keyboard is left as it is.
    if (getCurrentFocus() != null) {
      inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
  }

  /**
   * Enables the SOM button but keeps the SUBMIT button disabled
   */
  public void enableVerifyWithSom() {
    // Restores the SOM button's enabled look. Clearing readyToSubmit stops onDecodedTag from
    // calling this again until enableSubmitButton sets the flag once more.
    verifyWithSomButton.setEnabled(true);
    verifyWithSomButton.setBackgroundResource(R.drawable.text_button_enabled_gray);
    verifyWithSomButton.setTextColor(ContextCompat.getColor(this, R.color.black));

    readyToSubmit = false;
  }


  /**
   * Display a popup message for verification failure
   *
   * @param verifyResponse - this includes a list of errors reported by SOM
   */
  private void showVerificationFailure(VerifyWithSOMResponse verifyResponse) {
    // Only the first entry in the error map's iteration order is shown. For example, if the map
    // yields serial A then B, the popup names A and A's error only.
    Map.Entry<String, ErrorResponse> firstError = verifyResponse.getVerificationErrors().entrySet()
        .stream().findFirst().get();
    String scannedValue = firstError.getKey();
    ErrorResponse error = firstError.getValue();
    // The presenter turns the ErrorResponse into readable text, which is formatted together with
    // the scanned serial into the popup title.
    String errorReason = parentVerifyPresenter.getErrorMessage(error);

    View bottomSheetView = getLayoutInflater()
        .inflate(R.layout.new_sscc_alert_failure, null);
    TextView textView = bottomSheetView.findViewById(R.id.failure_message_title_text_view);
    textView.setText(String
        .format(getString(R.string.new_sscc_bulk_validation_failure_serialandreason), scannedValue,
            errorReason));

    // The inherited helper builds the popup around the inflated layout and wires the given OK
    // button id before it is styled and centred.
    PopupWindow someAlertDialogNeedsThis = showPopupWindow(bottomSheetView,
        R.id.validation_failure_ok_button);
    someAlertDialogNeedsThis
        .setBackgroundDrawable(getDrawable(R.drawable.dialog_round_corner));
    // show the popup window
    someAlertDialogNeedsThis
        .showAtLocation(bottomSheetView, Gravity.CENTER, 0, 0);
  }

  /**
   * Get a list of child serial numbers
   */
  public List<String> getChildSerialNumbers() {
    // Returns the activity's own list rather than a copy, so the SOM request and tag formatting
    // see the current children.
    return childSerialNumbers;
  }

  /**
   * Open serial number details activity when the serial number details button is selected
   */
  private void openSerialNumberDetails(ArrayList<ItemSelection> tagItems) {
    // The loader is dismissed before navigating, so it does not stay behind over the details
    // screen.
    dismissProgressAndLoader();
    ActivityNavigator.startActivityNoRestore(
        createDetailsIntent(tagItems), this);
  }

  /**
   * Returns the prompt to use when prompting the user to cancel the activity.
   *
   * @return the prompt to be displayed when prompting the user to cancel
   */
  protected String getCancelPromptTitle() {
    return getString(R.string.cancel_prompt_title_format_manage_containers_new_sscc);
  }

  protected void handleFormattingFinished(Context context, Intent intent) {
    // The cast is unchecked, and the extra must be a serializable Map from raw tag to formatted
    // tag.
    Map<String, String> tags = (Map<String, String>) intent
        .getSerializableExtra(
            context.getString(R.string.tag_list));
    ArrayList<ItemSelection> tagItems = parentVerifyPresenter.toRowList(tags);
    // Undoes the pause that formatChildTags set before formatting began.
    parentVerifyPresenter.setPaused(false);
    openSerialNumberDetails(tagItems);
  }

  /**
   * Increment or decrement the child count
   */
  private void updateChildCount(boolean add) {
    // There is no lower bound. The count stays non-negative only because a decrement always
    // follows removing a serial that had been added.
    if (add) {
      childCount += 1;
    } else {
      childCount -= 1;
    }
  }

  /**
   * Turns on the serial number input box
   */
  private void enableSerialNumberInput() {
    // Re-attaches the focus listener that touching the quantity field removed, then moves focus
    // back to the serial input.
    serialNumberEditText.setEnabled(true);
    serialNumberEditText.setOnFocusChangeListener(focusChangeListener);
    serialNumberEditText.setFocusable(true);
    serialNumberEditText.requestFocus();
  }

  /**
   * Get serialNumber from input text box
   */
  private String getSerialNumberText() {
    // Reads the text through a fresh lookup by id. The logs record whatever the field shows, which
    // is the formatted tag after a scan.
    EditText serialNumberEditText = findViewById(R.id.child_serial_number_edit_text);
    return serialNumberEditText.getText().toString();
  }

  /**
   * After Successful received response for a single child When an aggregation or disaggregation
   * occurs, we increment or decrement, check if we need to enable Submit button
   */
  private void onAggregationSucceeded() {
    // The inherited enabled flag picks the scan or the manual action type for the log.
    // onSerialNumberSubmitClicked and showErrorMessage set it to false.
    ActionType action =
        enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN
            : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
        action, "Successfully aggregated to open container", getSerialNumberText());
    logger.log(logRecord);
    logger.log(Level.INFO, "Updating UI with container info");
    if (tagFormat != null) {
      // Sends the aggregation event with true for aggregation, and passes the negation of
      // isEnabled() as the last argument.
      FirebaseAnalyticsHelper
          .sendContainerAggregationEvent(this, BasePresenter.toContainerType(tagFormat),
              getContainerActivityType(),
              true,
              !isEnabled());
    }
    dismissProgressAndLoader();
    // The count is updated before showChildInfo and showChildCount run, so the displayed count and
    // button state reflect the new child.
    updateChildCount(true);
    showChildInfo();
    showChildCount();
    updateButtonState();
  }

  /**
   * After Successful received response for a single child When an aggregation or disaggregation
   * occurs, we increment or decrement, check if we need to enable Submit button
   */
  private void onDisaggregationSucceeded() {
    // Mirrors onAggregationSucceeded, but logs a removal and decrements the count.
    ActionType action =
        enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN
            : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
        action, "Successfully disaggregated from open container", getSerialNumberText());
    logger.log(logRecord);
    if (tagFormat != null) {
      FirebaseAnalyticsHelper
          .sendContainerAggregationEvent(this, BasePresenter.toContainerType(tagFormat),
              getContainerActivityType(),
              false,
              !isEnabled());
    }
    dismissProgressAndLoader();
    // When the last child is removed, the count drops to zero and updateButtonState hides the
    // action buttons.
    updateChildCount(false);
    showChildInfo();
    showChildCount();
    updateButtonState();
  }

  @Override
  public void showErrorMessage(ErrorResponseCode errorType, String errorMessage) {
    dismissProgressAndLoader();
    ActionType action =
        enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN
            : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    logger.log(
        LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), action, errorMessage,
            scannedSerialNumber));

    // A scanned-barcode mismatch, or any error while in editable print-confirm mode, goes to the
    // subclass with the formatted serial stored in the intent. Every other error is shown inline
    // under the serial input.
    if (errorType.getErrorCode() == ErrorResponseCode.SCANNED_PROVISIONED_BARCODE_MISMATCH
        .getErrorCode()
        || isEditable()) {
      // This local shadows the field and holds the formatted serial that onCompanyPrefixSelected
      // stored, not the last scanned value.
      String scannedSerialNumber = getIntent()
          .getStringExtra(getString(R.string.formatted_serial_number_parcelable));
      onSerialNumberMismatch(scannedSerialNumber, errorMessage);
      playErrorTone();
    } else {
      // Only scanned text is cleared. Typed text is kept with the cursor at the end so that it can
      // be corrected.
      if (enabled) {
        serialNumberEditText.getText().clear();
      }
      serialNumberEditText.setSelection(serialNumberEditText.getText().length());
      TextInputLayout serialNumberInput = getSerialNumberInputLayout();
      showInputError(errorType, errorMessage, serialNumberInput);
    }
    // Resetting the flag means the next entry is logged as manual unless a scan sets it again.
    enabled = false;
  }

  /**
   * Handle printing the submitted child
   */
  protected void provisionAndPrint(PrintResponse printResponse, Printer printer) {
    // The print job goes out first, using the printers list stored by onPrintersLoaded.
    parentVerifyPresenter.sendPrintJob(printers, printResponse, printer, "SSCC");
    // get serial number from master data list
    List<MasterDataElement> masterDataElements = printResponse.getMasterDataElementList();

    // When the response carries an SSCC_00 element, its value becomes the serial that
    // confirmPrintedTag and onCancelPrintConfirm later read. Without a master data list, the
    // previous extra is left unchanged.
    if (masterDataElements != null) {
      BaseContainerPresenter
          .findMasterDataElement(printResponse, MasterDataElement.MasterDataElementEnum.SSCC_00)
          .ifPresent(element -> {
            String serialNumberValue = element.getValue();
            getIntent().putExtra(getString(R.string.serial_number_parcelable), serialNumberValue);
          });
    } else {
      logger.log(Level.SEVERE, "No Master Data Elements found");
    }
  }

  /**
   * Create intent for the New SSCC Serial Number Details Screen
   */
  protected Intent createDetailsIntent(ArrayList<ItemSelection> tagItems) {
    // Passes the formatted tag rows, the company prefix under the packaging-code key and the
    // packaging unit of measure to the details screen.
    Intent intent = new Intent(this, NewSsccSerialNumberDetailsActivity.class);

    intent.putParcelableArrayListExtra(
        getString(R.string.associated_containers), tagItems);
    intent.putExtra(getString(R.string.packaging_code_parcelable), getCompanyPrefix());
    intent.putExtra(getString(R.string.packaging_uom_parcelable), getPackagingUom());
    return intent;
  }

  protected ContainerType getContainerType() {
    return ContainerType.SSCC;
  }

  public int getChildCount() {
    return childCount;
  }

  @Override
  protected SessionState getScreenState() {
    // Focus is recorded as the view id in the state's code, and each attribute is stored only when
    // it has a value. Edits that getExtensionDigit made to the packaging codes are saved along
    // with them.
    SessionState sessionState = new SessionState();

    //Save the screen elements content
    if (serialNumberEditText.hasFocus()) {
      logger.log(Level.INFO, "Saving focus on serial number edit field.");
      sessionState.setCode(R.id.child_serial_number_edit_text);
    }

    String serialNumber = serialNumberEditText.getText().toString();
    if (!StringUtils.equals(getString(R.string.empty_string), serialNumber)) {
      logger.log(Level.INFO, "Saving serial number edit text: " + serialNumber);
    }
    // A zero count is not stored, so a restore leaves childCount at whatever value it already
    // holds.
    if (childCount > 0) {
      logger.log(Level.INFO, "Saving child count of: " + childCount);
      sessionState
          .setAttribute(getString(R.string.child_count_label),
              childCount);
    }

    //Save state attributes
    logger.log(Level.INFO, "Saving user defined fields flag");
    Gson converter = new Gson();
    // The flag is stored as JSON text, for example "true", which setScreenState decodes with
    // boolean.class.
    sessionState
        .setAttribute(getString(R.string.user_defined_fields_flag),
            converter.toJson(Boolean.valueOf(printReady)));
    if (packagingCodes != null) {
      logger.log(Level.INFO, "Saving print configuration");
      sessionState
          .setAttribute(getString(R.string.packaging_code_list), converter.toJson(packagingCodes));
    }
    if (StringUtils.isNotEmpty(receivingSystem)) {
      logger.log(Level.INFO, "Saving receiving system: " + receivingSystem);
      sessionState
          .setAttribute(getString(R.string.receiving_system), receivingSystem);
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

  @Override
  protected void setScreenState(SessionState sessionState) {

    // Each attribute is restored only when present and non-empty, so missing values keep whatever
    // initializeViews or the field defaults set.
    String parentId = (String) sessionState.getAttribute(getString(R.string.parent_container_id));
    if (StringUtils.isNotEmpty(parentId)) {
      this.parentContainerId = parentId;
    }

    String sendingSystemTemp = (String) sessionState.getAttribute(getString(R.string.sending_system));
    if (StringUtils.isNotEmpty(sendingSystemTemp)) {
      this.sendingSystem = sendingSystemTemp;
    }

    String receivingSystemTemp = (String) sessionState.getAttribute(getString(R.string.receiving_system));
    if (StringUtils.isNotEmpty(receivingSystemTemp)) {
      this.receivingSystem = receivingSystemTemp;
    }

    String userDefinedFlagResponse = (String) sessionState
        .getAttribute(getString(R.string.user_defined_fields_flag));
    if (userDefinedFlagResponse != null) {
      Gson converter = new Gson();
      printReady = converter.fromJson(userDefinedFlagResponse, boolean.class);
    }

    String packagingCodesJson = (String) sessionState
        .getAttribute(getString(R.string.packaging_code_list));
    if (packagingCodesJson != null) {
      Gson converter = new Gson();
      // The TypeToken carries the element type so that Gson builds PackagingCodeMetaData objects
      // instead of generic maps.
      Type listType = new TypeToken<ArrayList<PackagingCodeMetaData>>() {
      }.getType();
      packagingCodes = (List) converter.fromJson(packagingCodesJson, listType);
    }

    String snScreenValue = (String) sessionState
        .getAttribute(getString(R.string.sns_edit_text_field));
    if (StringUtils.isNotEmpty(snScreenValue)) {
      logger.log(Level.INFO, "Restoring serial number text field: " + snScreenValue);
      serialNumberEditText.setText(snScreenValue);
      serialNumberEditText.setSelection(snScreenValue.length());
    }
    //Restore the screen elements content
    if (sessionState.getCode() == R.id.ship_serial_number_edit_text) {
      logger.log(Level.INFO, "Restoring focus to serial number edit field.");
      serialNumberEditText
          .requestFocus();
    }
    Object previousChildCount = sessionState
        .getAttribute(getString(R.string.child_count_label));
    if (previousChildCount != null) {
      // The code expects the stored count to come back as a Double. For example, a saved count of
      // 3 arrives as 3.0 and is cast back to 3, and any other type would throw ClassCastException.
      double previousCountValue = (double) previousChildCount;
      if (previousCountValue > 0) {
        childCount = (int) previousCountValue;
      }
    }
  }

  /**
   * Clear the quantity field if it has focus, otherwise the serial number field
   */
  @Override
  public void clearInput() {
    EditText editText;
    String text;
    // Clears whichever field has focus. The quantity field gets a literal empty string, and the
    // serial field gets the empty-string resource.
    if (containerAggregationQuantityEditText.hasFocus()) {
      editText = containerAggregationQuantityEditText;
      text = "";
    } else {
      editText = serialNumberEditText;
      text = getString(R.string.empty_string);
    }
    editText.setText(text);
  }

  public void onCancelPrintConfirm() {
    logger.log(
        LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.CANCEL_PRINT_CONFIRM,
            "Cancelling out of scan to confirm popup", getString(R.string.empty_string)));
    // Reset all the print state vars
    resetPrintState();

    showProgressDialog();

    // This is the SSCC value that provisionAndPrint copied from the print response, saved with the
    // current sending and receiving systems.
    String formattedSerialNumber = getIntent()
        .getStringExtra(getString(R.string.serial_number_parcelable));
    parentVerifyPresenter
        .saveUserData(formattedSerialNumber, sendingSystem, receivingSystem);
  }

  protected void bindViews() {
    // Must run before bindButtons, which reads serialNumberEditText and the aggregation settings
    // loaded here.
    serialNumberEditText = findViewById(R.id.child_serial_number_edit_text);

    //Container Aggregation Qty components
    containerAggregationQuantityEditText = findViewById(R.id.container_aggregation_quantity_txt_input);
    containerAggregationQuantityLayout = findViewById(R.id.container_aggregation_quantity_txt_layout);

    String containerAggregationEnabledResponse = SharedPreferenceHelper
        .getContainerAggregationQuantityConfiguration(getBaseContext());
    containerAggregationEnabled = StringUtils.isNotEmpty(containerAggregationEnabledResponse) &&
        containerAggregationEnabledResponse.equals(getString(R.string.yes));

    containerAggregationQuantity = SharedPreferenceHelper.getContainerAggregationQuantity(getBaseContext());
    // A negative stored quantity sends focus to the quantity field and disables serial entry.
    // Otherwise the stored number is shown. A stored 0 is displayed, but bindButtons will not
    // enable serial input for it, because that needs a value greater than zero.
    if(containerAggregationEnabled) {
      if(containerAggregationQuantity < 0) {
        containerAggregationQuantityEditText.setOnFocusChangeListener(focusChangeListener);
        containerAggregationQuantityEditText.requestFocus();
        serialNumberEditText.setEnabled(false);
      }
      else {
        containerAggregationQuantityEditText.setText(String.format(Locale.getDefault(), "%d", SharedPreferenceHelper.getContainerAggregationQuantity(getBaseContext())));
      }
      // Touching the quantity field marks the quantity as unset (-1), which blocks scans and
      // serial entry until a valid value is confirmed. Returning false lets normal touch handling,
      // such as focus and caret placement, continue.
      containerAggregationQuantityEditText.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          styleTextInputLayout(containerAggregationQuantityLayout);

          //Disable Serial Input
          serialNumberEditText.setEnabled(false);
          serialNumberEditText.setOnFocusChangeListener(null);
          containerAggregationQuantity = -1;
          return false;
        }
      });
      containerAggregationQuantityEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // Only the Done action is handled. Empty input counts as 0, and accepted values run from
          // 1 to 5000: "0" shows the quantity error, "5001" shows the limit error, and "12" is
          // accepted.
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            String inputAmount = v.getText().toString();
            Integer qty = 0;
            if (StringUtils.isNotEmpty(inputAmount)) {
              qty = Integer.valueOf(inputAmount);
            }
            if (qty <= 0) {
              showInputError(null, getString(R.string.new_sscc_container_agg_error), containerAggregationQuantityLayout);
            }
            else if (qty > 5000) {
              showInputError(null, getString(R.string.new_sscc_container_agg_limit_exceeded_error), containerAggregationQuantityLayout);
            }
            else {
              containerAggregationQuantity = qty;

              //Enable Serial Input
              styleTextInputLayout(containerAggregationQuantityLayout);
              // Persisting the value lets bindViews show it and skip the quantity prompt the next
              // time the screen is built.
              SharedPreferenceHelper.storeContainerAggregationQuantity(getBaseContext(), containerAggregationQuantity);
              enableSerialNumberInput();
              hideKeyboard();
              // Clearing the flag lets the reached and not-reached popups appear again for the new
              // target.
              quantityPopupShown = false;

              // Quantity entered is less than the current number of children
              if(containerAggregationQuantity < childSerialNumbers.size()) {
                quantityExceededDialog = showConfirmPromptWithLog(getString(R.string.new_sscc_container_agg_qty_exceeded),
                    getString(R.string.new_sscc_container_agg_qty_exceeded_info),
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                        dismissAlertSafely(quantityExceededDialog);
                      }
                    });
                quantityExceededDialog.setCanceledOnTouchOutside(false);
                presentDialog(quantityExceededDialog);
              }
              // Returning true marks the action as handled. The error paths fall through to false.
              return true;
            }
          }
          return false;
        }
      });
    }
    else {
      // With the feature off the field is hidden, and every quantity check elsewhere is skipped
      // because each one is gated on containerAggregationEnabled.
      containerAggregationQuantityEditText.setVisibility(View.GONE);
    }
  }

  @Override
  public String getInputValue() {
    return parentContainerId;
  }

  protected void createPresenter() {
    // Called on every resume, so the screen always uses a freshly built presenter.
    parentVerifyPresenter = new ParentVerifyPresenter(this, this);
  }

  public void bindButtons() {
    serialNumberSubmitButton = findViewById(R.id.serial_number_submit_button);
    // The watcher is tied to the inline submit button next to the serial field.
    serialNumberEditText.addTextChangedListener(new InlineSubmitTextInputWatcher(serialNumberSubmitButton));

    additionalFieldsButton = (Button) findViewById(R.id.additional_fields_button);
    submitButton = (Button) findViewById(R.id.submit_button);
    // Runs only during first-time binding from initializeViews, which is why a restored count from
    // setScreenState can survive later resumes.
    childCount = 0;
    verifyWithSomButton = (Button) findViewById(R.id.verify_with_som_button);
    serialNumberDetailsButton = (Button) findViewById(R.id.sn_details_button);

    // Auto focus on SNs if aggregation is disabled or if Qty has been entered
    if(!containerAggregationEnabled || containerAggregationQuantity > 0) {
      enableSerialNumberInput();
    }

    // With no children yet, this hides all action buttons.
    updateButtonState();
  }

  /**
   * Display the packaging info at the top of the screen
   */
  protected void showPackagingInfo() {
    String companyPrefix = getCompanyPrefix();
    TextView companyPrefixValue = (TextView) findViewById(R.id.company_prefix_value);
    companyPrefixValue.setText(companyPrefix);

    String packagingUom = getPackagingUom();
    TextView packagingUomValue = findViewById(R.id.packaging_uom_value);
    // Subclasses can override this hook to change whether the unit-of-measure value is shown.
    showPackagingUomValue();
    packagingUomValue
        .setText(PackagingUomDisplayMapper.getPackagingUomDisplay(this, packagingUom));
  }

  protected void registerReceivers() {
    // Registers the five receivers that onPause unregisters. Because initializeViews calls this on
    // every resume, each pause and resume cycle stays balanced.
    LocalBroadcastManager.getInstance(this).registerReceiver(printerSelectedReceiver,
        new IntentFilter(getString(R.string.printer_selection_dropdown_confirmation_broadcast)));
    LocalBroadcastManager.getInstance(this).registerReceiver(printerDropdownReceiver,
        new IntentFilter(getString(R.string.printer_selection_dropdown_broadcast)));
    LocalBroadcastManager.getInstance(this).registerReceiver(printConfirmReceiver,
        new IntentFilter(getString(R.string.print_confirm_broadcast)));
    LocalBroadcastManager.getInstance(this).registerReceiver(formattingFinishedReceiver,
        new IntentFilter(getString(R.string.finished_formatting_tags)));
    LocalBroadcastManager.getInstance(this).registerReceiver(userDefinedFieldsReceiver,
        new IntentFilter(getString(R.string.user_defined_fields_broadcast)));
  }

  @Override
  public void hideProgress() {
    // Dismisses the loader and asks whether to discard the entered information. Confirming shows
    // progress and tells the presenter to set the transaction inactive.
    dismissProgressAndLoader();
    String cancelPrompt = getCancelPromptTitle();

    DialogInterface.OnClickListener cancelListener = (dialog, which) -> {
      LogRecord cancelRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
          ActionType.USER_PROMPT, "User Selected Yes to " + cancelPrompt, "");
      logger.log(cancelRecord);
      showProgressDialog();
      logger.log(Level.INFO, "Sending cancel Request");
      parentVerifyPresenter.setTransactionActive(false);
    };

    String message = getString(R.string.lose_info) + getString(R.string.new_line);
    showConfirmWithLog(cancelPrompt, message, cancelListener);
  }

  /**
   * Besides returning the flag, it overwrites printReady with the stored value. When no
   * configuration is stored, it returns false and leaves printReady unchanged.
   */
  protected boolean isUserDefinedFieldsConfigured() {
    boolean configured = false;
    String printConfigResponse = SharedPreferenceHelper.getPrintConfig(getBaseContext());
    if (printConfigResponse != null) {
      Gson converter = new Gson();
      PrintingConfigurationResponse response = converter
          .fromJson(printConfigResponse, PrintingConfigurationResponse.class);

      configured = response.isUserDefinedFieldsConfigured();
      printReady = configured;
    }

    return configured;
  }

  protected void showPackagingUomValue() {
    findViewById(R.id.packaging_uom_value).setVisibility(View.VISIBLE);
  }

  /**
   * Store information from the company prefix/packaging uom screen
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 1 with RESULT_OK updates the two labels from the returned extras. Any
    // other result is ignored.
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        TextView companyPrefixValue = findViewById(R.id.company_prefix_value);
        companyPrefixValue.setText(
            data.getStringExtra(getString(R.string.packaging_code_parcelable)));
        TextView packagingUomValue = findViewById(R.id.packaging_uom_value);
        packagingUomValue.setText(
            data.getStringExtra(getString(R.string.packaging_uom_parcelable)));
      }
    }
  }

  /**
   * Handle the additional / user defined fields request
   */
  public void onAdditionalFieldsClicked(View view) {
    logger.log(LogEventHelper.buildLogRecord(Level.INFO,
        getCategoryType(),
        ActionType.ADDITIONAL_FIELDS_SELECTED,
        "Additional Fields button pressed for a New SSCC",
        getString(R.string.empty_string)));
    showProgressDialog();

    UserDefinedFieldsRequest request = new UserDefinedFieldsRequest();
    request.setId(getInputValue());

    // The response arrives in onUserDefinedFieldsLoaded, which builds the dialog whose answer
    // comes back through userDefinedFieldsReceiver.
    parentVerifyPresenter.sendUserDefinedFields(request);
  }

  @Override
  public void onBackPressed() {
    // Back follows the same logged cancel path as the cancel button.
    cancelClicked(findViewById(R.id.cancel_button));
  }

  @Override
  public void onPause() {
    super.onPause();
    // Unregisters all five receivers that registerReceivers added, so broadcasts are not handled
    // while the screen is paused.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(printerSelectedReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(printerDropdownReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(printConfirmReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(formattingFinishedReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(userDefinedFieldsReceiver);
  }

  @Override
  public void onResume() {
    // The presenter is rebuilt before the views are initialised, because disableScanner and the
    // receivers call parentVerifyPresenter.
    createPresenter();
    initializeViews();
    super.onResume();
  }

  /**
   * Displays the serial number details screen
   */
  public void onSerialNumberDetailsClicked(View view) {
    LogRecord record = LogEventHelper
        .buildLogRecord(Level.INFO, getCategoryType(),
            ActionType.SERIAL_NUMBER_DETAILS, "Serial Number Details Selected ", "");
    logger.log(record);
    showProgressDialog();

    // Formatting finishes asynchronously through formattingFinishedReceiver, which then opens the
    // details screen.
    formatChildTags();
  }

  /**
   * Handle manual serial number submissions
   */
  public void onSerialNumberSubmitClicked(View view) {
    // The entry is marked as manual for logging. Tag formatting is stripped before decoding, and
    // the edit text's id is passed with the value.
    enabled = false;
    showProgressDialog();
    styleTextInputLayout(getSerialNumberInputLayout());

    String serialNumber = TagFormatHelper
        .removeTagFormatting(serialNumberEditText.getText().toString());
    parentVerifyPresenter.decode(serialNumber, BarcodeSymbology.NONE,
        serialNumberEditText.getId());
  }

  /**
   * Handle submission of children and parent
   */
  public void onSubmitClicked(View view) {
    // The first submit with fewer children than the target asks for confirmation. Confirming
    // clicks submit again, and because quantityPopupShown is now true, the else branch runs. For
    // example, with a target of 10 and 7 children, the prompt appears once.
    if(containerAggregationEnabled && !quantityPopupShown && containerAggregationQuantity > 0 && childSerialNumbers.size() < containerAggregationQuantity) {
      // Aggregation Enabled is Yes, Qty Entered more than 0, and number of serial numbers less than qty
      quantityPopupShown = true;

      final String quantityNotReachedMessage = getString(R.string.new_sscc_container_agg_qty_not_reached);
      DialogInterface.OnClickListener submitListener = (dialog, which) ->
      {
        submitButton.performClick();
      };
      showConfirmWithLog(quantityNotReachedMessage, getString(R.string.new_sscc_container_agg_qty_not_reached_info),
          submitListener);
    }
    else {
      showProgressDialog();
      styleTextInputLayout(getSerialNumberInputLayout());

      logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
          ActionType.SUBMIT_SN_REQUEST, "Submit button pressed for a New SSCC", getString(R.string.packaging_uom_label_with_colon) + getPackagingUom() +
              getString(R.string.space) + getString(R.string.filter_value_with_colon) + getExtensionDigit(getCompanyPrefix()) + getString(R.string.space) +
              getString(R.string.company_prefix_label_with_colon) + getCompanyPrefix()));
      // The printer list arrives in onPrintersLoaded, which opens the printer selection dialog.
      parentVerifyPresenter.requestPrinters();
    }
  }

  /**
   * Handle Verify with SOM request
   */
  public void onVerifySOMClicked(View view) {
    showProgressDialog();
    styleTextInputLayout(getSerialNumberInputLayout());

    logger.log(
        LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.VERIFY_WITH_SOM,
            "Verify with SOM pressed for a New SSCC with quantity " + getChildCount(),
            getString(R.string.new_sscc_bulk_verify_with_som) + getChildCount()));
    VerifyWithSOMRequest vsomRequest = new VerifyWithSOMRequest(MessageType.VERIFY_WITH_SOM_REQUEST);
    // Sends the live child list and marks the pallet as not mixed.
    vsomRequest.setChildContainers(getChildSerialNumbers());
    vsomRequest.setMixedPallet(false);

    parentVerifyPresenter.sendVerifyWithSom(vsomRequest);
  }

  @Override
  public void onCompanyPrefixSelected(String value) {
    dismissProgressAndLoader();
    // The formatted serial stored here is the one later shown in the mismatch, print-cancel and
    // success messages.
    getIntent().putExtra(getString(R.string.formatted_serial_number_parcelable), value);
    printSerialNumber(value);
  }

  protected abstract void printSerialNumber(String serialNumber);

  @Override
  public void onDecodedTag(DecodedTag decodedTag) {
    // The field shows the formatted tag, while the list stores it without formatting so that
    // repeat scans match.
    serialNumberEditText.setText(TagFormatHelper.formatTagId(decodedTag.getTagId()));
    String serialNumber = TagFormatHelper.removeTagFormatting(decodedTag.getTagId());
    logger.log(
        Level.INFO, "Scanned tag: " + decodedTag.getTagId() + ", serialWithoutTagFormatting: "
            + serialNumber);

    // While no quantity has been accepted, the tag is neither added nor removed, and the quantity
    // error is shown instead.
    if(containerAggregationEnabled && containerAggregationQuantity < 0) {
      showInputError(null, getString(R.string.new_sscc_container_agg_error), containerAggregationQuantityLayout);
    }
    else {
      // Membership toggles. Scanning serial A twice adds it, giving a count of 1, and then removes
      // it, giving 0.
      if (!childSerialNumbers.contains(serialNumber)) {
        childSerialNumbers.add(serialNumber);
        onAggregationSucceeded();
      } else {
        childSerialNumbers.remove(serialNumber);
        onDisaggregationSucceeded();
      }
    }
    // Any change after a successful SOM verification re-enables Verify, which clears
    // readyToSubmit, so submitting needs a new verification.
    if(readyToSubmit) {
      enableVerifyWithSom();
    }

    // Fires only on an exact match with the target. For example, with a target of 5, the fifth
    // unique child shows the popup once, and removing and re-adding a child does not show it again
    // until a new quantity is accepted.
    if(containerAggregationEnabled && !quantityPopupShown && containerAggregationQuantity > 0 && childSerialNumbers.size() == containerAggregationQuantity) {
      // Quantity has been reached - display popup warning
      quantityPopupShown = true;

      final String quantityAcheivedMessage = getString(R.string.new_sscc_container_agg_qty_reached);

      quantityReachedDialog = showConfirmPrompt(quantityAcheivedMessage,
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dismissAlertSafely(quantityReachedDialog);
            }
          });
      quantityReachedDialog.setCanceledOnTouchOutside(false);
      presentDialog(quantityReachedDialog);
    }
  }

  protected void initializeViews() {
    // The inherited created flag limits view binding, reading the parent id and filling the
    // packaging info to the first resume. Receivers and print configuration are refreshed on every
    // resume.
    if (created) {
      bindViews();
      bindButtons();

      parentContainerId = getIntent().getStringExtra(getString(R.string.parent_container_id));
      showPackagingInfo();

      created = false;
    }
    registerReceivers();
    // Load print configuration if it exists
    String printConfigResponse = SharedPreferenceHelper.getPrintConfig(getBaseContext());
    if (printConfigResponse != null) {
      Gson converter = new Gson();
      PrintingConfigurationResponse response = converter
          .fromJson(printConfigResponse, PrintingConfigurationResponse.class);
      printReady = response.isUserDefinedFieldsConfigured();
      packagingCodes = response.getPackagingCodeList();
      receivingSystem = response.getReceivingSystem();
      sendingSystem = response.getSendingSystem();
    }
  }

  /**
   * Show action buttons to user
   */
  protected void showActionButtons() {
    // The additional-fields button appears only when the stored print configuration says
    // user-defined fields are configured.
    if (isUserDefinedFieldsConfigured()) {
      additionalFieldsButton.setVisibility(View.VISIBLE);
      additionalFieldsButton.setEnabled(true);
    }

    serialNumberDetailsButton.setVisibility(View.VISIBLE);
    serialNumberDetailsButton.setEnabled(true);

    verifyWithSomButton.setVisibility(View.VISIBLE);
    verifyWithSomButton.setEnabled(true);

    // Submit is shown but kept disabled and grey. Only enableSubmitButton, after SOM verification,
    // makes it usable, so each change in the count greys it again.
    Button submitButton = (Button) findViewById(R.id.submit_button);
    submitButton.setVisibility(View.VISIBLE);
    submitButton.setEnabled(false);
    submitButton.setBackgroundResource(R.drawable.text_button_disabled);
    submitButton.setTextColor(ContextCompat.getColor(this, R.color.medium_gray));
  }

  /**
   * Evaluate button state
   */
  protected void updateButtonState() {
    // Any positive count shows the action buttons, and zero hides and disables them.
    if (childCount > 0) {
      showActionButtons();
    } else {
      disableActionButtons();
    }
  }

  /**
   * Show child information to user
   */
  protected void showChildInfo() {
    // Makes the child info panel visible, then refreshes the count and button state.
    ConstraintLayout childProductInfoLayout = getChildProductInfoLayout();
    childProductInfoLayout.setVisibility(View.VISIBLE);

    showChildCount();
    updateButtonState();
  }

  /**
   * Update display with current child count of NewSSCC
   */
  public void showChildCount() {
    TableRow childCountRow = (TableRow) findViewById(R.id.child_count_row);
    childCountRow.setVisibility(View.VISIBLE);
    TextView childCountValue = (TextView) findViewById(R.id.child_count_value);
    // Shows the current childCount as a decimal string.
    childCountValue.setText(Integer.toString(childCount));
  }

  /**
   * Format the child serial numbers for the serial number details screen
   */
  public void formatChildTags() {
    // The presenter stays paused until handleFormattingFinished runs. A new helper is built for
    // every request and formats the live child list.
    parentVerifyPresenter.setPaused(true);
    this.tagFormatHelper = new TagFormatHelper(this, true);
    tagFormatHelper.formatTags(getChildSerialNumbers(), null);
  }

  /**
   * Handle cancel button clicked event
   */
  public void cancelClicked(View view) {
    LogRecord record = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
        ActionType.CANCEL, "Cancel Button Clicked ", "");
    logger.log(record);
    showProgressDialog();
    // Showing progress and setting the transaction active starts the cancel flow that this logs.
    // Back presses come through here as well.
    parentVerifyPresenter.setTransactionActive(true);
  }

  protected PrintRequest buildPrintRequest(String selectedPrinter) {
    // Build provision transaction
    ProvisionTransaction provisionTransaction = new ProvisionTransaction(TransactionType.PROVISION);
    // The filter value comes from getExtensionDigit and can be empty when no packaging code
    // matches. Sending and receiving systems come from the last loaded configuration.
    provisionTransaction.setCompanyPrefix(getCompanyPrefix());
    provisionTransaction.setFilterValue(getExtensionDigit(getCompanyPrefix()));
    provisionTransaction.setReceivingSystem(receivingSystem);
    provisionTransaction.setSendingSystem(sendingSystem);
    provisionTransaction.setSerialNumberEncoding(SerialNumberEncoding.SSCC);

    PrintRequest request = new PrintRequest();
    request.setTransaction(provisionTransaction);
    request.setId(getInputValue());
    request.setSelectedPrinter(selectedPrinter);
    return request;
  }

  /*
   Check if the user has entered a quantity
   but not clicked on Serial Number Input box
   */
  @Override
  public boolean isScanEnabled() {
    // Scanning is refused while the quantity is unset (negative) and the quantity error is shown.
    // Without the feature, or with a quantity set, scans are allowed.
    if (containerAggregationEnabled && containerAggregationQuantity < 0) {
      showInputError(null, getString(R.string.new_sscc_container_agg_error), containerAggregationQuantityLayout);
      return false;
    } else {
      return true;
    }
  }

  /**
   * Confirm that the scanned tag is the printed one
   */
  protected void confirmPrintedTag(DecodedTag decodedTag) {
    // Print state is reset before comparing, so confirm mode ends whether or not the scanned tag
    // matches.
    resetPrintState();
    String serialNumber = getIntent().getStringExtra(getString(R.string.serial_number_parcelable));

    // Check that the scanned tag and the one we printed are the same
    if (!parentVerifyPresenter.checkSerialMatch(serialNumber, decodedTag.getTagId())) {
      return;
    }

    logger.log(
        LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
            ActionType.CONFIRM_PRINTED_TAG,
            "Printed tag was scanned to confirm",
            serialNumber));

    // Only a matching scan creates the temporary container for the parent id.
    TemporaryContainerRequest request = createTemporaryContainerRequest();
    parentVerifyPresenter.sendTemporaryContainer(request);
  }

  protected ConstraintLayout getChildProductInfoLayout() {
    return (ConstraintLayout) findViewById(R.id.child_product_info);
  }

  protected TextInputLayout getSerialNumberInputLayout() {
    return (TextInputLayout) findViewById(R.id.child_serial_number_input);
  }

  protected String getCompanyPrefix() {
    // The company prefix is carried in the intent under the packaging-code key.
    return getIntent().getStringExtra(getString(R.string.packaging_code_parcelable));
  }

  protected String getPackagingUom() {
    return getIntent().getStringExtra(getString(R.string.packaging_uom_parcelable));
  }

  /**
   * Gets appropriate filter value (extension digit) by looking up company prefix
   *
   * @param companyPrefix the company prefix
   * @return extension digit or an empty string if no matching packaging code exists
   */
  protected String getExtensionDigit(String companyPrefix) {
    // Returns the empty-string resource when there are no packaging codes or no match. Edits below
    // change the inherited packagingCodes list in place, so they carry into later calls and into
    // saved session state.
    String extensionDigit = getString(R.string.empty_string);
    if (packagingCodes == null) {
      logger.log(Level.SEVERE, "Application attempted to print without packaging codes.");
    } else {
      // Check if packaging uom coming from SOM is "OPTIONAL"
      packagingCodes.forEach(packagingCodeMetaData -> {
        // Entries whose unit of measure is "OPTIONAL" are blanked, so they count as having no unit
        // in the checks below.
        if (packagingCodeMetaData.getPackagingUom() != null) {
          if (packagingCodeMetaData.getPackagingUom().equals("OPTIONAL")) {
            packagingCodeMetaData.setPackagingUom("");
          }
        }
      });

      // Check if there exists a blank packaging Uom within the list of packaging codes
      Optional<PackagingCodeMetaData> packagingCodeMetaData = packagingCodes.stream().filter(
          packagingCodeMetaDataTemp -> "".equals(packagingCodeMetaDataTemp.getPackagingUom())
              && packagingCodeMetaDataTemp.getPackagingCode().equals(companyPrefix)).findFirst();
      // When the prefix has a blank-unit entry, the display units of all entries for that code are
      // collected. If one of them is empty and the three standard units are not all present, a
      // copy of the blank entry is added for each missing unit.
      if (packagingCodeMetaData.isPresent()) {
        List<String> uomList = packagingCodes.stream().filter(
            packagingCodeMetaDataTemp -> packagingCodeMetaDataTemp.getPackagingCode()
                .equals(packagingCodeMetaData.get().getPackagingCode())).map(
            codeMetaData -> PackagingUomDisplayMapper
                .getPackagingUomDisplay(this, codeMetaData.getPackagingUom()))
            .collect(Collectors.toList());
        List<String> nonEmptyUomList = Arrays.asList(getString(R.string.pallet),
            getString(R.string.case_shipper), getString(R.string.innerpack_bundle));

        if (uomList.stream().anyMatch(String::isEmpty) && !nonEmptyUomList.stream()
            .allMatch(uomList::contains)) {
          nonEmptyUomList.stream().filter(uomType -> !uomList.contains(uomType)).forEach(
              uomType -> packagingCodeMetaData.ifPresent(metaData -> {
                uomList.add(uomType);
                // the updated code is added to the packaging codes then the packaging codes are mapped to replace the old uoms
                packagingCodes.add(new PackagingCodeMetaData(uomType,
                    metaData.getIntegrationName(),
                    metaData.getPackagingCode(),
                    metaData.getPackagingCodeType(),
                    metaData.getExtensionDigit(),
                    metaData.getExpirationDateFormat(),
                    metaData.getHomogeneousPrintTemplateName(),
                    metaData.getMixedPrintTemplateName(),
                    metaData.getShipHomogeneousPrintTemplateName(),
                    metaData.getShipMixedPrintTemplateName()));
              }));

          // Entries whose unit is "Pallet", "Case/Shipper" or "Inner Pack/Bundle" are rewritten to
          // the enum constant's name, for example "Pallet" becomes "PALLET". Other units are
          // logged and left unchanged.
          packagingCodes.forEach(packagingCode -> {
            if (packagingCode.getPackagingUom() != null) {
              BaseNewSsccActivity.PackagingUomType displayPackagingUom;
              switch (packagingCode.getPackagingUom()) {
                case "Pallet":
                  displayPackagingUom = BaseNewSsccActivity.PackagingUomType.PALLET;
                  break;
                case "Case/Shipper":
                  displayPackagingUom = BaseNewSsccActivity.PackagingUomType.CASE_SHIPPER;
                  break;
                case "Inner Pack/Bundle":
                  displayPackagingUom = BaseNewSsccActivity.PackagingUomType.INNER_PACK_BUNDLE;
                  break;
                default:
                  logger.log(Level.WARNING,
                      "Unsupported packaging Uom for display: " + packagingCode.getPackagingUom());
                  return;
              }
              packagingCode.setPackagingUom(displayPackagingUom.name());
            }
          });
          uomList.removeIf(String::isEmpty);
        }
      }

      // The digit comes from the first entry whose type is "GS1 Company Prefix" and whose unit and
      // code equal the screen's unit of measure and the given prefix.
      Optional<PackagingCodeMetaData> packagingCode = packagingCodes.stream().filter(
          packagingCodeMetaDataTemp ->
              packagingCodeMetaDataTemp.getPackagingCodeType().equals("GS1 Company Prefix") &&
                  packagingCodeMetaDataTemp.getPackagingUom().equals(getPackagingUom()) &&
                  packagingCodeMetaDataTemp.getPackagingCode().equals(companyPrefix)).findFirst();
      if (packagingCode.isPresent()) {
        extensionDigit = packagingCode.get().getExtensionDigit();
      }
    }
    return extensionDigit;
  }

  /**
   * Toggle the options menu
   */
  public void optionsMenuClicked(View view) {
    super.toggleOptionsMenu();
  }

  @Override
  public void onPrintCancelled() {
    // Reports the cancelled print using the formatted serial and returns focus to serial entry.
    dismissProgressAndLoader();
    String serialNumber = getIntent()
        .getStringExtra(getString(R.string.formatted_serial_number_parcelable));
    String message = String.format(getString(R.string.print_confirm_cancel_message), serialNumber);
    showSuccessSnackbar(message);
    serialNumberEditText.requestFocus();
  }

  @Override
  public void onErrorResponseWithIndex(ErrorResponseCode errorType, String errorMessage,
                                       int responseIndex, String serialNumber) {
    // Records the serial first so that showErrorMessage logs it with the error.
    scannedSerialNumber = serialNumber;
    showErrorMessage(errorType, errorMessage);
  }

  /**
   * Store the print configuration and finish with the cancelled message
   */
  @Override
  public void onPrintConfigLoaded(PrintingConfigurationResponse response) {
    // Stores the configuration and finishes with RESULT_OK and the cancelled message.
    dismissProgressAndLoader();
    getIntent().putExtra(getString(R.string.result_message),
        getString(R.string.new_sscc_cancelled));

    // Store this configuration
    Gson converter = new Gson();
    SharedPreferenceHelper.storePrintConfig(getBaseContext(), converter.toJson(response));

    setResult(RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  public void onPrintConfigSaved(PrintingConfigurationResponse response) {
    dismissProgressAndLoader();
    // Log the completion event for New SSCC containers
    if (getContainerActivityType() == AnalyticsModule.NEW_SSCC || getIntent()
        .getStringExtra(getString(R.string.container_type)) != null) {
      FirebaseAnalyticsHelper
          .sendContainerCompleteEvent(this, getContainerActivityType(), getContainerType());
    }
    String serialNumber = getIntent()
        .getStringExtra(getString(R.string.formatted_serial_number_parcelable));
    // The success message uses the formatted serial stored by onCompanyPrefixSelected.
    String message = String.format(getString(R.string.print_confirm_success), serialNumber);
    getIntent().putExtra(getString(R.string.result_message), message);

    // Store this configuration
    Gson converter = new Gson();
    SharedPreferenceHelper.storePrintConfig(getBaseContext(), converter.toJson(response));

    setResult((RESULT_OK), getIntent());
    ActivityNavigator.finishNoStateSave(AbstractNewSsccActivity.this);
  }

  /**
   * Subclasses can override this to report under another analytics module. onPrintConfigSaved
   * checks it when deciding whether to send the completion event.
   */
  protected AnalyticsModule getContainerActivityType() {
    return AnalyticsModule.NEW_SSCC;
  }

  @Override
  public void onTagDecoded(DecodedTag decodedTag) {
    logger.log(Level.INFO, "handleDecodedTag: barcode " + decodedTag.getTagId());
    showProgressDialog();
    scannedSerialNumber = TagFormatHelper.formatTagId(decodedTag);
    // In editable print-confirm mode, the scan confirms the printed tag. Otherwise its format is
    // kept for analytics and the input error styling is cleared.
    if (isEditable()) {
      confirmPrintedTag(decodedTag);
    } else {
      tagFormat = decodedTag.getTagFormat();
      TextInputLayout serialNumberInput = getSerialNumberInputLayout();
      styleTextInputLayout(serialNumberInput);
    }
    dismissProgressAndLoader();
  }

  @Override
  public void onPrintingConfigReceived(PrintingConfigurationResponse printingConfigResponse) {
    dismissProgressAndLoader();
    String message;
    // Chooses the cancelled or the success message. The success path uses the SSCC from the print
    // response, not the formatted serial.
    if (cancelled) {
      message = getString(R.string.new_sscc_cancelled);
    } else {
      String serialNumber = getIntent()
          .getStringExtra(getString(R.string.serial_number_parcelable));
      message = String.format(getString(R.string.print_confirm_success), serialNumber);
    }

    // Store this configuration
    Gson converter = new Gson();
    SharedPreferenceHelper.storePrintConfig(getBaseContext(), converter.toJson(printingConfigResponse));

    getIntent().putExtra(getString(R.string.result_message), message);
    setResult(RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  public void onVerifyWithSomResponse(VerifyWithSOMResponse response) {
    // Posted to the UI thread, so the view changes run there whichever thread delivers the
    // response.
    this.runOnUiThread(() -> {
      dismissProgressAndLoader();

      // A complete verification enables submit, while any failure shows the first reported error.
      if (response.isComplete()) {
        // Enable submit button
        enableSubmitButton();

        // Green success banner
        showSuccessSnackbar(getString(R.string.new_sscc_verify_with_som_success));
      } else {
        // Display the reason for failure
        showVerificationFailure(response);
      }
    });
  }

  /**
   * Subclasses handle a mismatch between the scanned and the printed serial, or an error raised in
   * editable mode.
   */
  protected abstract void onSerialNumberMismatch(String serialNumber, String errorResponse);

  /**
   * Set submit button to ready state
   */
  public void enableSubmitButton() {
    // Submit becomes green and enabled and Verify is greyed out. readyToSubmit makes the next scan
    // bring Verify back.
    Button submitButton = (Button) findViewById(R.id.submit_button);
    submitButton.setVisibility(View.VISIBLE);
    submitButton.setEnabled(true);
    submitButton.setBackgroundResource(R.drawable.text_button_enabled_green);
    submitButton.setTextColor(ContextCompat.getColor(this, R.color.white));
    verifyWithSomButton.setEnabled(false);
    verifyWithSomButton.setBackgroundResource(R.drawable.text_button_disabled);
    verifyWithSomButton.setTextColor(ContextCompat.getColor(this, R.color.medium_gray));

    readyToSubmit = true;
  }

  @Override
  public void onUserDefinedFieldsLoaded(
      UserDefinedFieldsResponse response) {
    dismissProgressAndLoader();
    // The dialog reports save or cancel through the user-defined-fields broadcast, which
    // userDefinedFieldsReceiver handles.
    userDefinedFieldsDialog = new UserFieldsDialog(this, response.getUserDefinedFields(),
        getString(R.string.user_defined_fields_broadcast));
  }

  @Override
  public void onPrintResponse(PrintResponse printResponse) {
    String selectedPrinter = getIntent()
        .getStringExtra(getString(R.string.printer_parcelable));
    // Needs printers from onPrintersLoaded. The printer is matched by display name against the
    // choice stored in the intent, and if none matches, nothing is printed.
    printers.getPrinterList().stream()
        .filter(printer -> StringUtils.equals(selectedPrinter, printer.getDisplayName()))
        .findFirst().ifPresent(printer -> provisionAndPrint(printResponse, printer));
    // The list is cleared after each print response, so the next submit has to load printers
    // again.
    printers = null;
  }

  @Override
  public void onPrintersLoaded(PrintersResponse response) {
    logger.log(Level.INFO, "Printers response received. Displaying printers popup to user.");
    dismissProgressAndLoader();
    // Stores the response for onPrintResponse. The dialog's choices come back through the
    // confirmation and dropdown broadcasts.
    printers = response;

    printerSelectionDialog = new PrinterSelectionDialog(this, response.getPrinterList(),
        response.getLastSelectedPrinter(),
        getString(R.string.printer_selection_dropdown_confirmation_broadcast),
        getString(R.string.printer_selection_dropdown_broadcast));
  }

}
