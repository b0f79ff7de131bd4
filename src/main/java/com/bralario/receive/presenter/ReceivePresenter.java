/*
 * Connects the receive screen to its model: scans and typed input from the view are checked and
 * turned into model calls, and messages coming back are routed to view callbacks or turned into
 * user-facing text. A scan goes through onDecode and then the inherited decode step. A valid tag
 * reaches onTagValidated, which either opens a document or associates a container, depending on
 * which field was scanned. Two pieces of state link calls over time. lastTag is the last valid
 * tag, which sendTagWithType later reads. pendingScanRequest is stored when a packaging-level
 * response arrives and is used up by sendPackagingLevel or dropped by clearPendingRequest.
 */
package com.bralario.receive.presenter;

import android.content.Context;
import android.content.Intent;

import com.bralario.core.ItemSelection;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.iot.shared.messages.ActionResponse;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.details.SerialDetailsResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.PackagingLevel;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.masterdata.FailedRegistrationResponse;
import com.bralario.iot.shared.messages.masterdata.ProductMasterDataPackagingLevelResponse;
import com.bralario.iot.shared.messages.masterdata.ReceiveBy;
import com.bralario.iot.shared.messages.receive.Receive;
import com.bralario.iot.shared.messages.receive.ReceiveContainerScanResponse;
import com.bralario.iot.shared.messages.receive.ReceiveListResponse;
import com.bralario.iot.shared.messages.scan.ContainerScanRequest;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.receive.model.ReceiveModel;
import com.bralario.receive.view.ReceiveDeliveryNumberView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

public class ReceivePresenter extends BasePresenter {

    /**
     * The same object passed to the base constructor as its view, kept here with its
     * receive-specific type so the receive callbacks and getters can be called.
     */
    private ReceiveDeliveryNumberView receiveView;
    /**
     * Set in the constructor and also assigned to the inherited model field, so the base class and
     * this class use one model instance.
     */
    private ReceiveModel receiveModel;
    /**
     * Set only in onTagValidated when the document id check passes, so a rejected scan never
     * replaces it; sendTagWithType reads its tag format.
     */
    private DecodedTag lastTag;
    /**
     * Holds the scan request from the last packaging-level response until sendPackagingLevel hands
     * it to the model or clearPendingRequest drops it; null means no choice is waiting.
     */
    private ContainerScanRequest pendingScanRequest;


    /**
     * ReceivePresenter.
     *
     * @param applicationContext - Context
     * @param view               - ReceiveDeliveryNumberView
     */
    public ReceivePresenter(Context applicationContext,
                            ReceiveDeliveryNumberView view) {
        // The base class receives the same view, so its own error and decode handling reaches the
        // screen this presenter drives.
        super(applicationContext, view);
        this.receiveView = view;
        this.receiveModel = new ReceiveModel(applicationContext, this);
        // Assigned before registerReceivers so that any inherited logic that uses the model during
        // registration finds the receive model already in place.
        this.model = receiveModel;
        registerReceivers();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.bralario.core.presenter.BasePresenter#onMessageReceived(com.bralario
     * .iot.shared.messages.Message)
     */
    @Override
    public void onMessageReceived(Message message) {
        // The base class handles the message first. The switch below only adds receive-specific
        // routing, and message types not listed are left to the base alone.
        super.onMessageReceived(message);
        switch (message.getMessageType()) {
            case RECEIVE_RESPONSE:
                // Each cast matches the type declared by the message type, so for example a
                // RECEIVE_RESPONSE is always handed over as a Receive.
                receiveView.onDeliveryNumberReceived((Receive) message);
                break;
            case RECEIVE_LIST_RESPONSE:
                receiveView.onReceiveListReceived((ReceiveListResponse) message);
                break;
            case SOM_SERIAL_NUMBER_STATUS_RESPONSE:
                receiveView.onContainerReceived((SomContainer) message);
                break;
            case ACTION_RESPONSE:
                receiveView.onActionResponse((ActionResponse) message);
                break;
            case RECEIVE_CONTAINER_SCAN_RESPONSE:
                receiveView.onContainerScanReceived((ReceiveContainerScanResponse) message);
                break;
            case SERIAL_DETAILS_RESPONSE:
                receiveView.onSerialDetailsReceived((SerialDetailsResponse) message);
                break;
            case PRODUCT_MASTER_DATA_PACKAGING_LEVEL_RESPONSE:
                // The request is stored rather than sent, because the packaging level still has to
                // be chosen; the view is reset so the user can make that choice, after which
                // sendPackagingLevel sends both together.
                pendingScanRequest = ((ProductMasterDataPackagingLevelResponse) message).getContainerScanRequest();
                receiveView.onReset();
                break;
            case FAILED_REGISTRATION_RESPONSE:
                receiveView.onRegistrationFailed((FailedRegistrationResponse) message);
                break;
            default:
            /* do nothing */
        }
    }

