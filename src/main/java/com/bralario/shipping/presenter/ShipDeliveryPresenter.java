/*
 * Connects the shipping screen to DeliveryModel. Scans arrive through onDecode and are checked
 * against the tag formats allowed for each field. A valid tag either opens a delivery document or
 * is associated or shipped as a container through the model. Server messages return through
 * onMessageReceived and are routed to view callbacks, and getErrorMessage maps error codes to
 * localized text. A SEM mode, read once from configuration in the constructor, changes the
 * accepted formats, the scan path and the scanned-tag list, and new deliveries are validated
 * locally before the model is asked to create them.
 */
package com.bralario.shipping.presenter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.ItemSelection;
import com.bralario.core.data.model.ScannedTag;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.ErrorMessageHelper;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.iot.shared.messages.Action;
import com.bralario.iot.shared.messages.ActionResponse;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifier;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.details.SerialDetailsResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.masterdata.CountryCode;
import com.bralario.iot.shared.messages.masterdata.Product;
import com.bralario.iot.shared.messages.sem.SemContainer;
import com.bralario.iot.shared.messages.sem.SemSerialDetailResponse;
import com.bralario.iot.shared.messages.sem.SemSerialNumberDetail;
import com.bralario.iot.shared.messages.ship.Delivery;
import com.bralario.iot.shared.messages.ship.DeliveryCompletionPromptState;
import com.bralario.iot.shared.messages.ship.DeliveryCompletionResponse;
import com.bralario.iot.shared.messages.ship.DeliveryContainerScanResponse;
import com.bralario.iot.shared.messages.ship.DeliveryCountUpdateResponse;
import com.bralario.iot.shared.messages.ship.SaveNewDeliveryRequest;
import com.bralario.shipping.model.DeliveryModel;
import com.bralario.shipping.view.BarcodeScanView;
import com.bralario.shipping.view.DeliveryView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Overrides BasePresenter's format, decode and error hooks, and adds delivery actions that mostly
 * forward to DeliveryModel using the delivery id the view currently holds.
 */
public class ShipDeliveryPresenter extends BasePresenter {
    /**
     * Also assigned to the base class's model field in the constructor, so the presenter and
     * BasePresenter work on one DeliveryModel instance.
     */
    protected DeliveryModel model;
    private DeliveryView view;
    /**
     * The same object as view, cast to BarcodeScanView. It is only assigned when SEM is enabled,
     * so every branch that uses it relies on SEM mode being on.
     */
    private BarcodeScanView semView;
    /**
     * Set by onTagValid after the document-length check passes. handleContainerAssociation takes
     * its container type from here, so it must run after at least one tag has been accepted.
     */
    private DecodedTag lastDecodedTag;
    /**
     * Read once at construction. A configuration change after that does not switch this presenter
     * between SEM and non-SEM behaviour.
     */
    private boolean semEnabled;

    public ShipDeliveryPresenter(final Context context, final DeliveryView view) {
        super(context, view);
        this.view = view;
        // The model receives this presenter. The base reference is set on the next line so both
        // fields point at the same instance before receivers are registered.
        this.model = new DeliveryModel(context, this, true);
        super.model = model;
        registerReceivers();
        // Must be set before any scan is handled, because getAllowedFormats, onDecode and
        // onTagValid branch on it.
        semEnabled = ApplicationConfigurationHelper.isConfiguredForSem();
        if (semEnabled) {
            getSerialNumberDetails();
            // When SEM is configured, the view must also implement BarcodeScanView or this cast
            // throws a ClassCastException.
            this.semView = (BarcodeScanView) view;
        }

    }

    /**
     * Returns null for any action other than the three transaction actions. handleAction only
     * calls it for those three.
     */
    private String actionMessage(final Action action) {
        switch (action) {
            case TRANSACTION_SUSPENDED:
                return context.getString(R.string.suspend_message);
            case TRANSACTION_CANCELLED:
                return context.getString(R.string.cancel_message);
            case TRANSACTION_UNLOCKED:
                return context.getString(R.string.unlock_delivery_message);
            default:
                return null;
        }
    }

    /**
     * Returns null for other states. handleCompletionResponse only calls it for SHIPMENT_COMPLETE
     * and MULTI_USER_SAVE_WORK_COMPLETE.
     */
    private String promptMessage(final DeliveryCompletionPromptState state) {
        switch (state) {
            case SHIPMENT_COMPLETE:
                return context.getString(R.string.ship_message);
            case MULTI_USER_SAVE_WORK_COMPLETE:
                return context.getString(R.string.saved_delivery_message);
            default:
                return null;
        }
    }

    /**
     * Builds the alpha-2 code, the space string resource, then the ASCII name in parentheses. For
     * a country with alpha-2 "FR" and name "France" this gives "FR", the space, then "(France)".
     * validateCountry compares the view's text against this exact string, so a format change here
     * breaks that comparison.
     */
    public String formatCountry(final CountryCode country) {
        return country.getAlpha2() + context.getString(R.string.space) + "(" + country.getAsciiName()
                + ")";
    }

