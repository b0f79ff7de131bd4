/*
 * Drives the existing-SSCC screen through a ManageContainersModel. A valid decoded tag is sent
 * either as a child scan under the container currently in the input field or as a top-level scan
 * that carries lot and expiry. Both scan builders strip the tag formatting for the identifier, map
 * the tag format to a container type, and read the GTIN application identifier. A few response
 * types go straight to the view, and all other messages fall through to the base presenter.
 */
package com.bralario.managecontainers.presenter;

import android.content.Context;

import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.decoder.Gs1ApplicationIdentifier;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.managecontainers.ManageType;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.managecontainers.model.ManageContainersModel;
import com.bralario.managecontainers.view.ExistingSsccView;

import tracelink.com.iot_android.honeywell.prod.R;

public class ContainerPresenter extends BaseContainerPresenter {

	private ManageContainersModel containerModel;
	private ExistingSsccView containerView;

	public ContainerPresenter(Context context, ExistingSsccView managementView) {
		super(context, managementView);
		// One model instance is stored in three fields: containerBaseModel for the base class,
		// containerModel for calls that only ManageContainersModel offers, and the inherited model
		// field. containerBaseModel must be set before the cast on the next line.
		this.containerBaseModel = new ManageContainersModel(context, this);
		containerModel = (ManageContainersModel) this.containerBaseModel;
		containerView = managementView;
		model = this.containerBaseModel;
	}

	private void sendScannedTag(DecodedTag decodedTag, String lot, String expiry) {
		String parsedIdentifier = TagFormatHelper.removeTagFormatting(decodedTag.getTagId());
		ContainerType containerType = toContainerType(decodedTag.getTagFormat());
		ManageType managementType = containerView.getManageType();
		String gtin = decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.GTIN_AI);
		// The barcode flag passed to the model is true exactly when the tag's symbology equals
		// BarcodeSymbology.NONE.
		boolean barcode = BarcodeSymbology.NONE.equals(decodedTag.getBarcodeSymbology());
		String formattedTag = TagFormatHelper.formatTagId(decodedTag);

		containerModel.scanContainer(parsedIdentifier, containerType, managementType, gtin, barcode,
									 formattedTag, lot, expiry);
	}

	public void forwardTemporaryContainerRequest(TemporaryContainerRequest temporaryContainerRequest) {
		containerModel.requestTemporaryContainer(temporaryContainerRequest);
	}

	@Override
	protected String getErrorMessage(ErrorResponse errorResponse) {
		// Follows the same scheme as the base method. NO_COMPANY_PREFIX_AVAILABLE and
		// MUST_SCAN_ENCODED_SSCCS are repeated here with the same strings the base class uses, so
		// moving them changes nothing visible.
		String message = context.getString(R.string.empty_string);
		switch (errorResponse.getErrorCode()) {
			case INVALID_PACKAGING_ITEM_CODE_TYPE:
				message = context.getString(R.string.china_edmc_not_managed);
				break;
			case INCORRECT_PACKAGING_LEVEL:
				message = context.getString(R.string.eaches_not_managed);
				break;
			case INVALID_PMD_RESPONSE:
				message = context.getString(R.string.invalid_pmd_response);
				break;
			case PACKAGING_QUANTITY_UNKNOWN:
				message = context.getString(R.string.empty_packaging_quantity);
				break;
			case INVALID_PACKAGING_RATIO:
				message = context.getString(R.string.invalid_packaging_ratio);
				break;
			case NO_COMPANY_PREFIX_AVAILABLE:
				message = context.getString(R.string.prefix_not_available);
				break;
			case MUST_SCAN_ENCODED_SSCCS:
				message = context.getString(R.string.must_scan_encoded_sscc);
				break;
			case SN_WITH_PARENT_UNMANAGEABLE:
				message = context.getString(R.string.sn_with_parent_unmanageable);
				break;
			case INVALID_ITEM_STATE:
				message = context.getString(R.string.invalid_item_state);
				message = formatMessage(message, errorResponse.getErrorInformation());
				return message;
			case INVALID_SERIAL_NUMBER_STATE:
				message = context.getString(R.string.invalid_serial_number_state);
				message = formatMessage(message, errorResponse.getErrorInformation());
				return message;
			case MISSING_REQUIRED_VALUES_FOR_COMMISSIONING:
				message = context.getString(R.string.missing_required_values_for_commissioning);
				break;
			default:
				return super.getErrorMessage(errorResponse);
		}

		return message;
	}

	@Override
	protected void onTagValid(DecodedTag decodedTag) {
		// The view gets the tag before any request is sent. Scan mode then decides between a child
		// scan and a top-level scan.
		containerView.onTagDecoded(decodedTag);
		if (containerView.isContainerScanMode()) {
			sendContainerScan(decodedTag);
		} else {
			// Lot and expiry are read from their GS1 application identifiers and are used only on
			// the top-level scan path.
			String lot = decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.LOT_AI);
			String expiry = decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.EXPIRY_AI);
			sendScannedTag(decodedTag, lot, expiry);
		}
	}

	@Override
	public void onMessageReceived(Message message) {
		// These two types are passed to the view without calling super, so the base handling and
		// the parent presenter's handling are skipped for them.
		switch (message.getMessageType()) {
			case SOM_SERIAL_NUMBER_STATUS_RESPONSE:
			case PARENT_CONTAINER_SCAN_RESPONSE:
				notifySuccessfulScan(message);
				containerView.onMessage(message);
				break;
			default:
				super.onMessageReceived(message);
				break;
		}
	}

	protected void sendContainerScan(DecodedTag decodedTag) {
		// The value currently in the input field is sent as the parent that the scanned container
		// will be placed under.
		String activeParentIdentifier = containerView.getInputValue();
		String containerIdentifier = TagFormatHelper.removeTagFormatting(decodedTag.getTagId());
		ContainerType containerType = toContainerType(decodedTag.getTagFormat());
		ManageType manageType = containerView.getManageType();
		String gtin = decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.GTIN_AI);
		String formattedTag = TagFormatHelper.formatTagId(decodedTag);

		containerModel.scanChildContainer(activeParentIdentifier, containerIdentifier,
										  containerType, manageType, gtin, formattedTag);
	}

	/**
	 * Asks the model to remove every container under the identifier currently in the input field.
	 */
	public void refreshContainer() {
		containerModel.removeAllContainers(containerView.getInputValue());
	}
}
