/*
 * Runs the new-SSCC container screen around a ChildContainerModel and a NewSsccView. The view
 * calls send and request methods that forward to the model, and replies arrive in
 * onMessageReceived, which routes each message type to a protected show or on method. Subclasses
 * reshape the flow by overriding createModel, which init calls before casting its result, or by
 * overriding init itself. The constructor calls init after super(...), so init runs before any
 * subclass field initializer. Scanned tags pass through onTagValid, and errors are mapped to
 * string resources by getErrorMessage and showError.
 */
package com.bralario.managecontainers.presenter;

import android.content.Context;

import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.iot.shared.messages.Action;
import com.bralario.iot.shared.messages.ActionRequest;
import com.bralario.iot.shared.messages.ActionResponse;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.SaveUserDefinedDataRequest;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerResponse;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsRequest;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsResponse;
import com.bralario.iot.shared.messages.masterdata.PackagingCodeMetaData;
import com.bralario.iot.shared.messages.printing.MasterDataElement;
import com.bralario.iot.shared.messages.printing.PrintRequest;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.Printer;
import com.bralario.iot.shared.messages.printing.PrintersResponse;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.iot.shared.messages.som.VerifyWithSOMRequest;
import com.bralario.iot.shared.messages.som.VerifyWithSOMResponse;
import com.bralario.managecontainers.model.ChildContainerModel;
import com.bralario.managecontainers.model.ContainerBaseModel;
import com.bralario.managecontainers.view.NewSsccView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Optional;

import tracelink.com.iot_android.honeywell.prod.R;

public class NewSsccContainerPresenter extends BaseContainerPresenter {
    /**
     * Set in init and private, so subclasses that need the model or view keep their own
     * references.
     */
    private ChildContainerModel childModel;
    private NewSsccView newSsccView;

    public NewSsccContainerPresenter(Context context, NewSsccView view) {
        super(context, view);
        // init is overridable and runs here while a subclass is still under construction, so its
        // overrides must not rely on their own field initializers.
        init(context);
    }

    public void init(Context context) {
        createModel(context);
        // createModel must leave a ChildContainerModel, or a subclass of it, in containerBaseModel,
        // or this cast throws ClassCastException.
        childModel = (ChildContainerModel) containerBaseModel;
        newSsccView = (NewSsccView) containersView;
        model = containerBaseModel;
    }

    @Override
    protected void handleActionResponse(ActionResponse response) {
        Action action = response.getAction();
        // These three actions go to protected hooks that subclasses override to reach their own
        // view; any other action is left to BaseContainerPresenter.
        switch (action) {
            case PROMPT_CANCEL:
                onPromptCancel();
                break;
            case DEACTIVATED:
                onDeactivated();
                break;
            case USER_DEFINED_DATA_SAVED:
                onUserDataSaved();
                break;
            default:
                super.handleActionResponse(response);
        }
    }

    public void saveUserDefinedData(SaveUserDefinedDataRequest request) {
        childModel.saveUserDefinedData(request);
    }

    public void sendTemporaryContainer(TemporaryContainerRequest request) {
        childModel.sendTemporaryContainerRequest(request);
    }

    public void sendUserDefinedFields(UserDefinedFieldsRequest request) {
        childModel.requestUserDefinedFields(request);
    }

    protected void showUserDefinedFields(UserDefinedFieldsResponse response) {
        newSsccView.onUserDefinedFieldsLoaded(response);
    }

    public void sendPackagingCode(PackagingCodeMetaData metaData) {
        childModel.openContainer(metaData);
    }

    public void sendPrintRequest(PrintRequest request) {
        childModel.printLabel(request);
    }

    public void showPrintResponse(PrintResponse response) {
        newSsccView.onPrintResponse(response);
        // The label's SSCC_00 element is decoded as a tag on popup_message_label, the field id
        // that onTagValid routes to onCompanyPrefixSelected. Without that element, nothing is
        // decoded.
        Optional<MasterDataElement> serialElement = BaseContainerPresenter.findMasterDataElement(response,
            MasterDataElement.MasterDataElementEnum.SSCC_00);
        if (serialElement.isPresent()) {
            decode(serialElement.get().getValue(), BarcodeSymbology.UNKNOWN, R.id.popup_message_label);
        }
    }

    protected void showPrinters(PrintersResponse response) {
        newSsccView.onPrintersLoaded(response);
    }

    public void sendPrintJob(PrintersResponse printersResponse,
                             PrintResponse response, Printer printer, String deliveryNumber) {
        ContainerBaseModel.printLabel(printersResponse, response, printer, deliveryNumber, context);
    }

