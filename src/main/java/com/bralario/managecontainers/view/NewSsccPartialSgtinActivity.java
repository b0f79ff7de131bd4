/*
 * Drives the new-SSCC screen reached from a partial SGTIN. The user picks a GS1 company prefix
 * from a dropdown, which enables submit, and getPackagingCode returns that prefix. loadPrintConfig
 * reads the stored printing configuration, registers the dropdown broadcast receiver, and on first
 * creation fills the header from intent extras and builds the dropdown. Selections arrive as local
 * broadcasts handled by companyPrefixReceiver. getScreenState and setScreenState save and restore
 * the prefix, the systems, the parent id, the flag and the packaging codes, and restoring rebuilds
 * the dropdown. A saved print finishes with RESULT_OK and a result message.
 */
package com.bralario.managecontainers.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.bralario.core.PrintConfirmDialog;
import com.bralario.core.SessionState;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.PackagingUomDisplayMapper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.SpinnerController;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;
import com.bralario.iot.shared.messages.masterdata.PackagingCodeMetaData;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.managecontainers.presenter.DecommissionPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Screen for creating a new SSCC from a partial SGTIN. The user must pick a GS1 company prefix
 * before submitting, and getPackagingCode returns that prefix.
 *
 * Scans a partial SGTIN for a new SSCC container.
 */
public class NewSsccPartialSgtinActivity extends NewSsccActivity {

  private static final Logger LOGGER = Logger.getLogger(NewSsccPartialSgtinActivity.class.getName());

  /**
   * The chosen prefix. It is null until a selection is made or a saved state is restored, and it
   * is saved only when non-empty.
   */
  private String companyPrefix;

  /**
   * Replaced by each dropdown setup, after the old controller's listener has been detached.
   */
  private SpinnerController companyPrefixDropdown;

