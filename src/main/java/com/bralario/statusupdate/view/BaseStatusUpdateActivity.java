/*
 * Base activity for the status-update screens: it collects a queue of containers by serial number,
 * plus a facility, transaction id, date and optional attributes, and submits them through a
 * StatusUpdatePresenter. Input flows from scans or typing into presenter.decode, and the presenter
 * calls back into handleDecodedTag, handleContainer, handleScanResponse or the error methods,
 * which update containerCount, the status display and the submit controls. Local broadcasts
 * deliver dropdown choices, each counts and the formatted tag list that opens the queue screen.
 * Lifecycle methods pair the receiver registration in onResume with unregistration in onPause and
 * onStop. The restoringState flag lets the presenter built in onCreate survive the first onResume,
 * while later resumes replace it.
 */
package com.bralario.statusupdate.view;

import static com.bralario.core.helper.DateHelper.getCurrentDay;
import static com.bralario.core.helper.DateHelper.getCurrentMonth;
import static com.bralario.core.helper.DateHelper.getCurrentYear;
import static com.bralario.core.helper.DateHelper.getTwoDigitValue;
import static com.bralario.core.helper.FirebaseAnalyticsHelper.sendContainerAssociationEvent;
import static com.bralario.core.helper.FirebaseAnalyticsHelper.sendStatusUpdateEvent;
import static com.bralario.core.helper.LogEventHelper.buildLogRecord;
import static com.bralario.core.util.ActionType.SERIAL_NUMBER_DETAILS;
import static com.bralario.core.util.ActionType.SERIAL_NUMBER_INPUT_MANUAL;
import static com.bralario.core.util.ActionType.SERIAL_NUMBER_INPUT_SCAN;
import static com.bralario.core.util.ActionType.TRANSACTION_ID_INPUT_MANUAL;
import static com.bralario.core.util.ActionType.TRANSACTION_ID_INPUT_SCAN;
import static org.apache.commons.lang.StringUtils.isEmpty;
import static org.apache.commons.lang.StringUtils.isNotEmpty;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.CompanyLocationAdapter;
import com.bralario.core.AnalyticsEventType;
import com.bralario.core.ItemSelection;
import com.bralario.core.QueryListener;
import com.bralario.core.SearchDebouncer;
import com.bralario.core.SessionState;
import com.bralario.core.helper.InlineSubmitTextInputWatcher;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.SpinnerController;
import com.bralario.core.view.PromptDialogFragment;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifier;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifierList;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.masterdata.CountryCode;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.statusupdate.ContainerQueue;
import com.bralario.iot.shared.messages.statusupdate.DestructionMethod;
import com.bralario.iot.shared.messages.statusupdate.ReasonCode;
import com.bralario.iot.shared.messages.statusupdate.StatusAttribute;
import com.bralario.statusupdate.presenter.StatusUpdatePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Handles the shared functionality between Status Update activities.
 */
public abstract class BaseStatusUpdateActivity extends BaseActivity implements StatusUpdateView {

  private static final Logger LOG = Logger.getLogger(BaseStatusUpdateActivity.class.getName());

  /**
   * Created in onCreate and replaced in onResume whenever restoringState is false, so callers
   * should not keep their own reference across lifecycle changes.
   */
  protected StatusUpdatePresenter presenter;

  /**
   * Number of containers queued in this session; incremented on each accepted container,
   * decremented on each removal and zeroed by resetAll, and any value above zero shows the submit
   * controls.
   */
  protected int containerCount;
  protected AlertDialog removeDialog;
  protected View removeDialogView;
  protected ImageButton statusSubmitButton;
  /**
   * True from onCreate until the first onResume, which then keeps the existing presenter instead
   * of building a new one; resetAll also raises it briefly and lowers it again before returning.
   */
  protected boolean restoringState;
  protected EditText serialNumberEdit;

  protected String statusAttributeName;
  protected EditText transactionDateEdit;
  protected String destructionMethodName;

  protected AutoCompleteTextView operationalFacilityEdit;
  protected SearchDebouncer facilityFilter;
  protected QueryListener facilityQueryListener;
  protected CompanyLocationAdapter facilityAdapter;
  /**
   * Maps the display key from identifierKey to the location it was built from, so the text in the
   * facility field can be turned back into a CompanyLocationIdentifier at submit time; text with
   * no entry yields null.
   */
  protected Map<String, CompanyLocationIdentifier> identifierMap;

  protected TextInputLayout reasonCodeLayout;
  protected TextInputLayout facilityLayout;
  protected TextInputLayout transactionDateLayout;
  protected TextInputLayout itemLayout;
  protected ScrollView formScroll;

  /**
   * Scratch buffer for getLocationOnScreen in validateFacility; it must hold at least two
   * elements, since index 1 (the on-screen y) is read.
   */
  protected int[] locationOnScreen;
  /**
   * Non-null only while the submit confirmation is showing; submitIfValid checks it so a second
   * prompt is not stacked, and both dialog buttons set it back to null.
   */
  protected PromptDialogFragment submitDialog;
  protected EditText transactionIdEdit;
  protected TextInputLayout transactionIdLayout;
  /**
   * Whether the current transaction id came from a scan; set by setEnabled while that field has
   * focus and cleared by each logTransactionIdInput call, so the next entry defaults to manual.
   */
  protected boolean scannedTransactionId = false;
  /**
   * Whether the current serial number came from a scan; set by setEnabled while the serial field
   * has focus and forced to false by onBtnSubmitClicked for typed entries.
   */
  protected boolean serialNumberScanned = false;
  protected SpinnerController dropdownPopup;
  protected SpinnerController scanPopup;

  /**
   * Identifiers of queued containers whose products target the Russian Federation; a new empty
   * list replaces it on each reset or finish.
   */
  protected List<String> russianContainerIds;
  protected EditText auxEditOne;
  protected EditText auxEditTwo;
  /**
   * True until the first such container is queued after a reset, so the info dialog in
   * queueRussianContainer appears once per session.
   */
  protected boolean firstContainer;

  private AlertDialog infoDialog;