    protected void showPrintingConfiguration(PrintingConfigurationResponse response) {
        // A complete configuration goes to onPrintConfigSaved; an incomplete one goes to
        // onPrintConfigLoaded.
        if (response.isComplete()) {
            newSsccView.onPrintConfigSaved(response);
        } else {
            newSsccView.onPrintConfigLoaded(response);
        }
    }

    public void sendVerifyWithSom(VerifyWithSOMRequest somRequest) {
        // Overwrites any parent identifier already in the request with the view's current input,
        // so callers need not set it.
        somRequest.setParentContainerIdentifier(newSsccView.getInputValue());
        childModel.verifyWithSom(somRequest);
    }

    protected void showVerifyWithSom(VerifyWithSOMResponse response) {
        newSsccView.onVerifyWithSomResponse(response);
    }

    @Override
    protected String getErrorMessage(ErrorResponse response) {
        // Only a start value: each case, including the default, replaces it.
        String errorMessage = context.getString(R.string.empty_string);
        switch (response.getErrorCode()) {
            case SOM_COMMISSION_EVENT_REPORTING_EXCEPTION_THROWN:
                errorMessage = context.getString(R.string.som_commission_event_reporting_failed);
                break;
            case SOM_AGGREGATION_EVENT_REPORTING_EXCEPTION_THROWN:
                errorMessage = context.getString(R.string.som_aggregation_event_reporting_failed);
                break;
            case PROVISION_ERROR_RETRIEVING_SERIAL_NUMBER:
                errorMessage = context.getString(R.string.snx_serial_number_retrieval_error);
                break;
            case SCANNED_PROVISIONED_BARCODE_MISMATCH:
                errorMessage = context.getString(R.string.scan_confirm_barcode_mismatch);
                break;
            case SOM_DEACTIVATE_EVENT_REPORTING_EXCEPTION_THROWN:
                errorMessage = context.getString(R.string.som_deactivate_event_reporting_failed);
                break;
            default:
                // Codes not listed here go to BaseContainerPresenter's mapping.
                errorMessage = super.getErrorMessage(response);
        }
        return errorMessage;
    }

    protected void createModel(Context context) {
        containerBaseModel = new ChildContainerModel(context, this);
    }

    @Override
    protected void onTagValid(DecodedTag decodedTag) {
        // Unless scanning is enabled and a print is required, the tag is dropped with no call to
        // the view or model.
        if (newSsccView.isScanEnabled() && newSsccView.isPrintRequired()) {
            if (decodedTag.getScannedFieldId() == R.id.popup_message_label) {
                newSsccView.onCompanyPrefixSelected(TagFormatHelper.formatTagId(decodedTag));
            } else {
                if (!newSsccView.isEditable()) {
                    // A manual entry is wrapped in a one-element mutable list and handled like a
                    // multi-tag scan, while a scanned tag goes to the model. An editable view gets
                    // neither, but onTagDecoded still runs.
                    if (newSsccView.isManualEntry()) {
                        onMultiTagValid(new ArrayList<>(Collections.singletonList(decodedTag)));
                    } else {
                        sendScannedTag(decodedTag);
                    }
                }
                newSsccView.onTagDecoded(decodedTag);
            }
        }
    }

    @Override
    public void onMessageReceived(Message message) {
        // Each case casts to the class for its type and calls an overridable method, so a
        // subclass's override of a show method takes effect here.
        switch (message.getMessageType()) {
            case TEMPORARY_CONTAINER_RESPONSE:
                newSsccView.onTemporaryContainerCreated((TemporaryContainerResponse) message);
                break;
            case USER_DEFINED_FIELDS_RESPONSE:
                showUserDefinedFields((UserDefinedFieldsResponse) message);
                break;
            case PRINTERS_RESPONSE:
                showPrinters((PrintersResponse) message);
                break;
            case PRINT_RESPONSE:
                showPrintResponse((PrintResponse) message);
                break;
            case ACTION_RESPONSE:
                handleActionResponse((ActionResponse) message);
                break;
            case PRINTING_CONFIGURATION_RESPONSE:
                showPrintingConfiguration((PrintingConfigurationResponse) message);
                break;
            case VERIFY_WITH_SOM_RESPONSE:
                showVerifyWithSom((VerifyWithSOMResponse) message);
                break;
            default:
                super.onMessageReceived(message);
        }
    }

    public void saveUserData(String containerIdentifier, String key, String value) {
        // Despite the name, this deactivates the container with the given key and value;
        // ContainerPrintPresenter does the same through its own model.
        childModel.deactivateContainer(containerIdentifier, key, value);
    }

    @Override
    protected void onMultiTagValid(ArrayList<DecodedTag> decodedList) {
        // Same gate as onTagValid. The same list is reported first as received and then as
        // removed.
        if (newSsccView.isScanEnabled() && newSsccView.isPrintRequired()) {
            newSsccView.onTagsReceived(decodedList);
            newSsccView.onTagsRemoved(decodedList);
        }
    }

