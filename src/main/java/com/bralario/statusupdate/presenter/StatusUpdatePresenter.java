/*
 * Routes scanned barcodes and incoming messages for the status update screen between a
 * StatusUpdateView and a StatusUpdateModel, by overriding the base presenter's hooks. Raw scans
 * enter through onDecode. In SEM mode, scans from the serial field go to the view as raw barcodes;
 * all others are decoded here, and valid tags go on to either transaction/SSCC handling or serial
 * handling. Server messages come in through onMessageReceived and update the view, the model's
 * scanned-tag list and a running count of eaches. That count is static and so is shared by every
 * instance. It is zeroed on construction and on reset, and each change is sent out as a local
 * broadcast. The SEM flag is read once in the constructor and picks the branch in most of the
 * methods below.
 */
package com.bralario.statusupdate.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.ItemSelection;
import com.bralario.core.data.model.ScannedTag;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.ErrorMessageHelper;
import com.bralario.core.helper.SemHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.iot.shared.messages.ActionResponse;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifier;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.masterdata.CountryCode;
import com.bralario.iot.shared.messages.masterdata.Product;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.sem.SemContainer;
import com.bralario.iot.shared.messages.sem.SemSerialDetailResponse;
import com.bralario.iot.shared.messages.sem.SemSerialNumberDetail;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.statusupdate.ContainerQueue;
import com.bralario.iot.shared.messages.statusupdate.DestructionMethod;
import com.bralario.iot.shared.messages.statusupdate.ReasonCode;
import com.bralario.iot.shared.messages.statusupdate.SamplingReasonCode;
import com.bralario.iot.shared.messages.statusupdate.SerialNumberStatus;
import com.bralario.iot.shared.messages.statusupdate.StatusAttribute;
import com.bralario.iot.shared.messages.statusupdate.StatusUpdateResponse;
import com.bralario.statusupdate.model.StatusUpdateModel;
import com.bralario.statusupdate.view.StatusUpdateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Presenter for status updates.
 */
public class StatusUpdatePresenter extends BasePresenter {
  private static final Logger logger = Logger.getLogger(StatusUpdatePresenter.class.getName());

  private StatusUpdateModel statusUpdateModel;
  /**
   * Static, so every instance reads and writes one total. Both constructors and reset set it to 0,
   * setEachCount overwrites it, and updateEachCount adds or subtracts product quantities.
   */
  protected static Integer eachCount;
  private StatusUpdateView statusUpdateView;
  /**
   * Read once at construction, so a later configuration change does not reach this instance.
   */
  private boolean semConfigured;
  /**
   * In handleSerialTag, decides whether an already scanned serial shows an error (true) or is sent
   * for removal (false). It starts true and is changed by setDirectDisplay, processManualEntry and
   * resetDirectDisplay.
   */
  private boolean directDisplay;

  /**
   * Create a status update presenter.
   *
   * @param context       that the presenter is being run in
   * @param statusUpdateView view that may be modified by actions in the presenter
   */
  public StatusUpdatePresenter(final Context context, final StatusUpdateView statusUpdateView) {
    // Delegates with immediate receiver registration.
    this(context, statusUpdateView, true);
  }

  /**
   * Create a status update presenter.
   *
   * @param context                 that the presenter is being run in
   * @param statusUpdateView              view that may be modified by actions in the presenter
   * @param subscribeToBroadcastImmediate register to broadcasts immediate on creation
   */
  public StatusUpdatePresenter(final Context context, final StatusUpdateView statusUpdateView,
      final boolean subscribeToBroadcastImmediate) {
    super(context, statusUpdateView);
    this.statusUpdateView = statusUpdateView;
    // The model gets this presenter as its callback. It is also stored in the inherited model
    // field, so both refer to the same object.
    statusUpdateModel = new StatusUpdateModel(context, this);
    model = statusUpdateModel;
    semConfigured = ApplicationConfigurationHelper.isConfiguredForSem();
    directDisplay = true;
    // Zeroing here also discards any total left by an earlier instance, because the field is
    // static.
    eachCount = 0;

    // When false, receiver registration is left to the caller.
    if (subscribeToBroadcastImmediate) {
      registerReceivers();
    }
  }