    /* (non-Javadoc)
     * @see com.bralario.core.presenter.BasePresenter#onDecode(java.lang.String,
     * com.bralario.core.util.BarcodeSymbology, int)
     */
    @Override
    protected void onDecode(String valueScanned, BarcodeSymbology symbology, int fieldId) {
        // The view is cleared after the base handling and before decode runs, so any view callback
        // that decode leads to comes after the old display is gone.
        super.onDecode(valueScanned, symbology, fieldId);
        receiveView.onClear();
        decode(valueScanned, symbology, fieldId);
    }

    /**
     * submitDeliveryInput.
     *
     * @param data          - String
     * @param currentScreen - String
     */
    public void submitDeliveryInput(String data, String currentScreen) {
        // Forwards the typed document value to the model's cancelReceive together with the screen
        // name; no checks are done here.
        receiveModel.cancelReceive(data, currentScreen);
    }

    /**
     * submitContainerInput.
     *
     * @param containerValue    - String
     * @param receiveScreenName - String
     */
    public void submitContainerInput(String containerValue, String receiveScreenName) {
        // Passes typed input straight to the model without the format checks that scanned input
        // goes through in getAllowedFormats and onTagValidated.
        receiveModel.loadSerialNumbers(containerValue, receiveScreenName);
    }

    /**
     * submitSerialInput.
     *
     * @param sanitizedSerial   - String
     * @param receiveScreenName - String
     */
    public void submitSerialInput(String sanitizedSerial, String receiveScreenName) {
        receiveModel.loadProducts(sanitizedSerial, receiveScreenName);
    }

    /**
     * submitProductInput.
     *
     * @param grtinValue        - String
     * @param receiveScreenName - String
     */
    public void submitProductInput(String grtinValue, String receiveScreenName) {
        // Forwards the value to the model's suspendReceive with the screen name.
        receiveModel.suspendReceive(grtinValue, receiveScreenName);
    }

    /**
     * submitLabelInput.
     *
     * @param labelInput        - String
     * @param receiveScreenName - String
     */
    public void submitLabelInput(String labelInput, String receiveScreenName) {
        // Forwards the value to the model's updateUserPreference with the screen name.
        receiveModel.updateUserPreference(labelInput, receiveScreenName);
    }

    /**
     * sendTagWithType.
     *
     * @param tagType            - String
     * @param shouldCreateSerial - boolean
     * @param currentScreen      - String
     */
    public void sendTagWithType(String tagType, boolean shouldCreateSerial, String currentScreen) {
        // Relies on lastTag having been set by an earlier validated scan; the container type comes
        // from that tag's format, while the tag id sent comes from the tagType argument.
        ContainerType containerType = toContainerType(lastTag.getTagFormat());
        String serialContainer = receiveView.getSerialText();
        // The model receives both a stripped copy of tagType (via removeTagFormatting) and the
        // original, along with the serial text currently shown in the view.
        receiveModel.disassociateContainer(serialContainer, TagFormatHelper.removeTagFormatting(tagType),
                tagType, containerType, shouldCreateSerial, currentScreen);
    }

    /**
     * sendTagInput.
     *
     * @param containerInput - String
     * @param shouldRetry    - boolean
     * @param shouldRemove   - boolean
     */
    public void sendTagInput(String containerInput, boolean shouldRetry, boolean shouldRemove) {
        // The screen name is read from the view at call time, so the model always gets whichever
        // screen is showing when the tag is sent.
        receiveModel.completeReceive(containerInput, receiveView.getScreenName(), shouldRetry, shouldRemove);
    }

