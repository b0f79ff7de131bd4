/*
 * Drives the delivery screen by turning view events into DeliveryModel calls and routing incoming
 * messages and error codes back to DeliveryResponseView. Most outgoing calls read the delivery id,
 * delivery number or input value from the view at call time, so the view must hold current values
 * before a request is forwarded. Incoming messages arrive through onMessageReceived, which handles
 * four delivery-specific types and hands every other type to the inherited handler. A print
 * response is also decoded again for its SSCC entry, using the popup label field id that
 * onTagValid treats as a company prefix selection rather than a scan.
 */
package com.bralario.shipping.presenter;

import android.content.Context;

import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.managecontainers.SaveUserDefinedDataRequest;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerResponse;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsRequest;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsResponse;
import com.bralario.iot.shared.messages.masterdata.PackagingCodeMetaData;
import com.bralario.iot.shared.messages.printing.MasterDataElement;
import com.bralario.iot.shared.messages.printing.PrintRequest;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.ship.DeliveryContainerScanResponse;
import com.bralario.iot.shared.messages.ship.DeliveryPrintRequest;
import com.bralario.iot.shared.messages.ship.DeliveryPrintersResponse;
import com.bralario.iot.shared.messages.ship.DeliveryTemporaryContainerRequest;
import com.bralario.managecontainers.presenter.BaseContainerPresenter;
import com.bralario.managecontainers.presenter.NewSsccContainerPresenter;
import com.bralario.shipping.model.DeliveryModel;
import com.bralario.shipping.view.DeliveryResponseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This is the presenter for the delivery route
 *
 */
public class DeliveryPresenter extends NewSsccContainerPresenter {

    /**
     * Typed as DeliveryResponseView so the delivery-specific callbacks can be called without
     * casting the view that was also passed to the superclass.
     */
    private DeliveryResponseView deliveryView;
    /**
     * Same instance as the inherited model field; the constructor assigns both so base-class calls
     * and delivery calls reach one model.
     */
    protected DeliveryModel deliveryModel;

    public DeliveryPresenter(Context context, DeliveryResponseView view) {
        super(context, view);
        deliveryView = view;
        // The model gets this presenter as its callback target and is created after super so the
        // next line can overwrite the inherited model field with it.
        deliveryModel = new DeliveryModel(context, this, false);
        model = deliveryModel;
    }

    private void showPrinters(DeliveryPrintersResponse printers) {
        deliveryView.onPrintersReceived(printers);
    }

    @Override
    protected List<TagFormat> getAllowedFormats(int fieldId) {
        // fieldId is ignored, so every field accepts the same three formats; a new list is built
        // on each call, so a caller may change it without affecting later calls.
        List<TagFormat> formats = new ArrayList<>();
        formats.add(TagFormat.GS1_NTIN_SGTIN14_FORMAT);
        formats.add(TagFormat.GS1_SSCC18_FORMAT);
        formats.add(TagFormat.EDMC_FORMAT);
        return formats;
    }

    @Override
    public void saveUserDefinedData(SaveUserDefinedDataRequest data) {
        deliveryModel.saveUserDefinedData(data);
    }

    @Override
    public void sendTemporaryContainer(TemporaryContainerRequest data) {
        // Rebuilds the generic request as a delivery request: five fields are copied across, then
        // the delivery id, delivery number and the view's serial number are added, the serial
        // number becoming the printed container identifier.
        DeliveryTemporaryContainerRequest deliveryData = new DeliveryTemporaryContainerRequest();
        deliveryData.setFirstContainerIdentifier(data.getFirstContainerIdentifier());
        deliveryData.setCompanyPrefix(data.getCompanyPrefix());
        deliveryData.setId(data.getId());
        deliveryData.setPackagingUom(data.getPackagingUom());
        deliveryData.setPackagingUomIntegrationName(data.getPackagingUomIntegrationName());
        deliveryData.setDeliveryId(deliveryView.getDeliveryId());
        deliveryData.setDeliveryNumber(deliveryView.getDeliveryNumber());
        deliveryData.setPrintedContainerIdentifier(deliveryView.getSerialNumber());

        deliveryModel.completeContainer(deliveryData);
    }

