/*
 * Presenter for the reserialize product-scan flow, built on the new-SSCC container presenter. Its
 * typed model and view are ready only after init runs, which reads them back from the fields the
 * base sets up; createModel supplies a ReserializeContainerModel. Scans go to the model as
 * container scans while no response is pending, and each scan response is reported as a successful
 * scan before the view handles it. After a print, the printed serial number or SSCC is decoded
 * again, and reserialize error codes map to their own localized messages.
 */
package com.bralario.managecontainers.presenter;

import android.content.Context;

import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.decoder.Gs1ApplicationIdentifier;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.managecontainers.ReserializeProductScanResponse;
import com.bralario.iot.shared.messages.printing.MasterDataElement.MasterDataElementEnum;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.managecontainers.model.ReserializeContainerModel;
import com.bralario.managecontainers.view.ReserializeProductScanView;

import tracelink.com.iot_android.honeywell.prod.R;

public class ReserializePresenter extends NewSsccContainerPresenter {
	
	/**
	 * Null until init runs, because the constructor does not set this field or the model below.
	 */
	private ReserializeProductScanView reserializeView;
	private ReserializeContainerModel reserializeModel;
	
	public ReserializePresenter(Context ctx, ReserializeProductScanView ReserializeView) {
		super(ctx, ReserializeView);
	}
	
	/**
	 * The base init runs first, and the typed fields are cast from containerBaseModel and containersView only after it.
	 */
	@Override
	public void init(Context ctx) {
		super.init(ctx);
		// Points model at the same object as containerBaseModel, so both inherited fields and
		// reserializeModel share one ReserializeContainerModel.
		this.model = this.containerBaseModel;
		this.reserializeModel = (ReserializeContainerModel) containerBaseModel;
		this.reserializeView = (ReserializeProductScanView) containersView;
	}
	
	@Override
	public void showPrintResponse(PrintResponse response) {
		// The view sees the print response before the printed value is decoded.
		reserializeView.onPrintResponse(response);
		// Looks up the SGTIN serial element by default and the SSCC element when the view has
		// reserialize enabled; if the response holds no such element, nothing is decoded.
		MasterDataElementEnum mdEnum = MasterDataElementEnum.SERIAL_NUMBER_01_21;
		if (reserializeView.isReserializeEnabled()) {
			mdEnum = MasterDataElementEnum.SSCC_00;
		}
		BaseContainerPresenter.findMasterDataElement(response, mdEnum)
				.ifPresent(element -> {
					// Feeds the printed value back into decode with UNKNOWN symbology, passing the
					// popup message label id.
					decode(element.getValue(), BarcodeSymbology.UNKNOWN, R.id.popup_message_label);
				});
	}
	
	@Override
	protected String getErrorMessage(ErrorResponse error) {
		// Cases that break overwrite this value; cases that return do so directly.
		String message = context.getString(R.string.empty_string);
		switch (error.getErrorCode()) {
			case INVALID_SERIAL_NUMBER_STATE_FOR_AGGREGATION:
			case INVALID_ITEM_STATE_FOR_AGGREGATION:
				// Both aggregation-state codes share one reserialize message, filled with the raw
				// error information with no tag formatting.
				return formatMessage(context.getString(R.string.invalid_serial_number_state_for_reserialize), error.getErrorInformation());
			case NO_COMPANY_PREFIX_AVAILABLE:
				message = context.getString(R.string.prefix_not_available_reserialize);
				break;
			case NO_SGTIN_META_DATA_CONFIGURED:
				message = context.getString(R.string.no_sgtin_master_data_configured);
				break;
			case NO_SSCC_META_DATA_CONFIGURED:
				message = context.getString(R.string.no_sscc_master_data_configured);
				break;
			case EMPTY_SERIAL_NUMBER:
				message = context.getString(R.string.empty_serial_number_reserialize);
				break;
			case DELIVERY_NOT_IN_SOM:
				message = context.getString(R.string.delivery_not_in_som);
				break;
			case INVALID_PACKAGING_ITEM_CODE_TYPE:
				message = context.getString(R.string.reserialize_edmc_not_supported);
				break;
			case RESERIALIZATION_NOT_SUPPORTED_FOR_RUSSIA:
				message = context.getString(R.string.reserialize_russia_product_error);
				break;
			case SOM_EVENT_REPORTING_EXCEPTION_THROWN:
				message = context.getString(R.string.som_decommission_event_reporting_failed);
				break;
			case NO_PARENT_TAG_FOUND:
				message = context.getString(R.string.no_parent_serial_number);
				break;
			case DELIVERY_ALREADY_COMPLETED:
				message = context.getString(R.string.delivery_already_shipped);
				break;
			case DELIVERY_IN_PROGRESS_IN_SOM:
				message = context.getString(R.string.delivery_in_progress_in_som);
				break;
			default:
				// Unknown codes use the parent's mapping.
				return super.getErrorMessage(error);
		}
		return message;
	}
	
	@Override
	public void onMessageReceived(Message message) {
		switch (message.getMessageType()) {
		case RESERIALIZE_PRODUCT_SCAN_RESPONSE:
			// The scan is reported as successful before the view handles the typed response.
			notifySuccessfulScan(message);
			reserializeView.handleScanResponse((ReserializeProductScanResponse) message);
			break;
		default:
			super.onMessageReceived(message);
			break;
		}
	}
	
	@Override
	protected void resetView() {
	}
	
	@Override
	protected void sendScannedTag(DecodedTag decodedTag) {
		// Scans are dropped while the view still awaits a response, so this method sends at most
		// one container scan until that response arrives.
		if (!reserializeView.hasPendingResponse()) {
			// Two forms of the same tag are sent, formatted and unformatted, along with the value
			// of the GTIN application identifier.
			String origTagString = TagFormatHelper.formatTagId(decodedTag);
			String tagString = TagFormatHelper.removeTagFormatting(decodedTag.getTagId());
			String gtinString = decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.GTIN_AI);
			reserializeModel.sendContainerScan(origTagString, tagString, gtinString,
					BasePresenter.toContainerType(decodedTag.getTagFormat()), reserializeView.getManageType());
		}
	}
	
	@Override
	protected void createModel(Context ctx) {
		// init reads this model back from containerBaseModel.
		containerBaseModel = new ReserializeContainerModel(ctx, this);
	}
}