    /**
     * Runs the null check first and stops if it recorded an error for this code, so formatCountry
     * is never reached with a null country. Otherwise a checked field whose on-screen text differs
     * from the formatted country gets an error at index 0. An unchecked field is never compared.
     */
    private void validateCountry(final CountryCode countryCode, final boolean stateChecked,
                                 final LinkedHashMap<ErrorResponseCode, Map<Integer, String>> errorMap,
                                 final ErrorResponseCode responseCode, final String error, final int viewId) {
        validateRequired(countryCode, stateChecked, errorMap, responseCode, error);
        // This also returns early if the map already held this code, but each country uses its own
        // response code.
        if (errorMap.containsKey(responseCode)) {
            return;
        }
        if (stateChecked) {
            if (!StringUtils.equals(view.getStringResource(viewId), formatCountry(countryCode))) {
                final LinkedHashMap<Integer, String> countryErrors = new LinkedHashMap<>();
                countryErrors.put(0, error);
                errorMap.put(responseCode, countryErrors);
            }
        }
    }

    /**
     * Requires SEM mode, because semView is null otherwise.
     */
    private void showSemSerialDetail(SemSerialDetailResponse response) {
        semView.onSerialDetailLoaded(response);
    }

    /**
     * The two terminal states skip the count update and only show a message. Every other state
     * refreshes the totals before its own view callback runs.
     */
    private void handleCompletionResponse(final DeliveryCompletionResponse response) {
        if (!(DeliveryCompletionPromptState.SHIPMENT_COMPLETE.equals(response.getCompletionPromptState())
                || DeliveryCompletionPromptState.MULTI_USER_SAVE_WORK_COMPLETE
                .equals(response.getCompletionPromptState()))) {
            view.onCountChanged(response.getTotalQuantity(), response.getChildCount(),
                    response.isDeliveryComplete());
        }
        // States not listed, and COMPLETE_SHIPMENT_PROMPT apart from its reset, leave the view as
        // the count update set it.
        switch (response.getCompletionPromptState()) {
            case COMPLETE_SHIPMENT_PROMPT:
                view.onScanReset();
                break;
            case MULTI_USER_SAVE_WORK_PROMPT:
                view.onDeliveryCompletionReceived(response);
                break;
            case SHIPMENT_COMPLETE:
            case MULTI_USER_SAVE_WORK_COMPLETE:
                view.showMessage2(promptMessage(response.getCompletionPromptState()));
                break;
            case LAST_WORKER_PROMPT:
                view.onDeliveryCleared();
                break;
            default:
                break;

        }
    }

    @Override
    protected List<TagFormat> getAllowedFormats(int fieldId) {
        List<TagFormat> formatList = new ArrayList<>();
        if (semEnabled) {
            return getFormatsForSem(fieldId);
        }
        return getFormatsForNonSem(fieldId);
    }

    private List<TagFormat> getFormatsForSem(int fieldId) {
        List<TagFormat> formatList = new ArrayList<>();
        if (fieldId == R.id.ship_serial_number_edit_text) {
            formatList.add(TagFormat.PPN_FORMAT);
            formatList.add(TagFormat.GS1_NTIN_SGTIN14_FORMAT);
            formatList.add(TagFormat.GS1_SSCC18_FORMAT);
        } else if (fieldId == R.id.ship_delivery_number_edit_text) {
            formatList.add(TagFormat.DOCUMENT_IDENTIFIER);
        } else if (fieldId == R.id.ship_transaction_id_edit_text) {
            formatList.add(TagFormat.DOCUMENT_IDENTIFIER);
        }
        return formatList;
    }

    /**
     * Non-SEM serial scans accept SGTIN, SSCC and EDMC. The transaction-id field has no entry
     * here, so it gets an empty list.
     */
    private List<TagFormat> getFormatsForNonSem(int fieldId) {
        List<TagFormat> formatList = new ArrayList<>();
        if (fieldId == R.id.ship_serial_number_edit_text) {
            formatList.add(TagFormat.GS1_NTIN_SGTIN14_FORMAT);
            formatList.add(TagFormat.GS1_SSCC18_FORMAT);
            formatList.add(TagFormat.EDMC_FORMAT);
        } else if (fieldId == R.id.ship_delivery_number_edit_text) {
            formatList.add(TagFormat.DOCUMENT_IDENTIFIER);
        }
        return formatList;
    }