  /**
   * Format of the most recently decoded tag; analytics events in resetScreen, handleContainer and
   * handleScanResponse are sent only when it is non-null.
   */
  protected TagFormat tagFormat;
  protected boolean restoringUi;

  /**
   * On any focus change the scan service is started or stopped for the view; if the view holds
   * text and focus has not landed on the transaction id field, the transaction id text is decoded
   * as a manual entry, whichever field triggered the listener.
   */
  protected View.OnFocusChangeListener editFocusListener = (v, hasFocus) -> {
    startScanService(hasFocus, v.getId());

    if (isNotEmpty(((EditText) v).getText().toString())) {
      if (getFocusedViewId() != R.id.transaction_id_edit_text) {
        clearInputError(transactionIdLayout);
        String data = transactionIdEdit.getText().toString();
        presenter.decode(data, BarcodeSymbology.NONE, R.id.transaction_id_edit_text);
      }
    }
  };

  /**
   * Receives the formatted tag list after onContainerQueueReceived asks for formatting; registered
   * in onResume and unregistered in onPause.
   */
  protected BroadcastReceiver finishedFormattingReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onTagListReceived(context, intent);
    }
  };

  BroadcastReceiver dropdownSelectReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The selected item arrives under the dropdown_selected_item extra and is stored as the raw
      // resource name used later by getStatusAttribute.
      String statusAttribute = intent.getStringExtra(getString(R.string.dropdown_selected_item));
      setStatusAttribute(statusAttribute);
    }
  };

  BroadcastReceiver destructionSelectReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Uses the same dropdown_selected_item extra as dropdownSelectReceiver, so the two receivers
      // are told apart only by the broadcast they are registered for.
      String destructionMethod = intent.getStringExtra(getString(R.string.dropdown_selected_item));
      onDestructionMethodSelected(destructionMethod);
    }
  };

  BroadcastReceiver eachesReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Missing extras default to showing the status labels and a count of 0.
      boolean displayData = intent.getBooleanExtra(getString(R.string.num_eaches_inc_or_dec), true);
      Integer numEaches = intent.getIntExtra(getString(R.string.num_eaches), 0);
      showEachCount(numEaches, displayData);
    }
  };

  /**
   * Called at the end of resetScreen, after all state has been cleared, to start a new update
   * session.
   */
  protected abstract void startUpdate();

  private void dismissInfoDialog() {
    if (infoDialog != null) {
      dismissAlert(infoDialog);
    }
  }

  /**
   * Goes on only when the transaction id layout has no error text and no submit confirmation is
   * already open, so repeated submit scans do not stack dialogs.
   */
  private void submitIfValid() {
    CharSequence transactionIdError = transactionIdLayout.getError();
    if ((transactionIdError == null || transactionIdError.toString().isEmpty())
        && submitDialog == null) {
      LOG.log(buildLogRecord(Level.INFO, getCategoryType(),
          ActionType.OPERATIONAL_FACILITY_SELECTED,
          getString(R.string.selected_operational_facility),
          operationalFacilityEdit.getText().toString()));
      // Clears any error on the transaction id input before the prompt is shown.
      showErrorForField(R.id.transaction_id_input);
      logTransactionIdInput(true, getString(R.string.decode_success_transaction_id),
          transactionIdEdit.getText().toString());
      showSubmitDialog();
    }
  }

  /**
   * Gathers every form value for the presenter; the facility is looked up by its displayed text,
   * so typed text that matches no indexed location sends null.
   */
  protected void sendUpdateRequest() {
    presenter.submitInput(getReasonCode(), getStatusAttribute(), getWarning(),
        identifierMap.get(operationalFacilityEdit.getText().toString()), getDestructionMethod(),
        transactionIdEdit.getText().toString(), auxEditOne.getText().toString(),
        auxEditTwo.getText().toString());
  }

  /**
   * Example: after one container is accepted containerCount is 1 and the submit and details
   * buttons appear; removing it brings the count to 0 and hides them again.
   */
  protected void updateSubmitVisibility() {
    if (containerCount > 0) {
      showSubmitControls();
    } else {
      hideSubmitControls();
    }
  }

  /**
   * Runs on the UI thread, so it can be called from a facility query callback; it hides the submit
   * button and locks serial entry until onLocationListReceived calls enableInputs.
   */
  private void disableInputs() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Button submitBtn = (Button) findViewById(R.id.status_update_submit_button);
        submitBtn.setVisibility(View.INVISIBLE);
        findViewById(R.id.sns_edit_text).setEnabled(false);
        findViewById(R.id.serial_number_input).setEnabled(false);
      }
    });
  }

  /**
   * Visibility of the submit button is restored through updateSubmitVisibility instead of being
   * made visible directly, so an empty queue keeps it hidden.
   */
  private void enableInputs() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        updateSubmitVisibility();
        findViewById(R.id.sns_edit_text).setEnabled(true);
        findViewById(R.id.serial_number_input).setEnabled(true);
      }
    });
  }

  /**
   * Expects a one-based month. The year is written first, then month and day each passed through
   * getTwoDigitValue, with no separators between the parts.
   */
  private void applyTransactionDate(int year, int month, int day) {
    String date = year + getTwoDigitValue(String.valueOf(month))
        + getTwoDigitValue(String.valueOf(day));
    transactionDateEdit.setText(date);
    clearInputError(transactionDateLayout);
    LOG.log(buildLogRecord(Level.INFO, getCategoryType(),
        ActionType.TRANSACTION_DATE_SELECTED,
        getString(R.string.selected_transaction_date), date));
  }

  /**
   * The scan or manual action is picked from scannedTransactionId, which is cleared afterwards so
   * each scan flag is used for exactly one log entry.
   */
  private void logTransactionIdInput(boolean success, String message, String tagId) {
    ActionType action = scannedTransactionId ? TRANSACTION_ID_INPUT_SCAN
        : TRANSACTION_ID_INPUT_MANUAL;
    LOG.log(buildLogRecord(Level.INFO, getCategoryType(), action, message, tagId));
    scannedTransactionId = false;
  }

  /**
   * Puts the cursor after the last character, clears any field error and logs the entry as a
   * successful decode.
   */
  private void applyDecodedTransactionId(DecodedTag decodedTag) {
    this.transactionIdEdit.setText(decodedTag.getTagId());
    this.transactionIdEdit.setSelection(transactionIdEdit.getText().length());
    showErrorForField(R.id.transaction_id_input);
    logTransactionIdInput(true, getString(R.string.decode_success_transaction_id),
        this.transactionIdEdit.getText().toString());
  }

  /**
   * Shows or hides the four serial-number and item status views together.
   */
  private void setSnsStatusVisibility(int visibility) {
    ((TextView) findViewById(R.id.sns_sn_status_label)).setVisibility(visibility);
    ((TextView) findViewById(R.id.sns_item_status_label)).setVisibility(visibility);
    ((TextView) findViewById(R.id.sns_sn_status)).setVisibility(visibility);
    ((TextView) findViewById(R.id.sns_item_status)).setVisibility(visibility);
  }

  /**
   * Marks the presenter as freshly created so the following onResume keeps it; sampling is turned
   * on only when a subclass overrides shouldSkipInit to return true.
   */
  protected void initPresenterSession() {
    restoringState = true;
    presenter.setSamplingEnabled(shouldSkipInit());
  }

  @Override
  public BasePresenter getPresenter() {
    return presenter;
  }

  /**
   * Saves the serial field's focus as the state code and its text when non-empty, together with
   * the presenter's direct-display flag and each count; setScreenState reads the same keys back.
   */
  @Override
  protected SessionState getScreenState() {
    SessionState sessionState = new SessionState();
    if (serialNumberEdit.hasFocus()) {
      LOG.log(Level.INFO, "PreserveUI: Saving focus on serial number edit field.");
      sessionState.setCode(R.id.sns_edit_text);
    }

    String serial = serialNumberEdit.getText().toString();
    if (!StringUtils.equals(getString(R.string.empty_string), serial)) {
      LOG.log(Level.INFO, "PreserveUI: Saving serial number edit text: " + serial);
      sessionState.setAttribute(getString(R.string.sns_edit_text_field), serial);
    }

    sessionState
        .setAttribute(getString(R.string.promptForDisassociation), presenter.isDirectDisplay());
    LOG.log(Level.INFO, "PreserveUI: Saving numEaches: " + presenter.getEachCount());
    sessionState.setAttribute(getString(R.string.num_eaches), presenter.getEachCount());
    return sessionState;
  }

  /**
   * Only dismisses the info dialog, and only if one was created.
   */
  public void disableScanner() {
    dismissInfoDialog();
  }

  /**
   * Left empty, so the back key does nothing on these screens; the cancel and menu buttons are the
   * ways out.
   */
  @Override
  public void onBackPressed() {
  }

  /**
   * Swaps the menu button for the cancel button while containers are queued; showMenuButton does
   * the reverse.
   */
  protected void startIdleTimeout() {
    ImageButton cancelBtn = (ImageButton) findViewById(R.id.cancel_button);
    cancelBtn.setVisibility(View.VISIBLE);
    ImageButton optionsBtn = (ImageButton) findViewById(R.id.menu_button);
    optionsBtn.setVisibility(View.GONE);
  }

  protected void showMenuButton() {
    ImageButton optionsBtn = (ImageButton) findViewById(R.id.menu_button);
    optionsBtn.setVisibility(View.VISIBLE);
    ImageButton cancelBtn = (ImageButton) findViewById(R.id.cancel_button);
    cancelBtn.setVisibility(View.GONE);
  }

  protected void showRussianFields() {
    ConstraintLayout russianFieldsContainer = (ConstraintLayout) findViewById(
        R.id.russian_fields_layout);
    russianFieldsContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Shows the progress dialog and requests the queue contents; the dialog is dismissed in
   * openQueueActivity once tag formatting finishes.
   */
  public void onBtnDetailsClicked(View v) {
    LogRecord record = buildLogRecord(Level.INFO, getCategoryType(),
        SERIAL_NUMBER_DETAILS, "SERIAL NUMBERS button Selected",
        serialNumberEdit.getText().toString());
    LOG.log(record);
    showProgressDialog();
    onContainerQueueReceived(presenter.getContainerQueue());
  }

  /**
   * The analytics event uses the current containerCount, so it is sent before resetAll sets the
   * count to 0; it is skipped when no update context is given or no tag has been decoded.
   */
  @Override
  public void resetScreen() {
    AnalyticsEventType eventType = getUpdateContext();
    if (eventType != null && tagFormat != null) {
      sendStatusUpdateEvent(this, eventType, containerCount);
    }
    resetAll();
    firstContainer = true;
    russianContainerIds = new ArrayList<>();
    startUpdate();
  }

  protected String getCancelPromptText() {
    return getString(R.string.cancel_update_prompt);
  }

  /**
   * Converts the stored resource name to an enum; destructionMethodName is null after resetAll and
   * until a method is chosen.
   */
  protected DestructionMethod getDestructionMethod() {
    return DestructionMethod.fromStringResName(destructionMethodName);
  }

  /**
   * Key format shared by indexIdentifiers and the facility text lookup, so both must use this
   * method for lookups to match.
   */
  protected String identifierKey(CompanyLocationIdentifier identifier) {
    return CompanyLocationAdapter.formatIdentifier(identifier, true);
  }

  /**
   * Second half of the details flow: the formatted tags are mapped to row data, the presenter is
   * unpaused and the queue activity is opened.
   */
  protected void onTagListReceived(Context context, Intent intent) {
    Map tagMap = (Map) intent.getSerializableExtra(
        context.getString(R.string.tag_list));
    ArrayList<ItemSelection> rowData = presenter.mapToRowData(tagMap);
    presenter.setPaused(false);
    openQueueActivity(rowData);
  }

  /**
   * Sets restoringUi, then restores serial text with the cursor at the end, focus, direct-display
   * flag and each count, each only when its key was saved.
   */
  @Override
  protected void setScreenState(SessionState sessionState) {
    restoringUi = true;
    String sns = (String) sessionState.getAttribute(getString(R.string.sns_edit_text_field));
    if (isNotEmpty(sns)) {
      LOG.log(Level.INFO, "ResumePreservedUI: Restoring serial number text field: " + sns);
      serialNumberEdit.setText(sns);
      serialNumberEdit.setSelection(sns.length());
    }

    if (sessionState.getCode() == R.id.sns_edit_text) {
      LOG.log(Level.INFO, "ResumePreservedUI: Restoring focus to serial number edit field.");
      serialNumberEdit.requestFocus();
    }

    if (sessionState.getAttribute(getString(R.string.promptForDisassociation)) != null) {
      presenter.setDirectDisplay(
          (boolean) sessionState.getAttribute(getString(R.string.promptForDisassociation)));
    }

    if (sessionState.getAttribute(getString(R.string.num_eaches)) != null) {
      // The each count is read back as a double and truncated; a stored 3.0 becomes 3.
      double doubleValue = (double) sessionState
          .getAttribute(getString(R.string.num_eaches));
      int eachCount = (int) doubleValue;
      LOG.log(Level.INFO, "ResumePreservedUI: Restoring numEaches to " + eachCount);
      presenter.setEachCount(eachCount);
    }
  }

  /**
   * Branches are checked in order: a serial scan shows progress and clears its error; a
   * transaction id that fails isValidDocumentId is reported as a decode error; a valid one fills
   * the field unless focus is on the submit button; otherwise, with focus on the submit button and
   * a facility entered, submission is attempted.
   */
  @Override
  public void handleDecodedTag(DecodedTag decodedTag) {
    LOG.log(Level.INFO, "handleDecodedTag: barcode " + decodedTag.getTagId());
    tagFormat = decodedTag.getTagFormat();
    if (decodedTag.getScannedFieldId() == R.id.sns_edit_text) {
      TextInputLayout serialLayout = (TextInputLayout) findViewById(R.id.serial_number_input);
      showProgressDialog();
      clearInputError(serialLayout);
    } else if (decodedTag.getScannedFieldId() == R.id.transaction_id_edit_text
        && !presenter.isValidDocumentId(decodedTag)) {
      onErrorResponseWithIndex(ErrorResponseCode.DECODE_ERROR,
          getString(R.string.invalid_document_length), decodedTag.getScannedFieldId(),
          decodedTag.getBarcode());
    } else if (decodedTag.getScannedFieldId() == R.id.transaction_id_edit_text
        && getFocusedViewId() != R.id.status_update_submit_button) {
      applyDecodedTransactionId(decodedTag);
    } else if (getFocusedViewId() == R.id.status_update_submit_button && validateFacility()) {
      // Attempt to submit the screen
      submitIfValid();
    }
  }

  /**
   * Clears the debouncer's triggered flag first. An empty result shows a single placeholder row
   * with the no-results text, which is not added to identifierMap; real results are shown and
   * indexed.
   */
  @Override
  public void onLocationListReceived(CompanyLocationIdentifierList list) {
    facilityFilter.setTriggered(false);
    if (list.getIdentifiers().isEmpty()) {
      List<CompanyLocationIdentifier> identifiers = new ArrayList<>();
      CompanyLocationIdentifier notFound = new CompanyLocationIdentifier();
      notFound.setIdentifierValue(getString(R.string.no_results_found));
      identifiers.add(notFound);
      facilityAdapter.setIdentifiers(identifiers);
    } else {
      facilityAdapter.setIdentifiers(list.getIdentifiers());
      indexIdentifiers(list.getIdentifiers());
    }
    facilityAdapter.notifyDataSetChanged();
    // Undoes the disableInputs call made when the facility query started.
    enableInputs();
  }

  /**
   * Routes the error to the field that was decoded; other field ids only get the progress and
   * status display dismissed.
   */
  @Override
  public void onErrorResponseWithIndex(ErrorResponseCode code, String message, int scannedFieldId,
      String barcode) {
    dismissProgressAndLoader();
    hideStatusDisplay();

    if (scannedFieldId == R.id.sns_edit_text) {
      TextInputLayout snsLayout = (TextInputLayout) findViewById(R.id.serial_number_input);
      showInputError(
          code, message, snsLayout);
      ActionType action;
      // A scanned serial number is cleared so the next scan starts empty, while typed text is kept
      // so the user can correct it.
      if (serialNumberScanned) {
        serialNumberEdit.setText(R.string.empty_string);
        action = SERIAL_NUMBER_INPUT_SCAN;
      } else {
        action = SERIAL_NUMBER_INPUT_MANUAL;
      }
      LOG.log(
          buildLogRecord(Level.INFO, getCategoryType(), action, message,
              serialNumberEdit.getText().toString()));
    } else if (scannedFieldId == R.id.transaction_id_edit_text) {
      // Same rule as the serial field: only a scanned transaction id is cleared before the error
      // is shown.
      if (scannedTransactionId) {
        this.transactionIdEdit.setText(R.string.empty_string);
      }
      this.transactionIdEdit.setSelection(transactionIdEdit.getText().length());
      TextInputLayout transactionLayout = (TextInputLayout) findViewById(R.id.transaction_id_input);
      showInputError(code,
          message,
          transactionLayout);
      logTransactionIdInput(false, message, barcode);
    }
  }

  /**
   * Presenter callback for a container accepted into the queue; it logs and reports the
   * association, shows the formatted tag, increments containerCount and hands off to
   * onContainerAccepted.
   */
  @Override
  public void handleContainer(SomContainer somContainer) {
    dismissProgressAndLoader();
    LOG.log(
        Level.INFO,
        "Associating container to update queue: "
            + somContainer.getContainerIdentifier());
    ActionType action =
        serialNumberScanned ? SERIAL_NUMBER_INPUT_SCAN : SERIAL_NUMBER_INPUT_MANUAL;
    LOG.log(buildLogRecord(
        Level.INFO,
        getCategoryType(),
        action,
        "Successfully queued serial number.",
        somContainer.getContainerIdentifier()));
    AnalyticsModule module = getAnalyticsModule();
    if (module != null && tagFormat != null) {
      // The last two arguments mark this as an add (true) and whether the serial number was typed
      // instead of scanned.
      sendContainerAssociationEvent(this, BasePresenter.toContainerType(tagFormat), module, true,
          !serialNumberScanned);
    }
    serialNumberEdit.setText(somContainer.getFormattedTag());

    adjustContainerCount(true);
    onContainerAccepted(somContainer);
  }

  /**
   * The count text and status display are always updated; displayData only controls whether the
   * four status labels are visible or invisible.
   */
  protected void showEachCount(Integer eachCount, boolean displayData) {
    if (displayData) {
      setSnsStatusVisibility(View.VISIBLE);
    } else {
      setSnsStatusVisibility(View.INVISIBLE);
    }
    ((TextView) findViewById(R.id.each_count)).setText(Integer.toString(eachCount));
    findViewById(R.id.sn_update_status_display).setVisibility(View.VISIBLE);
  }

  /**
   * Adds or overwrites map entries; a location whose key repeats replaces the earlier one.
   */
  public void indexIdentifiers(List<CompanyLocationIdentifier> locations) {
    locations.stream().forEach(loc -> identifierMap.put(identifierKey(loc), loc));
  }

  /**
   * Records whether the latest input was a scan for whichever of the serial or transaction id
   * fields has focus; the serial field wins if both checks could match, and focus elsewhere
   * changes neither flag.
   */
  @Override
  public void setEnabled(boolean hasScan) {
    if (serialNumberEdit.hasFocus()) {
      serialNumberScanned = hasScan;
    } else if (transactionIdEdit != null && transactionIdEdit.hasFocus()) {
      scannedTransactionId = hasScan;
    }
  }

  protected abstract AnalyticsEventType getUpdateContext();

  /**
   * After the base class shows the error the serial field is cleared.
   */
  @Override
  public void showError(ErrorResponseCode errorCode, String errorMessage) {
    super.showError(errorCode, errorMessage);
    serialNumberEdit.setText(R.string.empty_string);
  }

  /**
   * Presenter callback for a container removed from the queue; it mirrors handleContainer with
   * false for the add flag and a decremented count, then refreshes the submit controls.
   */
  @Override
  public void handleScanResponse(ContainerScanResponse response) {
    dismissProgressAndLoader();
    AnalyticsModule module = getAnalyticsModule();
    if (module != null && tagFormat != null) {
      sendContainerAssociationEvent(this, BasePresenter.toContainerType(tagFormat), module, false,
          !serialNumberScanned);
    }
    serialNumberEdit.setText(response.getContainer().getFormattedTag());
    adjustContainerCount(false);
    hideStatusDisplay();
    updateSubmitVisibility();
    showSuccessSnackbar(
        String.format(getString(R.string.status_update_remove_tag),
            serialNumberEdit.getText().toString()));
    ActionType action =
        serialNumberScanned ? SERIAL_NUMBER_INPUT_SCAN : SERIAL_NUMBER_INPUT_MANUAL;
    LOG.log(buildLogRecord(
        Level.INFO,
        getCategoryType(),
        action,
        "Successfully removed serial number from queue.",
        serialNumberEdit.getText().toString()));
  }

  protected abstract AnalyticsModule getAnalyticsModule();

  /**
   * Errors here always go to the serial number input, whatever field was being decoded.
   */
  @Override
  public void showErrorMessage(ErrorResponseCode errorCode, String errorMessage) {
    dismissProgressAndLoader();
    hideStatusDisplay();
    showInputError(errorCode, errorMessage,
        (TextInputLayout) findViewById(R.id.serial_number_input));
    ActionType action =
        serialNumberScanned ? SERIAL_NUMBER_INPUT_SCAN : SERIAL_NUMBER_INPUT_MANUAL;
    LogRecord record =
        buildLogRecord(Level.INFO, getCategoryType(), action, errorMessage,
            serialNumberEdit.getText().toString());
    LOG.log(record);
  }

  /**
   * Passes the rows and the log category to the queue activity and starts it without restoring its
   * saved state.
   */
  protected void openQueueActivity(ArrayList<ItemSelection> rowData) {
    dismissProgressAndLoader();
    Intent intent = new Intent(this, StatusUpdateQueueActivity.class);
    intent.putParcelableArrayListExtra(getString(R.string.child_containers), rowData);
    intent.putExtra(getString(R.string.log_category), getCategoryType().toString());
    ActivityNavigator.startActivityNoRestore(intent, this);
  }

  /**
   * Maps the NONE attribute to null, so the presenter receives null when nothing meaningful is
   * selected.
   */
  protected StatusAttribute getStatusAttribute() {
    return StatusAttribute.getByStringResName(statusAttributeName) == StatusAttribute.NONE ? null
        : StatusAttribute.getByStringResName(statusAttributeName);
  }

  /**
   * The cancel is logged when the prompt opens; the YES and NO handlers log the user's answer
   * separately.
   */
  public void cancelClicked(View v) {
    LOG.log(Level.INFO, "Prompt User for cancel confirmation");
    LogRecord record = buildLogRecord(
        Level.INFO,
        getCategoryType(),
        ActionType.CANCEL,
        "Status Update Canceled ",
        "");
    LOG.log(record);
    String warningMessage =
        getString(R.string.lose_info) + getString(R.string.new_line);

    showYesNoDialog(
        getCancelPromptText(),
        warningMessage,
        // YES Listener
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            showProgressDialog();
            // Field errors are cleared only when a subclass reports a pending container.
            if (hasPendingContainer()) {
              hideLayoutErrors();
            }
            LOG.log(Level.INFO, "Sending cancel request");
            LOG.log(
                buildLogRecord(
                    Level.INFO,
                    getCategoryType(),
                    ActionType.CANCEL,
                    "User selected YES on Cancel prompt.",
                    ""));
            // Starts the presenter's reset; the presenter's answer comes back through its view
            // callbacks.
            presenter.reset();
          }
        },
        // NO Listener
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            LOG.log(
                buildLogRecord(
                    Level.INFO,
                    getCategoryType(),
                    ActionType.CANCEL,
                    "User selected NO on Cancel prompt.",
                    ""));
          }
        });
  }

  /**
   * True when any product in the container lists the Russian Federation alpha-2 code among its
   * target markets; a container with no products gives false.
   */
  protected boolean containsRussianProduct(SomContainer container) {
    return container.getContainerProducts().stream()
        .anyMatch(product -> product
            .getTargetMarkets()
            .stream()
            .anyMatch(t -> StringUtils.equals(t, CountryCode.RUSSIAN_FEDERATION.getAlpha2())));
  }

  /**
   * Base screens have no reason code; subclasses that collect one override this.
   */
  protected ReasonCode getReasonCode() {
    return null;
  }

  /**
   * Only containers matching containsRussianProduct are recorded, and the info dialog with
   * getEmptyPromptText appears only for the first one after a reset.
   */
  protected void queueRussianContainer(SomContainer container) {
    if (containsRussianProduct(container)) {
      russianContainerIds.add(container.getContainerIdentifier());
      if (firstContainer) {
        showInfoDialog(getEmptyPromptText());
        firstContainer = false;
      }
    }
  }

  /**
   * The debouncer is built with message code 100 and a 750 ms delay, the same values the text
   * watcher below reposts, and calls onFacilityQuery through facilityQueryListener; the dropdown
   * opens after 2 typed characters.
   */
  protected void setupFacilityAutocomplete(boolean abbrev) {
    facilityQueryListener = this::onFacilityQuery;
    facilityFilter = new SearchDebouncer(100, 750L, operationalFacilityEdit, facilityQueryListener);
    facilityAdapter = new CompanyLocationAdapter(this, android.R.layout.simple_dropdown_item_1line,
        abbrev);
    int threshold = 2;
    operationalFacilityEdit.setThreshold(threshold);
    operationalFacilityEdit.setAdapter(facilityAdapter);
    operationalFacilityEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Removing the pending message before posting a new one restarts the 750 ms wait on each
      // keystroke, so typing "ABC" quickly gives one query after the last character.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Debounce the query
        facilityFilter.getHandler().removeMessages(100);
        facilityFilter.getHandler()
            .sendEmptyMessageDelayed(100, 750L);
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    operationalFacilityEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        logFacilitySelected();
      }
    });
  }

  /**
   * Same reset as resetScreen but without the analytics event or startUpdate; it ends by showing
   * the cancelled message.
   */
  @Override
  public void finishScreen() {
    resetAll();
    firstContainer = true;
    russianContainerIds = new ArrayList<>();
    showSuccessSnackbar(getCancelledText());
  }

  /**
   * Subclasses override this to give text to the info dialog shown by queueRussianContainer.
   */
  protected String getEmptyPromptText() {
    return getString(R.string.empty_string);
  }

  /**
   * Despite the name, this clears the error on the layout with the given id; it does not show one.
   */
  public void showErrorForField(int fieldId) {
    TextInputLayout inputLayout = (TextInputLayout) findViewById(fieldId);
    clearInputError(inputLayout);
  }

  /**
   * Pauses the presenter and asks for the queue's tags to be formatted; the result arrives through
   * finishedFormattingReceiver, whose handler unpauses the presenter.
   */
  public void onContainerQueueReceived(Message response) {
    presenter.setPaused(true);
    tagFormatHelper = new TagFormatHelper(this, true);
    tagFormatHelper.formatTags(((ContainerQueue) response).getContainers(), null);
  }

  protected void showContainerStatus(SomContainer som) {
    ((TextView) findViewById(R.id.sns_sn_status)).setText(som.getSerialNumberStatus());
    ((TextView) findViewById(R.id.sns_item_status)).setText(som.getItemStatus());
    findViewById(R.id.sn_update_status_display).setVisibility(View.VISIBLE);
  }

  /**
   * No lower bound is applied; each removal simply subtracts one.
   */
  protected void adjustContainerCount(boolean added) {
    containerCount = added ? containerCount + 1 : containerCount - 1;
  }

  protected abstract String getSubmitPromptText();

  /**
   * Called for each accepted container after the count is raised, so updateSubmitVisibility sees
   * the new value.
   */
  protected void onContainerAccepted(SomContainer container) {
    clearInputError((TextInputLayout) findViewById(R.id.serial_number_input));
    dismissProgressAndLoader();
    showContainerStatus(container);
    updateSubmitVisibility();
  }

  protected String getCancelledText() {
    return getString(R.string.status_update_cancelled);
  }

  @Override
  public void refresh() {
    serialNumberEdit.setText(getString(R.string.empty_string));
  }

  /**
   * Also sets the presenter's direct-display flag to true.
   */
  protected void hideSubmitControls() {
    showMenuButton();
    presenter.setDirectDisplay(true);

    Button submitBtn = (Button) findViewById(R.id.status_update_submit_button);
    submitBtn.setVisibility(View.INVISIBLE);
    Button detailsBtn2 = (Button) findViewById(R.id.status_update_details_button);
    detailsBtn2.setVisibility(View.INVISIBLE);
  }

  protected void hideRussianFields() {
    ConstraintLayout russianContainer = (ConstraintLayout) findViewById(
        R.id.russian_fields_layout);
    russianContainer.setVisibility(View.GONE);
  }

  protected void hideStatusDisplay() {
    findViewById(R.id.sn_update_status_display).setVisibility(View.INVISIBLE);
  }

  /**
   * Empty in the base class; resetAll and onResume call it so subclasses can clear their own
   * fields.
   */
  protected void resetUiState() {
  }

  /**
   * Presenter callback for a serial number that is already queued: the number is shown and the
   * user is asked whether to remove it.
   */
  @Override
  public void showError(String serialNumber) {
    LOG.log(Level.INFO, "Prompting user for disassociate confirmation: " + serialNumber);
    dismissProgressAndLoader();
    serialNumberEdit.setText(serialNumber);
    showDisassociateDialog();
  }

  protected void bindReasonCodeLayout() {
    reasonCodeLayout = (TextInputLayout) findViewById(R.id.reason_code_input);
  }

  /**
   * Needs serialNumberEdit to be bound first; the watcher is given the inline submit button for
   * that field.
   */
  protected void bindSubmitButton() {
    statusSubmitButton = (ImageButton) findViewById(R.id.status_submit_button);
    serialNumberEdit.addTextChangedListener(new InlineSubmitTextInputWatcher(statusSubmitButton));
  }

  /**
   * Typed entries are treated as manual: the scan flag is cleared and tag formatting is removed
   * before decoding.
   */
  public void onBtnSubmitClicked(View v) {
    showProgressDialog();
    serialNumberScanned = false;
    String data = TagFormatHelper.removeTagFormatting(serialNumberEdit.getText().toString());
    presenter.decode(data, BarcodeSymbology.NONE, R.id.sns_edit_text);
  }

  public void onBtnCompleteClicked(View v) {
    showSubmitDialog();
  }

  //Handles user click to the calendar pop up
  public void onCalendarClicked(View v) {
    // The picker opens on the current date and reports the chosen date to dateSetListener.
    new DatePickerDialog(this, R.style.CustomCalendarPickerStyle,
        dateSetListener, getCurrentYear(), getCurrentMonth(), getCurrentDay()).show();
  }

  /**
   * DatePicker months are zero-based, so a month of 4 arrives here and is passed on as 5.
   */
  private DatePickerDialog.OnDateSetListener dateSetListener =
      new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
          // add one to month since 0 indexed // May - 4
          applyTransactionDate(year, month + 1, day);
        }
      };

  /**
   * Lets the cancel handler decide whether field errors need clearing.
   */
  abstract protected boolean hasPendingContainer();

  protected boolean shouldSkipInit() {
    return false;
  }

  /**
   * Binds the serial field and gives it focus, creates the presenter and per-session collections,
   * then calls initPresenterSession so the following onResume keeps this presenter.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    serialNumberEdit = (EditText) findViewById(R.id.sns_edit_text);
    serialNumberEdit.setOnFocusChangeListener(focusChangeListener);
    serialNumberEdit.setFocusable(true);
    serialNumberEdit.requestFocus();
    transactionDateEdit = (EditText) findViewById(R.id.transaction_date_text);
    presenter = new StatusUpdatePresenter(this, this);
    firstContainer = true;
    russianContainerIds = new ArrayList<>();
    identifierMap = new HashMap<>();

    bindReasonCodeLayout();
    initPresenterSession();
  }

  /**
   * Undoes onResume: presenter receivers, popup listeners and the formatting receiver are
   * released, and any progress dialog is dismissed.
   */
  @Override
  protected void onPause() {
    super.onPause();
    presenter.unregisterReceivers();
    clearAdapters();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(finishedFormattingReceiver);
    dismissProgressAndLoader();
  }

  /**
   * On the first resume after onCreate the existing presenter is kept and the inline submit button
   * is bound; later resumes unregister the old presenter's receivers before replacing it.
   */
  @Override
  protected void onResume() {
    if (!restoringState) {
      presenter.unregisterReceivers();
      presenter = new StatusUpdatePresenter(this, this);
    } else {
      bindSubmitButton();
      restoringState = false;
    }
    resetUiState();
    registerFormattingReceiver();
    super.onResume();
  }

  /**
   * Presenter receivers are also unregistered here, after the call made in onPause.
   */
  @Override
  protected void onStop() {
    super.onStop();
    presenter.unregisterReceivers();
  }

  //Handles user click to the options menu
  public void optionsMenuClicked(View v) {
    LogRecord record = buildLogRecord(
        Level.INFO,
        getCategoryType(),
        ActionType.MENU_SELECTED,
        "Menu option Selected",
        "");
    LOG.log(record);
    super.toggleOptionsMenu();
  }

  /**
   * Confirming the dialog calls disableScanner, which dismisses it.
   */
  protected void showInfoDialog(String message) {
    View.OnClickListener posListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        disableScanner();
      }
    };
    infoDialog = showConfirmPrompt(message, posListener);
    presentDialog(infoDialog);
  }

  /**
   * Only the facility field is checked. When it is empty the field gets focus, the form is
   * scrolled to the error and false is returned.
   */
  protected boolean validateFacility() {
    boolean valid = false;
    TextInputLayout error = null;
    String msg = getString(R.string.empty_string);
    if (isEmpty(((EditText) findViewById(R.id.operational_facility_edit_text)).getText()
        .toString())) {
      error = facilityLayout;
      msg = getString(R.string.missing_operational_facility);
      operationalFacilityEdit.requestFocus();
    }

    if (error != null) {
      error.getLocationOnScreen(locationOnScreen);
      int errorTop = locationOnScreen[1];
      formScroll.getLocationOnScreen(locationOnScreen);
      // Moves the layout's top edge to the top of the scroll view: with the error at screen y 900,
      // the scroll view at 200 and scrollY 50, the target is 50 + 900 - 200 = 750.
      formScroll.scrollTo(formScroll.getScrollX(),
          formScroll.getScrollY() + errorTop - locationOnScreen[1]);
      showInputError(null, msg, error);
    } else {
      valid = true;
    }
    return valid;
  }

  /**
   * Runs only while the facility field has focus, so text set programmatically elsewhere does not
   * start a lookup; inputs stay disabled until onLocationListReceived.
   */
  protected void onFacilityQuery(String string) {
    if (operationalFacilityEdit.hasFocus()) {
      disableInputs();
      presenter.updateSampledState(operationalFacilityEdit.getText().toString());
    }
  }

  protected void logFacilitySelected() {
    LOG.log(buildLogRecord(Level.INFO, getCategoryType(),
        ActionType.OPERATIONAL_FACILITY_SELECTED,
        getString(R.string.selected_operational_facility),
        operationalFacilityEdit.getText().toString()));
  }

  /**
   * Stores the chosen method's resource name for getDestructionMethod and then moves focus to the
   * first empty field.
   */
  protected void onDestructionMethodSelected(String destructionMethod) {
    ((TextView) findViewById(R.id.destruction_method_label)).setVisibility(View.VISIBLE);
    LOG.log(buildLogRecord(Level.INFO, getCategoryType(),
        ActionType.DESTRUCTION_METHOD_SELECTED,
        getString(R.string.selected_destruction_method),
        destructionMethod));
    destructionMethodName = destructionMethod;
    focusEmptyField();
  }

  /**
   * A new dialog is built only when none is showing, so repeated duplicate reports do not stack
   * dialogs; cancelling it calls onDialogDetached.
   */
  public void showDisassociateDialog() {
    if (removeDialog == null || !removeDialog.isShowing()) {
      removeDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom).create();
      removeDialog.setOnCancelListener(di -> onDialogDetached());

      removeDialogView = getLayoutInflater().inflate(R.layout.alert_checkbox, null);
      TextView messageView = (TextView) removeDialogView.findViewById(R.id.confirm_title);
      String serialNumber = serialNumberEdit.getText().toString();
      messageView
          .setText(String.format(getString(R.string.remove_from_status_update_prompt), serialNumber));
      removeDialog.setView(removeDialogView);
      presentDialog(removeDialog);
    }
  }

  /**
   * Bound to the dialog's NO button. A checked box tells the presenter through resetDirectDisplay
   * not to ask again.
   */
  public void removeCanceled(View v) {
    boolean doNotShowAgain = ((CheckBox) removeDialogView.findViewById(R.id.do_not_show_check))
        .isChecked();
    LOG.log(buildLogRecord(
        Level.INFO,
        getCategoryType(),
        ActionType.USER_PROMPT,
        "User Selected NO to disassociate, checkbox selected: " + doNotShowAgain,
        serialNumberEdit.getText().toString()));
    LOG.log(Level.INFO, "Cancelling disassociation request, send preference update: "
        + doNotShowAgain);
    dismissAlert(removeDialog);

    if (doNotShowAgain) {
      presenter.resetDirectDisplay();
    }
  }

  // Sends disassociation request
  public void removeContainer(View v) {
    LOG.log(Level.INFO, "Sending disassociation request");
    hideStatusDisplay();
    dismissAlert(removeDialog);
    showProgressDialog();
    String data = serialNumberEdit.getText().toString();
    boolean doNotShowAgain = ((CheckBox) removeDialogView.findViewById(R.id.do_not_show_check))
        .isChecked();
    LOG.log(buildLogRecord(
        Level.INFO,
        getCategoryType(),
        ActionType.USER_PROMPT,
        "User Selected YES to disassociate, checkbox selected: " + doNotShowAgain,
        data));
    presenter.processManualEntry(data, !doNotShowAgain);
  }

  protected void setStatusAttribute(String statusAttribute) {
    statusAttributeName = statusAttribute;
  }

  /**
   * Keeps the returned dialog in submitDialog; YES sends the update, and both answers clear the
   * field so submitIfValid can prompt again.
   */
  protected void showSubmitDialog() {
    LogRecord record = buildLogRecord(
        Level.INFO,
        getCategoryType(),
        ActionType.UPDATE,
        "Submit button clicked ",
        "");
    LOG.log(record);
    LOG.log(Level.INFO, "Prompt User for submit confirmation");
    submitDialog = showYesNoDialog(
        getSubmitPromptText(),
        null,
        // YES Listener
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            showProgressDialog();
            LOG.log(Level.INFO, "Sending update request for " + getScreenName());
            LOG.log(buildLogRecord(
                Level.INFO,
                getCategoryType(),
                ActionType.UPDATE,
                "User selected YES on Update prompt.",
                ""));
            sendUpdateRequest();
            submitDialog = null;
          }
        },
        // NO Listener
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            LOG.log(buildLogRecord(
                Level.INFO,
                getCategoryType(),
                ActionType.UPDATE,
                "User selected NO on Update prompt.",
                ""));
            submitDialog = null;
          }
        });
  }

  /**
   * Both popups are dereferenced without a null check, so they must be assigned before onPause or
   * resetAll runs.
   */
  protected void clearAdapters() {
    scanPopup.detachListener();
    dropdownPopup.detachListener();
  }

  protected void hideLayoutErrors() {
    clearInputError(reasonCodeLayout);
    clearInputError(facilityLayout);
    clearInputError(itemLayout);
    clearInputError(transactionIdLayout);
    clearInputError(transactionDateLayout);
  }

  /**
   * Empty in the base class.
   */
  public void updateReasonCodeSelection(View v) {
  }

  protected void clearInputs() {
    operationalFacilityEdit.setText(R.string.empty_string);
    transactionIdEdit.setText(R.string.empty_string);
    transactionDateEdit.setText(R.string.empty_string);
  }

  /**
   * Clears the queue, count, each count, serial field, destruction method and serial error, and
   * hides the submit controls; restoringState is raised during the reset and ends false.
   */
  protected void resetAll() {
    restoringState = true;
    dismissProgressAndLoader();
    hideStatusDisplay();
    clearAdapters();
    resetUiState();
    containerCount = 0;
    presenter.setEachCount(0);
    updateSubmitVisibility();
    showMenuButton();
    serialNumberEdit.setText(R.string.empty_string);
    destructionMethodName = null;
    clearInputError((TextInputLayout) findViewById(R.id.serial_number_input));
    presenter.setDirectDisplay(true);
    restoringState = false;
  }

  /**
   * Paired with the unregister call in onPause, so the receiver is active only while the screen is
   * resumed.
   */
  protected void registerFormattingReceiver() {
    LocalBroadcastManager.getInstance(this).registerReceiver(finishedFormattingReceiver,
        new IntentFilter(getString(R.string.finished_formatting_tags)));
  }

  /**
   * Focus goes to the first empty field in the order transaction id, transaction date, serial
   * number; if all are filled, focus is unchanged.
   */
  protected void focusEmptyField() {
    EditText fieldToFocus = null;
    if (isEmpty(transactionIdEdit.getText().toString())) {
      fieldToFocus = transactionIdEdit;
    } else if (isEmpty(transactionDateEdit.getText().toString())) {
      fieldToFocus = transactionDateEdit;
    } else if (isEmpty(serialNumberEdit.getText().toString())) {
      fieldToFocus = serialNumberEdit;
    }
    if (fieldToFocus != null) {
      fieldToFocus.requestFocus();
    }
  }

  /**
   * Shows the submit and details buttons and swaps the menu button for the cancel button.
   */
  protected void showSubmitControls() {
    startIdleTimeout();
    Button submitBtn = (Button) findViewById(R.id.status_update_submit_button);
    submitBtn.setVisibility(View.VISIBLE);
    Button detailsBtn = (Button) findViewById(R.id.status_update_details_button);
    detailsBtn.setVisibility(View.VISIBLE);
  }


}