  @Override
  protected List<TagFormat> getAllowedFormats(int focusedViewId) {
    // Returns empty when no branch below matches, for example outside SEM with focus on a field
    // other than the transaction or serial fields.
    List<TagFormat> validFormats = new ArrayList<>();
    // With SEM, the SNS transaction field takes document identifiers and every other field takes
    // PPN, SGTIN-14 or SSCC-18. Without SEM, only the transaction and serial fields get any
    // formats.
    if (semConfigured) {
      if (focusedViewId == R.id.sns_transaction_id_edit_text) {
        validFormats.add(TagFormat.DOCUMENT_IDENTIFIER);
      } else {
        validFormats.add(TagFormat.PPN_FORMAT);
        validFormats.add(TagFormat.GS1_NTIN_SGTIN14_FORMAT);
        validFormats.add(TagFormat.GS1_SSCC18_FORMAT);
      }
    } else if (focusedViewId == R.id.transaction_id_edit_text) {
      validFormats.add(TagFormat.DOCUMENT_IDENTIFIER);
    } else if (focusedViewId == R.id.sns_edit_text) {
      validFormats.add(TagFormat.GS1_NTIN_SGTIN14_FORMAT);
      validFormats.add(TagFormat.GS1_SSCC18_FORMAT);
      // EDMC is not offered while the status is REGISTERED; onInvalidFormat shows the matching
      // message for that case.
      if (statusUpdateView.getSerialNumberStatus() != SerialNumberStatus.REGISTERED) {
        validFormats.add(TagFormat.EDMC_FORMAT);
      }
    }
    return validFormats;
  }

  @Override
  protected void onInvalidFormat(DecodedTag tag) {
    // The default decode-failed text is replaced only when the serial field has focus.
    String errorMessage = context.getString(R.string.decode_failed);
    // SEM is checked first, so with SEM configured the REGISTERED branch below is never reached.
    if (semConfigured && statusUpdateView.getFocusedViewId() == R.id.sns_edit_text) {
      errorMessage = ErrorMessageHelper.getSemErrorMessageForSsccOrEdmc(tag, errorMessage,
          semConfigured, context);
    } else if (statusUpdateView.getSerialNumberStatus() == SerialNumberStatus.REGISTERED
        && statusUpdateView.getFocusedViewId() == R.id.sns_edit_text) {
      errorMessage = context.getString(R.string.registration_not_supported_for_edmcs);
    }
    // onDecodeError may replace this text again with the transaction-field message.
    onDecodeError(errorMessage, tag.getTagId(), tag.getScannedFieldId());
  }