    /**
     * sendDecodedTag.
     *
     * @param decodedTag         - DecodedTag
     * @param containerType      - ContainerType
     * @param shouldRetry        - boolean
     * @param shouldRemoveSerial - boolean
     */
    private void sendDecodedTag(DecodedTag decodedTag, ContainerType containerType, boolean shouldRetry,
                                boolean shouldRemoveSerial) {
        // The serial currently in the view is the container the tag will be associated with.
        String serialContainer = receiveView.getSerialText();
        // The arguments are the tag id with formatting removed, the raw tag, the formatted id from
        // formatTagId, and a flag that is true only when the tag has BarcodeSymbology.NONE.
        receiveModel.associateContainer(serialContainer, TagFormatHelper.removeTagFormatting(decodedTag.getTagId()),
                decodedTag, TagFormatHelper.formatTagId(decodedTag),
                BarcodeSymbology.NONE.equals(decodedTag.getBarcodeSymbology()), containerType,
                receiveView.getScreenName(), shouldRetry, shouldRemoveSerial);
    }

    /* (non-Javadoc)
     * @see com.bralario.core.presenter.BasePresenter#getAllowedFormats(int)
     */
    @Override
    protected List<TagFormat> getAllowedFormats(int fieldId) {
        // Builds the formats accepted for the scanned field; for a field id matched by neither
        // branch the list stays empty.
        List<TagFormat> formats = new ArrayList<>();
        if (fieldId == R.id.receive_document_identifier_edit_text) {
            // When receiving by transaction id or serial number, a GTIN or SSCC scan is also
            // accepted in the document field. In that case the list is [SGTIN14, SSCC18,
            // DOCUMENT_IDENTIFIER]; otherwise it is just [DOCUMENT_IDENTIFIER].
            if (ReceiveBy.TRANSACTION_ID_OR_SERIAL_NUMBER == receiveView.getReceiveBy()) {
                formats.add(TagFormat.GS1_NTIN_SGTIN14_FORMAT);
                formats.add(TagFormat.GS1_SSCC18_FORMAT);
            }
            // Added last, so it is accepted in the document field whatever the receive-by setting.
            formats.add(TagFormat.DOCUMENT_IDENTIFIER);
        } else if (fieldId == R.id.receive_serial_number_edit_text) {
            // The serial field accepts three formats whatever the receive-by mode: SGTIN14, SSCC18
            // and EDMC.
            formats.add(TagFormat.GS1_NTIN_SGTIN14_FORMAT);
            formats.add(TagFormat.GS1_SSCC18_FORMAT);
            formats.add(TagFormat.EDMC_FORMAT);
        }
        return formats;
    }

    /**
     * handleDocumentTag.
     *
     * @param decodedTag - DecodedTag
     */
    private void handleDocumentTag(DecodedTag decodedTag) {
        // The loader is shown only in transaction-or-serial mode, and its title is the
        // receive_progress_bar_title string formatted with the tag id.
        if (ReceiveBy.TRANSACTION_ID_OR_SERIAL_NUMBER == receiveView.getReceiveBy()) {
            receiveView.showLoader(String.format(context.getString(R.string.receive_progress_bar_title), decodedTag.getTagId()));
        }
        // The last argument tells the model whether the scan was a plain document identifier. An
        // SSCC scanned into the document field in transaction-or-serial mode passes false here.
        receiveModel.openReceive(decodedTag.getTagId(), receiveView.getScreenName(), receiveView.getReceiveBy(), decodedTag.getTagFormat() == TagFormat.DOCUMENT_IDENTIFIER);
    }

    /* (non-Javadoc)
     * @see com.bralario.core.presenter.BasePresenter#onInvalidFormat(com.bralario.core
     * .util.DecodedTag)
     */
    @Override
    protected void onInvalidFormat(DecodedTag decodedTag) {
        // The tag itself is not shown; every invalid format gets the same generic decode_failed
        // text.
        receiveView.showErrorMessage(ErrorResponseCode.DECODE_ERROR,
                context.getString(R.string.decode_failed));
    }

    /* (non-Javadoc)
     * @see com.bralario.core.presenter.BasePresenter#onTagValidated(com.bralario.core
     * .util.DecodedTag, boolean, boolean)
     */
    @Override
    protected void onTagValidated(DecodedTag decodedTag, boolean shouldRetry, boolean shouldRemove) {
        // isValidDocumentId gates both branches, so a tag that fails it updates neither lastTag
        // nor the view and only shows the invalid_document_length error.
        if (isValidDocumentId(decodedTag)) {
            lastTag = decodedTag;
            // The view is told about the tag before any model call, so its display is current when
            // the model responds.
            receiveView.onDecodedTag(decodedTag);
            // The field the tag was scanned into decides the path. The document field opens a
            // receipt; any other field, such as the serial field, associates the tag with the
            // current serial container.
            if (R.id.receive_document_identifier_edit_text == decodedTag.getScannedFieldId()) {
                handleDocumentTag(decodedTag);
            } else {
                sendDecodedTag(decodedTag,
                        toContainerType(decodedTag.getTagFormat()), shouldRetry, shouldRemove);
            }
        } else {
            receiveView.showErrorMessage(ErrorResponseCode.DECODE_ERROR,
                    context.getString(R.string.invalid_document_length));
        }
    }