    @Override
    protected void onInvalidFormat(DecodedTag tag) {
        // The generic decode-failed text is the default. Only the serial field gets a more
        // specific SSCC or EDMC message from ErrorMessageHelper.
        String errorMessage = context.getString(R.string.decode_failed);
        if (tag.getScannedFieldId() == R.id.ship_serial_number_edit_text) {
            // formatting error message for EDMC & SSCC
            errorMessage = ErrorMessageHelper.getSemErrorMessageForSsccOrEdmc(tag, errorMessage, semEnabled, context);
        }
        // In SEM mode a missing or invalid transaction id type on the serial field takes
        // precedence over the format error, so the user is told to fix the type first.
        if (semEnabled && tag.getScannedFieldId()==R.id.ship_serial_number_edit_text && !isValidTransactionId(semView.getSerialNumber(), semView.getTransactionIdType())) {
            view.showErrorMessage(ErrorResponseCode.MISSING_TRANSACTION_TYPE, context.getString(R.string.sem_missing_transaction_type));
        } else {
            view.showErrorMessage(ErrorResponseCode.DECODE_ERROR, errorMessage);
        }
    }


    /**
     * List positions match the indexes in transportationCarrierList. A position counts as an error
     * only when it is checked there and its carrier is null. SparseBooleanArray returns false for
     * absent keys, so unlisted positions are never errors.
     */
    private void validateTransportationCarriers(final SaveNewDeliveryRequest request,
                                                final SparseBooleanArray transportationCarrierList,
                                                final LinkedHashMap<ErrorResponseCode, Map<Integer, String>> errorMap) {
        Boolean isError = false;
        final LinkedHashMap<Integer, String> transportationCarrierErrors = new LinkedHashMap<>();
        int i = 0;
        for (final CompanyLocationIdentifier transportationCarrier : request.getTransportationCarrier()) {
            if (transportationCarrierList.get(i) && transportationCarrier == null) {
                transportationCarrierErrors.put(i, context.getString(R.string.invalid_transportation_carrier));
                isError = true;
            }
            i++;
        }
        // With carriers [A, null, B] and checks {0, 2}, there is no error and the request list is
        // changed in place to [A, B]. If index 1 were checked, the map would get {1: message} and
        // the list would be left unchanged.
        if (isError) {
            errorMap.put(ErrorResponseCode.INVALID_TRANSPORTATION_CARRIER, transportationCarrierErrors);
        } else {
            // remove the null carriers from the list
            request.getTransportationCarrier().removeAll(Collections.singleton(null));
        }
    }

    private void validateDeliveryFields(final SaveNewDeliveryRequest request,
                                        final LinkedHashMap<Integer, SparseBooleanArray> errorCheckList,
                                        final LinkedHashMap<ErrorResponseCode, Map<Integer, String>> errorMap) {
        // Fields missing from errorCheckList fall back to this state, so they are validated. For
        // the carrier list that default checks only index 0.
        final SparseBooleanArray defaultState = new SparseBooleanArray();
        defaultState.put(0, true);
        // Checks run in this order and are inserted into a LinkedHashMap, so errors reach the view
        // in field order. Country checks come before business, location and carrier checks.
        validateCountry(request.getShipFromCountry(),
                errorCheckList.getOrDefault(R.id.ship_from_country_edit_text, defaultState).get(0),
                errorMap, ErrorResponseCode.INVALID_SHIP_FROM_COUNTRY,
                context.getString(R.string.invalid_ship_from_country), R.id.ship_from_country_edit_text);
        validateCountry(request.getShipToCountry(),
                errorCheckList.getOrDefault(R.id.ship_to_country_edit_text, defaultState).get(0),
                errorMap, ErrorResponseCode.INVALID_SHIP_TO_COUNTRY,
                context.getString(R.string.invalid_ship_to_country), R.id.ship_to_country_edit_text);
        validateRequired(request.getFromBusiness(),
                errorCheckList.getOrDefault(R.id.from_business_edit_text, defaultState).get(0), errorMap,
                ErrorResponseCode.INVALID_FROM_BUSINESS, context.getString(R.string.invalid_from_business));
        validateRequired(request.getToBusiness(),
                errorCheckList.getOrDefault(R.id.to_business_edit_text, defaultState).get(0), errorMap,
                ErrorResponseCode.INVALID_TO_BUSINESS, context.getString(R.string.invalid_to_business));
        validateRequired(request.getShipFromLocation(),
                errorCheckList.getOrDefault(R.id.ship_from_location_edit_text, defaultState).get(0),
                errorMap, ErrorResponseCode.INVALID_SHIP_FROM_LOCATION,
                context.getString(R.string.invalid_ship_from_location));
        validateRequired(request.getShipToLocation(),
                errorCheckList.getOrDefault(R.id.ship_to_location_edit_text, defaultState).get(0),
                errorMap, ErrorResponseCode.INVALID_SHIP_TO_LOCATION,
                context.getString(R.string.invalid_ship_to_location));
        validateTransportationCarriers(request, errorCheckList
                .getOrDefault(R.id.transportation_carrier_list_layout, defaultState), errorMap);
    }

