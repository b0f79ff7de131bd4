/*
 * Drives a print-and-scan screen backed by a NewContainerModel and a NewSgtinView. User actions go
 * out through the model, and replies come back through onMessageReceived. That method handles
 * TEMPORARY_CONTAINER_RESPONSE itself and lets the inherited dispatch route the other types to the
 * show methods overridden here. It keeps the message and action handling of
 * NewSsccContainerPresenter but replaces its init, so each override here works through this
 * class's own two fields rather than the base class's. A printed label's serial number is decoded
 * back as a tag on the popup field, which onTagValid turns into a company prefix selection; other
 * scans become child container scans or start a temporary container.
 */
package com.bralario.managecontainers.presenter;

import android.content.Context;

import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.iot.shared.messages.Action;
import com.bralario.iot.shared.messages.ActionRequest;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.managecontainers.SaveUserDefinedDataRequest;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerResponse;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsRequest;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsResponse;
import com.bralario.iot.shared.messages.printing.MasterDataElement;
import com.bralario.iot.shared.messages.printing.PrintRequest;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.Printer;
import com.bralario.iot.shared.messages.printing.PrintersResponse;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.managecontainers.model.ContainerBaseModel;
import com.bralario.managecontainers.model.NewContainerModel;
import com.bralario.managecontainers.view.NewSgtinView;

import java.util.Optional;

import tracelink.com.iot_android.honeywell.prod.R;

public class ContainerPrintPresenter extends NewSsccContainerPresenter {
  /**
   * Set only in init, which the NewSsccContainerPresenter constructor calls during super(...).
   * Neither field may get an initializer, because Java would run it after that call returns and
   * overwrite the value init stored.
   */
  private NewContainerModel newContainerModel;
  private NewSgtinView newSgtinView;

  public ContainerPrintPresenter(Context context, NewSgtinView view) {
    super(context, view);
  }

  @Override
  public void init(Context context) {
    // super.init is not called, so createModel is skipped and the base class's own model and view
    // fields stay unset; the overrides below use newContainerModel and newSgtinView instead.
    containerBaseModel = new NewContainerModel(context, this);
    newContainerModel = (NewContainerModel) containerBaseModel;
    // The cast relies on containersView holding the NewSgtinView passed to the constructor, which
    // is handed up as the base NewSsccView.
    newSgtinView = (NewSgtinView) containersView;
    model = containerBaseModel;
  }

  @Override
  public void saveUserDefinedData(SaveUserDefinedDataRequest request) {
    newContainerModel.saveUserDefinedData(request);
  }

  @Override
  public void sendTemporaryContainer(TemporaryContainerRequest request) {
    newContainerModel.sendTemporaryContainerRequest(request);
  }

  @Override
  public void sendUserDefinedFields(UserDefinedFieldsRequest request) {
    newContainerModel.requestUserDefinedFields(request);
  }

  @Override
  protected void showUserDefinedFields(UserDefinedFieldsResponse response) {
    newSgtinView.onUserDefinedFieldsLoaded(response);
  }

  @Override
  public void sendPrintRequest(PrintRequest request) {
    newContainerModel.printLabel(request);
  }

  @Override
  public void showPrintResponse(PrintResponse response) {
    newSgtinView.onPrintResponse(response);
    // Unlike the base, which looks for SSCC_00, this decodes the serial number element.
    // popup_message_label is the field id that onTagValid checks to route the result to
    // onCompanyPrefixSelected. When the response has no such element, nothing is decoded.
    Optional<MasterDataElement> serialElement = BaseContainerPresenter.findMasterDataElement(response,
        MasterDataElement.MasterDataElementEnum.SERIAL_NUMBER_01_21);
    if (serialElement.isPresent()) {
      decode(serialElement.get().getValue(), BarcodeSymbology.UNKNOWN, R.id.popup_message_label);
    }
  }

  @Override
  protected void showPrinters(PrintersResponse response) {
    newSgtinView.onPrintersLoaded(response);
  }

  @Override
  public void sendPrintJob(PrintersResponse printersResponse,
      PrintResponse response, Printer printer, String deliveryNumber) {
    // Static call on ContainerBaseModel; newContainerModel takes no part in sending the job.
    ContainerBaseModel.printLabel(printersResponse, response, printer, deliveryNumber, context);
  }

  @Override
  protected void showPrintingConfiguration(PrintingConfigurationResponse response) {
    if (response.isComplete()) {
      newSgtinView.onPrintConfigSaved(response);
    } else {
      newSgtinView.onPrintConfigLoaded(response);
    }
  }

