/*
 * Builds status update, sampling, destruction, container queue and SEM scan requests, and hands
 * each one to the inherited sendMessage with an endpoint, a message type and a response event
 * name. A single BroadcastReceiver is registered in the constructor for three local broadcast
 * actions. It parses each reply into a Message and passes it straight to the presenter. The device
 * identifier is read from shared preferences once at construction and stamped onto most requests
 * as queue holder, device identifier or transaction number. Two helpers query and delete rows of
 * the local scanned_tag table, and queueTag also counts that table to flag the first tag. Callers
 * must call unregisterReceivers when the model is done so the receiver registrations end.
 */
package com.bralario.statusupdate.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.Endpoint;
import com.bralario.core.MessageEvent;
import com.bralario.core.MessageJson;
import com.bralario.core.data.database.ScannedTagColumns;
import com.bralario.core.data.database.ScannedTagDatabase;
import com.bralario.core.helper.SerialNumberStatusHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.model.MessagingModel;
import com.bralario.core.presenter.MessageHandler;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.decoder.Gs1ApplicationIdentifier;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifier;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfigurationRequest;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.masterdata.CountryCode;
import com.bralario.iot.shared.messages.sem.EventType;
import com.bralario.iot.shared.messages.sem.SemContainer;
import com.bralario.iot.shared.messages.sem.SemContainerScanRequest;
import com.bralario.iot.shared.messages.sem.SemStatusUpdateDoneRequest;
import com.bralario.iot.shared.messages.statusupdate.DestructionMethod;
import com.bralario.iot.shared.messages.statusupdate.ItemStatus;
import com.bralario.iot.shared.messages.statusupdate.ReasonCode;
import com.bralario.iot.shared.messages.statusupdate.SampleRequest;
import com.bralario.iot.shared.messages.statusupdate.SamplingReasonCode;
import com.bralario.iot.shared.messages.statusupdate.SerialNumberStatus;
import com.bralario.iot.shared.messages.statusupdate.StatusAttribute;
import com.bralario.iot.shared.messages.statusupdate.StatusContainerUpdateRequest;
import com.bralario.iot.shared.messages.statusupdate.StatusUpdateRequest;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Model that holds the data relevant to the Status Update views
 */

public class StatusUpdateModel extends MessagingModel {

    /**
     * Cached once by loadDeviceIdentifier in the constructor, so later changes to the stored
     * preference are not seen until a new model is built.
     */
    private String deviceIdentifier;

    /**
     * Forwards received status update messages to the presenter
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reply JSON arrives as a string extra whose key is the messaging_service_response
            // resource string, so the sender and this receiver must use the same resource.
            Message msg = MessageJson.parseMessage(
                    intent.getStringExtra(context.getString(R.string.messaging_service_response)));
            dispatchApplicationConfig(msg);
        }
    };

    public StatusUpdateModel(Context context, MessageHandler presenter) {
        super(context, presenter);
        // The same receiver instance is registered for all three actions, so replies to status
        // update, container queue and container update requests all end in
        // dispatchApplicationConfig.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(messageReceiver,
                new IntentFilter(MessageEvent.STATUS_CONTAINER_UPDATE_RESPONSE.toString()));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(messageReceiver,
                new IntentFilter(MessageEvent.STATUS_UPDATE_REQUEST.toString()));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(messageReceiver,
                new IntentFilter(MessageEvent.CONTAINER_QUEUE.toString()));
        loadDeviceIdentifier();
    }

    /**
     * Go back to the presenter to handle the received message
     */
    private void dispatchApplicationConfig(Message msg) {
        // No filtering by message type happens here; the presenter must tell apart the replies of
        // the three registered actions.
        presenter.onMessageReceived(msg);
    }

    private void loadDeviceIdentifier() {
        deviceIdentifier = SharedPreferenceHelper.getDeviceIdentifier(context);
    }

    @Override
    public void unregisterReceivers() {
        super.unregisterReceivers();
        // One unregisterReceiver call drops all three registrations made in the constructor,
        // because LocalBroadcastManager removes every filter tied to that receiver instance.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
    }