  @Override
  protected String getErrorMessage(ErrorResponse e) {
    // This start value is overwritten in every branch, the default included.
    String err = context.getString(R.string.empty_string);

    switch (e.getErrorCode()) {
      case CANNOT_BE_UPDATED:
        err = formatMessage(context.getString(R.string.cannot_be_updated),
            e.getErrorInformation());
        break;
      // NMVS errors show the server's information text unchanged.
      case NMVS_ERROR:
        err = (e.getErrorInformation());
        break;
      case SOM_EVENT_REPORTING_EXCEPTION_THROWN:
        err = context.getString(R.string.som_event_reporting_failed);
        break;
      case TAG_ASSOCIATED_TO_SUSPENDED_DOCUMENT:
        err = formatMessage(context.getString(R.string.sn_associated_to_document),
            e.getErrorInformation());
        break;
      case NOT_FOUND_IN_SOM:
        err = context.getString(R.string.not_found_in_som);
        break;
      case TAG_IS_IN_PROCESS_BY_USER:
        err = formatMessage(context.getString(R.string.sn_in_process_by_user),
            e.getErrorInformation());
        break;
      case STATUS_ALREADY_AVAILABLE:
        err = context.getString(R.string.sn_already_available);
        break;
      case TAG_IS_DEACTIVATED:
        err = context.getString(R.string.sn_is_deactivated);
        break;
      case TAG_IS_DESTROYED:
        err = context.getString(R.string.sn_is_destroyed);
        break;
      case TAG_IS_DECOMMISSIONED:
        // The text depends on the status currently selected in the view.
        err = getDecommissionedMessage();
        break;
      case SOM_CLIENT_ERROR:
        err = context.getString(R.string.cannot_connect_to_som);
        break;
      case INVALID_ITEM_STATUS_FOR_PICKED:
        err = formatMessage(context.getString(R.string.invalid_item_status_for_picked),
            e.getErrorInformation());
        break;
      case INVALID_ITEM_STATUS_FOR_SHIPPED:
        err = formatMessage(context.getString(R.string.invalid_item_status_for_shipped),
            e.getErrorInformation());
        break;
      case INVALID_ITEM_STATUS_FOR_BLOCKED:
        err = formatMessage(context.getString(R.string.invalid_item_status_for_blocked),
            e.getErrorInformation());
        break;
      case INVALID_ITEM_STATUS_FOR_UNDER_INVESTIGATION:
        err = formatMessage(context.getString(R.string.invalid_item_status_for_under_investigation),
            e.getErrorInformation());
        break;
      case INVALID_ITEM_STATUS_FOR_RECEIVED:
        err = formatMessage(context.getString(R.string.invalid_item_status_for_received),
            e.getErrorInformation());
        break;
      case INVALID_ITEM_STATUS_FOR_PENDING_RECEIPT:
        err = formatMessage(context.getString(R.string.invalid_item_status_for_pending_receipt),
            e.getErrorInformation());
        break;
      case INVALID_ITEM_STATUS_FOR_AVAILABLE:
        err = formatMessage(context.getString(R.string.invalid_item_status_for_available),
            e.getErrorInformation());
        break;
      case PARENT_IS_IN_PROCESS_BY_USER:
        err = formatMessage(context.getString(R.string.parent_sn_in_process_by_user),
            e.getErrorInformation());
        break;
      case PARENT_ASSOCIATED_TO_SUSPENDED_DOCUMENT:
        err = formatMessage(context.getString(R.string.parent_sn_associted_to_document),
            e.getErrorInformation());
        break;
      case STATUS_UPDATE_AVAILABLE_TAG_HAS_PARENT_ERROR:
        err = context.getString(R.string.available_cant_update_with_parent);
        break;
      case STATUS_PENDING_RECEIPT:
        err = context.getString(R.string.sn_pending_receipt);
        break;
      case MISSING_TRANSACTION_TYPE:
        err = context.getString(R.string.sem_missing_transaction_type);
        break;
      case REGISTRATION_NOT_LSU:
        err = context.getString(R.string.registration_not_lsu);
        break;
      case REGISTRATION_NOT_SUPPORTED_FOR_RUSSIA:
        err = context.getString(R.string.registration_not_supported_for_russia);
        break;
      case PMD_NOT_FOUND:
        err = context.getString(R.string.pmd_not_found);
        break;
      case INVALID_PMD_RESPONSE:
        err = context.getString(R.string.invalid_pmd_response);
        break;
      case TAG_IS_ENCODED:
        err = context.getString(R.string.tag_is_encoded);
        break;
      case TAG_IS_RESERVED:
        err = context.getString(R.string.tag_is_reserved);
        break;
      case TAG_IS_UNRESERVED:
        err = context.getString(R.string.tag_is_unreserved);
        break;
      case INVALID_SSCC_FOR_SAMPLING:
        err = context.getString(R.string.invalid_sscc_sampling);
        break;
      case INVALID_ITEM_STATE_FOR_SAMPLING:
        // This case and the next one share the same format string.
        err = formatMessage(context.getString(R.string.invalid_serial_number_state_sampling),
            e.getErrorInformation());
        break;
      case INVALID_SERIAL_NUMBER_STATE_FOR_SAMPLING:
        err = formatMessage(context.getString(R.string.invalid_serial_number_state_sampling),
            e.getErrorInformation());
        break;
      case INVALID_PACKAGING_LEVEL_FOR_SAMPLING:
        err = context.getString(R.string.invalid_pacakging_level_sampling);
        break;
      case SN_ALREADY_EXISTS_IN_SOM:
        err = context.getString(R.string.sn_already_exists_in_som);
        break;
      case REGISTRATION_FAILED:
        // Registration failure reuses the SOM event reporting text.
        err = context.getString(R.string.som_event_reporting_failed);
        break;
      case MISSING_REQUIRED_DATA_ELEMENTS:
        err = context.getString(R.string.barcode_missing_required_elements);
        break;
      case SQS_ERROR:
        err = context.getString(R.string.unable_to_send);
        break;
      case EMPTY_SSCC:
        err = context.getString(R.string.cannot_update_empty_sscc);
        break;
      case SSCC_NOT_SUPPORTED:
        err = context.getString(R.string.sscc_not_supported);
        break;
      case UNABLE_TO_RETRIEVE_SSCC:
        err = context.getString(R.string.unable_to_retrieve_sscc);
        break;
      case SSCC_ALREADY_REPORTED:
        err = context.getString(R.string.sscc_already_reported);
        break;
      case SSCC_NOT_FOUND:
        err = context.getString(R.string.sscc_not_found);
        break;
      default:
        // Codes not listed here fall back to the base presenter's text.
        err = super.getErrorMessage(e);
    }

    return err;
  }

