/*
 * Runs the child-container flow against reserialize endpoints. It overrides the cancel, complete,
 * product details, serial number details, print and user-defined-data getters, so inherited
 * senders such as sendTemporaryContainerRequest, printLabel and requestUserDefinedFields go to the
 * reserialize service. The relabel, open and child-container getters are not overridden and keep
 * their inherited targets. sendContainerScan adds a top-level scan that includes a product id.
 */
package com.bralario.managecontainers.model;

import android.content.Context;

import com.bralario.core.Endpoint;
import com.bralario.core.MessageEvent;
import com.bralario.core.presenter.MessageHandler;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.managecontainers.ManageType;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.scan.ContainerScanRequest;

public class ReserializeContainerModel extends ChildContainerModel {

	public ReserializeContainerModel(Context context, MessageHandler messageHandler) {
		super(context, messageHandler);
	}

	@Override
	protected Endpoint getCancelEndpoint() {
		return Endpoint.RESERIALIZE_PRODUCT_CANCEL_ENDPOINT;
	}

	@Override
	protected Endpoint getCompleteEndpoint() {
		return Endpoint.RESERIALIZE_PRODUCT_COMPLETE_ENDPOINT;
	}

	@Override
	protected Endpoint getProductDetailsEndpoint() {
		return Endpoint.RESERIALIZE_PRODUCT_PRODUCT_DETAILS_ENDPOINT;
	}

	@Override
	protected Endpoint getSerialNumberDetailsEndpoint() {
		return Endpoint.RESERIALIZE_PRODUCT_SERIAL_NUMBER_DETAILS_ENDPOINT;
	}

	@Override
	protected Endpoint getPrintEndpoint() {
		return Endpoint.RESERIALIZE_PRODUCT_PRINT_ENDPOINT;
	}

	@Override
	protected Endpoint getUserDefinedDataEndpoint() {
		return Endpoint.RESERIALIZE_PRODUCT_GET_USER_DEFINED_DATA_ENDPOINT;
	}

	/**
	 * Builds a ContainerScanRequest, not a child scan request, so no active parent is sent but a
	 * product id is. It goes to a fixed reserialize scan endpoint that no getter override can
	 * change, and the reply is awaited on CONTAINER_SCAN_RESPONSE.
	 */
	public void sendContainerScan(String formattedTag, String containerIdentifier,
								  String productId, ContainerType containerType,
								  ManageType manageType) {
		ContainerScanRequest containerScanRequest = new ContainerScanRequest();
		containerScanRequest.setFormattedTag(formattedTag);
		containerScanRequest.setContainerIdentifier(containerIdentifier);
		containerScanRequest.setContainerType(containerType);
		containerScanRequest.setProductId(productId);
		containerScanRequest.setManageType(manageType);

		sendMessage(Endpoint.RESERIALIZE_PRODUCT_SCAN_CONTAINER_ENDPOINT.toString(),
					MessageType.CONTAINER_SCAN_REQUEST.toString(), containerScanRequest,
					MessageEvent.CONTAINER_SCAN_RESPONSE.toString());
	}
}