    public void sendSemContainerScan(DecodedTag tag, String reason, String eventType,
                                     String transactionType, boolean transaction, String notifierInfo, TransactionIdType transactionIdType,
                                     ContainerType containerType, String startDate) {


        // The helper builds the container from the tag, reason, notifier info and transaction id
        // type; the remaining fields are set on the wrapping scan request below.
        SemContainer semContainer = SerialNumberStatusHelper
                .getSemContainer(tag, reason, notifierInfo, transactionIdType);

        // sendSemStatusUpdateDone writes its startDate into the same bulk event id field, so a
        // scan series and its closing request carry matching values when callers pass the same
        // date.
        semContainer.setBulkEventId(startDate);

        final SemContainerScanRequest scanRequest = new SemContainerScanRequest();
        scanRequest.setSemContainer(semContainer);
        scanRequest.setContainerType(containerType);
        scanRequest.setSupplyType(transactionType);
        // The boolean parameter named transaction is sent as the undo flag.
        scanRequest.setUndo(transaction);
        // The device identifier doubles as the transaction number of the scan request.
        scanRequest.setTransactionNumber(deviceIdentifier);
        scanRequest.setEventType(EventType.getEventTypeFromName(eventType));

        // Scans go to the SEM submit endpoint, while the sampling and serial number status
        // requests below go to the SOM one; the reply is expected under the STATUS_UPDATE_REQUEST
        // action registered in the constructor.
        sendMessage(
                Endpoint.SEM_STATUS_UPDATE_SUBMIT_ENDPOINT.toString(),
                MessageType.SEM_CONTAINER_SCAN_REQUEST.toString(),
                scanRequest,
                MessageEvent.STATUS_UPDATE_REQUEST.toString()
        );
    }

    public void sendSampleRequest(
            SerialNumberStatus updateType,
            CountryCode countryCode,
            CompanyLocationIdentifier samplingEntity,
            SamplingReasonCode samplingReasonCode) {

        // Sampling reuses the status update message type and endpoint; only the payload class
        // differs from sendStatusUpdate.
        final SampleRequest sampleRequest = new SampleRequest();
        sampleRequest.setQueueHolder(deviceIdentifier);
        sampleRequest.setUpdateType(updateType);
        sampleRequest.setCountryCode(countryCode);
        sampleRequest.setSamplingEntity(samplingEntity);
        sampleRequest.setSamplingReasonCode(samplingReasonCode);

        sendMessage(
                Endpoint.SOM_STATUS_UPDATE_SUBMIT_ENDPOINT.toString(),
                MessageType.STATUS_UPDATE_REQUEST.toString(),
                sampleRequest,
                MessageEvent.STATUS_UPDATE_REQUEST.toString()
        );
    }

    public void sendStatusUpdate(SerialNumberStatus updateType, ReasonCode reasonCode,
                                 StatusAttribute statusAttribute, String itemStatusUpdateType) {

        final StatusUpdateRequest statusUpdateRequest = new StatusUpdateRequest();
        statusUpdateRequest.setQueueHolder(deviceIdentifier);
        statusUpdateRequest.setUpdateType(updateType);
        // Only a COMMISSIONED update carries an item status update type, and for other statuses
        // itemStatusUpdateType is ignored. updateType must not be null, since equals is called on
        // it. For example, COMMISSIONED with a resource name is mapped through
        // ItemStatus.fromStringResName to its LSC value before it is set.
        if (updateType.equals(SerialNumberStatus.COMMISSIONED)) {
            statusUpdateRequest.setItemStatusUpdateType(
                    ItemStatus.fromStringResName(itemStatusUpdateType).getLSCValue()
            );
        }
        statusUpdateRequest.setReasonCode(reasonCode);
        statusUpdateRequest.setAttribute(statusAttribute);

        sendMessage(
                Endpoint.SOM_STATUS_UPDATE_SUBMIT_ENDPOINT.toString(),
                MessageType.STATUS_UPDATE_REQUEST.toString(),
                statusUpdateRequest,
                MessageEvent.STATUS_UPDATE_REQUEST.toString()
        );

    }