  private String getDecommissionedMessage() {
    // The sn_is_decommissioned text is used only when the view's current status is DECOMMISSIONED;
    // any other status gets the cant_destroy_decommissioned_sn text.
    if (SerialNumberStatus.DECOMMISSIONED == statusUpdateView.getSerialNumberStatus()) {
      return context.getString(R.string.sn_is_decommissioned);
    }
    return context.getString(R.string.cant_destroy_decommissioned_sn);
  }

  @Override
  public void onMessageReceived(Message msg) {
    // Base handling runs first, then the type-specific handler below.
    super.onMessageReceived(msg);

    // Each cast relies on the message type matching its class. A SEM serial number status response
    // is treated as a SemContainer.
    switch (msg.getMessageType()) {
      case ACTION_RESPONSE:
        handleActionResponse((ActionResponse) msg);
        break;
      case CONTAINER_SCAN_RESPONSE:
        handleContainerScanResponse((ContainerScanResponse) msg);
        break;
      case SEM_SERIAL_NUMBER_STATUS_RESPONSE:
        handleSemSerialStatus((SemContainer) msg);
        break;
      case STATUS_UPDATE_RESPONSE:
        handleStatusUpdateResponse((StatusUpdateResponse) msg);
        break;
      default:
        break;
    }
  }

  private void handleActionResponse(ActionResponse actionResponse) {
    logger.info("handleActionResponse of actionType: "
        + actionResponse.getAction().toString());

    // Only TRANSACTION_COMPLETED has an effect: it clears the screen and the model's scanned tags.
    // Other actions are only logged.
    switch (actionResponse.getAction()) {
      case TRANSACTION_COMPLETED:
        statusUpdateView.resetScreen();
        statusUpdateModel.clearScannedTags();
        break;
      default:
        break;
    }
  }

  private void handleContainerScanResponse(ContainerScanResponse containerScanResponse) {
    SomContainer container = containerScanResponse.getContainer();
    // Without a removal prompt, the container is shown, saved as a valid tag with display flag 0,
    // and its quantities are added. With a prompt and a container present, the view gets the whole
    // response, the tag is removed and the quantities are subtracted.
    if (!containerScanResponse.isPromptForRemoval()) {
      statusUpdateView.handleContainer(container);
      addSemSerial(containerScanResponse.getContainer().getContainerIdentifier(),
          true, false);
      updateEachCount(container, true);
    } else if (containerScanResponse.getContainer() != null) {
      statusUpdateView.handleScanResponse(containerScanResponse);
      removeContainer(containerScanResponse.getContainer().getContainerIdentifier());
      updateEachCount(container, false);
    }
  }

  private void handleSemSerialStatus(SemContainer semSerialStatus) {
    // The view's read-only state is captured before handleContainer runs and is stored as the
    // tag's display flag.
    boolean isReadOnly = statusUpdateView.isReadOnly();
    statusUpdateView.handleContainer(semSerialStatus);
    addSemSerial(semSerialStatus.getContainerIdentifier(),
        true, isReadOnly);
  }

  private void updateEachCount(SomContainer container,
      boolean isIncrement) {
    // Without products the total is unchanged, but the broadcast below is still sent. Example: a
    // total of 10 with product quantities 3 and 2 becomes 15 on increment, or 5 on decrement.
    if (container.getContainerProducts() != null) {
      container.getContainerProducts()
          .forEach((Product prod) ->
              eachCount = isIncrement ? (eachCount + prod.getQuantity())
                  : (eachCount - prod.getQuantity()));
    }

    // The action name and the extra keys come from string resources, so receivers must read the
    // same resources. The direction is sent alongside the new total.
    Intent mBroadcastNumEachesIntent = new Intent(
        context.getString(R.string.update_num_eaches_broadcast));
    mBroadcastNumEachesIntent
        .putExtra(context.getString(R.string.num_eaches), eachCount);
    mBroadcastNumEachesIntent
        .putExtra(context.getString(R.string.num_eaches_inc_or_dec), isIncrement);
    LocalBroadcastManager.getInstance(
        context).sendBroadcast(mBroadcastNumEachesIntent);
  }