    @Override
    public void sendUserDefinedFields(UserDefinedFieldsRequest data) {
        deliveryModel.requestUserDefinedFields(data);
    }

    @Override
    protected void showUserDefinedFields(UserDefinedFieldsResponse data) {
        deliveryView.onUserDefinedFieldsLoaded(data);
    }

    @Override
    public void sendPackagingCode(PackagingCodeMetaData data) {
        // The delivery id and number are read from the view at call time and sent along with the
        // packaging code.
        deliveryModel.openTemporaryContainer(data, deliveryView.getDeliveryId(), deliveryView.getDeliveryNumber());
    }

    @Override
    public void sendPrintRequest(PrintRequest printRequest) {
        // The cast requires callers to pass a DeliveryPrintRequest; any other PrintRequest subtype
        // throws ClassCastException here.
        deliveryModel.printContainerLabel((DeliveryPrintRequest) printRequest);
    }

    @Override
    public void showPrintResponse(PrintResponse response) {
        // The view is told first; then, only if the response carries an SSCC_00 master data
        // element, its value is decoded with unknown symbology under the popup label field id.
        deliveryView.onPrintResponse(response);
        Optional<MasterDataElement> ssccEntry = BaseContainerPresenter.findMasterDataElement(response, MasterDataElement.MasterDataElementEnum.SSCC_00);
        if (ssccEntry.isPresent()) {
            decode(ssccEntry.get().getValue(), BarcodeSymbology.UNKNOWN, R.id.popup_message_label);
        }
    }

    @Override
    protected String getErrorMessage(ErrorResponse errorResponse) {
        // Cases that break fill msg and reach formatMessage with the error information, while
        // cases that return give a fixed string without it; for example ITEM_NOT_AVAILABLE yields
        // the invalid-state text formatted with getErrorInformation(), but PMD_NOT_FOUND yields
        // the plain pmd_not_found text.
        String msg = context.getString(R.string.empty_string);
        switch (errorResponse.getErrorCode()) {
            case ITEM_NOT_AVAILABLE:
            case INCORRECT_TAG_STATE:
                msg = context.getString(R.string.invalid_serial_number_state_for_aggregation);
                break;
            case DELIVERY_SAVED_BY_ADMIN:
                msg = context.getString(R.string.delivery_saved_by_admin);
                break;
            case PMD_NOT_FOUND:
                return context.getString(R.string.pmd_not_found);
            case CONTAINER_PRODUCT_EXPIRED:
                return context.getString(R.string.delivery_container_product_expired);
            case REGISTRATION_NOT_SUPPORTED_FOR_RUSSIA:
                return context.getString(R.string.registration_not_supported_for_russia);
            case REGISTRATION_NOT_LSU:
                return context.getString(R.string.registration_not_lsu);
            case INVALID_PMD_RESPONSE:
                return context.getString(R.string.invalid_pmd_response);
            case MIXED_PRODUCT_MIXED_LOT_NOT_ALLOWED:
                return context.getString(R.string.mixed_product_sscc_mixed_lot_not_allowed);
            case MIXED_PRODUCT_NOT_ALLOWED:
                return context.getString(R.string.mixed_product_sscc_not_allowed);
            case TAG_ALREADY_SUBMITTED_ON_DELIVERY:
                return context.getString(R.string.tag_already_associated_to_delivery);
            case TAG_ALREADY_SUBMITTED_ON_SSCC_ON_DELIVERY:
                return context.getString(R.string.tag_already_associated_to_SSCC_on_delivery);
            case EXPECTED_QTY_EXCEEDED:
                return context.getString(R.string.expected_quantity_exceeded);
            case INVALID_PRODUCT_FOR_DELIVERY:
                return context.getString(R.string.invalid_product_for_delivery);
            case SSCC_NO_MANIFEST:
                return context.getString(R.string.cannot_ship_empty_sscc);
            // Codes not listed here use the inherited mapping, whose result is returned as is
            // without formatMessage.
            default:
                return super.getErrorMessage(errorResponse);

        }
        return formatMessage(msg, errorResponse.getErrorInformation());
    }