    /**
     * Builds the same request as sendStatusUpdate, including the COMMISSIONED rule. It then adds
     * the operational facility, the destruction method and the transaction id, type and date.
     */
    public void sendDestructionStatusUpdate(SerialNumberStatus updateType, ReasonCode reasonCode,
                                            StatusAttribute statusAttribute, String itemStatusUpdateType,
                                            CompanyLocationIdentifier operationalFacility, DestructionMethod destructionMethod,
                                            String transactionId, String transactionIdType, String transactionDate) {

        final StatusUpdateRequest statusUpdateRequest = new StatusUpdateRequest();
        statusUpdateRequest.setQueueHolder(deviceIdentifier);
        statusUpdateRequest.setUpdateType(updateType);
        if (updateType.equals(SerialNumberStatus.COMMISSIONED)) {
            statusUpdateRequest.setItemStatusUpdateType(ItemStatus.fromStringResName(itemStatusUpdateType).getLSCValue());
        }
        statusUpdateRequest.setReasonCode(reasonCode);
        statusUpdateRequest.setAttribute(statusAttribute);
        statusUpdateRequest.setOperationalFacility(operationalFacility);
        statusUpdateRequest.setDestructionMethod(destructionMethod);
        statusUpdateRequest.setTransactionId(transactionId);
        statusUpdateRequest.setTransactionIdType(transactionIdType);
        statusUpdateRequest.setTransactionDate(transactionDate);

        sendMessage(
                Endpoint.SOM_STATUS_UPDATE_SUBMIT_ENDPOINT.toString(),
                MessageType.STATUS_UPDATE_REQUEST.toString(),
                statusUpdateRequest,
                MessageEvent.STATUS_UPDATE_REQUEST.toString()
        );

    }

    /**
     * Only a network request; the local scanned_tag row is removed separately by removeScannedTag.
     */
    public void sendRemoveTag(String containerIdentifier, String formattedTag) {
        final StatusContainerUpdateRequest request = new StatusContainerUpdateRequest();
        request.setContainerIdentifier(containerIdentifier);
        request.setFormattedTag(formattedTag);
        request.setDeviceIdentifier(deviceIdentifier);

        sendMessage(
                Endpoint.STATUS_UPDATE_REMOVE_TAG_ENDPOINT.toString(),
                MessageType.STATUS_CONTAINER_UPDATE_REQUEST.toString(),
                request,
                MessageEvent.STATUS_CONTAINER_UPDATE_RESPONSE.toString()
        );
    }

