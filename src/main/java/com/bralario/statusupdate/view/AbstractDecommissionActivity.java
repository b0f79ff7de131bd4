/*
 * Configures the shared status update screen for decommissioning: it supplies the DECOMMISSIONED
 * status, decommission texts and analytics values, and adds a reason code dropdown and a
 * destruction method dropdown. Scanned containers pass through handleContainer, which queues them
 * in russianContainerIds and shows the extra transaction fields while that queue is non-empty.
 * handleScanResponse removes each answered container and hides the fields once the queue drains.
 * While anything is queued, the complete button decodes the typed transaction ID instead of
 * running the base completion. Dropdown positions survive through getScreenState and
 * setScreenState, and the dropdown receivers registered in registerFormattingReceiver are removed
 * again in onPause.
 */
package com.bralario.statusupdate.view;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ScrollView;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.AnalyticsEventType;
import com.bralario.core.SessionState;
import com.bralario.core.helper.StringResHelper;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.view.SpinnerController;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.statusupdate.DestructionMethod;
import com.bralario.iot.shared.messages.statusupdate.SerialNumberStatus;
import com.bralario.iot.shared.messages.statusupdate.StatusAttribute;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

public abstract class AbstractDecommissionActivity extends BaseStatusUpdateActivity implements StatusUpdateView {

  private static final Logger LOG = Logger.getLogger(AbstractDecommissionActivity.class.getName());

  @Override
  protected void startUpdate() {
    showSuccessSnackbar((CharSequence) getString(R.string.decommission_update_completed));
  }

  @Override
  public com.bralario.core.util.CategoryType getCategoryType() {
    return com.bralario.core.util.CategoryType.STATUS_UPDATE_DECOM;
  }

  @Override
  public SessionState getScreenState() {
    SessionState ss = super.getScreenState();

    // Save position of reason code dropdown
    int pos0 = scanPopup.getSelectedPosition();
    if (pos0 > 0) {
      LOG.log(Level.FINE,
          "SOM Decom: saving reason code dropdown position selection" + pos0);
      ss.setAttribute(
          getString(R.string.reason_code_dropdown_field),
          Integer.toString(pos0)
      );
    }

    // Save position of destruction method dropdown
    int pos1 = dropdownPopup.getSelectedPosition();
    // The key is the same destruction_method string that resetUiState uses as this dropdown's
    // label text, and setScreenState reads it back through that same resource id.
    if (pos1 > 0) {
      LOG.log(Level.FINE,
          "SOM Decom: saving destruction method dropdown position selection" + pos1);
      ss.setAttribute(
          getString(R.string.destruction_method),
          Integer.toString(pos1)
      );
    }

    return ss;
  }

  @Override
  public SerialNumberStatus getSerialNumberStatus() {
    return SerialNumberStatus.DECOMMISSIONED;
  }

  @Override
  public void setScreenState(SessionState ss) {
    // The superclass restores its own state first; both dropdown positions are then read back from
    // the keys written in getScreenState, so a key change there needs the same change here.
    super.setScreenState(ss);

    // Restore position of reason code dropdown
    applyIntField(
        ss,
        R.string.reason_code_dropdown_field,
        getString(R.string.restore_reason_code_dropdown),
        scanPopup
    );

    // Restore position of destruction method dropdown
    applyIntField(
        ss,
        R.string.destruction_method,
        getString(R.string.restore_destruction_method_dropdown),
        dropdownPopup
    );
  }

  @Override
  public void handleContainer(SomContainer container) {
    super.handleContainer(container);
    // Queueing happens after the superclass has handled the container, and the fields are shown
    // whenever at least one queued ID remains; IDs leave the queue only in handleScanResponse.
    queueRussianContainer(container);
    if (!russianContainerIds.isEmpty()) {
      showRussianFields();
    }
  }

  @Override
  public void handleBarcode(String barcode, BarcodeSymbology symbology) {

  }

  @Override
  protected AnalyticsEventType getUpdateContext() {
    return AnalyticsEventType.DECOMMISSION;
  }

  @Override
  public void handleScanResponse(ContainerScanResponse response) {
    // Removal goes by container identifier, so the transaction fields hide only after every ID
    // queued by handleContainer has had its response.
    super.handleScanResponse(response);

    // Un-queue the container since it's been handled
    russianContainerIds.remove(response.getContainer().getContainerIdentifier());

    // If there are no more containers to un-queue, hide the transaction fields
    if (russianContainerIds.isEmpty()) {
      hideRussianFields();
    }
  }

  @Override
  protected AnalyticsModule getAnalyticsModule() {
    return AnalyticsModule.DECOMMISSION;
  }

  @Override
  public void cancelClicked(View v) {
    super.cancelClicked(v);
  }

  @Override
  public String getSerialNumber() {
    return null;
  }

  /**
   * Stores the selected reason code.
   */
  @Override
  protected void setStatusAttribute(String reasonCode) {
    // The chosen value lands in the inherited statusAttributeName field; the destroy screen has no
    // such override.
    statusAttributeName = reasonCode;
  }

  @Override
  public TransactionIdType getTransactionIdType() {
    return null;
  }

  @Override
  protected void resetAll() {
    super.resetAll();

    // These steps run after the base reset; once hidden here, the transaction fields return only
    // when handleContainer next finds the queue non-empty.
    formScroll.scrollTo(0, 0);

    clearInputs();
    hideRussianFields();
  }