  /**
   * This method is called to start the sampling process.
   *
   * @param countryCode       The location as specified by the user.
   * @param companyLocationId This object contains the company and a location from a company.
   * @param reasonCode        This code indicates the reason why the sampling is being done.
   */
  public void startSampling(CountryCode countryCode,
      CompanyLocationIdentifier companyLocationId,
      SamplingReasonCode reasonCode) {
    // The view's current status is passed along with the user's sampling choices.
    statusUpdateModel.sendSampleRequest(statusUpdateView.getSerialNumberStatus(),
        countryCode,
        companyLocationId,
        reasonCode);
  }

  public void submitStatusUpdate(ReasonCode reasonCode,
      StatusAttribute statusAttribute,
      String transactionId) {
    statusUpdateModel.sendStatusUpdate(statusUpdateView.getSerialNumberStatus(), reasonCode,
        statusAttribute, transactionId);
  }

  @Override
  protected void onDecodeError(String decodedTagData, String tagUri, int scannedFrom) {
    String errorMessage = decodedTagData;
    // && binds tighter than ||. The message is replaced when the SNS transaction field has focus
    // in SEM mode, or when the scan came from the transaction field.
    if (statusUpdateView.getFocusedViewId() == R.id.sns_transaction_id_edit_text
        && semConfigured || scannedFrom == R.id.transaction_id_edit_text) {
      errorMessage = context.getString(R.string.invalid_delivery_characters_error);
    }
    // Example: with SEM off, a scan from the serial field keeps the passed text. The message is
    // reported together with the field id and the tag URI.
    statusUpdateView.onErrorResponseWithIndex(
        ErrorResponseCode.DECODE_ERROR,
        errorMessage,
        scannedFrom,
        tagUri);
  }

  // Routes a valid tag to SSCC/transaction handling (SEM) or serial number handling
  @Override
  protected void onTagValid(DecodedTag tag) {
    // The view gets the tag first in every case, including a duplicate SSCC that is rejected
    // below.
    statusUpdateView.handleDecodedTag(tag);

    if (semConfigured) { // transactions and SSCC
      // Document identifiers stop after the view update. Every other format, SSCC or not, goes to
      // handleTransactionTag.
      if (!TagFormat.DOCUMENT_IDENTIFIER.equals(tag.getTagFormat())) {
        if (TagFormat.GS1_SSCC18_FORMAT.equals(tag.getTagFormat())) {
          // First check to see if the SSCC is already in the queue, if so, don't add it again
          if (statusUpdateModel.getAllTagIdentifiers()
              .stream().anyMatch((s) -> s.equals(tag.getTagId()))) {
            statusUpdateView.showErrorMessage(ErrorResponseCode.SSCC_ALREADY_REPORTED,
                context.getString(R.string.sscc_already_reported));
            return;
          }

          // Valid SSCC detected
          statusUpdateView.clearSelection();
        }
        handleTransactionTag(tag);
      }
    } else if (tag.getScannedFieldId() == R.id.sns_edit_text) { // serials
      handleSerialTag(tag);
    }
  }

  public void submitInput(ReasonCode reasonCode,
      StatusAttribute statusAttribute,
      String transactionId,
      CompanyLocationIdentifier destroyTo,
      DestructionMethod destructionMethod,
      String destructionDate,
      String rowId,
      String poc) {
    // The view's current status is sent together with the destruction details.
    statusUpdateModel.sendDestructionStatusUpdate(statusUpdateView.getSerialNumberStatus(),
        reasonCode, statusAttribute, transactionId, destroyTo, destructionMethod, destructionDate,
        rowId, poc);
  }

  public void handleStatusUpdateResponse(StatusUpdateResponse response) {
    // Configuration is applied first. A complete response resets the screen and an incomplete one
    // finishes it; either way the scanned tags are cleared.
    statusUpdateView.applyConfiguration(response.getSitApplicationConfiguration());
    if (response.getIsComplete()) {
      statusUpdateView.resetScreen();
    } else {
      statusUpdateView.finishScreen();
    }
    statusUpdateModel.clearScannedTags();
  }

  public void setEachCount(Integer count) {
    // Overwrites the shared static total, which every instance sees.
    StatusUpdatePresenter.eachCount = count;
  }