    /**
     * Only null counts as missing, so an empty but non-null value passes. Unchecked fields are
     * never flagged, and a later error for the same code replaces the earlier one.
     */
    private void validateRequired(final Object fieldValue, final boolean stateChecked,
                                  final LinkedHashMap<ErrorResponseCode, Map<Integer, String>> errorMap,
                                  final ErrorResponseCode responseCode, final String error) {
        if (stateChecked && fieldValue == null) {
            final LinkedHashMap<Integer, String> fieldErrors = new LinkedHashMap<>();
            fieldErrors.put(0, error);
            errorMap.put(responseCode, fieldErrors);
        }
    }

    /**
     * USER_PREFERENCE_UPDATED starts printing. The three transaction actions show their text from
     * actionMessage, and any other action is ignored.
     */
    private void handleAction(final Action action) {
        switch (action) {
            case USER_PREFERENCE_UPDATED:
                view.onPrintStarted();
                break;
            case TRANSACTION_SUSPENDED:
            case TRANSACTION_CANCELLED:
            case TRANSACTION_UNLOCKED:
                view.showMessage2(actionMessage(action));
                break;
            default:
                break;
        }

    }

    /**
     * The model gets three forms of the id: the id without formatting, the tag itself and its
     * formatted display form. It also gets a flag for tags without a barcode symbology, plus the
     * view's current delivery id.
     */
    public void associateContainer(final DecodedTag tag, final ContainerType containerType) {
        this.model.associateContainer(TagFormatHelper.removeTagFormatting(tag.getTagId()), tag,
                TagFormatHelper.formatTagId(tag),
                BarcodeSymbology.NONE.equals(tag.getBarcodeSymbology()), containerType,
                view.getDeliveryId());
    }

    public void createDelivery(Delivery delivery) {
        this.model.selectDelivery(delivery);
    }


    /**
     * Takes the container type from lastDecodedTag, not from tagID, so that tag must have been
     * recorded by onTagValid first. The analytics event is sent before the model call, with the
     * container flag set to the inverse of isItem.
     */
    public void handleContainerAssociation(final String tagID, final boolean shouldAssociate,
                                           final boolean isItem) {
        final ContainerType containerType = toContainerType(lastDecodedTag.getTagFormat());
        // Send analytics event on container association
        FirebaseAnalyticsHelper
                .sendContainerAssociationEvent(context, containerType, AnalyticsModule.SHIP, false, !isItem);
        this.model.disassociateContainer(TagFormatHelper.removeTagFormatting(tagID), tagID,
                containerType, shouldAssociate, view.getDeliveryId());
    }

    public void updateCompletion(final DeliveryCompletionPromptState state, final Product product,
                                 final boolean remove) {
        this.model.shipDelivery(view.getDeliveryId(), state, product, remove);
    }

    /**
     * The model only receives the request when validation finds no error. Validation may remove
     * null transportation carriers from the request before it is sent.
     */
    public void saveNewDelivery(final SaveNewDeliveryRequest request,
                                final LinkedHashMap<Integer, SparseBooleanArray> errorCheckList) {
        final LinkedHashMap<ErrorResponseCode, Map<Integer, String>> errorMap = validateDelivery(request,
                errorCheckList);
        if (errorMap.isEmpty()) {
            this.model.createDelivery(request);
        } else {
            view.onErrorsReceived(errorMap);
        }
    }

    public void setTagProduct(final String tagId, final Product product) {
        this.model.checkCompletionState(tagId, product);
    }

    /**
     * After the field checks, a transaction id containing any character from the
     * forbidden-characters resource is rejected. StringUtils.containsAny returns false for a null
     * id, so a missing id is not flagged here.
     */
    protected LinkedHashMap<ErrorResponseCode, Map<Integer, String>> validateDelivery(
            final SaveNewDeliveryRequest request,
            final LinkedHashMap<Integer, SparseBooleanArray> errorCheckList) {
        final LinkedHashMap<ErrorResponseCode, Map<Integer, String>> errorMap = new LinkedHashMap<>();
        validateDeliveryFields(request, errorCheckList, errorMap);
        if (StringUtils.containsAny(request.getTransactionId(),
                context.getString(R.string.invalid_delivery_characters))) {
            final LinkedHashMap<Integer, String> transactionIdErrors = new LinkedHashMap<>();
            transactionIdErrors.put(0, context.getString(R.string.invalid_delivery_characters_error));
            errorMap.put(ErrorResponseCode.INVALID_TRANSACTION_ID, transactionIdErrors);
        }
        return errorMap;
    }

    @Override
    protected void onDecodeError(final String data, final String barcodeSymbology, final int fieldId) {
        String errorMessage = data;
        if ((getFieldId() == R.id.ship_delivery_number_edit_text
                || getFieldId() == R.id.ship_transaction_id_edit_text) && !semEnabled) {
            ErrorResponse errorResponse = new ErrorResponse(ErrorResponseCode.INVALID_DELIVERY_CHARACTERS,
                    context.getString(R.string.invalid_delivery_characters_error));
            errorMessage = getErrorMessage(errorResponse);
        }
        view.showErrorMessage(ErrorResponseCode.DECODE_ERROR, errorMessage);
    }

