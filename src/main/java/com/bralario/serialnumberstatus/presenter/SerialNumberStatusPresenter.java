/*
 * Drives the serial number status screen in two modes chosen once at construction: SEM, where
 * scanned containers are checked against a transaction ID and queued through the request model,
 * and the non-SEM mode, which asks for container information for each valid scan. Decoded tags
 * flow from onDecode through the base class into onTagValid, onInvalidFormat or onDecodeError.
 * Those routes either submit to SerialNumberStatusRequestModel or show an error on the view.
 * Responses come back through onMessageReceived, which keeps the latest SomContainer for the row
 * builders and forwards SEM containers to the SEM view before re-queuing them.
 */
package com.bralario.serialnumberstatus.presenter;

import android.content.Context;

import com.bralario.core.ItemSelection;
import com.bralario.core.data.model.ScannedTag;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.DateHelper;
import com.bralario.core.helper.ErrorMessageHelper;
import com.bralario.core.helper.SemHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.masterdata.CountryCode;
import com.bralario.iot.shared.messages.masterdata.Product;
import com.bralario.iot.shared.messages.sem.SemContainer;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;
import com.bralario.serialnumberstatus.model.SerialNumberStatusRequestModel;
import com.bralario.serialnumberstatus.view.SemSerialNumberStatusView;
import com.bralario.serialnumberstatus.view.SerialNumberStatusView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The Presenter for the SNS module
 *
 * @see BasePresenter
 * @see SerialNumberStatusView
 */
public class SerialNumberStatusPresenter extends BasePresenter {

    private static final Logger logger = Logger.getLogger(SerialNumberStatusPresenter.class.getName());

    /**
     * Kept in its own field and also assigned to the base model field in the constructor, so
     * base-class handling and the methods here use the same instance.
     */
    private SerialNumberStatusRequestModel requestModel;
    private SerialNumberStatusView statusView;
    /**
     * Latest SOM container received or set; getFormattedRows and getProductRows return empty lists
     * until one arrives.
     */
    private SomContainer somContainer;
    private Context context;
    /**
     * Read once at construction, so a configuration change only takes effect in a new presenter.
     */
    private boolean semConfigured;
    /**
     * Null unless SEM is configured, so handleSemContainer, submitDecodedTag, clearAll and
     * showSerialNumberDetails only work under SEM.
     */
    private SemSerialNumberStatusView semView;

    /**
     * Constructs a new instance and registers its receivers.
     *
     * @param context The context.
     * @param view    The view which models act on.
     */
    public SerialNumberStatusPresenter(Context context, SerialNumberStatusView view) {
        super(context, view);
        requestModel = new SerialNumberStatusRequestModel(context, this);
        model = requestModel;
        statusView = view;
        this.context = context;
        // Under SEM the view must also implement SemSerialNumberStatusView, or the cast below
        // throws.
        semConfigured = ApplicationConfigurationHelper.isConfiguredForSem();
        if (semConfigured) {
            semView = (SemSerialNumberStatusView) view;
        }
        // Runs last, after the model and views are set, so a message delivered at once finds them
        // in place.
        registerReceivers();
    }

    /**
     * Get the correct Packaging Level Name String to be used in Product Rows
     *
     * @param somContainer the container whose packaging level is named
     * @return packagingLevelName
     */
    public String getPackagingLevelName(SomContainer somContainer) {
        String packagingLevel = somContainer.getPackagingLevel();
        switch (packagingLevel) {
            case "PL":
                packagingLevel = context.getString(R.string.pallet);
                break;
            case "CA":
                packagingLevel = context.getString(R.string.case_shipper);
                break;
            case "PK":
                packagingLevel = context.getString(R.string.innerpack_bundle);
                break;
            case "EA":
                packagingLevel = context.getString(R.string.each);
                break;
            // An unknown code shows an unknown-error message but is still returned unchanged, so
            // the row shows the raw code, e.g. "XX".
            default:
                logger.log(Level.FINE, "Invalid Packaging Level received");
                statusView.showError(ErrorResponseCode.UNKNOWN_ERROR,
                        getErrorMessage(
                                new ErrorResponse(ErrorResponseCode.UNKNOWN_ERROR, context.getString(R.string.unexpected_error))));
        }
        return packagingLevel;
    }

