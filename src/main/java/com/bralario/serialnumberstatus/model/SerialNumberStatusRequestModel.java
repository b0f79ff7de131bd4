/*
 * Sends serial-number-status container scans and done requests, and returns their replies to the
 * presenter. The constructor registers a local broadcast receiver for both reply events, so every
 * parsed reply goes to presenter.onMessageReceived until unregisterReceivers is called. A
 * container scan builds its SemContainer through the helper, adds bulk event, container type,
 * verification and attestation fields, and expects a SERIAL_NUMBER_STATUS_RESPONSE. A done request
 * expects an APPLICATION_CONFIGURATION_RESPONSE.
 */
package com.bralario.serialnumberstatus.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.Endpoint;
import com.bralario.core.MessageEvent;
import com.bralario.core.MessageJson;
import com.bralario.core.helper.SerialNumberStatusHelper;
import com.bralario.core.model.MessagingModel;
import com.bralario.core.presenter.MessageHandler;
import com.bralario.core.util.DecodedTag;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.sem.SemContainerScanRequest;
import com.bralario.iot.shared.messages.sem.SemDoneRequest;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * SerialNumberStatus model.
 * <p>
 * This model sends container scan and done requests.
 */
public class SerialNumberStatusRequestModel extends MessagingModel {

    /**
     * Receiver of responses from the Messaging Service
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String response = intent.getStringExtra(
                    context.getString(R.string.messaging_service_response)
            );
            // Both reply types take the same path. The response string is parsed and handed to the
            // presenter without being checked, so the presenter must tell the message types apart.
            dispatchApplicationConfig(MessageJson.parseMessage(response));
        }
    };

    public SerialNumberStatusRequestModel(Context context,
                                          MessageHandler presenter) {
        super(context, presenter);

        // The filter lists both actions because sendContainerScan and sendDone ask for replies on
        // different events. Without the second action, replies to done requests would not be
        // received.
        IntentFilter responseFilter = new IntentFilter();
        responseFilter.addAction(MessageEvent.SERIAL_NUMBER_STATUS_RESPONSE.toString());
        responseFilter.addAction(MessageEvent.APPLICATION_CONFIGURATION_RESPONSE.toString());
        LocalBroadcastManager.getInstance(this.context).registerReceiver(
                responseReceiver, responseFilter
        );
    }

    /**
     * The helper builds the container from the tag, application identifier, delivery number and
     * transaction id type. The caller then adds the remaining fields to the built container.
     */
    private SemContainerScanRequest buildContainerScanRequest(
            DecodedTag decodedTag,
            String applicationIdentifier,
            String deliveryNumber,
            TransactionIdType transactionIdType) {

        SemContainerScanRequest containerScanRequest = new SemContainerScanRequest();
        containerScanRequest.setSemContainer(
                SerialNumberStatusHelper.getSemContainer(decodedTag, applicationIdentifier,
                        deliveryNumber, transactionIdType));
        return containerScanRequest;
    }

    private void dispatchApplicationConfig(Message message) {
        presenter.onMessageReceived(message);
    }

    /**
     * Unregisters this model's receiver after the base cleanup. Without it, replies would keep
     * reaching the presenter after the caller stops listening.
     */
    @Override
    public void unregisterReceivers() {
        super.unregisterReceivers();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(responseReceiver);
    }

    public void sendContainerScan(DecodedTag decodedTag,
                                  String applicationIdentifier,
                                  String deliveryNumber,
                                  TransactionIdType transactionIdType,
                                  ContainerType containerType,
                                  String bulkEventId,
                                  String verificationReason,
                                  boolean controlledPossessionAttestation) {
        SemContainerScanRequest containerScanRequest = buildContainerScanRequest(decodedTag,
                applicationIdentifier, deliveryNumber, transactionIdType);
        // The bulk event id is set on the container object inside the request, while the other
        // values go on the request itself.
        containerScanRequest.getSemContainer().setBulkEventId(bulkEventId);
        containerScanRequest.setContainerType(containerType);
        containerScanRequest.setVerificationReason(verificationReason);
        containerScanRequest.setCtrlPossessAtt(controlledPossessionAttestation);
        sendMessage(
                Endpoint.SEM_CONTAINER_INQUIRY_ENDPOINT.toString(),
                containerScanRequest.getMessageType().toString(),
                containerScanRequest,
                MessageEvent.SERIAL_NUMBER_STATUS_RESPONSE.toString()
        );
    }

    /**
     * Only the transaction and bulk event ids are sent, and the reply arrives as an
     * application-configuration event that the same receiver handles.
     */
    public void sendDone(String transactionId, String bulkEventId) {
        SemDoneRequest semDoneRequest = new SemDoneRequest();
        semDoneRequest.setTransactionId(transactionId);
        semDoneRequest.setBulkEventId(bulkEventId);

        sendMessage(
                Endpoint.SERIAL_NUMBER_STATUS_DONE_ENDPOINT.toString(),
                semDoneRequest.getMessageType().toString(),
                semDoneRequest,
                MessageEvent.APPLICATION_CONFIGURATION_RESPONSE.toString()
        );
    }

    public void requestContainerInformation(final String containerId) {
        SerialNumberStatusHelper.getContainerInformation(context, containerId);
    }

}