  /**
   * Get row data for semQueueContainers.
   *
   * @param semContainerErrors Queued containers errors
   * @return rowData
   */
  public ArrayList<ItemSelection> buildItemSelections(Map<String,
      String> semContainerErrors) {
    // Passes this presenter to the helper along with the error map.
    return SemHelper
        .getRowDataForSemQueuedContainers(semContainerErrors, this);
  }

  /**
   * Map to row data.
   *
   * @param mapDate map data
   * @return ArrayList<ItemSelection>
   */
  public ArrayList<ItemSelection> mapToRowData(Map<String, String> mapDate) {
    // Keys are dropped, and each row holds only the entry's value, in the map's iteration order.
    // Example: an insertion-ordered map {a=x, b=y} gives two rows, [x] and [y].
    ArrayList<ItemSelection> rowData = new ArrayList<>();
    for (Map.Entry<String, String> entry : mapDate.entrySet()) {
      ArrayList<String> arrayList = new ArrayList<>();
      arrayList.add(entry.getValue());
      rowData.add(new ItemSelection(arrayList));
    }
    return rowData;
  }

  public void setDirectDisplay(boolean directDisplay) {
    this.directDisplay = directDisplay;
  }

  @Override
  public void unregisterReceivers() {
    // Also unregisters the model's receivers, so the presenter and the model stop listening
    // together.
    super.unregisterReceivers();
    statusUpdateModel.unregisterReceivers();
  }

  /**
   * Update the sampled state of a tag.
   *
   * @param id identifier
   */
  public void updateSampledState(final String id) {
    // The flag passed on is false only when the view's current status is SAMPLED.
    final boolean throwOnFailure =
        statusUpdateView.getSerialNumberStatus() != SerialNumberStatus.SAMPLED;
    statusUpdateModel.requestCompanyLocations(id, throwOnFailure);
  }

  public void setSamplingEnabled(final boolean isSamplingEnabled) {
    statusUpdateModel.sendDeviceConfigRequest(isSamplingEnabled);
  }

  /**
   * Submit sem container update.
   *
   * @param companyLocationId     companyLocationId
   * @param transactionIdentifier transactionIdentifier
   */
  public void completeStatusUpdate(final String companyLocationId,
      final String transactionIdentifier, final String transactionType,
      final String poc, boolean regactInfoUpdate) {
    // Local tags are cleared before the done message is sent, so they are already gone if sending
    // fails.
    statusUpdateModel.clearScannedTags();

    statusUpdateModel
        .sendSemStatusUpdateDone(companyLocationId, transactionIdentifier, transactionType, poc,
            regactInfoUpdate);
  }

  public void removeContainer(final String id) {
    statusUpdateModel.removeScannedTag(id);
  }

  /**
   * Process a manually entered serial number.
   *
   * @param id identifier
   */
  public void processManualEntry(final String id, boolean directDisplay) {
    this.directDisplay = directDisplay;
    // The flag is stored first so that later handleSerialTag calls use it. Both the unformatted
    // and the original id are sent.
    statusUpdateModel.sendRemoveTag(TagFormatHelper.removeTagFormatting(id), id);
  }

  public void addSemSerial(final String id, final boolean valid, boolean directDisplay) {
    // Flags are stored as 1 or 0; getSerialDetailResponse reads them back by comparing with 1.
    statusUpdateModel.saveScannedTag(new ScannedTag(id, valid ? 1 : 0,
        directDisplay ? 1 : 0));
  }

  @Override
  protected void onDecode(String data, BarcodeSymbology symbology, int scannedFrom) {
    // After base handling, the view is refreshed and pausing ends before the data is routed.
    super.onDecode(data, symbology, scannedFrom);

    statusUpdateView.refresh();
    setPaused(false);

    // SEM scans from the serial field go to the view as raw barcodes; all other scans are decoded
    // here.
    if (semConfigured && scannedFrom == R.id.sns_edit_text) {
      statusUpdateView.handleBarcode(data, symbology);
    } else {
      decode(data, symbology, scannedFrom);
    }
  }