    /**
     * putReceiveExtras.
     *
     * @param receive - Receive
     * @param intent  - Intent
     * @return - Intent
     */
    public Intent putReceiveExtras(Receive receive, Intent intent) {
        // Every key is read from a string resource, so the activity reading these extras must use
        // the same resources.
        intent.putExtra(context.getString(R.string.delivery_number_key), receive.getDeliveryNumber());
        intent.putExtra(context.getString(R.string.delivery_id), receive.getId());
        intent.putExtra(context.getString(R.string.receive_container_count_key),
                receive.getScannedContainerCount());
        intent.putExtra(context.getString(R.string.receive_product_count),
                receive.getScannedContainerProductCount());
        List<String> usersWithPreference = receive.getUsersWithPreference();
        // True only when the list exists and contains this device's user identifier from
        // SharedPreferenceHelper; a null list gives false.
        boolean removeUserPreference =
                usersWithPreference != null && usersWithPreference.contains(SharedPreferenceHelper.getUserIdentifier(context));
        intent.putExtra(context.getString(R.string.user_serial_remove_setting), removeUserPreference);
        intent.putExtra(context.getString(R.string.short_ship), receive.isShortReceiveAllowed());
        // A missing registration level is sent as the empty_string resource rather than null, so
        // the extra is always a string.
        intent.putExtra(context.getString(R.string.registration_level), (receive.getRegistrationLevel() == null) ? context.getString(R.string.empty_string) : receive.getRegistrationLevel().name());
        intent.putExtra(context.getString(R.string.delivery_is_complete), receive.isReceiveComplete());
        intent.putExtra(context.getString(R.string.decoded_tag), receiveView.getDecodedTag());
        // True when the receipt has at least one line; a null or empty line list gives false.
        intent.putExtra(context.getString(R.string.verify_product),
                receive.getLines() != null && receive.getLines().size() > 0);
        intent.putExtra(context.getString(R.string.isPartiallyReceived), receive.isPartiallyReceived());
        // The same intent passed in is returned, with the extras added to it.
        return intent;
    }

    /**
     * getActionMessage.
     *
     * @param actionResponse - ActionResponse
     * @return - String
     */
    public String getActionMessage(ActionResponse actionResponse) {
        // Any action other than suspended, cancelled or completed leaves this null, so callers
        // must allow a null message.
        String message = null;
        switch (actionResponse.getAction()) {
            case TRANSACTION_SUSPENDED:
                message = context.getString(R.string.suspend_message);
                break;
            case TRANSACTION_CANCELLED:
                message = context.getString(R.string.cancel_message);
                break;
            case TRANSACTION_COMPLETED:
                // Completion wording depends on the current screen, so it is worked out separately
                // in getCompleteMessage.
                message = getCompleteMessage();
                break;
        }

        return message;
    }

    /**
     * getCompleteMessage.
     *
     * @return - String
     */
    private String getCompleteMessage() {
        // The screen name is read at call time. Matching either return screen resource gives
        // return wording; anything else, including null, keeps the receive wording.
        String screenName = receiveView.getScreenName();
        String message = context.getString(R.string.receive_complete_message);

        if (context.getString(R.string.return_delivery_number).equals(screenName)
                || context.getString(R.string.return_serial_number).equals(screenName)) {
            message = context.getString(R.string.return_complete_message);
        }

        return message;
    }

