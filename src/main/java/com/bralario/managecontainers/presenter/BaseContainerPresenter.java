/*
 * Presenter shared by the container-management screens: it turns scanner events into model calls
 * and turns server messages and error codes into view updates. A subclass must assign
 * containerBaseModel in its constructor, because the transaction methods call it without a null
 * check; only unregisterReceivers guards against null. Each incoming message goes through the
 * parent presenter first, then through a switch that casts it to the response class for its type.
 * Error codes become string resources, and any code not listed falls back to the parent class.
 */
package com.bralario.managecontainers.presenter;

import android.content.Context;

import com.bralario.core.ItemSelection;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.core.view.DetailsCallbacks;
import com.bralario.iot.shared.messages.ActionResponse;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.details.ProductDetailsResponse;
import com.bralario.iot.shared.messages.details.SerialDetailsResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.printing.MasterDataElement;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.managecontainers.model.ContainerBaseModel;
import com.bralario.managecontainers.view.ManageContainersView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

public abstract class BaseContainerPresenter extends BasePresenter {

	private static final Logger logger = Logger.getLogger(BaseContainerPresenter.class.getName());
	/**
	 * Assigned by subclasses after the super constructor returns, so it is still null while this
	 * class's constructor runs.
	 */
	protected ContainerBaseModel containerBaseModel;
	protected ManageContainersView containersView;

	/**
	 * registerReceivers runs inside this constructor, before a subclass constructor body has set
	 * containerBaseModel or its own fields.
	 */
	public BaseContainerPresenter(Context context, ManageContainersView view) {
		super(context, view);
		containersView = view;
		registerReceivers();
	}

	/**
	 * Returns the first element whose master-data name equals the requested enum's name, or an
	 * empty Optional if none matches. StringUtils.equals also treats two null names as equal.
	 */
	public static Optional<MasterDataElement> findMasterDataElement(
		PrintResponse printResponse,
		MasterDataElement.MasterDataElementEnum masterDataElementEnum) {
		return printResponse.getMasterDataElementList().stream().filter(x -> StringUtils
			.equals(masterDataElementEnum.getName(), x.getMasterDataElement().getName()))
			.findFirst();
	}

	/**
	 * The source argument is ignored, so every input source accepts the same three formats.
	 */
	@Override
	protected List<TagFormat> getAllowedFormats(int source) {
		List<TagFormat> formats = new ArrayList<>();
		formats.add(TagFormat.GS1_NTIN_SGTIN14_FORMAT);
		formats.add(TagFormat.GS1_SSCC18_FORMAT);
		formats.add(TagFormat.EDMC_FORMAT);
		return formats;
	}

	/**
	 * Maps four server actions to view calls; any other action leaves the view unchanged.
	 */
	protected void handleActionResponse(ActionResponse actionResponse) {
		switch (actionResponse.getAction()) {
			case SOM_EVENT_REPORTED:
				containersView.onReset();
				break;
			case TRANSACTION_COMPLETED:
				containersView.showProgress();
				break;
			case TRANSACTION_CANCELLED:
				containersView.showError();
				break;
			case PROMPT_CANCEL:
				containersView.hideProgress();
				break;
			default:
				break;
		}
	}

	/**
	 * Decode failures are shown through the same indexed error path as server errors, using the
	 * DECODE_ERROR code and the raw value.
	 */
	@Override
	protected void onDecodeError(final String value, final String errorMessage,
								 final int source) {

		containersView.onErrorResponseWithIndex(ErrorResponseCode.DECODE_ERROR, value, source, errorMessage);
	}

