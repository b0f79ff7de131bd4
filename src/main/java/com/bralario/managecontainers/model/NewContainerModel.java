/*
 * Builds new containers: it takes the container requests of ChildContainerModel but sends cancel
 * and complete to the NEW_CONTAINER SGTIN endpoints. startTemporaryContainer sends the parent
 * serial number as the first container identifier, with endpoint, message type and response event
 * taken from inherited hooks.
 */
package com.bralario.managecontainers.model;

import android.content.Context;

import com.bralario.core.Endpoint;
import com.bralario.core.presenter.MessageHandler;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;

/**
 * Sends the requests for building a new container
 *
 */
public class NewContainerModel extends ChildContainerModel {

    public NewContainerModel(Context context, MessageHandler handler) {
        super(context, handler);
    }

    public void startTemporaryContainer(String parentSerialNumber) {
        TemporaryContainerRequest request = new TemporaryContainerRequest();
        request.setFirstContainerIdentifier(parentSerialNumber);
        sendMessage(getOpenEndpoint().toString(), getTemporaryContainerRequestType().toString(), request, getTemporaryContainerResponseEvent().toString());
    }

    @Override
    protected Endpoint getCancelEndpoint() {
        return Endpoint.NEW_CONTAINER_CANCEL_SGTIN_ENDPOINT;
    }

    @Override
    protected Endpoint getCompleteEndpoint() {
        return Endpoint.NEW_CONTAINER_COMPLETE_SGTIN_ENDPOINT;
    }
}