    @Override
    protected List<TagFormat> getAllowedFormats(int viewId) {
        List<TagFormat> allowedFormats = new ArrayList<>();
        // Under SEM the transaction ID field accepts only document identifiers and every other
        // field accepts PPN, SGTIN-14 and SSCC-18. Without SEM the view ID is ignored and
        // SGTIN-14, SSCC-18 and EDMC are allowed.
        if (semConfigured) {
            if (viewId == R.id.sns_transaction_id_edit_text) {
                allowedFormats.add(TagFormat.DOCUMENT_IDENTIFIER);
            } else {
                allowedFormats.add(TagFormat.PPN_FORMAT);
                allowedFormats.add(TagFormat.GS1_NTIN_SGTIN14_FORMAT);
                allowedFormats.add(TagFormat.GS1_SSCC18_FORMAT);
            }
        } else {
            allowedFormats.add(TagFormat.GS1_NTIN_SGTIN14_FORMAT);
            allowedFormats.add(TagFormat.GS1_SSCC18_FORMAT);
            allowedFormats.add(TagFormat.EDMC_FORMAT);
        }
        return allowedFormats;
    }

    @Override
    protected void onInvalidFormat(DecodedTag decodedTag) {
        logger.log(Level.INFO, "SNS Presenter Invalid Decoded Tag format");
        // The raw tag ID is shown in the field before the error so the user sees what was scanned.
        statusView.showMessage(decodedTag.getTagId());
        String errorMessage = context.getString(R.string.decode_failed);
        // Only the serial number field gets the helper's SEM-specific wording for SSCC or EDMC
        // tags; other fields keep the generic decode-failed text.
        if (statusView.getFocusedViewId() == R.id.sns_edit_text) {
            errorMessage = ErrorMessageHelper
                    .getSemErrorMessageForSsccOrEdmc(decodedTag, errorMessage, semConfigured, context);
        }
        statusView.showErrorMessage(ErrorResponseCode.DECODE_ERROR, errorMessage);
    }

    protected void handleSemContainer(SemContainer semContainer) {
        // Read before the view handles the container, so the refresh flag reflects the view state
        // from before this message.
        boolean isRefresh = semView.isParentSelectable();
        semView.onMessageReceived(semContainer);
        // Re-queues the container ID as a scanned tag with the signal flag set.
        submitContainer(semContainer.getContainerIdentifier(), true, isRefresh);
    }

    @Override
    protected void onDecodeError(String errorMessage, String decodedString, int viewId) {
        statusView.showMessage(decodedString);
        String errorMesasge = errorMessage;
        // Under SEM, a decode error in the transaction ID field is always reported as invalid
        // delivery characters.
        if (statusView.getFocusedViewId() == R.id.sns_transaction_id_edit_text && semConfigured) {
            errorMesasge = context.getString(R.string.invalid_delivery_characters_error);
        }
        statusView.showErrorMessage(ErrorResponseCode.DECODE_ERROR, errorMesasge);
    }

    public void submitContainer(String serialNumber, boolean signal, boolean refresh) {
        // The two booleans are stored as 1 or 0 in the ScannedTag.
        requestModel.saveScannedTag(new ScannedTag(serialNumber, signal ? 1 : 0, refresh ? 1 : 0));
    }

    @Override
    protected String getErrorMessage(ErrorResponse errorResponse) {
        // The empty-string fallback is replaced in every switch branch: mapped codes set a
        // resource string, and the others return early.
        String message = context.getString(R.string.empty_string);
        switch (errorResponse.getErrorCode()) {
            case MISSING_TRANSACTION_TYPE:
                message = context.getString(R.string.sem_missing_transaction_type);
                break;
            case EMPTY_SSCC:
                message = context.getString(R.string.verify_empty_sscc);
                break;
            case SSCC_NOT_SUPPORTED:
                message = context.getString(R.string.sscc_not_supported);
                break;
            case SSCC_NOT_SUPPORTED_IN_MARKET:
                // The error information fills the message template; onTagValid passes a country
                // name here.
                message = formatMessage(context.getString(R.string.sscc_not_supported_in_market), errorResponse.getErrorInformation());
                break;
            case SSCC_NOT_FOUND:
                message = context.getString(R.string.sscc_not_found);
                break;
            case UNABLE_TO_RETRIEVE_SSCC:
                message = context.getString(R.string.unable_to_retrieve_sscc);
                break;
            case SSCC_ALREADY_REPORTED:
                message = context.getString(R.string.sscc_already_reported);
                break;
            case NOT_FOUND_IN_SOM:
                message = context.getString(R.string.not_found_in_som);
                break;
            case SQS_ERROR:
                message = context.getString(R.string.unable_to_send);
                break;
            // NMVS and PIE errors show the service's own error text as-is.
            case NMVS_ERROR:
            case PIE_ERROR:
                return errorResponse.getErrorInformation();
            default:
                // Any code not listed here falls back to the base presenter's mapping.
                return super.getErrorMessage(errorResponse);
        }
        return message;
    }