	/**
	 * Cases that break return the plain resource string. Cases that return early first fill the
	 * string with the error information through formatMessage. Codes not listed here go to the
	 * parent implementation.
	 */
	@Override
	protected String getErrorMessage(ErrorResponse errorResponse) {
		String message = context.getString(R.string.empty_string);
		String[] strs;
		switch (errorResponse.getErrorCode()) {
			case SOM_CLIENT_ERROR:
				message = context.getString(R.string.cannot_connect_to_som);
				break;
			case NOT_FOUND_IN_SOM:
				message = context.getString(R.string.not_found_in_som);
				break;
			case SOM_EVENT_REPORTING_EXCEPTION_THROWN:
				message = context.getString(R.string.som_info_reporting_failed);
				break;
			case EMPTY_SERIAL_NUMBER:
				message = context.getString(R.string.empty_serial_number);
				break;
			case MUST_SCAN_ENCODED_SSCCS:
				message = context.getString(R.string.must_scan_encoded_sscc);
				break;
			case MUST_SCAN_ENCODED_SGTINS:
				message = context.getString(R.string.must_scan_encoded_sgtins);
				break;
			case NO_COMPANY_PREFIX_AVAILABLE:
				message = context.getString(R.string.prefix_not_available);
				break;
			case INVALID_ITEM_CODE:
				message = context.getString(R.string.invalid_item_code);
				break;
			case INVALID_EXPIRY:
				message = context.getString(R.string.invalid_expiry);
				break;
			case INVALID_LOT:
				message = context.getString(R.string.invalid_lot);
				break;
			case INVALID_CHILD_GTIN:
				message = context.getString(R.string.invalid_child_gtin);
				break;
			case INVALID_SERIAL_NUMBER_FOR_AGGREGATION:
				message = context.getString(R.string.invalid_child_container);
				break;
			case INVALID_HIERARCHY_FOR_AGGGREGATION:
				message = context.getString(R.string.invalid_hierarchy_for_aggregation);
				break;
			case INVALID_PACKAGING_LEVEL:
				// error information arrives as "[first, second]"
				strs = errorResponse.getErrorInformation()
					.replace("[", "")
					.replace("]", "")
					.split(",[ ]*");
				// Worked example: "[CASE, PALLET]" loses its brackets to become "CASE, PALLET",
				// then splits on a comma plus any spaces into "CASE" and "PALLET", which fill the
				// two placeholders. The text must contain at least two items, otherwise reading
				// strs[1] throws ArrayIndexOutOfBoundsException.
				message = formatMessage(context.getString(R.string.invalid_packaging_level),
										strs[0], strs[1]);
				return message;
			case PMD_NOT_FOUND:
				message = context.getString(R.string.invalid_pmd_response);
				break;
			case PARENT_ASSOCIATED_TO_SUSPENDED_DOCUMENT:
				message = context.getString(R.string.parent_sn_associted_to_document);
				message = formatMessage(message, errorResponse.getErrorInformation());
				return message;
			case PARENT_IS_IN_PROCESS_BY_USER:
				message = context.getString(R.string.parent_sn_in_process_by_user);
				message = formatMessage(message, errorResponse.getErrorInformation());
				return message;
			case TAG_ASSOCIATED_TO_SUSPENDED_DOCUMENT:
				message = context.getString(R.string.sn_associated_to_document);
				message = formatMessage(message, errorResponse.getErrorInformation());
				return message;
			case TAG_IS_IN_PROCESS_BY_USER:
				message = context.getString(R.string.sn_in_process_by_user);
				message = formatMessage(message, errorResponse.getErrorInformation());
				return message;
			case INVALID_ITEM_STATE_FOR_AGGREGATION:
				message = context.getString(R.string.invalid_item_state_for_aggregation);
				message = formatMessage(message, errorResponse.getErrorInformation());
				return message;
			case INVALID_SERIAL_NUMBER_STATE_FOR_AGGREGATION:
				message = context.getString(R.string.invalid_serial_number_state_for_aggregation);
				message = formatMessage(message, errorResponse.getErrorInformation());
				return message;
			case MIXED_PRODUCT_NOT_ALLOWED:
				message = context.getString(R.string.mixed_product_not_allowed);
				break;
			case MIXED_PRODUCT_MIXED_LOT_NOT_ALLOWED:
				message = context.getString(R.string.mixed_product_mixed_lot_not_allowed);
				break;
			case NO_PACKAGE_CODE_AVAILABLE_IN_SIT:
				message = context.getString(R.string.no_package_code_available_in_sit);
				break;
			default:
				return super.getErrorMessage(errorResponse);
		}
		return message;
	}