  /**
   * This Broadcast receiver is registered to listen to the broadcasted company prefix dropdown
   * selection.
   */
  BroadcastReceiver companyPrefixReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Selecting the placeholder label is ignored, so it neither sets a prefix nor enables
      // submit.
      String selectedItem = intent.getStringExtra(
          getString(R.string.dropdown_selected_item));
      // If the selection does not equal the default label, handle the selected company prefix.
      if (!selectedItem.equals(getString(R.string.company_prefix_label)))
        onCompanyPrefixSelected3(selectedItem);
    }
  };

  /**
   * Detaches the current controller's listener before each rebuild; does nothing if no controller
   * exists yet.
   */
  private void restoreContainerAggregationState() {
    if (companyPrefixDropdown != null)
      companyPrefixDropdown.detachListener();
  }

  /**
   * Disabled buttons get the grey background and medium-gray text.
   */
  private void disableButton(Button button) {
    button.setEnabled(false);
    button.setBackgroundResource(R.drawable.text_button_disabled);
    button.setTextColor(ContextCompat.getColor(this, R.color.medium_gray));
  }

  private void enableButton(Button button) {
    // Enabling also forces the button visible, so a hidden submit button shows up once a prefix is
    // chosen.
    button.setVisibility(View.VISIBLE);
    button.setEnabled(true);
    button.setBackgroundResource(R.drawable.text_button_enabled_green);
    button.setTextColor(ContextCompat.getColor(this, R.color.white));
  }

  /**
   * Shows the label, logs the selection, stores the prefix and enables submit.
   */
  private void onCompanyPrefixSelected3(String item) {
    TextView companyPrefixLabel = (TextView) findViewById(R.id.company_prefix_label);
    companyPrefixLabel.setVisibility(View.VISIBLE);
    LOGGER.log(LogEventHelper.buildLogRecord(Level.INFO, CategoryType.MANAGE_CONTAINERS_NEW_SSCC,
        ActionType.COMPANY_PREFIX, "Company Prefix Selected for a New SSCC", item));
    // Read by getPackagingCode and saved by getScreenState under the packaging_code_parcelable
    // key.
    this.companyPrefix = item;
    enableButton(submitButton);
    // Request focus on the dropdown.
    if (companyPrefixDropdown != null && companyPrefixDropdown.isSpinnerEnabled()) {
      companyPrefixDropdown.requestSpinnerFocus();
    }
  }

  /**
   * Builds the dropdown from packaging codes whose type is "GS1 Company Prefix" and whose UOM
   * matches the current one, distinct and in first-seen order. Null packagingCodes gives an empty
   * list. For example, [P1/CASE, P1/CASE, P2/PALLET] with UOM CASE gives [P1], which is
   * pre-selected.
   */
  private void setupMultiBarcodeListeners() {
    // Detach the existing dropdown listener first.
    restoreContainerAggregationState();
    // Collect the distinct GS1 company prefixes for the current packaging UOM.
    final List<String> companyPrefixList = (packagingCodes != null) ? packagingCodes.stream()
        .filter(data -> data.getPackagingCodeType().equals("GS1 Company Prefix")
            && data.getPackagingUom().equals(getPackagingUom()))
        .map(PackagingCodeMetaData::getPackagingCode)
        .distinct()
        .collect(Collectors.toList())
        : new ArrayList<>();

    // Setup company prefix spinner based on list.
    if (companyPrefixList.size() == 1)
      companyPrefixDropdown = new SpinnerController(companyPrefixList,
          R.id.company_prefix_dropdown,
          R.id.company_prefix_label, getString(R.string.company_prefix_label),
          getString(R.string.company_prefix_dropdown_broadcast),
          this, null, companyPrefixList.get(0), true);
    else
      companyPrefixDropdown = new SpinnerController(companyPrefixList,
          R.id.company_prefix_dropdown,
          R.id.company_prefix_label,
          getString(R.string.company_prefix_label),
          getString(R.string.company_prefix_dropdown_broadcast),
          this, (View) null, true);
    // Enabled only for two or more prefixes, so both a single pre-selected prefix and an empty
    // list leave it disabled.
    companyPrefixDropdown.setEnabled((companyPrefixList.size() > 1));
  }

  /**
   * Used once on first creation, from loadPrintConfig, to build the dropdown and hide its label
   * until a prefix is picked.
   */
  private void getChildSerialNumber() {
    // Setup the company prefix dropdown.
    setupMultiBarcodeListeners();
    // Hide the company prefix label until a prefix is selected.
    TextView companyPrefixLabel = (TextView) findViewById(R.id.company_prefix_label);
    companyPrefixLabel.setVisibility(View.INVISIBLE);
  }

  /**
   * Called from loadPrintConfig each time it runs.
   */
  private void restoreDualInputState() {
    // Register the company prefix dropdown receiver.
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(companyPrefixReceiver,
            new IntentFilter(getString(R.string.company_prefix_dropdown_broadcast)));
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.MANAGE_CONTAINERS_EXISTING_SGTIN;
  }

  @Override
  protected SessionState getScreenState() {
    //Save state specific to the activity
    SessionState state = new SessionState();
    LOGGER.log(Level.INFO, "Saving user defined fields flag");
    state.setAttribute(getString(R.string.user_defined_fields_flag),
        new Gson().toJson(printReady));

    String packagingCodeJson = new Gson()
        .toJson(packagingCodes);
    if (packagingCodes != null) {
      LOGGER.log(Level.INFO, "Saving print configuration");
      state.setAttribute(getString(R.string.packaging_code_list), packagingCodeJson);
    }
    if (StringUtils.isNotEmpty(receivingSystem)) {
      LOGGER.log(Level.INFO, "Saving receiving system: " + receivingSystem);
      state.setAttribute(getString(R.string.receiving_system), receivingSystem);
    }

    if (StringUtils.isNotEmpty(sendingSystem)) {
      LOGGER.log(Level.INFO, "Saving sending system: " + sendingSystem);
      state.setAttribute(getString(R.string.sending_system), sendingSystem);
    }

    if (StringUtils.isNotEmpty(parentContainerId)) {
      LOGGER.log(Level.INFO, "Saving active parent id: " + parentContainerId);
      state.setAttribute(getString(R.string.parent_container_id), parentContainerId);
    }
    // Company prefix drop down selection.
    if (StringUtils.isNotEmpty(companyPrefix)) {
      LOGGER.log(Level.INFO, "Saving company prefix attribute: " + companyPrefix);
      state.setAttribute(getString(R.string.packaging_code_parcelable), companyPrefix);
    }
    return state;
  }

  @Override
  protected TemporaryContainerRequest createTemporaryContainerRequest() {
    // Takes the parent's request and adds the first container identifier from the
    // serial_number_parcelable extra.
    TemporaryContainerRequest request = super.createTemporaryContainerRequest();
    request.setFirstContainerIdentifier(
        getIntent().getStringExtra(getString(R.string.serial_number_parcelable)));
    return request;
  }

  @Override
  public void styleTextInputLayout(TextInputLayout textInputLayout) {
    // No-op override.
  }

  @Override
  protected void setScreenState(SessionState state) {

    // restore parent code
    String containerId = (String) state.getAttribute(getString(R.string.parent_container_id));
    if (StringUtils.isNotEmpty(containerId)) {
      parentContainerId = containerId;
    }

    // restore sending system
    String sendSys = (String) state.getAttribute(getString(R.string.sending_system));
    if (StringUtils.isNotEmpty(sendSys)) {
      sendingSystem = sendSys;
    }

    // restore receiving system
    String receiveSys = (String) state.getAttribute(getString(R.string.receiving_system));
    if (StringUtils.isNotEmpty(receiveSys)) {
      receivingSystem = receiveSys;
    }
    // restore company prefix
    String companyPrefixState = (String) state.getAttribute(
        getString(R.string.packaging_code_parcelable));
    // Restore company prefix.
    if (StringUtils.isNotEmpty(companyPrefixState)) {
      companyPrefix = companyPrefixState;
    }
    // Restore user fields configured flag.
    String fieldsFlag = (String) state
        .getAttribute(getString(R.string.user_defined_fields_flag));
    if (fieldsFlag != null) {
      // Parses the stored "true" or "false" back into a boolean.
      printReady = new Gson().fromJson(fieldsFlag, boolean.class);
    }
    // Restore packaging code.
    String packagingCodeJson = (String) state
        .getAttribute(getString(R.string.packaging_code_list));
    if (packagingCodeJson != null) {
      packagingCodes = new Gson().fromJson(packagingCodeJson,
          new TypeToken<ArrayList<PackagingCodeMetaData>>() {
          }.getType());
    }
    // Perform setup of aggregation listeners.
    if (packagingCodes != null) {
      // Rebuilds the dropdown so that, when there are several prefixes, the restored prefix is
      // pre-selected.
      setupAggregationListeners();
    }
  }

  @Override
  public void onTagDecoded(DecodedTag data) {
    // Only delegates to the parent.
    super.onTagDecoded(data);
  }

  public void backClicked(View view) {
    // Shows progress, then onBackPressed finishes without saving state.
    showProgressDialog();
    onBackPressed();
  }

  @Override
  public void showErrorMessage(ErrorResponseCode responseCode, String message) {
    dismissProgressAndLoader();
    LOGGER.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
        ActionType.SERIAL_NUMBER_INPUT_SCAN, message, formattedTagId));
    showSerialNumberError(
        getIntent().getStringExtra(getString(R.string.formatted_serial_number_parcelable)),
        message);
    playErrorTone();
  }

  @Override
  public void onPrintConfigSaved(PrintingConfigurationResponse configuration) {
    dismissProgressAndLoader();
    String serialNumber = getIntent()
        .getStringExtra(getString(R.string.formatted_serial_number_parcelable));
    String message = String
        .format(getString(R.string.print_confirm_success_partial_sgtin), serialNumber);
    getIntent().putExtra(getString(R.string.result_message), message);

    String configResponseJson = new Gson().toJson(configuration);
    SharedPreferenceHelper
        .storePrintConfig(getApplicationContext(), configResponseJson);
    setResult(Activity.RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  protected String getPackagingCode() {
    return companyPrefix;
  }

  @Override
  protected void confirmPrintedTag(DecodedTag data) {
    super.confirmPrintedTag(data);
  }

  @Override
  public String getScreenName() {
    return getString(R.string.new_sscc_partial_sgtin_title);
  }

  @Override
  protected void initPresenter() {
    presenter = new DecommissionPresenter(this, this);
  }

  @Override
  protected void populateHeaderFields() {
    int id = loadUserDefinedFieldsFlag() ? R.id.new_sscc_details_buttons_layout
        : R.id.new_sscc_additional_details_buttons_layout;
    findViewById(id).setVisibility(View.GONE);
    submitButton = (Button) findViewById(R.id.submit_button);
    disableButton(submitButton);

    TextView packagingUomView = (TextView) findViewById(R.id.packaging_uom_value);
    packagingUomView.setVisibility(View.VISIBLE);
    packagingUomView
        .setText(PackagingUomDisplayMapper.getPackagingUomDisplay(this, getPackagingUom()));
    TextView productView = (TextView) findViewById(R.id.product_value);
    productView.setText(getIntent().getStringExtra(getString(R.string.product)));
    TextView lotView = (TextView) findViewById(R.id.lot_value);
    lotView.setText(getIntent().getStringExtra(getString(R.string.lot)));
    TextView expiryView = (TextView) findViewById(R.id.expiry_value);
    expiryView.setText(getIntent().getStringExtra(getString(R.string.expiry)));
    TextView quantityView = (TextView) findViewById(R.id.child_count_value);
    // A missing quantity extra shows as 0, followed by the space string and the child UOM.
    int childQuantity = getIntent().getIntExtra(getString(R.string.quantity), 0);
    String childUom = getIntent().getStringExtra(getString(R.string.child_uom));
    quantityView.setText(
        childQuantity + getString(R.string.space) + childUom);
  }

  @Override
  public void onBackPressed() {
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  public void onSerialNumberDetailsClicked(View view) {
    super.onSerialNumberDetailsClicked(view);
  }

  @Override
  public void onSubmitClicked(View view) {
    super.onSubmitClicked(view);
  }

  @Override
  public void onPrintCancelled() {
    dismissProgressAndLoader();
    String serialNumber = getIntent()
        .getStringExtra(getString(R.string.formatted_serial_number_parcelable));
    showSuccessSnackbar(
        String.format(getString(R.string.print_confirm_cancel_message), serialNumber));
  }

  @Override
  protected void loadPrintConfig() {
    // Restore values from the Shared Preferences.
    String printConfigJson = SharedPreferenceHelper.getPrintConfig(getBaseContext());
    // The fields are only overwritten when a configuration has been stored.
    if (printConfigJson != null) {
      PrintingConfigurationResponse response = new Gson()
          .fromJson(printConfigJson, PrintingConfigurationResponse.class);
      printReady = response.isUserDefinedFieldsConfigured();
      packagingCodes = response.getPackagingCodeList();
      receivingSystem = response.getReceivingSystem();
      sendingSystem = response.getSendingSystem();
    }
    // Register the company prefix dropdown receiver.
    restoreDualInputState();
    // Register receivers.
    registerReceivers();
    // Header and dropdown are built once; clearing created stops later calls from rebuilding them,
    // while the receivers are still registered on every call.
    if (created) {
      parentContainerId = getIntent().getStringExtra(getString(R.string.parent_container_id));
      populateHeaderFields();
      // Set up the company prefix dropdown and hide its label.
      getChildSerialNumber();
      created = false;
    }
  }

  protected void setupAggregationListeners() {
    // Detach the existing dropdown listener first.
    restoreContainerAggregationState();
    // Collect the distinct GS1 company prefixes for the current packaging UOM.
    final List<String> companyPrefixes = packagingCodes.stream()
        .filter(data -> data.getPackagingCodeType().equals("GS1 Company Prefix")
            && data.getPackagingUom().equals(getPackagingUom()))
        .map(PackagingCodeMetaData::getPackagingCode)
        .distinct()
        .collect(Collectors.toList());
    if (!companyPrefixes.isEmpty()) {
      // Setup company prefix spinner based on list.
      if (companyPrefixes.size() > 1) {
        // Use stored company prefix if not empty.
        companyPrefixDropdown = StringUtils.isNotEmpty(companyPrefix) ? new SpinnerController(
            companyPrefixes,
            R.id.company_prefix_dropdown,
            R.id.company_prefix_label,
            getString(R.string.company_prefix_label),
            getString(R.string.company_prefix_dropdown_broadcast),
            this, null, companyPrefix, true)
            : new SpinnerController(companyPrefixes,
                R.id.company_prefix_dropdown,
                R.id.company_prefix_label,
                getString(R.string.company_prefix_label),
                getString(R.string.company_prefix_dropdown_broadcast),
                this, (View) null, true);
        companyPrefixDropdown.setEnabled(true);
      } else {
        if (companyPrefixDropdown != null) {
          companyPrefixDropdown = new SpinnerController(companyPrefixes,
              R.id.company_prefix_dropdown,
              R.id.company_prefix_label,
              getString(R.string.company_prefix_label),
              getString(R.string.company_prefix_dropdown_broadcast),
              this, null, companyPrefixes.get(0), true);
        }
        companyPrefixDropdown.setEnabled(false);
      }
    }
  }

  /**
   * The live print-confirm dialog, or null. isEditable reports whether it exists.
   */
  private PrintConfirmDialog printer;

  @Override
  public int getLayoutId() {
    return R.layout.activity_manage_containers_new_sscc_partial_sgtin;
  }

  @Override
  protected void resetScanState() {
    if (printer != null) {
      printer.dismiss();
      printer = null;
    }
  }

  @Override
  protected void showSerialNumberError(String tagId, String barcodeType) {
    // Clears first so that only one dialog is alive at a time.
    resetScanState();
    printer = new PrintConfirmDialog(this,
        getString(R.string.print_confirm_broadcast),
        tagId);
    printer.showError(barcodeType);
  }

  @Override
  public boolean isEditable() {
    // True only while a dialog exists.
    return printer != null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs after super.onResume and receives the dialog, which may be null.
    focusNewContainerSerial(printer);
  }

  @Override
  protected void onFormattedSerialNumber(String formattedSerialNumber) {
    // Replaces the dialog without calling showError on it.
    resetScanState();
    printer = new PrintConfirmDialog(this,
        getString(R.string.print_confirm_broadcast),
        formattedSerialNumber);
  }
}