  @Override
  protected String getEmptyPromptText() {
    return getString(R.string.decom_russian_tag_scan_prompt_message);
  }

  @Override
  public String getScreenName() {
    return getString(R.string.status_decommission);
  }

  @Override
  protected String getSubmitPromptText() {
    return getString(R.string.submit_decommission_prompt_title);
  }

  @Override
  protected void registerFormattingReceiver() {
    // The action strings below are the same broadcast strings handed to the SpinnerControllers in
    // resetUiState, which ties each dropdown to its receiver. All three receivers registered here
    // are unregistered in onPause, so any new one needs a matching unregister there.
    super.registerFormattingReceiver();

    // Register a receiver to accept information from the reason code dropdown
    LocalBroadcastManager.getInstance(this).registerReceiver(dropdownSelectReceiver,
        new IntentFilter(getString(R.string.reason_code_broadcast)));

    // Register a receiver to accept information from the destruction method dropdown
    LocalBroadcastManager.getInstance(this).registerReceiver(destructionSelectReceiver,
        new IntentFilter(getString(R.string.destruction_method_broadcast)));

    // Register a receiver to accept updates to the number of eaches
    LocalBroadcastManager.getInstance(this).registerReceiver(eachesReceiver,
        new IntentFilter(getString(R.string.update_num_eaches_broadcast)));
  }

  /**
   * Builds fresh controllers on every call, replacing any earlier ones held in scanPopup and
   * dropdownPopup. Only the reason code controller gets an extra argument, the text looked up from
   * StatusAttribute.NONE's string resource name; both controllers are enabled straight away.
   */
  @Override
  protected void resetUiState() {
    // Set reason code dropdown
    scanPopup = new SpinnerController(
        StatusAttribute.getStatusAttributeList(),
        R.id.reason_code_dropdown,
        R.id.reason_code_label,
        getString(R.string.reason_code),
        getString(R.string.reason_code_broadcast),
        this,
        StringResHelper.getStringFromResourceName(this, StatusAttribute.NONE.getStringResName())
    );
    scanPopup.setEnabled(true);

    // Set destruction method dropdown
    dropdownPopup = new SpinnerController(
        DestructionMethod.getDestructionMethodList(),
        R.id.destruction_method_dropdown,
        R.id.destruction_method_label,
        getString(R.string.destruction_method),
        getString(R.string.destruction_method_broadcast),
        this
    );
    dropdownPopup.setEnabled(true);
  }

  @Override
  protected boolean hasPendingContainer() {
    return true;
  }

  @Override
  public void onBtnCompleteClicked(View v) {
    // If containers were queued, validate the facility and submit the transaction ID
    if (!russianContainerIds.isEmpty()) {
      // Earlier layout errors are cleared before validation, so only errors from this attempt
      // show; when validateFacility fails, nothing is decoded.
      hideLayoutErrors();
      if (validateFacility()) {
        // Making the button focusable in touch mode lets requestFocus move focus onto it, pulling
        // focus off whichever field held it before the transaction ID text is read.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        // The typed transaction ID goes through the presenter's decode path like scanned input,
        // with no barcode symbology and tagged with the transaction ID field's view id.
        presenter.decode(transactionIdEdit.getText().toString(),
            BarcodeSymbology.NONE, R.id.transaction_id_edit_text);
      }
    } else {
      // With nothing queued, completion follows the base class.
      super.onBtnCompleteClicked(v);
    }
  }

  @Override
  public void onBtnDetailsClicked(View v) {
    super.onBtnDetailsClicked(v);
  }

  @Override
  public void onBtnSubmitClicked(View v) {
    super.onBtnSubmitClicked(v);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // All lookups follow super.onCreate; the inherited fields set here are used by the other
    // methods, such as transactionIdEdit in onBtnCompleteClicked and formScroll in resetAll.
    facilityLayout = (TextInputLayout) findViewById(R.id.operational_facility_input);

    // Find the item view from the layout
    itemLayout = (TextInputLayout) findViewById(R.id.destruction_method_input);

    transactionIdLayout = (TextInputLayout) findViewById(R.id.transaction_id_input);
    transactionIdEdit = (EditText) findViewById(R.id.transaction_id_edit_text);
    transactionIdEdit.setOnFocusChangeListener(editFocusListener);

    transactionDateLayout = (TextInputLayout) findViewById(R.id.transaction_date_input);

    auxEditOne = (EditText) findViewById(R.id.transaction_id_type_text);
    auxEditTwo = (EditText) findViewById(R.id.transaction_date_text);

    locationOnScreen = new int[2];

    operationalFacilityEdit =
        (AutoCompleteTextView) findViewById(R.id.operational_facility_edit_text);

    // Comes after operationalFacilityEdit is assigned just above, so any use of that field inside
    // the setup sees the looked-up view.
    setupFacilityAutocomplete(true);

    formScroll = (ScrollView) findViewById(R.id.som_status_update_scrollview);
    formScroll.scrollTo(0, 0);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Pairs with registerFormattingReceiver; all three receivers are removed on every pause.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(dropdownSelectReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(destructionSelectReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(eachesReceiver);
  }

  @Override
  public void optionsMenuClicked(View v) {
    super.optionsMenuClicked(v);
  }
}