	/**
	 * Keys are dropped: each map value becomes a row holding one value, in the map's iteration
	 * order. An empty map gives an empty list.
	 */
	public ArrayList<ItemSelection> toRowList(Map<String, String> map) {
		ArrayList<ItemSelection> result = new ArrayList<>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			ArrayList<String> values = new ArrayList<>();
			values.add(entry.getValue());
			result.add(new ItemSelection(values));
		}
		return result;
	}

	@Override
	public void onMessageReceived(Message message) {
		// The parent presenter handles the message first; this switch then adds the
		// container-specific handling.
		super.onMessageReceived(message);

		switch (message.getMessageType()) {
			case SERIAL_DETAILS_RESPONSE:
				logger.log(Level.INFO, "Received serial details response");
				// The details cases cast the view to DetailsCallbacks, so the view object must
				// implement that interface or these cases throw ClassCastException.
				SerialDetailsResponse response = (SerialDetailsResponse) message;
				((DetailsCallbacks) containersView).onSerialDetailsLoaded(response);
				break;
			case PRODUCT_DETAILS_RESPONSE:
				logger.log(Level.INFO, "Received product details response");
				ProductDetailsResponse productDetailsResponse = (ProductDetailsResponse) message;
				((DetailsCallbacks) containersView).onProductDetailsLoaded(productDetailsResponse);
				break;
			case ACTION_RESPONSE:
				handleActionResponse((ActionResponse) message);
				break;
			case CONTAINER_SCAN_RESPONSE:
				logger.log(Level.INFO, "CONTAINER_SCAN_RESPONSE arrived!");
				containersView.onContainerScanned((ContainerScanResponse) message);
				logger.log(Level.INFO, "Update UI From ChildContainerResponse completed!");
				break;
			default:
				break;
		}
	}

	/**
	 * The input is cleared after the parent handling and before the value is decoded.
	 */
	@Override
	protected void onDecode(final String value, final BarcodeSymbology barcodeSymbology,
							final int source) {
		// The parent handling runs first, then the view is enabled and its input cleared, and only
		// then is the value decoded.
		super.onDecode(value, barcodeSymbology, source);
		containersView.setEnabled(true);
		resetView();
		decode(value, barcodeSymbology, source);
	}

	public void sendFieldValue(final String reference, final String value) {
		containerBaseModel.relabelContainer(reference, value);
	}

	/**
	 * Follows the same order as onDecode, but for a batch of barcodes read together.
	 */
	@Override
	protected void onMultiDecode(final HashMap<String, String> barcodes, final int symbologyTotal,
								 final int source) {
		super.onMultiDecode(barcodes, symbologyTotal, source);
		containersView.setEnabled(true);
		resetView();
		decodeMulti(barcodes, symbologyTotal, source);
	}

	/**
	 * Passes the view's current input and the flag to the model's cancel call.
	 */
	public void setTransactionActive(boolean transactionActive) {
		containerBaseModel.cancelContainer(containersView.getInputValue(), transactionActive);
	}

	@Override
	public void unregisterReceivers() {
		super.unregisterReceivers();

		if (containerBaseModel != null) {
			containerBaseModel.unregisterReceivers();
		}
	}

	/**
	 * Every tag passed in here goes to onInvalidFormat, whatever it contains.
	 */
	public void processDecodedTag(DecodedTag decodedTag) {
		onInvalidFormat(decodedTag);
	}

	protected void resetView() {
		containersView.clearInput();
	}

	public void completeTransaction() {
		containerBaseModel.completeContainer(containersView.getInputValue(), containersView.getManageType());
	}

	/**
	 * Only asks the model for product details of the current input.
	 */
	public void cancelTransaction() {
		containerBaseModel.requestProductDetails(containersView.getInputValue());
	}

	/**
	 * Only asks the model for serial number details of the current input.
	 */
	public void finishContainer() {
		containerBaseModel.requestSerialNumberDetails(containersView.getInputValue());
	}
}