    public ArrayList<ItemSelection> getSemQueuedRowData(Map<String, String> scannedTagList) {
        return SemHelper.getRowDataForSemQueuedContainers(scannedTagList, this);
    }

    @Override
    protected void onTagValid(DecodedTag decodedTag) {
        statusView.resetTagFormat();
        statusView.onTagDecoded(decodedTag);
        if (semConfigured) {
            // Under SEM an SSCC already held by the request model is rejected before any market
            // check or submission.
            if (TagFormat.GS1_SSCC18_FORMAT == decodedTag.getTagFormat() && requestModel
                    .getAllTagIdentifiers().stream().anyMatch((identifier) -> identifier
                            .equals(decodedTag.getTagId()))) {
                statusView.showErrorMessage(ErrorResponseCode.SSCC_ALREADY_IN_PROCESS,
                        context.getString(R.string.sscc_already_in_process));
            } else if (!TagFormat.DOCUMENT_IDENTIFIER.equals(decodedTag.getTagFormat())) {
                // The value from getSerialNumber() is looked up as an alpha-2 country code. If it
                // is in the invalid-market list, the SSCC is refused with that country's name.
                if (TagFormat.GS1_SSCC18_FORMAT == decodedTag.getTagFormat() && SemHelper.getInvalidSsccMarketList().contains(semView.getSerialNumber())) {
                    onError(new ErrorResponse(ErrorResponseCode.SSCC_NOT_SUPPORTED_IN_MARKET, CountryCode.getByAlpha2Code(semView.getSerialNumber()).getName()));
                } else {
                    submitDecodedTag(decodedTag);
                }
            }
        } else {
            // Without SEM each valid tag is sent straight away as a container information request.
            verifySerialNumber(decodedTag.getTagId());
        }
    }

    @Override
    public void onMessageReceived(Message message) {
        super.onMessageReceived(message);
        // Only a SomContainer received outside the SEM-container case replaces the stored
        // container used for rows.
        if (semConfigured && message instanceof SemContainer) {
            if (message.getMessageType() == MessageType.SEM_SERIAL_NUMBER_STATUS_RESPONSE) {
                SemContainer semContainer = (SemContainer) message;
            }
        } else if (message instanceof SomContainer) {
            somContainer = (SomContainer) message;
        }

        // Dispatch is by message type, after the base class has handled the message. SEM responses
        // are re-queued through handleSemContainer, and SOM responses go to the view.
        switch (message.getMessageType()) {
            case SEM_SERIAL_NUMBER_STATUS_RESPONSE:
                handleSemContainer((SemContainer) message);
                break;
            case SOM_SERIAL_NUMBER_STATUS_RESPONSE:
                logger.log(Level.INFO, "SOM_SERIAL_NUMBER_STATUS_RESPONSE arrived!");
                statusView.onMessageReceived(message);
                logger.log(Level.INFO, "Update UI From SerialNumberStatusResponse completed!");
            default:
                break;
        }
    }

    public void onSemContainerReceived(SemContainer message) {
    }

    public void setSomContainer(SomContainer somContainer) {
        this.somContainer = somContainer;
    }

    @Override
    protected void onDecode(String barcodeData, BarcodeSymbology symbology, int viewId) {
        super.onDecode(barcodeData, symbology, viewId);
        // Unpauses scanning after every decode so the next scan is accepted.
        setPaused(false);
        // A SEM scan in the serial number field goes to the SEM view, which handles submission and
        // starts its scan state. Every other scan goes through the base decode path.
        if (semConfigured && (viewId == R.id.sns_edit_text)) {
            semView.submitSerialNumber(barcodeData, symbology);
            semView.onScanStart();
        } else {
            decode(barcodeData, symbology, viewId);
        }
    }

    /**
     * Send done to start status check.
     *
     * @param primary The primary ID.
     * @param secondary The secondary ID.
     */
    public void startStatusCheck(String primary, String secondary) {
        // Scanned tags are cleared before the done message is sent, so the status check starts
        // from an empty local queue.
        requestModel.clearScannedTags();
        requestModel.sendDone(primary, secondary);
    }