    /* (non-Javadoc)
     * @see com.bralario.core.presenter.BasePresenter#getErrorMessage(com.bralario
     * .iot.shared.messages.errorhandling.ErrorResponse)
     */
    @Override
    protected String getErrorMessage(ErrorResponse errorResponse) {
        // Starts as the empty_string resource, but every branch of the switch below overwrites it.
        String message = context.getString(R.string.empty_string);
        String screenName = receiveView.getScreenName();

        // StringUtils.equals handles null, so a null screen name counts as not a receive screen
        // and gets the return wording in the branches below.
        boolean isReceiveScreen = StringUtils.equals(screenName,
                context.getString(R.string.receive_delivery_number))
                || StringUtils.equals(screenName, context.getString(R.string.receive_serial_number));
        switch (errorResponse.getErrorCode()) {
            // Only the receive screens get custom text for this code; on other screens the base
            // class wording is used. For example, an expired product on the return screen falls
            // through to super.
            case CONTAINER_PRODUCT_EXPIRED:
                if (isReceiveScreen) {
                    message = context.getString(R.string.receive_container_product_expired);
                } else {
                    message = super.getErrorMessage(errorResponse);
                }
                break;
            case SN_STATE_CANNOT_BE_RETURNED:
                if (isReceiveScreen) {
                    // Both wordings are filled in with the error information from the response
                    // through formatMessage.
                    message = formatMessage(context.getString(R.string.sn_state_cannot_be_received), errorResponse.getErrorInformation());
                } else {
                    message = formatMessage(context.getString(R.string.sn_state_cannot_be_returned), errorResponse.getErrorInformation());
                }
                break;
            case NOT_FOUND_IN_SOM:
                message = context.getString(R.string.not_found_in_som);
                break;
            case PRODUCT_NOT_IN_ORDER_ITEMS_ON_COMPLETE:
                message = context.getString(R.string.product_not_in_order_items);
                break;
            case RECEIVE_NUMBER_WRONG_TYPE:
                if (isReceiveScreen) {
                    message = context.getString(R.string.receive_number_wrong_type);
                } else {
                    message = context.getString(R.string.return_number_wrong_type);
                }
                break;
            case RECEIVE_IN_PROCESS:
                message = formatMessage(context.getString(R.string.receive_in_process), errorResponse.getErrorInformation());
                break;
            case RECEIVE_NOT_IN_SOM:
                // This code picks its wording by the receive-by mode rather than by screen, so
                // transaction-or-serial mode gets the no_receipt_in_som text.
                if (ReceiveBy.TRANSACTION_ID_OR_SERIAL_NUMBER == receiveView.getReceiveBy()) {
                    message = context.getString(R.string.no_receipt_in_som);
                } else {
                    message = context.getString(R.string.receive_not_in_som);
                }
                break;

            case RECEIVE_NOT_IN_SOM_ON_COMPLETE:
                message = context.getString(R.string.receive_not_in_som);
                break;
            case SOM_EVENT_REPORTING_EXCEPTION_THROWN:
            // Both SOM failure codes share one connection message.
            case SOM_CLIENT_ERROR:
                message = context.getString(R.string.cannot_connect_to_som);
                break;
            case RECEIVE_ALREADY_COMPLETED_ON_COMPLETE:
                if (isReceiveScreen) {
                    message = context.getString(R.string.receive_already_completed_on_complete);
                } else {
                    message = context.getString(R.string.return_already_completed_on_complete);
                }
                break;
            case INVALID_RECEIVE_NUMBER_ON_COMPLETE:
                message = context.getString(isReceiveScreen ? R.string.invalid_receive_number_on_complete : R.string.invalid_return_number_on_complete);
                break;
            case RECEIVE_ALREADY_COMPLETED:
                message = context.getString(isReceiveScreen ? R.string.receive_already_completed : R.string.return_already_completed);
                break;
            /*Message for invalid receive number */
            case INVALID_RECEIVE_NUMBER:
                message = context.getString(R.string.invalid_receive_number);
                break;
            case NON_SERIALIZED_DELIVERY_NOT_SUPPORTED:
                message = context.getString(R.string.non_serialized_not_supported);
                break;
            case INVALID_PRODUCT_FOR_DELIVERY:
                message = context.getString(R.string.invalid_product_for_delivery);
                break;
            case EXPECTED_QTY_EXCEEDED:
                message = context.getString(R.string.expected_quantity_exceeded);
                break;
            /*Message for empty and/or incomplete sscc */
            case EMPTY_SSCC_ERROR:
                message = context.getString(isReceiveScreen ? R.string.empty_sscc_receive_error : R.string.empty_sscc_return_error);
                break;

            case TAG_ASSOCIATED_TO_SUSPENDED_DOCUMENT:
                message = formatMessage(context.getString(R.string.sn_associated_to_document), errorResponse.getErrorInformation());
                break;
            case PARENT_ASSOCIATED_TO_SUSPENDED_DOCUMENT:
                message = formatMessage(context.getString(R.string.parent_sn_associted_to_document), errorResponse.getErrorInformation());
                break;

            case TAG_IS_IN_PROCESS_BY_USER:
                message = formatMessage(context.getString(R.string.sn_in_process_by_user), errorResponse.getErrorInformation());
                break;
            case PARENT_IS_IN_PROCESS_BY_USER:
                message = formatMessage(context.getString(R.string.parent_sn_in_process_by_user), errorResponse.getErrorInformation());
                break;
            case TOP_LEVEL_ALREADY_ASSOCIATED:
                message = context.getString(R.string.top_level_already_associated);
                break;
            case PMD_NOT_FOUND:
                message = context.getString(R.string.pmd_not_found);
                break;
            case REGISTRATION_NOT_LSU:
                message = context.getString(R.string.registration_not_lsu);
                break;
            case INVALID_PMD_RESPONSE:
                message = context.getString(R.string.invalid_pmd_response);
                break;
            case INVALID_DELIVERY_CHARACTERS:
                message = context.getString(R.string.invalid_delivery_characters_error);
                break;
            case PROGRESS_BAR_TIMEOUT:
                message = context.getString(R.string.receive_fetch_doc_timeout);
                break;

            case REGISTRATION_NOT_SUPPORTED_FOR_RUSSIA:
                message = context.getString(R.string.registration_not_supported_for_russia);
                break;

            // Any code not listed here gets the base class message.
            default:
                message = super.getErrorMessage(errorResponse);
        }
        return message;
    }

