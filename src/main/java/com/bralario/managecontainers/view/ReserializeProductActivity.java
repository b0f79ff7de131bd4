/*
 * Relabels one container taken from the launching Intent's SomContainerParcel. loadPrintConfig
 * fills the screen and the sending and receiving systems. buildPrintRequest turns the container's
 * item code type into an SSCC or GTIN provision request. provisionAndPrint sends the job and
 * records the new serial from the response. The launching Intent is shared state: extras are
 * re-read from it, and result_message and serial_number_parcelable are written back into it. Both
 * onPrintConfigSaved and showError return it as RESULT_OK and finish, so the caller tells success
 * from cancellation only by the message. A PrintConfirmDialog field is replaced on each scan, and
 * whether it is held drives isEditable.
 */
package com.bralario.managecontainers.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.ItemSelection;
import com.bralario.core.PrintConfirmDialog;
import com.bralario.core.SessionState;
import com.bralario.core.data.SomContainerParcel;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.SerialNumberStatusHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.ProductLotExpiry;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.iot.shared.messages.managecontainers.ManageType;
import com.bralario.iot.shared.messages.managecontainers.ReserializeProductScanResponse;
import com.bralario.iot.shared.messages.managecontainers.SerialNumberEncoding;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.printing.MasterDataElement;
import com.bralario.iot.shared.messages.printing.PrintRequest;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.Printer;
import com.bralario.iot.shared.messages.printing.PrintersResponse;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.iot.shared.messages.printing.ProvisionTransaction;
import com.bralario.iot.shared.messages.ship.AdditionalDeliveryInformation;
import com.bralario.iot.shared.messages.ship.DeliveryPrintRequest;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.transaction.TransactionType;
import com.bralario.managecontainers.presenter.BaseContainerPresenter;
import com.bralario.managecontainers.presenter.ReserializePresenter;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This is the reserialize-product screen. It relabels an existing container from the launching
 * intent's container extra and returns a result message to the caller.
 *
 * Activity for the Reserialize Product screen, where the user scans in the
 * SSCC they wish to reserialize.
 */
public class ReserializeProductActivity extends NewSsccActivity implements ReserializeProductScanView {

  private static final Logger LOGGER = Logger
      .getLogger(ReserializeProductActivity.class.getName());
  /**
   * Null until loadPrintConfig parses it; getManageType returns whatever was last parsed.
   */
  private ManageType manageType;

  @Override
  public ManageType getManageType() {
    return manageType;
  }

  /**
   * True only when the container's packaging item code type equals SSCC ignoring case: "sscc"
   * gives true, "SGTIN" gives false. The parcel is re-read from the Intent on every call, and
   * provisionAndPrint asks twice.
   */
  @Override
  public boolean isReserializeEnabled() {
    SomContainerParcel transferableContainer = getIntent().getParcelableExtra(getString(R.string.container));
    SomContainer container = transferableContainer.getContainer();

    return ContainerType.SSCC.name()
        .equalsIgnoreCase(container.getPackagingItemCodeType());
  }

  /**
   * Passes this activity as both constructor arguments.
   */
  @Override
  protected void initPresenter() {
    presenter = new ReserializePresenter(this, this);
  }

  /**
   * Returns a new empty state on each call. setScreenState discards what it is given, so nothing
   * is restored.
   */
  @Override
  protected SessionState getScreenState() {
    return new SessionState();
  }

  @Override
  protected String getCancelPromptTitle() {
    return getString(R.string.cancel_prompt_title_reserialize);
  }