    @Override
    public void onTagValid(DecodedTag tag) {
        // The document-length check runs before lastDecodedTag is updated, so a rejected tag
        // leaves the previous tag in place.
        if (!isValidDocumentId(tag)) {
            view.showErrorMessage(ErrorResponseCode.DECODE_ERROR, context.getString(R.string.invalid_document_length));
            return;
        }
        this.lastDecodedTag = tag;
        view.onTagDecoded(tag);
        // In non-SEM mode a document identifier opens that delivery. Any other accepted format is
        // associated as a container, with its type taken from the tag format.
        if (!semEnabled) {
            if (tag.getTagFormat() == TagFormat.DOCUMENT_IDENTIFIER) {
                searchDocument(tag.getTagId());
            } else {
                associateContainer(tag, toContainerType(tag.getTagFormat()));
            }
        } else {
            view.onTagRead(tag);
            // skip processing if tag already scanned
            if (TagFormat.GS1_SSCC18_FORMAT == tag.getTagFormat() &&
                    model.getAllTagIdentifiers().stream().anyMatch(tagIdFromScannedTags -> tagIdFromScannedTags.equals(tag.getTagId()))) {
                view.showErrorMessage(ErrorResponseCode.SSCC_ALREADY_REPORTED, context.getString(R.string.sscc_already_reported));
                return;
            }
            // Document identifiers stop after onTagRead in SEM mode. For PPN tags the view's
            // selection shows the raw barcode, and for all other formats it shows the tag id.
            if (tag.getTagFormat() != TagFormat.DOCUMENT_IDENTIFIER) {
                semView.onSelectionChanged(TagFormat.PPN_FORMAT.equals(tag.getTagFormat()) ? tag.getBarcode() : tag.getTagId());
                processTag3(tag);
            }
        }
    }

    @Override
    public void onMessageReceived(final Message message) {
        // The base class handles the message first. Each type is then routed below, and any type
        // not listed gets no extra handling here.
        super.onMessageReceived(message);
        switch (message.getMessageType()) {
            case ACTION_RESPONSE:
                handleAction(((ActionResponse) message).getAction());
                break;
            case DELIVERY_CONTAINER_SCAN_RESPONSE:
                view.onContainerScanned((DeliveryContainerScanResponse) message);
                break;
            case SERIAL_DETAILS_RESPONSE:
                view.onSerialDetailsLoaded((SerialDetailsResponse) message);
                break;
            case DELIVERY_RESPONSE:
                this.view.onMessageAcknowledged(message);
                break;
            case DELIVERY_LIST_RESPONSE:
                this.view.onMessageSent(message);
                break;
            case CREATE_NEW_DELIVERY_RESPONSE:
                this.view.onMessageReceived(message);
                break;
            // Both SEM message types go to semView, so they assume SEM mode is on.
            case SIT_APPLICATION_CONFIGURATION:
                semView.onConfigurationLoaded((SitApplicationConfiguration) message);
                break;
            case SEM_SERIAL_NUMBER_STATUS_RESPONSE:
                semView.onContainerLoaded((SemContainer) message);
                break;
            case DELIVERY_COMPLETION_RESPONSE:
                handleCompletionResponse((DeliveryCompletionResponse) message);
                break;
            case DELIVERY_COUNT_UPDATE_RESPONSE:
                handleCountUpdate((DeliveryCountUpdateResponse) message);
                break;
            default:
                break;
        }
    }


    public void setUnitProduct(boolean cancelLastPackage, final Product product) {
        this.model.cancelDelivery(view.getDeliveryId(), cancelLastPackage, product);
    }