  @Override
  protected String getErrorMessage(ErrorResponse response) {
    // The empty string is only a start value: every case, including the default, replaces it.
    String errorMessage = context.getString(R.string.empty_string);
    switch (response.getErrorCode()) {
      case EXPECTED_QUANTITY_EXCEEDED_FOR_PARENT_GTIN:
        errorMessage = context.getString(R.string.expected_quantity_exceeded_for_parent_gtin);
        break;
      case GTIN_CONTAINER_MUST_MATCH_GTIN:
        errorMessage = context.getString(R.string.gtin_container_gtin_must_match);
        break;
      case NO_PARENT_GTIN_AVAILABLE_IN_SIT:
        errorMessage = context.getString(R.string.no_parent_gtin_available_in_sit);
        break;
      case INVALID_PACKAGING_RATIO:
        errorMessage = context.getString(R.string.invalid_packaging_ratio);
        break;
      case NO_PARENT_GTIN_IN_MASTER_DATA:
        errorMessage = context.getString(R.string.no_parent_gtin_in_master_data);
        break;
      case GTIN_CONTAINER_MUST_MATCH_DRUG_CODE:
        errorMessage = context.getString(R.string.gtin_container_drug_code_must_match);
        break;
      case GTIN_CONTAINER_MUST_MATCH_LOT:
        errorMessage = context.getString(R.string.gtin_container_lot_must_match);
        break;
      case GTIN_CONTAINER_MUST_MATCH_EXPIRY:
        errorMessage = context.getString(R.string.gtin_container_expiry_must_match);
        break;
      // The only case here whose message combines a fixed string with the response's error
      // information.
      case INVALID_CHILD_CONTAINER_TYPE_FOR_SGTIN:
        errorMessage = formatMessage(
            context.getString(R.string.invalid_container_type_for_sgtin_aggregation),
            response.getErrorInformation()
        );
        break;
      default:
        // Other codes go to NewSsccContainerPresenter, which maps its SOM and provisioning codes
        // before deferring to its own superclass.
        errorMessage = super.getErrorMessage(response);
    }
    return errorMessage;
  }

  @Override
  protected void onTagValid(DecodedTag decodedTag) {
    // Unlike the base, there is no scan-enabled or print-required gate, so every valid tag is
    // handled.
    if (decodedTag.getScannedFieldId() == R.id.popup_message_label) {
      newSgtinView.onCompanyPrefixSelected(TagFormatHelper.formatTagId(decodedTag));
    } else {
      // Three outcomes for other fields. Not editable and not resumed sends a child container
      // scan. Resumed starts a temporary container with the tag id as the delivery number, whether
      // editable or not. Editable and not resumed sends nothing. onTagDecoded runs in all three.
      if (!newSgtinView.isEditable() && !newSgtinView.isViewResumed()) {
        sendScannedTag(decodedTag);
      } else if (newSgtinView.isViewResumed()) {
        printDeliveryNumber(decodedTag.getTagId());
      }
      newSgtinView.onTagDecoded(decodedTag);
    }
  }

  @Override
  public void onMessageReceived(Message message) {
    switch (message.getMessageType()) {
      case TEMPORARY_CONTAINER_RESPONSE:
        // Unlike the base, which only passes the response to the view, a successful scan is
        // signalled before the view is told.
        notifySuccessfulScan(message);
        newSgtinView.onTemporaryContainerCreated((TemporaryContainerResponse) message);
        break;
      default:
        // Other types reach the base dispatch, which calls the show and handle methods overridden
        // here through virtual dispatch.
        super.onMessageReceived(message);
    }
  }

  @Override
  public void saveUserData(String containerIdentifier, String key, String value) {
    // Same as the base: deactivates the container, here through newContainerModel.
    newContainerModel.deactivateContainer(containerIdentifier, key, value);
  }

  public void printDeliveryNumber(String deliveryNumber) {
    // The delivery number is whatever string the caller passes; onTagValid passes the raw tag id.
    newContainerModel.startTemporaryContainer(deliveryNumber);
  }

  @Override
  protected void sendScannedTag(DecodedTag decodedTag) {
    newContainerModel.sendChildContainerScan(newSgtinView.getInputValue(),
        TagFormatHelper.removeTagFormatting(decodedTag.getTagId()),
        BasePresenter.toContainerType(decodedTag.getTagFormat()),
        newSgtinView.getManageType(),
        TagFormatHelper.formatTagId(decodedTag)
    );
  }

  @Override
  protected void onDeactivated() {
    newSgtinView.onPrintCancelled();
  }

  @Override
  protected void onPromptCancel() {
    newSgtinView.hideProgress();
  }

  @Override
  protected void onUserDataSaved() {
    newSgtinView.onUserDataSaved();
  }

  @Override
  public void requestPrinters() {
    // Sends a printers request with no delivery number set, unlike requestPrintersForDelivery in
    // the base.
    newContainerModel.sendActionRequest(new ActionRequest(Action.PRINTERS_REQUEST));
  }
}