    public void queueTag(String queueUpdateType, String containerId, ContainerType containerType,
                         SerialNumberStatus updateType, DecodedTag tag,
                         String formattedTag, boolean userEntry
    ) {
        final StatusContainerUpdateRequest request = new StatusContainerUpdateRequest();
        // queueUpdateType is a string resource name converted to an ItemStatus, unlike updateType,
        // which arrives as an enum.
        request.setItemStatus(ItemStatus.fromStringResName(queueUpdateType));
        request.setContainerIdentifier(containerId);
        request.setDeviceIdentifier(deviceIdentifier);
        request.setContainerType(containerType);
        request.setUpdateType(updateType);
        // Counts every row of the local scanned_tag table, not only the rows for this container.
        // For example, an empty table gives 0 and marks this request as the first tag, while a
        // table with one row gives 1 and firstTag is false.
        long tag_num = ScannedTagDatabase.getInstance(context)
                .countEntries("scanned_tag");
        request.setFirstTag(tag_num == 0);

        // Lot, expiry and product id come from the tag's GS1 application identifier values; the
        // crypto key and code come from the two company info identifiers further down.
        request.setLotNumber(tag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.LOT_AI));
        request.setExpiryDate(tag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.EXPIRY_AI));
        request.setProductId(tag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.GTIN_AI));
        request.setFormattedTag(formattedTag);
        request.setManuallyEntered(userEntry);
        request.setCryptoKey(tag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.COMPANY_INFO1_AI));
        request.setCryptoCode(tag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.COMPANY_INFO2_AI));

        sendMessage(
                Endpoint.STATUS_UPDATE_QUEUE_TAG_ENDPOINT.toString(),
                MessageType.STATUS_CONTAINER_UPDATE_REQUEST.toString(),
                request,
                MessageEvent.STATUS_CONTAINER_UPDATE_RESPONSE.toString()
        );
    }

    /**
     * Closes a SEM scan series. Its reply is expected under APPLICATION_CONFIGURATION_RESPONSE,
     * which is not one of the three actions registered in the constructor.
     */
    public void sendSemStatusUpdateDone(String transactionId, String semEventType,
                                        String transactionType, String startDate, boolean multiTagUnselected) {

        final SemStatusUpdateDoneRequest semStatusUpdateDoneRequest = new SemStatusUpdateDoneRequest();
        semStatusUpdateDoneRequest.setTransactionId(transactionId);
        semStatusUpdateDoneRequest.setEventType(semEventType);
        semStatusUpdateDoneRequest.setSupplyType(transactionType);
        semStatusUpdateDoneRequest.setBulkEventId(startDate);
        // multiTagUnselected travels as the undo flag, mirroring the undo flag of
        // sendSemContainerScan.
        semStatusUpdateDoneRequest.setUndo(multiTagUnselected);

        sendMessage(
                Endpoint.SERIAL_NUMBER_STATUS_DONE_ENDPOINT.toString(),
                MessageType.SEM_STATUS_UPDATE_DONE_REQUEST.toString(),
                semStatusUpdateDoneRequest,
                MessageEvent.APPLICATION_CONFIGURATION_RESPONSE.toString()
        );

    }

    public void sendDeviceConfigRequest(boolean statusDone) {
        final SitApplicationConfigurationRequest SitApplicationConfig = new SitApplicationConfigurationRequest();
        // Only a finished status update clears the for-device flag; when statusDone is false, the
        // request keeps its own default.
        if (statusDone) {
            SitApplicationConfig.setForDevice(false);
        }
        // The reply action DEVICE_CONFIG_SNAPSHOT_UPDATE_RESPONSE is not among those registered
        // for this class's receiver.
        sendMessage(
                Endpoint.UPDATE_DEVICE_CONFIG_ENDPOINT.toString(),
                MessageType.SIT_APPLICATION_CONFIGURATION_REQUEST.toString(),
                SitApplicationConfig,
                MessageEvent.DEVICE_CONFIG_SNAPSHOT_UPDATE_RESPONSE.toString()
        );
    }

    public boolean isTagScanned(String tagIdentifier) {
        ScannedTagDatabase database = ScannedTagDatabase.getInstance(context);
        // Counts rows whose tag_identifier equals the argument, which is bound as a parameter
        // instead of being spliced into the SQL text.
        long tag_present = database.countRows(
                "scanned_tag", ScannedTagColumns.columns,
                "tag_identifier = ? ", new String[]{tagIdentifier}
        );
        // Exactly one matching row counts as scanned; no row, or two or more duplicate rows,
        // returns false.
        return tag_present == 1;
    }

    /**
     * Remove the tag from the database
     */
    public void removeScannedTag(String tagIdentifier) {
        ScannedTagDatabase database = ScannedTagDatabase.getInstance(context);
        // Deletes every row with that identifier, so duplicates are cleared too; nothing is sent
        // to the server.
        database.deleteRows(
                "scanned_tag",
                "tag_identifier = ? ", new String[]{tagIdentifier}
        );
    }

    /**
     * Sends a request to cancel the pending status update
     */
    public void cancelStatusUpdate() {

        // Only the queue holder is set, so the device identifier is the sole data in the
        // cancellation; the cancel endpoint, not an update type, marks it as a cancel.
        final StatusUpdateRequest cancellationRequest = new StatusUpdateRequest();
        cancellationRequest.setQueueHolder(deviceIdentifier);

        sendMessage(
                Endpoint.STATUS_UPDATE_CANCEL_ENDPOINT.toString(),
                MessageType.STATUS_UPDATE_REQUEST.toString(),
                cancellationRequest,
                MessageEvent.STATUS_UPDATE_REQUEST.toString()
        );
    }

    public void sendRegisteredStatusUpdate() {
        // Sends a REGISTERED update with no reason code, attribute or item status, reusing the SOM
        // submit endpoint.
        final StatusUpdateRequest request = new StatusUpdateRequest();
        request.setQueueHolder(deviceIdentifier);
        request.setUpdateType(SerialNumberStatus.REGISTERED);

        sendMessage(
                Endpoint.SOM_STATUS_UPDATE_SUBMIT_ENDPOINT.toString(),
                MessageType.STATUS_UPDATE_REQUEST.toString(),
                request,
                MessageEvent.STATUS_UPDATE_REQUEST.toString()
        );
    }
}