  void handleSerialTag(DecodedTag decodedTag) {
    // The lookup uses the tag id as decoded, before any formatting is removed.
    boolean scanned = statusUpdateModel.isTagScanned(decodedTag.getTagId());

    if (scanned) {
      // With directDisplay true, a repeat only shows an error. Otherwise it goes through
      // processManualEntry, which sends a removal and keeps directDisplay false.
      if (directDisplay) {
        statusUpdateView.showError(TagFormatHelper.formatTagId(decodedTag));
      } else {
        processManualEntry(TagFormatHelper.formatTagId(decodedTag), directDisplay);
      }
    } else {
      // New serials are queued with the unformatted id and the formatted id. The last argument is
      // true only when the tag's symbology is NONE.
      statusUpdateModel.queueTag(statusUpdateView.getWarning(),
          TagFormatHelper.removeTagFormatting(decodedTag.getTagId()),
          BasePresenter.toContainerType(decodedTag.getTagFormat()),
          statusUpdateView.getSerialNumberStatus(),
          decodedTag,
          TagFormatHelper.formatTagId(decodedTag),
          BarcodeSymbology.NONE.equals(decodedTag.getBarcodeSymbology()));
    }
  }

  protected void handleTransactionTag(DecodedTag decodedTag) {
    // The scan is sent only when the view's serial number and transaction id type pass
    // isValidTransactionId. Otherwise a missing-transaction-type error is shown, with its text
    // built by getErrorMessage.
    if (isValidTransactionId(statusUpdateView.getSerialNumber(),
        statusUpdateView.getTransactionIdType())) {
      statusUpdateModel.sendSemContainerScan(
          decodedTag,
          statusUpdateView.getHint(),
          statusUpdateView.getPlaceholder(),
          statusUpdateView.getSubtitle(),
          statusUpdateView.isSubmitEnabled(),
          statusUpdateView.getSerialNumber(),
          statusUpdateView.getTransactionIdType(),
          BasePresenter.toContainerType(decodedTag.getTagFormat()),
          statusUpdateView.getStatusText());
    } else {
      // show error message to user
      statusUpdateView.showErrorMessage(ErrorResponseCode.MISSING_TRANSACTION_TYPE,
          getErrorMessage(new ErrorResponse(ErrorResponseCode.MISSING_TRANSACTION_TYPE,
              "Transaction ID Type missing.")));
    }
  }

  /**
   * Cancel the pending status update, reset the model and set the eachCount back to zero.
   */
  public void reset() {
    // The pending update is cancelled before the tags are cleared, and the receivers are
    // registered after both.
    statusUpdateModel.cancelStatusUpdate();
    statusUpdateModel.clearScannedTags();
    // Unlike start, this also re-registers the model's receivers and zeroes the shared
    // count.
    statusUpdateModel.registerReceivers();
    eachCount = 0;
  }

  public void start() {
    // Unlike reset, this neither cancels, re-registers nor touches the shared count.
    statusUpdateModel.clearScannedTags();
  }

  public Integer getEachCount() {
    return eachCount;
  }

  public boolean isDirectDisplay() {
    return directDisplay;
  }

  /**
   * Build the serial number details for the scanned tags.
   *
   * @return response containing serial number details
   */
  public SemSerialDetailResponse getSerialDetailResponse() {
    List<ScannedTag> scannedTags = statusUpdateModel.getScannedTags();
    SemSerialDetailResponse ssdn = new SemSerialDetailResponse();
    Boolean valid;
    Boolean sscc;
    List<SemSerialNumberDetail> idList = new ArrayList<>();
    for (ScannedTag semSerial : scannedTags) {
      // Flags are stored as 1 or 0, and any value other than 1 reads as false. The detail's second
      // argument is the inverse of success: a success of 0 gives true.
      valid = (1 == semSerial.getSuccess());
      sscc = (1 == semSerial.getSscc());
      SemSerialNumberDetail ssdp = new SemSerialNumberDetail(semSerial.getIdentifier(),
          !valid);
      ssdp.setSscc(sscc);
      idList.add(ssdp);
    }
    ssdn.setChildren(idList);
    return ssdn;
  }

  /**
   * Get container queue.
   *
   * @return ContainerQueue
   */
  public ContainerQueue getContainerQueue() {
    ContainerQueue containerQueue = new ContainerQueue();
    // Only the model's recent identifiers are used, not the full list used for duplicate checks.
    containerQueue.setContainers(statusUpdateModel.getRecentTagIdentifiers());
    return containerQueue;
  }

  /**
   * Send a registered status update.
   */
  public void submitUpdate() {
    statusUpdateModel.sendRegisteredStatusUpdate();
  }

  public void resetDirectDisplay() {
    // After this, repeated serials are sent for removal instead of showing an error.
    directDisplay = false;
  }
}