    /**
     * Turns an expiration date into display form through DateHelper, or returns the empty-string
     * resource if parsing fails.
     */
    public String calculateDate(String expirationDate) {
        String formattedDate = context.getString(R.string.empty_string);
        try {
            formattedDate = DateHelper.calculateDate(expirationDate);
        } catch (ParseException ignored) {
            // fall back to the empty string
        }
        return formattedDate;
    }

    @Override
    public void unregisterReceivers() {
        // Unregisters the base receivers and then the request model's own receivers.
        super.unregisterReceivers();
        requestModel.unregisterReceivers();
    }

    /**
     * Formatting is stripped from the serial number before the container information request is
     * sent.
     */
    public void verifySerialNumber(String serialNumber) {
        requestModel.requestContainerInformation(
                TagFormatHelper.removeTagFormatting(serialNumber));
    }

    public void submitDecodedTag(DecodedTag decodedTag) {
        ContainerType containerType = BasePresenter
                .toContainerType(decodedTag.getTagFormat());
        // Ends the view's scan state only for SSCC containers; other container types, or a null
        // type, leave it running.
        if (containerType != null && containerType.equals(ContainerType.SSCC)) {
            semView.onScanEnd();
        }
        // Collect data from fields
        String serialNumber = semView.getSerialNumberText();
        TransactionIdType type = semView.getTransactionIdType();
        // The scan is sent only if the transaction ID passes the type check. Otherwise the user
        // sees the mapped missing-transaction-type text, not the literal passed in the
        // ErrorResponse.
        if (isValidTransactionId(serialNumber, type)) {
            String countryCodeString = semView.getSerialNumber();
            String tagPrefix = semView.getTagPrefix();
            String defaultVerify = semView.getDefaultVerificationReason();
            boolean canRefresh = semView.isSubmitAllowed();
            // Sends the tag with the country code, transaction ID and type, container type, tag
            // prefix, default verification reason and the view's submit-allowed flag.
            requestModel.sendContainerScan(decodedTag, countryCodeString, serialNumber, type, containerType, tagPrefix, defaultVerify, canRefresh);
        } else {
            semView.showErrorMessage(ErrorResponseCode.MISSING_TRANSACTION_TYPE,
                    getErrorMessage(new ErrorResponse(ErrorResponseCode.MISSING_TRANSACTION_TYPE, "Transaction ID Type missing.")));
        }
    }

    @Override
    protected void onScanStatus() {
    }

    public void clearAll() {
        // Clears the queued tags and then tells the SEM view to refresh its data.
        requestModel.clearScannedTags();
        semView.onDataRefresh();
    }

    /**
     * Builds one single-column row for each value in the view's formatted map, but only once a SOM
     * container is held.
     */
    public ArrayList<ItemSelection> getFormattedRows() {
        ArrayList<ItemSelection> formattedRows = new ArrayList<ItemSelection>();
        if (somContainer != null) {
            for (Map.Entry<String, String> entry : statusView.getTagFormatHelper().getFormattedMap()
                    .entrySet()) {
                ArrayList<String> formattedRowDetails = new ArrayList<String>();
                formattedRowDetails.add(entry.getValue());
                ItemSelection item = new ItemSelection(formattedRowDetails);
                formattedRows.add(item);
            }
        }
        return formattedRows;
    }

    /**
     * Builds one row per product of the held SOM container with identifier, lot and quantity as
     * text, e.g. a quantity of 12 becomes "12".
     */
    public ArrayList<ItemSelection> getProductRows() {
        ArrayList<ItemSelection> productList = new ArrayList<ItemSelection>();
        if (somContainer != null) {
            Collection<Product> productCollection = somContainer.getContainerProducts();
            for (Product product : productCollection) {
                ArrayList<String> productListDetails = new ArrayList<>();
                productListDetails.add(product.getProductIdentifier());
                productListDetails.add(product.getLot());
                productListDetails.add(Integer.toString(product.getQuantity()));
                productList.add(new ItemSelection(productListDetails));
            }
        }
        return productList;
    }

    public void showSerialNumberDetails() {
        // Shows details that SemHelper builds from the request model's current state.
        semView.showDetails(SemHelper.getSerialNumberDetailsResponse(requestModel));
    }
}
