/*
 * Sends the manage-containers requests: it maps the base model's endpoint hooks to
 * MANAGE_CONTAINERS endpoints and adds requests for opening, child, temporary and remove-all
 * operations. Temporary-container requests name the print-configuration event instead of
 * CONTAINER. Opening a container goes through getOpenEndpoint, getContainerRequestType and
 * getContainerEvent, which a subclass can override to change the endpoint, message type and event
 * together.
 */
package com.bralario.managecontainers.model;

import android.content.Context;

import com.bralario.core.Endpoint;
import com.bralario.core.MessageEvent;
import com.bralario.core.presenter.MessageHandler;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.managecontainers.ChildContainerScanRequest;
import com.bralario.iot.shared.messages.managecontainers.ManageType;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.scan.ContainerScanRequest;

/**
 * Sends the requests of the manage containers screens
 *
 */
public class ManageContainersModel extends ContainerBaseModel{

    public ManageContainersModel(Context context, MessageHandler handler) {
        super(context, handler);
    }

    public void requestTemporaryContainer(TemporaryContainerRequest temporaryContainerRequest) {
        sendMessage(Endpoint.MANAGE_CONTAINERS_PREPARE_EXISTING_CONTAINER_FOR_NEW_SSCC_ENDPOINT.name(), MessageType.TEMPORARY_CONTAINER_REQUEST.name(), temporaryContainerRequest, MessageEvent.PRINT_CONFIGURATION_RESPONSE.name());
    }

    public void scanContainer(String containerIdentifier, ContainerType containerType, ManageType manageType, String productId, boolean isManuallyEntered, String formattedTag, String lotNumber, String expiryDate) {

        ContainerScanRequest request = new ContainerScanRequest();
        request.setContainerIdentifier(containerIdentifier);
        request.setContainerType(containerType);
        request.setFormattedTag(formattedTag);
        request.setManageType(manageType);
        request.setProductId(productId);
        request.setManuallyEntered(isManuallyEntered);

        // Lot number and expiry date are set only for NTIN_SGTIN containers and are dropped
        // otherwise; containerType must not be null, since equals is called on it.
        if (containerType.equals(ContainerType.NTIN_SGTIN)) {
            request.setLotNumber(lotNumber);
            request.setExpiryDate(expiryDate);
        }

        sendMessage(getOpenEndpoint().toString(), getContainerRequestType().toString(), request, getContainerEvent().toString());
    }

    public void scanChildContainer(String serialNumber, String containerIdentifier, ContainerType containerType, ManageType manageType, String productId, String formattedTag) {
        ChildContainerScanRequest request = new ChildContainerScanRequest();
        request.setContainerIdentifier(containerIdentifier);
        request.setContainerType(containerType);
        request.setManageType(manageType);
        request.setFormattedTag(formattedTag);
        // The serial number is sent as the active parent identifier, and the reply event is
        // CONTAINER_SCAN_RESPONSE, the other action the base receiver is registered for.
        request.setActiveParentIdentifier(serialNumber);
        request.setProductId(productId);
        sendMessage(getChildContainerEndpoint().toString(), MessageType.CHILD_CONTAINER_SCAN_REQUEST.toString(), request, MessageEvent.CONTAINER_SCAN_RESPONSE.toString());
    }

    @Override
    public void requestProductDetails(String productId){
        super.requestProductDetails(productId);
    }
    /**
     * Uses a fixed endpoint rather than a hook, so a subclass cannot redirect it.
     */
    public void removeAllContainers(String productId) {
        ContainerScanRequest request = new ContainerScanRequest();
        request.setId(productId);
        sendMessage(Endpoint.MANAGE_CONTAINERS_REMOVE_ALL_ENDPOINT.toString(), MessageType.CONTAINER_SCAN_REQUEST.toString(), request, MessageEvent.CONTAINER.toString());
    }


    @Override
    protected Endpoint getCancelEndpoint() {
        return Endpoint.MANAGE_CONTAINERS_CANCEL_ENDPOINT;
    }

    @Override
    protected Endpoint getCompleteEndpoint() {
        return  Endpoint.MANAGE_CONTAINERS_COMPLETE_ENDPOINT;
    }

    @Override
    protected Endpoint getProductDetailsEndpoint() {
        return Endpoint.MANAGE_CONTAINERS_PRODUCT_DETAILS_ENDPOINT;
    }

    @Override
    protected Endpoint getRelabelEndpoint() {
        return Endpoint.MANAGE_CONTAINERS_RELABEL_CONTAINER_ENDPOINT;
    }

    @Override
    protected Endpoint getSerialNumberDetailsEndpoint() {
        return Endpoint.MANAGE_CONTAINERS_SERIAL_NUMBER_DETAILS_ENDPOINT;
    }

    /**
     * In this file these hooks are used only by scanChildContainer and scanContainer; overriding
     * them changes where those requests go and how they are typed.
     */
    protected Endpoint getChildContainerEndpoint() {
        return Endpoint.MANAGE_CONTAINERS_CHILD_CONTAINER_ENDPOINT;
    }

    protected Endpoint getOpenEndpoint() {
        return Endpoint.MANAGE_CONTAINERS_OPEN_ENDPOINT;
    }

    protected MessageType getContainerRequestType() {
        return MessageType.CONTAINER_SCAN_REQUEST;
    }

    protected MessageEvent getContainerEvent() {
        return MessageEvent.CONTAINER;
    }

}