    @Override
    public void onTagValid(DecodedTag tag) {
        // A tag decoded under the popup label id is passed to the view as a formatted company
        // prefix and never reaches the model.
        if (tag.getScannedFieldId() != R.id.popup_message_label) {
            // In edit mode the tag is only shown in the view; otherwise it is sent to the model
            // first and then shown.
            if (!deliveryView.isEditable()) {
                sendScannedTag(tag);
            }
            deliveryView.onTagDecoded(tag);
        } else {
            deliveryView.onCompanyPrefixSelected(TagFormatHelper.formatTagId(tag));
        }
    }

    @Override
    public void onMessageReceived(Message message) {
        // Each cast relies on the message type matching its class; any type not listed goes to the
        // inherited handler.
        switch (message.getMessageType()) {
            case DELIVERY_PRINTERS_RESPONSE:
                showPrinters((DeliveryPrintersResponse) message);
                break;
            case TEMPORARY_CONTAINER_RESPONSE:
                deliveryView.onTemporaryContainerCreated((TemporaryContainerResponse) message);
                break;
            case PRINT_RESPONSE:
                showPrintResponse((PrintResponse) message);
                break;
            case DELIVERY_CONTAINER_SCAN_RESPONSE:
                DeliveryContainerScanResponse deliveryContainerScanResponse =
                        (DeliveryContainerScanResponse) message;
                // A response that completes the container skips notifySuccessfulScan and goes
                // straight to onContainerAssociated.
                if (deliveryContainerScanResponse.isCompletingContainer()) {
                    deliveryView.onContainerAssociated(deliveryContainerScanResponse);
                } else {
                    notifySuccessfulScan(message);
                    deliveryView.onDeliveryScanReceived(deliveryContainerScanResponse);
                }
                break;
            default:
                super.onMessageReceived(message);
                break;

        }
    }

    @Override
    public void saveUserData(String option, String key, String value) {
        // Passes option, key and value unchanged to the model's deactivateContainer.
        deliveryModel.deactivateContainer(option, key, value);
    }

    @Override
    public void setTransactionActive(boolean isActive) {
        // The view's current input value and delivery id are passed with the flag to the model's
        // cancelContainer.
        deliveryModel.cancelContainer(deliveryView.getInputValue(), isActive, deliveryView.getDeliveryId());
    }

    @Override
    public void unregisterReceivers() {
        // Releases the inherited receivers first, then the delivery model's, so both sets are
        // unregistered.
        super.unregisterReceivers();
        deliveryModel.unregisterReceivers();
    }

    @Override
    protected void sendScannedTag(DecodedTag tag) {
        // The tag id is sent twice, once stripped of formatting and once formatted; the container
        // type comes from the tag format, and the last argument is true only when the barcode
        // symbology is NONE.
        deliveryModel.openChildContainerScan(deliveryView.getInputValue(),
                TagFormatHelper.removeTagFormatting(tag.getTagId()),
                BasePresenter.toContainerType(tag.getTagFormat()), deliveryView.getManageType(),
                deliveryView.getDeliveryId(), deliveryView.getDeliveryNumber(), tag,
                TagFormatHelper.formatTagId(tag),
                BarcodeSymbology.NONE.equals(tag.getBarcodeSymbology()));
    }

    @Override
    public void cancelTransaction() {
        // Asks the model for product details of the view's current input value.
        deliveryModel.getContainerProductDetails(deliveryView.getInputValue());
    }

    @Override
    public void finishContainer() {
        // Asks the model for serial details of the view's current input value.
        deliveryModel.getContainerSerialDetails(deliveryView.getInputValue());
    }

    @Override
    protected void onDeactivated() {
        deliveryView.onCancelled();
    }

    @Override
    protected void onPromptCancel() {
        deliveryView.onPrintCancelled();
    }

    @Override
    protected void onUserDataSaved() {
        deliveryView.onUserDataSaved();
    }

    @Override
    public void requestPrinters() {
        // Printers are requested for the current delivery id; a DELIVERY_PRINTERS_RESPONSE message
        // is passed to the view through showPrinters.
        deliveryModel.getPrinters(deliveryView.getDeliveryId());
    }

}