    /**
     * Counts are always refreshed before any prompt is handled.
     */
    private void handleCountUpdate(final DeliveryCountUpdateResponse response) {
        this.view.onCountChanged(response.getTotalQuantity(), response.getChildCount(),
                response.isDeliveryComplete());
        // Switching on a null enum throws a NullPointerException, so responses without a cancel
        // prompt skip the switch.
        if (response.getCancelPromptState() != null) {
            switch (response.getCancelPromptState()) {
                case PROMPT_CANCEL:
                    this.view.onTransactionCompleted();
                    break;
                case PROMPT_CANNOT_CANCEL:
                    this.view.onDeliveryCountUpdated(response);
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * Error handling
     */
    @Override
    protected String getErrorMessage(ErrorResponse errorResponse) {
        // Codes that break return their fixed resource text. Codes that return formatMessage place
        // errorInformation into the resource text, and NMVS_ERROR returns errorInformation
        // unchanged. Any code not listed falls back to the base class message.
        String final_message = context.getString(R.string.empty_string);
        switch (errorResponse.getErrorCode()) {
            case SSCC_NO_MANIFEST:
            case EMPTY_SSCC:
                final_message = context.getString(R.string.cannot_ship_empty_sscc);
                break;
            case TAG_IS_IN_PROCESS_BY_USER:
                final_message = context.getString(R.string.sn_in_process_by_user);
                return formatMessage(final_message, errorResponse.getErrorInformation());
            case PARENT_IS_IN_PROCESS_BY_USER:
                final_message = context.getString(R.string.parent_sn_in_process_by_user);
                return formatMessage(final_message, errorResponse.getErrorInformation());
            case DELIVERY_ALREADY_COMPLETED:
                final_message = context.getString(R.string.delivery_already_shipped);
                break;
            case DELIVERY_IN_PROGRESS_IN_SOM:
                final_message = context.getString(R.string.delivery_in_progress_in_som);
                break;
            case DELIVERY_IN_PROCESS:
                final_message = context.getString(R.string.delivery_in_process);
                return formatMessage(final_message, errorResponse.getErrorInformation());
            case INVALID_DELIVERY_NUMBER:
                final_message = context.getString(R.string.invalid_delivery_number);
                break;
            case INVALID_DELIVERY_CHARACTERS:
                final_message = context.getString(R.string.invalid_delivery_characters_error);
                break;
            case INCORRECT_TAG_STATE:
            case ITEM_NOT_AVAILABLE:
                final_message = context.getString(R.string.tag_status_cannot_be_shipped);
                return formatMessage(final_message, errorResponse.getErrorInformation());
            case TAG_ASSOCIATED_TO_SUSPENDED_DOCUMENT:
                final_message = context.getString(R.string.sn_associated_to_document);
                return formatMessage(final_message, errorResponse.getErrorInformation());
            case PARENT_ASSOCIATED_TO_SUSPENDED_DOCUMENT:
                final_message = context.getString(R.string.parent_sn_associted_to_document);
                return formatMessage(final_message, errorResponse.getErrorInformation());
            case SOM_EVENT_REPORTING_EXCEPTION_THROWN:
                final_message = context.getString(R.string.som_event_reporting_failed);
                return formatMessage(final_message, errorResponse.getErrorInformation());
            case NOT_FOUND_IN_SOM:
                final_message = context.getString(R.string.not_found_in_som);
                break;
            case SOM_CLIENT_ERROR:
                final_message = context.getString(R.string.cannot_connect_to_som);
                break;
            case INVALID_DELIVERY_NUMBER_ON_COMPLETE:
                final_message = context.getString(R.string.invalid_delivery_on_complete);
                break;
            case DELIVERY_ALREADY_COMPLETED_ON_COMPLETE:
                final_message = context.getString(R.string.delivery_already_complete_on_complete);
                break;
            case DELIVERY_NOT_IN_SOM_ON_COMPLETE:
                final_message = context.getString(R.string.delivery_not_in_som_on_complete);
                break;
            case CONTAINER_PRODUCT_EXPIRED:
                final_message = context.getString(R.string.delivery_container_product_expired);
                break;
            case DELIVERY_NOT_IN_SOM:
                final_message = context.getString(R.string.delivery_not_in_som);
                break;
            case NMVS_ERROR:
                return errorResponse.getErrorInformation();
            case MISSING_TRANSACTION_TYPE:
                final_message = context.getString(R.string.sem_missing_transaction_type);
                break;
            case PMD_NOT_FOUND:
                final_message = context.getString(R.string.pmd_not_found);
                break;
            case REGISTRATION_NOT_LSU:
                final_message = context.getString(R.string.registration_not_lsu);
                break;
            case INVALID_PMD_RESPONSE:
                final_message = context.getString(R.string.invalid_pmd_response);
                break;
            case UNABLE_TO_RETRIEVE_SSCC:
                final_message = context.getString(R.string.unable_to_retrieve_sscc);
                break;
            case SSCC_ALREADY_REPORTED:
                final_message = context.getString(R.string.sscc_already_reported);
                break;
            case SSCC_NOT_FOUND:
                final_message = context.getString(R.string.sscc_not_found);
                break;
            case SQS_ERROR:
                final_message = context.getString(R.string.unable_to_send);
                break;
            case SSCC_NOT_SUPPORTED:
                final_message = context.getString(R.string.sscc_not_supported);
                break;
            case NON_SERIALIZED_DELIVERY_NOT_SUPPORTED:
                final_message = context.getString(R.string.non_serialized_not_supported);
                break;
            case EXPECTED_QTY_EXCEEDED:
                final_message = context.getString(R.string.expected_quantity_exceeded);
                break;
            case INVALID_PRODUCT_FOR_DELIVERY:
                final_message = context.getString(R.string.invalid_product_for_delivery);
                break;
            case REGISTRATION_NOT_SUPPORTED_FOR_RUSSIA:
                final_message = context.getString(R.string.registration_not_supported_for_russia);
                break;
            case DELIVERY_ALREADY_BEING_CREATED:
                final_message = context.getString(R.string.delivery_already_being_created);
                break;
            case TAG_ALREADY_SUBMITTED_ON_DELIVERY:
                final_message = context.getString(R.string.tag_already_on_delivery);
                break;
            case NO_COMPANY_PREFIX_AVAILABLE:
                final_message = context.getString(R.string.prefix_not_available);
                break;
            case NO_PACKAGE_CODE_AVAILABLE_IN_SIT:
                final_message = context.getString(R.string.no_package_code_available_in_sit);
                break;
            case PARENT_ALREADY_ASSSOCIATED:
                final_message = context.getString(R.string.parent_already_associated);
                break;
            case TRANSPORTATION_CARRIER_REPEATED:
                final_message = context.getString(R.string.transportation_carrier_repeated);
                break;
            case SAME_DELIVERY_ALREADY_EXISTS:
                final_message = context.getString(R.string.same_delivery_exist_in_som);
                break;
            case DEVICE_MANAGEMENT_NOT_REACHABLE_EXCEPTION:
                final_message = context.getString(R.string.unable_to_display_active_devices);
                break;
            case DELIVERY_UNLOCK_FAILURE:
                final_message = context.getString(R.string.unable_to_unlock_delivery);
                break;
            case DELIVERY_SAVED_BY_ADMIN:
                final_message = context.getString(R.string.delivery_saved_by_admin);
                return formatMessage(final_message, errorResponse.getErrorInformation());
            default:
                final_message = super.getErrorMessage(errorResponse);
        }

        return final_message;
    }

    /**
     * Each row holds two strings: the device key, then its display value. The row whose key equals
     * id gets the current-device label appended after a space. Rows follow the map's iteration
     * order.
     */
    public ArrayList<ItemSelection> buildDeviceList(final Map<String, String> deviceHash,
                                                    final String id) {
        final ArrayList<ItemSelection> listItems = new ArrayList<>();
        for (final Map.Entry<String, String> entry : deviceHash.entrySet()) {
            final ArrayList<String> items = new ArrayList<>();
            items.add(entry.getKey());
            final String value = entry.getKey().equals(id)
                    ? entry.getValue() + " " + context.getString(R.string.current_device)
                    : entry.getValue();
            items.add(value);
            listItems.add(new ItemSelection(items));
        }
        return listItems;
    }

    /**
     * Passes the given serial numbers to updateSerialNumbers, builds one row per detail, then
     * calls clearSerialNumbers. The layout chosen for each row sets its colour.
     */
    public ArrayList<ItemSelection> buildSemSerialList(Map<String, String> restSerialNumbers) {
        final ArrayList<ItemSelection> itemList = new ArrayList<>();
        updateSerialNumbers(restSerialNumbers);
        for (SemSerialNumberDetail semSerialNumberDetail : getSerialNumberDetails()) {
            final ArrayList<String> itemValues = new ArrayList<>();
            itemValues.add(semSerialNumberDetail.getSerialNumber());
            int viewId;
            // Error is checked before SSCC, so a failed SSCC uses the failure layout.
            if (semSerialNumberDetail.getError()) {
                viewId = R.layout.sn_details_failure_text_color;
            } else if (semSerialNumberDetail.isSscc()) {
                viewId = R.layout.sn_details_sscc_text_color;
            } else {
                viewId = R.layout.sn_details_success_text_color;
            }
            itemList.add(new ItemSelection(itemValues, viewId));
        }
        clearSerialNumbers();
        return itemList;
    }

    /**
     * Only the values are shown, and the keys are dropped.
     */
    public ArrayList<ItemSelection> buildDisplayList(final Map<String, String> displayHash) {
        final ArrayList<ItemSelection> listItems = new ArrayList<>();
        for (final Map.Entry<String, String> entry : displayHash.entrySet()) {
            final ArrayList<String> items = new ArrayList<>();
            items.add(entry.getValue());
            listItems.add(new ItemSelection(items));
        }
        return listItems;
    }

    /**
     * Unregisters the base class receivers and the model's own receivers. resetModel re-registers
     * only the model's receivers.
     */
    @Override
    public void unregisterReceivers() {
        super.unregisterReceivers();
        this.model.unregisterReceivers();
    }

    public void queryTag(final String tagId) {
        this.model.requestCompanyLocations(tagId, false);
    }

    public void searchDocument(final String documentId) {
        this.model.openDelivery(documentId);
    }

    public List<String> getAllCountries() {
        final List<String> countries = new ArrayList<>();
        for (final CountryCode country : CountryCode.values()) {
            countries.add(this.formatCountry(country));
        }
        return countries;
    }

    /**
     * Leaves out only RUSSIAN_FEDERATION and keeps the same format and order as getAllCountries.
     */
    public List<String> getCountriesExceptRussia() {
        final List<String> countries = new ArrayList<>();
        for (CountryCode country : CountryCode.values()) {
            if (country != CountryCode.RUSSIAN_FEDERATION) {
                countries.add(this.formatCountry(country));
            }
        }
        return countries;
    }

    public void reset() {
        this.model.clearScannedTags();
    }

    public void syncDelivery() {
        this.model.getProductDetails(this.view.getDeliveryId());
    }

    public void finishDelivery() {
        this.model.getSomSerialDetails(this.view.getDeliveryId());
    }

    public void updateProduct(final String tagId, final Product product) {
        this.model.getUpdatedCounts(tagId, product);
    }

    /**
     * Marks the delivery done before clearing the scanned-tag list.
     */
    public void saveDeliveryDetails(final String transactionId, final String manifest,
                                    final String transportationCarrier) {
        this.model.markDeliveryDone(transactionId, manifest, transportationCarrier);
        this.model.clearScannedTags();
    }

    /**
     * Flags are stored as 1 or 0. loadSemSerialDetails reads them back by comparing with 1.
     */
    public void saveTag(final String toString, final boolean success, final boolean sscc) {
        this.model.saveScannedTag(new ScannedTag(toString, success ? 1 : 0, sscc ? 1 : 0));
    }

    /**
     * Rebuilds the SEM detail list from the saved tags. A tag saved with success 0 and sscc 1
     * becomes a detail with error true and sscc true. SEM mode is required because the result goes
     * to semView.
     */
    public void loadSemSerialDetails() {
        final List<ScannedTag> tags = this.model.getScannedTags();
        final SemSerialDetailResponse semSerialDetail = new SemSerialDetailResponse();
        final List<SemSerialNumberDetail> children = new ArrayList<>();
        for (final ScannedTag tag : tags) {
            final boolean success = 1 == tag.getSuccess();
            final boolean sscc = 1 == tag.getSscc();
            final SemSerialNumberDetail semSerialNumberDetail = new SemSerialNumberDetail(
                    tag.getIdentifier(), !success);
            semSerialNumberDetail.setSscc(sscc);
            children.add(semSerialNumberDetail);
        }
        semSerialDetail.setChildren(children);
        showSemSerialDetail(semSerialDetail);
    }

    public void cancelDelivery() {
        this.model.suspendDelivery(this.view.getDeliveryId());
    }

    public void suspendDelivery() {
        this.model.unlockDelivery(this.view.getDeliveryId());
    }

    /**
     * For SSCC containers the view's dialog is dismissed before shipping. Nothing is sent unless
     * the view's serial number and transaction id type are valid.
     */
    private void processTag3(final DecodedTag tag) {
        final ContainerType containerType = toContainerType(tag.getTagFormat());
        if (containerType != null && containerType.equals(ContainerType.SSCC)) {
            semView.onDialogDismissed();
        }

        if (isValidTransactionId(semView.getSerialNumber(), semView.getTransactionIdType())) {
            model.shipSemContainer(tag, semView.getScanHint(), semView.getLabel(), semView.getSerialNumber(),
                    semView.getTransactionIdType(), semView.getDeliveryNumber(), toContainerType(tag.getTagFormat()), semView.getDeliveryId());
        } else {
            // MISSING_TRANSACTION_TYPE maps to the resource text in getErrorMessage, so the
            // literal passed as error information is not shown.
            view.showErrorMessage(ErrorResponseCode.MISSING_TRANSACTION_TYPE, getErrorMessage(new ErrorResponse(ErrorResponseCode.MISSING_TRANSACTION_TYPE, "Transaction ID Type missing.")));
        }
    }

    /**
     * Re-registers only the model's receivers, the counterpart of the model part of
     * unregisterReceivers.
     */
    public void resetModel() {
        this.model.registerReceivers();
    }

    @Override
    protected void onDecode(final String data, final BarcodeSymbology barcodeSymbology,
                            int fieldId) {
        // Stores the field before the base handling runs, so getFieldId, which onDecodeError
        // reads, matches this scan.
        setFieldId(fieldId);
        super.onDecode(data, barcodeSymbology, fieldId);
        view.setEnabled(true);
        view.clearInput();
        // SEM serial scans pass the raw data and symbology to the view. In non-SEM mode, scans on
        // transaction_id_edit_text are only shown as info. Any other scan goes through decode,
        // whose format lists above are keyed by the same field id.
        if (semEnabled && fieldId == R.id.ship_serial_number_edit_text) {
            semView.onBarcodeScanned(data, barcodeSymbology);
        } else if (!semEnabled && fieldId == R.id.transaction_id_edit_text) {
            view.showInfo(data);
        } else {
            decode(data, barcodeSymbology, fieldId);
        }
    }

    /**
     * Sends the current delivery id to the model's removal-preference update.
     */
    public void submitDelivery() {
        model.updateRemovalPreference(view.getDeliveryId());
    }
}