  /**
   * Puts the cancelled message into the launching Intent and returns that same Intent as
   * RESULT_OK. The screen then finishes without saving state.
   */
  @Override
  public void showError() {
    dismissProgressAndLoader();
    getIntent()
        .putExtra(getString(R.string.result_message), getString(R.string.reserialize_cancelled));
    setResult(Activity.RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  public void styleTextInputLayout(TextInputLayout txtInputLayout) {
    // Not styling the TextInputLayout
  }

  /**
   * Only logs and sets the presenter's transaction flag to true; it neither finishes nor sets a
   * result itself.
   */
  @Override
  public void cancelClicked(View v) {
    LogRecord logRecord = LogEventHelper
        .buildLogRecord(Level.INFO, getCategoryType(), ActionType.CANCEL,
            "Cancel Button Clicked ", "");
    LOGGER.log(logRecord);
    presenter.setTransactionActive(true);
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.MANAGE_CONTAINERS_RESERIALIZE_PRODUCT;
  }

  @Override
  public String getScreenName() {
    return getString(R.string.reserialize_product_title);
  }

  /**
   * initViews runs after super.onCreate, so the view lookups happen once the base setup is done.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initViews();
  }

  /**
   * Fills inherited fields. An id missing from the layout leaves its field null, which is why
   * loadPrintConfig checks deliveryNumberEditText.
   */
  @Override
  public void initViews() {
    additionalFieldsButton = findViewById(R.id.additional_fields_button);
    deliveryNumberEditText = findViewById(R.id.reserialize_delivery_number_txt_input);
    submitButton = findViewById(R.id.submit_button);
    productDetailsButton = findViewById(R.id.product_details_button);
    snDetailsButton = findViewById(R.id.sn_details_button);
  }

  /**
   * Shows the submit controls with no condition; onResumeSubmit also ends here.
   */
  @Override
  protected void updateSubmitState() {
    showSubmitControls();
  }

  /**
   * Does not call super.onBackPressed. Back takes the same path as the cancel button.
   */
  @Override
  public void onBackPressed() {
    cancelClicked(findViewById(R.id.cancel_button));
  }

  /**
   * The tag goes into sn_value, which productDetailsIntent, serialNumberDetailsIntent and
   * onPrintConfigSaved later read back as the serial number. The manage_type extra must be the
   * exact, case-sensitive name of a ManageType constant, or Enum.valueOf throws. registerReceivers
   * runs last, after every field here is set.
   */
  @Override
  protected void loadPrintConfig() {
    SomContainerParcel transferableContainer = getIntent().getParcelableExtra(getString(R.string.container));
    SomContainer container = transferableContainer.getContainer();
    manageType = ManageType.valueOf(getIntent().getStringExtra(getString(R.string.manage_type)));

    TextView serialNumber = findViewById(R.id.sn_value);
    serialNumber.setText(container.getFormattedTag());

    TextView packagingUom = findViewById(R.id.packaging_uom_value);
    packagingUom.setVisibility(View.VISIBLE);
    packagingUom.setText(getPackagingLevelName(container.getPackagingLevel()));

    // Null is passed as the third argument.
    ProductLotExpiry productLotExpiry = SerialNumberStatusHelper
        .getProductInformation(this, container.getContainerProducts(), null);

    // childCount and parentContainerId are inherited fields, taken from the container.
    childCount = container.getChildCount();
    parentContainerId = container.getId();

    showProductLotExpiry(productLotExpiry);

    String printConfigJson = SharedPreferenceHelper.getPrintConfig(getBaseContext());
    // Without a stored config, the sending and receiving systems keep their earlier values, and
    // buildPrintRequest uses them as they are.
    if (printConfigJson != null) {
      Gson gson = new Gson();
      PrintingConfigurationResponse printingConfigurationResponse = gson
          .fromJson(printConfigJson, PrintingConfigurationResponse.class);
      receivingSystem = printingConfigurationResponse.getReceivingSystem();
      sendingSystem = printingConfigurationResponse.getSendingSystem();
    }
    // Prefills the last stored delivery number.
    if (deliveryNumberEditText != null) {
      deliveryNumberEditText.setText(SharedPreferenceHelper.getDeliveryNumber(getBaseContext()));
    }

    registerReceivers();
  }

  /**
   * Parses the container_type extra with valueOf, so the extra must match a ContainerType name
   * exactly.
   */
  @Override
  protected ContainerType getContainerType() {
    return ContainerType
        .valueOf(getIntent().getStringExtra(getString(R.string.container_type)));
  }

  /**
   * Takes the base request and overrides its first identifier with the serial_number_parcelable
   * extra. provisionAndPrint may already have replaced that extra with the newly printed serial.
   */
  @Override
  protected TemporaryContainerRequest createTemporaryContainerRequest() {
    TemporaryContainerRequest request = super.createTemporaryContainerRequest();
    request.setFirstContainerIdentifier(
        getIntent().getStringExtra(getString(R.string.serial_number_parcelable)));
    return request;
  }

  @Override
  protected void setScreenState(SessionState sessionState) {
    // Nothing to do here
  }

  @Override
  protected AnalyticsModule getProcessType() {
    return AnalyticsModule.RESERIALIZE_PRODUCT;
  }

  @Override
  protected void updateProductInfo(ProductLotExpiry productLotExpiry) {
    // Nothing to do here
  }

  @Override
  public void handleScanResponse(ReserializeProductScanResponse response) {
    // nothing to do
  }

  @Override
  public void onPrintersLoaded(final PrintersResponse response) {
    // Both branches store the additional delivery info from this response before printers are
    // shown. On the duplicate path, printers are shown only after the user picks continue.
    if (response.isDuplicatDeliveryWarning()) {
      // The progress dialog is dismissed while the prompt waits, and shown again only when
      // continue is picked.
      dismissProgressAndLoader();
      String title = getString(R.string.reserialize_duplicate_delivery_warning_title);
      showConfirmWithButtons(title,
          getString(R.string.reserialize_duplicate_delivery_warning),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO,
                  getCategoryType(), ActionType.USER_PROMPT,
                  "User Selected CONTINUE to " + title, "");
              LOGGER.log(logRecord);

              showProgressDialog();
              SharedPreferenceHelper.storeShipmentAdditionalInformation(getBaseContext(),
                  new Gson().toJson(response.getAdditionalPrintInfo()));
              LOGGER.log(Level.INFO, "Updating UI for Printers Response");
              showPrinterSelection(response);
            }
          }, getString(R.string.continue_with_warning).toUpperCase(),
          getString(R.string.cancel).toUpperCase());
    } else {
      // Stored as JSON; buildPrintRequest parses it back from shared preferences.
      AdditionalDeliveryInformation additionalDeliveryInformation = response
          .getAdditionalPrintInfo();
      Gson gson = new Gson();
      String additionalDeliveryInformationJson = gson.toJson(additionalDeliveryInformation);
      SharedPreferenceHelper.storeShipmentAdditionalInformation(getBaseContext(),
          additionalDeliveryInformationJson);
      showPrinterSelection(response);
    }
  }

  private void showPrinterSelection(PrintersResponse response) {
    // The message is set after onPrintersLoaded, which creates printerSelectionDialog.
    super.onPrintersLoaded(response);
    printerSelectionDialog
        .setTitle(getString(R.string.printer_selection_new_label_message));
  }

  /**
   * Builds a PROVISION transaction. An item code type of SSCC, in any case, sets the company
   * prefix to the packaging code with SSCC encoding. Any other value, such as SGTIN, sets the
   * parent GTIN with GTIN encoding. The filter value comes from the Intent whatever the argument.
   * The additional info is parsed from the JSON stored by onPrintersLoaded; Gson returns null for
   * a null string.
   */
  @Override
  protected PrintRequest buildPrintRequest(String printerId) {
    ProvisionTransaction provisionTransaction = new ProvisionTransaction(
        TransactionType.PROVISION);
    SomContainerParcel transferableContainer = getIntent().getParcelableExtra(getString(R.string.container));
    SomContainer container = transferableContainer.getContainer();
    provisionTransaction.setPackagingItemCodeType(container.getPackagingItemCodeType());
    provisionTransaction.setFilterValue(getFilterValue(getPackagingCode()));
    provisionTransaction.setReceivingSystem(receivingSystem);
    provisionTransaction.setSendingSystem(sendingSystem);
    SerialNumberEncoding encode;
    if (ContainerType.SSCC.name()
        .equalsIgnoreCase(container.getPackagingItemCodeType())) {
      provisionTransaction.setCompanyPrefix(getPackagingCode());
      encode = SerialNumberEncoding.SSCC;
    } else {
      provisionTransaction.setParentGtin(getPackagingCode());
      encode = SerialNumberEncoding.GTIN;
    }
    provisionTransaction.setSerialNumberEncoding(encode);

    DeliveryPrintRequest printRequest = new DeliveryPrintRequest();
    printRequest.setTransaction(provisionTransaction);
    printRequest.setId(getInputValue());
    printRequest.setSelectedPrinter(printerId);
    printRequest.setDeliveryNumber(deliveryNumberEditText.getText().toString());
    String additionalInfo = SharedPreferenceHelper
        .getShipmentAdditionalInformation(getBaseContext());
    Gson gson = new Gson();
    printRequest.setAdditionalPrintInfo(
        gson.fromJson(additionalInfo, AdditionalDeliveryInformation.class));
    return printRequest;
  }

  /**
   * Re-reads the container parcel on each call and returns the name of its packaging level.
   */
  @Override
  protected String getPackagingUom() {
    SomContainerParcel transferableContainer = getIntent().getParcelableExtra(getString(R.string.container));
    SomContainer container = transferableContainer.getContainer();
    return getPackagingLevelName(container.getPackagingLevel());
  }

  /**
   * Both the job type string and the master data element follow isReserializeEnabled: SSCC pairs
   * with SSCC_00, otherwise SGTIN pairs with SERIAL_NUMBER_01_21. When the element is found, its
   * value overwrites serial_number_parcelable in the launching Intent. When it is absent, the
   * extra keeps its old value.
   */
  @Override
  protected void provisionAndPrint(PrintResponse printResponse, Printer selectedPrinter) {
    presenter.sendPrintJob(printers, printResponse, selectedPrinter,
        isReserializeEnabled() ? "SSCC" : "SGTIN");
    if (printResponse.getMasterDataElementList() != null) {
      BaseContainerPresenter
          .findMasterDataElement(printResponse,
              isReserializeEnabled() ? MasterDataElement.MasterDataElementEnum.SSCC_00
                  : MasterDataElement.MasterDataElementEnum.SERIAL_NUMBER_01_21)
          .ifPresent(element -> getIntent()
              .putExtra(getString(R.string.serial_number_parcelable), element.getValue()));
    } else {
      // Only logs; the print job above has already been sent.
      LOGGER.log(Level.SEVERE, "No Master Data Elements found");
    }
  }

  /**
   * The message pairs the serial shown in sn_value with the formatted_serial_number_parcelable
   * extra. The response is saved as JSON, so the next loadPrintConfig reads these sending and
   * receiving systems. The Intent then goes back as RESULT_OK.
   */
  @Override
  public void onPrintConfigSaved(PrintingConfigurationResponse res) {
    dismissProgressAndLoader();

    FirebaseAnalyticsHelper.sendContainerCompleteEvent(this, AnalyticsModule.RESERIALIZE_PRODUCT,
        ContainerType.valueOf(getIntent().getStringExtra(getString(R.string.container_type))));
    String formattedSerialNumber = getIntent()
        .getStringExtra(getString(R.string.formatted_serial_number_parcelable));
    String serialNumber = ((TextView) findViewById(R.id.sn_value)).getText().toString();
    String resultMessage = String
        .format(getString(R.string.print_confirm_reserialize_success), serialNumber,
            formattedSerialNumber);
    getIntent().putExtra(getString(R.string.result_message), resultMessage);

    String gsonPrintConf = new Gson().toJson(res);
    SharedPreferenceHelper.storePrintConfig(getBaseContext(), gsonPrintConf);

    setResult(Activity.RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  /**
   * These extra keys match what ReserializeProductDetailsActivity reads: sscc_product_details for
   * its rows, and serial_number_key and packaging_uom_parcelable for its two text views.
   */
  @Override
  protected Intent productDetailsIntent(
      ArrayList<ItemSelection> productLotExpiryInfoList) {
    Intent intent = new Intent(this, ReserializeProductDetailsActivity.class);
    intent.putParcelableArrayListExtra(getString(R.string.sscc_product_details),
        productLotExpiryInfoList);
    intent.putExtra(getString(R.string.serial_number_key),
        ((TextView) findViewById(R.id.sn_value)).getText().toString());
    intent.putExtra(getString(R.string.packaging_uom_parcelable), getPackagingUom());
    return intent;
  }

  // The filter value comes from the launching intent, not from the identifier
  @Override
  protected String getFilterValue(String identifier) {
    return getIntent().getStringExtra(getString(R.string.filter_value));
  }

  @Override
  protected ConstraintLayout getProductInfoLayout() {
    return findViewById(R.id.product_info);
  }

  /**
   * associated_containers is the key ReserializeSerialNumberDetailsActivity reads for its rows.
   * The other two extras match its text views.
   */
  @Override
  protected Intent serialNumberDetailsIntent(ArrayList<ItemSelection> productLotExpiryInfoList) {
    Intent intent = new Intent(this, ReserializeSerialNumberDetailsActivity.class);
    intent.putParcelableArrayListExtra(getString(R.string.associated_containers),
        productLotExpiryInfoList);
    intent.putExtra(getString(R.string.serial_number_key),
        ((TextView) findViewById(R.id.sn_value)).getText().toString());
    intent.putExtra(getString(R.string.packaging_uom_parcelable), getPackagingUom());
    return intent;
  }

  /**
   * Shows a snackbar only. No result is set and the screen stays open.
   */
  @Override
  public void onPrintCancelled() {
    dismissProgressAndLoader();

    String formattedSerialNumber = getIntent()
        .getStringExtra(getString(R.string.formatted_serial_number_parcelable));
    String cancelMessage = String
        .format(getString(R.string.print_confirm_cancel_message), formattedSerialNumber);
    showSuccessSnackbar(cancelMessage);
  }

  protected void onResumeSubmit() {
    updateSubmitState();
  }

  /**
   * Display to notify the user the barcode has been scanned and they must confirm before
   * proceeding.
   */
  private PrintConfirmDialog confirmDialog;

  @Override
  public int getLayoutId() {
    return R.layout.activity_manage_containers_reserialize_product;
  }

  /**
   * The null check makes repeat calls harmless. Clearing the field turns isEditable false.
   */
  @Override
  protected void resetScanState() {
    if (confirmDialog != null) {
      confirmDialog.dismiss();
      confirmDialog = null;
    }
  }

  @Override
  protected void showSerialNumberError(String originalScannedBarcode, String scannedBarcode) {
    // Create a new print confirm dialog and show the error on it
    resetScanState();
    // The dialog is built around the original barcode, and showError then gets the barcode as
    // scanned.
    confirmDialog = new PrintConfirmDialog(
        this,
        getString(R.string.print_confirm_broadcast),
        originalScannedBarcode);
    confirmDialog.showError(scannedBarcode);
  }

  /**
   * True exactly while a confirm dialog is held.
   */
  @Override
  public boolean isEditable() {
    return confirmDialog != null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs after super.onResume and passes null when no dialog is held.
    focusNewContainerSerial(confirmDialog);
  }

  /**
   * Any previous dialog is dismissed first, so at most one is held. Unlike showSerialNumberError,
   * no showError call follows.
   */
  @Override
  protected void onFormattedSerialNumber(String newContainerSerial) {
    resetScanState();
    confirmDialog = new PrintConfirmDialog(
        this,
        getString(R.string.print_confirm_broadcast),
        newContainerSerial);
  }
}