    /**
     * toRowList.
     *
     * @param selection Map of Strings
     * @return List of ItemSelection rows, one per map value
     */
    public ArrayList<ItemSelection> toRowList(Map<String, String> selection) {
        // Builds one row per map entry, each with a single column holding the value. Keys are
        // dropped, row order follows the map's iteration order, and an empty map gives an empty
        // list.
        ArrayList<ItemSelection> results = new ArrayList<ItemSelection>();
        for (Map.Entry<String, String> item : selection.entrySet()) {
            ArrayList<String> columns = new ArrayList<String>();
            columns.add(item.getValue());
            results.add(new ItemSelection(columns));
        }
        return results;
    }

    /* (non-Javadoc)
     * @see com.bralario.core.presenter.BasePresenter#onTagValid(com.bralario.core
     * .util.DecodedTag)
     */
    @Override
    protected void onTagValid(DecodedTag decodedTag) {
        // Scans through this path never retry. Removal is requested exactly when the view reports
        // submit as enabled.
        onTagValidated(decodedTag, false,
                receiveView.isSubmitEnabled());
    }

    /* (non-Javadoc)
     * @see com.bralario.core.presenter.BasePresenter#onDecodeError(java.lang.String,
     * java.lang.String, int)
     */
    @Override
    protected void onDecodeError(String decodeError, String tagValue, int fieldId) {
        // Outside the document field, the decoder's own message is shown unchanged.
        String errorMessage = decodeError;
        // The check uses the view that has focus, not the fieldId argument. While the document
        // field has focus, the decoder text is replaced by the text getErrorMessage maps to
        // INVALID_DELIVERY_CHARACTERS.
        if (receiveView.getFocusedViewId() == R.id.receive_document_identifier_edit_text) {
            // Show only the custom message
            errorMessage = getErrorMessage(new ErrorResponse(ErrorResponseCode.INVALID_DELIVERY_CHARACTERS,
                    context.getString(R.string.invalid_delivery_characters_error)));
        }
        // This code is passed to the view for every decode error, whichever field had focus.
        receiveView.showErrorMessage(ErrorResponseCode.INVALID_DELIVERY_CHARACTERS, errorMessage);
    }

    public void sendReceive(Receive selectedPackagingLevel) {
        // Sends the chosen receipt to the model with the current screen name.
        receiveModel.selectReceipt(selectedPackagingLevel, receiveView.getScreenName());
    }

    public void clearPendingRequest() {
        // Drops a stored scan request without sending it, so a later sendPackagingLevel would pass
        // null to the model.
        pendingScanRequest = null;
    }

    public void sendPackagingLevel(PackagingLevel selectedPackagingLevel) {
        // Pairs the request stored from the last packaging-level response with the chosen level,
        // then clears it so the same request is not sent twice.
        receiveModel.savePackagingLevel(pendingScanRequest, selectedPackagingLevel);
        pendingScanRequest = null;
    }

    @Override
    public void unregisterReceivers() {
        // The base receivers are unregistered first, then the model's, so neither keeps delivering
        // messages to this presenter.
        super.unregisterReceivers();
        receiveModel.unregisterReceivers();
    }
}
