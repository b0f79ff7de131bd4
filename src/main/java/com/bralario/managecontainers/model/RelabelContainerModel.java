/*
 * Container model for relabelling. Of the five endpoint hooks it overrides, getRelabelEndpoint is
 * the only one that returns an endpoint; the cancel, complete, product details and serial number
 * details hooks all return null.
 */
package com.bralario.managecontainers.model;

import android.content.Context;

import com.bralario.core.Endpoint;
import com.bralario.core.presenter.MessageHandler;

public class RelabelContainerModel extends ContainerBaseModel {

	public RelabelContainerModel(Context context, MessageHandler messageHandler) {
		super(context, messageHandler);
	}

	@Override
	protected Endpoint getCancelEndpoint() {
		return null;
	}

	@Override
	protected Endpoint getCompleteEndpoint() {
		return null;
	}

	@Override
	protected Endpoint getProductDetailsEndpoint() {
		return null;
	}

	@Override
	protected Endpoint getRelabelEndpoint() {
		return Endpoint.MANAGE_CONTAINERS_RELABEL_CONTAINER_ENDPOINT;
	}

	@Override
	protected Endpoint getSerialNumberDetailsEndpoint() {
		return null;
	}
}
