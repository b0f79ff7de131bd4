/*
 * Sends container-building requests to backend endpoints and listens for their replies over the
 * local broadcast bus. Each public method fills a request object and passes it to the inherited
 * sendMessage, together with an endpoint, a message type and the response event to wait for. Most
 * endpoints come from protected getters, so a subclass can send a whole flow elsewhere by
 * overriding one getter while the request-building code stays here. The constructor registers
 * responseReceiver and unregisterReceivers removes it, so each instance needs exactly one
 * unregisterReceivers call when it is no longer used.
 */
package com.bralario.managecontainers.model;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.Endpoint;
import com.bralario.core.MessageEvent;
import com.bralario.core.presenter.MessageHandler;
import com.bralario.iot.shared.messages.ActionRequest;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.managecontainers.ChildContainerScanRequest;
import com.bralario.iot.shared.messages.managecontainers.DeactivateRequest;
import com.bralario.iot.shared.messages.managecontainers.ManageType;
import com.bralario.iot.shared.messages.managecontainers.SaveUserDefinedDataRequest;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsRequest;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.masterdata.PackagingCodeMetaData;
import com.bralario.iot.shared.messages.printing.PrintRequest;
import com.bralario.iot.shared.messages.som.VerifyWithSOMRequest;

public class ChildContainerModel extends ContainerBaseModel {

	/**
	 * Registers the inherited responseReceiver for eight response events. Through this
	 * registration, a broadcast whose action is not in the filter never reaches the receiver.
	 */
	public ChildContainerModel(Context context, MessageHandler messageHandler) {
		super(context, messageHandler);

		IntentFilter filters = new IntentFilter();
		filters.addAction(MessageEvent.TEMPORARY_CONTAINER_RESPONSE.toString());
		filters.addAction(MessageEvent.PROVISION_RESPONSE.toString());
		filters.addAction(MessageEvent.NEW_SSCC_COMPLETE_RESPONSE.toString());
		filters.addAction(MessageEvent.DEACTIVATE_RESPONSE.toString());
		filters.addAction(MessageEvent.PRINTERS_RESPONSE.toString());
		filters.addAction(MessageEvent.USER_DEFINED_FIELDS_RESPONSE.toString());
		filters.addAction(MessageEvent.ACTION_RESPONSE.toString());
		filters.addAction(MessageEvent.VERIFY_WITH_SOM_RESPONSE.toString());

		// The registration uses the context held by the base class. It stays active until
		// unregisterReceivers removes it, so a model that is dropped without that call keeps its
		// receiver registered.
		LocalBroadcastManager.getInstance(this.context).registerReceiver(responseReceiver, filters);
	}

	@Override
	protected Endpoint getCancelEndpoint() {
		return Endpoint.NEW_CONTAINER_CANCEL_SSCC_ENDPOINT;
	}

	@Override
	protected Endpoint getCompleteEndpoint() {
		return Endpoint.NEW_CONTAINER_COMPLETE_SSCC_ENDPOINT;
	}

	@Override
	protected Endpoint getProductDetailsEndpoint() {
		return Endpoint.NEW_CONTAINER_PRODUCT_DETAILS_ENDPOINT;
	}

	@Override
	protected Endpoint getRelabelEndpoint() {
		return Endpoint.MANAGE_CONTAINERS_RELABEL_CONTAINER_ENDPOINT;
	}

	@Override
	protected Endpoint getSerialNumberDetailsEndpoint() {
		return Endpoint.NEW_CONTAINER_SERIAL_NUMBER_DETAILS_ENDPOINT;
	}

	/**
	 * Runs the base cleanup first, then removes the receiver that this class's constructor
	 * registered.
	 */
	@Override
	public void unregisterReceivers() {
		super.unregisterReceivers();

		LocalBroadcastManager.getInstance(context).unregisterReceiver(responseReceiver);
	}

	/**
	 * Posts the action request to the printers configuration endpoint and names PRINTERS_RESPONSE
	 * as the event to wait for.
	 */
	public void sendActionRequest(ActionRequest actionRequest) {
		sendMessage(getPrintersEndpoint().toString(), MessageType.ACTION_REQUEST.toString(),
					actionRequest, MessageEvent.PRINTERS_RESPONSE.toString());
	}

	/**
	 * The reply to the save is awaited on ACTION_RESPONSE rather than on an event of its own.
	 */
	public void saveUserDefinedData(SaveUserDefinedDataRequest request) {
		sendMessage(getSaveUserDefinedDataEndpoint().toString(),
					MessageType.SAVE_USER_DEFINED_DATA_REQUEST.toString(), request,
					MessageEvent.ACTION_RESPONSE.toString());
	}

	/**
	 * The target comes from getCompleteEndpoint, so it depends on the subclass. For example, a
	 * PartialSgtinContainerModel sends to NEW_SSCC_PARTIAL_SGTIN_COMPLETE_ENDPOINT, and a
	 * ReserializeContainerModel sends to RESERIALIZE_PRODUCT_COMPLETE_ENDPOINT.
	 */
	public void sendTemporaryContainerRequest(TemporaryContainerRequest temporaryContainerRequest) {
		sendMessage(getCompleteEndpoint().toString(),
					MessageType.TEMPORARY_CONTAINER_REQUEST.toString(), temporaryContainerRequest,
					MessageEvent.NEW_SSCC_COMPLETE_RESPONSE.toString());
	}