    /**
     * Checks the aggregation codes first and only then getErrorMessage, which is virtual, so a
     * subclass's mapping covers the rest. For example, NOT_FOUND_IN_SOM yields
     * new_sscc_notfoundinsom, while SCANNED_PROVISIONED_BARCODE_MISMATCH falls through to
     * scan_confirm_barcode_mismatch.
     */
    public String showError(ErrorResponse errorResponse) {
        String errorMessage;
        switch (errorResponse.getErrorCode()) {
            case NOT_FOUND_IN_SOM:
                errorMessage = context.getString(R.string.new_sscc_notfoundinsom);
                break;
            case INVALID_SERIAL_NUMBER_STATE_FOR_AGGREGATION:
                errorMessage = context.getString(R.string.new_sscc_invalid_sno_status);
                break;
            case INVALID_ITEM_STATE_FOR_AGGREGATION:
                errorMessage = context.getString(R.string.new_sscc_invalid_item_status);
                break;
            case EMPTY_SERIAL_NUMBER:
                errorMessage = context.getString(R.string.new_sscc_empty_container);
                break;
            case INVALID_PACKAGING_LEVEL:
                errorMessage = context.getString(R.string.new_sscc_invalid_pkg_lvl);
                break;
            case MIXED_PRODUCT_MIXED_LOT_NOT_ALLOWED:
                errorMessage = context.getString(R.string.new_sscc_mixed_productslots);
                break;
            case MIXED_PRODUCT_NOT_ALLOWED:
                errorMessage = context.getString(R.string.new_sscc_mixed_products);
                break;
            case PARENT_ASSOCIATED_TO_SUSPENDED_DOCUMENT:
                errorMessage = context.getString(R.string.new_sscc_invalid_parent_assoc);
                break;
            case PARENT_IS_IN_PROCESS_BY_USER:
                errorMessage = context.getString(R.string.new_sscc_proc_other_user);
                break;
            default:
                errorMessage = getErrorMessage(errorResponse);
        }
        return errorMessage;
    }

    /**
     * Invoked to confirm that the scanned barcode and the provisioned serial number match.
     * Reports a mismatch error when they differ.
     *
     * @param provisionedSerialNumber the provisioned serial number.
     * @param scannedBarcode          the raw scanned barcode.
     * @return true if the scanned barcode equals the provisioned serial number.
     */
    public boolean checkSerialMatch(String provisionedSerialNumber, String scannedBarcode) {
        // equals is called on provisionedSerialNumber, so a null there throws
        // NullPointerException, while a null scannedBarcode counts as a mismatch. For example,
        // "00123" against "0123" differ, so an error is reported and false returned.
        boolean isMatched = provisionedSerialNumber.equals(scannedBarcode);
        if (!isMatched) {
            // The error's code is one that getErrorMessage maps to its own string resource; the
            // text carries both values.
            ErrorResponse mismatchErrorResponse = new ErrorResponse(
                ErrorResponseCode.SCANNED_PROVISIONED_BARCODE_MISMATCH,
                "The scanned barcode: " + scannedBarcode + " does not match the " +
                    "provisioned serial number: " + provisionedSerialNumber
            );
            onError(mismatchErrorResponse);
        }
        return isMatched;
    }

    public void requestPrintersForDelivery(String deliveryNumber) {
        // Unlike requestPrinters, this request carries the delivery number for the model to send.
        ActionRequest printerReq = new ActionRequest(Action.PRINTERS_REQUEST);
        printerReq.setDeliveryNumber(deliveryNumber);
        childModel.sendActionRequest(printerReq);
    }

    protected void sendScannedTag(DecodedTag decodedTag) {
        // Arguments, in order: the parent identifier from the view input, the tag id with
        // formatting removed, the container type derived from the tag format, the manage type, and
        // the formatted tag id.
        childModel.sendChildContainerScan(
            newSsccView.getInputValue(),
            TagFormatHelper.removeTagFormatting(decodedTag.getTagId()),
            BasePresenter.toContainerType(decodedTag.getTagFormat()),
            newSsccView.getManageType(),
            TagFormatHelper.formatTagId(decodedTag)
        );
    }

    /**
     * This and the next two hooks are called from handleActionResponse, for DEACTIVATED,
     * PROMPT_CANCEL and USER_DEFINED_DATA_SAVED in turn.
     */
    protected void onDeactivated() {
        newSsccView.onPrintCancelled();
    }

    protected void onPromptCancel() {
        newSsccView.hideProgress();
    }

    protected void onUserDataSaved() {
        newSsccView.onUserDataSaved();
    }

    public void requestPrinters() {
        childModel.sendActionRequest(new ActionRequest(Action.PRINTERS_REQUEST));
    }
}
