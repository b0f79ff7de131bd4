/*
 * Reuses the child-container flow but overrides the complete and print endpoints, so completion
 * and label printing go to the partial SGTIN endpoints while every other request keeps its
 * inherited target.
 */
package com.bralario.managecontainers.model;

import android.content.Context;

import com.bralario.core.Endpoint;
import com.bralario.core.presenter.MessageHandler;

public class PartialSgtinContainerModel extends ChildContainerModel {

	public PartialSgtinContainerModel(Context context, MessageHandler messageHandler) {
		super(context, messageHandler);
	}

	@Override
	protected Endpoint getCompleteEndpoint() {
		return Endpoint.NEW_SSCC_PARTIAL_SGTIN_COMPLETE_ENDPOINT;
	}

	@Override
	protected Endpoint getPrintEndpoint() {
		return Endpoint.NEW_SSCC_PARTIAL_SGTIN_PRINT_ENDPOINT;
	}
}