	public void requestUserDefinedFields(UserDefinedFieldsRequest request) {
		sendMessage(getUserDefinedDataEndpoint().toString(),
					MessageType.USER_DEFINED_FIELDS_REQUEST.toString(), request,
					MessageEvent.USER_DEFINED_FIELDS_RESPONSE.toString());
	}

	/**
	 * Maps packaging metadata into a temporary-container request. The packaging code goes into the
	 * company-prefix field, and the unit of measure and its integration name are copied as they
	 * are. The endpoint, message type and response event all come from overridable getters, so a
	 * subclass can change where opening goes without touching this mapping.
	 */
	public void openContainer(PackagingCodeMetaData packagingCodeMetaData) {
		TemporaryContainerRequest temporaryContainerRequest = new TemporaryContainerRequest();
		temporaryContainerRequest.setCompanyPrefix(packagingCodeMetaData.getPackagingCode());
		temporaryContainerRequest.setPackagingUom(packagingCodeMetaData.getPackagingUom());
		temporaryContainerRequest
			.setPackagingUomIntegrationName(packagingCodeMetaData.getIntegrationName());

		sendMessage(getOpenEndpoint().toString(),
					getTemporaryContainerRequestType().toString(),
					temporaryContainerRequest,
					getTemporaryContainerResponseEvent().toString());
	}

	/**
	 * The endpoint comes from getPrintEndpoint, which both PartialSgtinContainerModel and
	 * ReserializeContainerModel override. The reply is awaited on PROVISION_RESPONSE.
	 */
	public void printLabel(PrintRequest printRequest) {
		sendMessage(getPrintEndpoint().toString(), MessageType.PRINT_REQUEST.toString(),
					printRequest, MessageEvent.PROVISION_RESPONSE.toString());
	}

	public void verifyWithSom(VerifyWithSOMRequest request) {
		sendMessage(getVerifySomEndpoint().toString(),
					MessageType.VERIFY_WITH_SOM_REQUEST.toString(), request,
					MessageEvent.VERIFY_WITH_SOM_RESPONSE.toString());
	}

	/**
	 * Send child container scan request for API
	 */
	public void sendChildContainerScan(String activeParentIdentifier, String containerIdentifier,
									   ContainerType containerType, ManageType manageType,
									   String formattedTag) {
		// The five arguments are copied into the request unchanged. The endpoint comes from
		// getChildContainerEndpoint, so a subclass can redirect child scans.
		ChildContainerScanRequest childContainerScanRequest = new ChildContainerScanRequest();
		childContainerScanRequest.setContainerIdentifier(containerIdentifier);
		childContainerScanRequest.setContainerType(containerType);
		childContainerScanRequest.setManageType(manageType);
		childContainerScanRequest.setActiveParentIdentifier(activeParentIdentifier);
		childContainerScanRequest.setFormattedTag(formattedTag);

		sendMessage(getChildContainerEndpoint().toString(),
					MessageType.CHILD_CONTAINER_SCAN_REQUEST.toString(),
					childContainerScanRequest,
					MessageEvent.CONTAINER_SCAN_RESPONSE.toString());
	}

	/**
	 * Unlike most senders here, the endpoint is a fixed constant and not a getter. Overriding a
	 * getter therefore cannot redirect deactivation.
	 */
	public void deactivateContainer(String serialNumber, String sendingSystem,
									String receivingSystem) {
		DeactivateRequest request = new DeactivateRequest();
		request.setSerialNumber(serialNumber);
		request.setSendingSystem(sendingSystem);
		request.setReceivingSystem(receivingSystem);

		sendMessage(Endpoint.NEW_CONTAINER_DEACTIVATE_ENDPOINT.toString(),
					MessageType.DEACTIVATE_REQUEST.toString(), request,
					MessageEvent.DEACTIVATE_RESPONSE.toString());
	}

	/**
	 * The protected getters from here down are the hooks that the senders above read on every
	 * call. A subclass override takes effect for every later request that uses that getter.
	 */
	protected Endpoint getChildContainerEndpoint() {
		return Endpoint.NEW_CONTAINER_CHILD_CONTAINER_ENDPOINT;
	}

	protected Endpoint getOpenEndpoint() {
		return Endpoint.NEW_CONTAINER_OPEN_ENDPOINT;
	}

	protected MessageType getTemporaryContainerRequestType() {
		return MessageType.TEMPORARY_CONTAINER_REQUEST;
	}

	protected MessageEvent getTemporaryContainerResponseEvent() {
		return MessageEvent.TEMPORARY_CONTAINER_RESPONSE;
	}

	protected Endpoint getPrintEndpoint() {
		return Endpoint.NEW_CONTAINER_PRINT_ENDPOINT;
	}

	protected Endpoint getPrintersEndpoint() {
		return Endpoint.PRINTING_CONFIGURATION_GET_PRINTERS_ENDPOINT;
	}

	protected Endpoint getSaveUserDefinedDataEndpoint() {
		return Endpoint.NEW_CONTAINER_SAVE_USER_DEFINED_DATA_ENDPOINT;
	}

	protected Endpoint getUserDefinedDataEndpoint() {
		return Endpoint.NEW_CONTAINER_GET_USER_DEFINED_DATA_ENDPOINT;
	}

	protected Endpoint getVerifySomEndpoint() {
		return Endpoint.GET_VERIFY_WITH_SOM_ENDPOINT;
	}
}
