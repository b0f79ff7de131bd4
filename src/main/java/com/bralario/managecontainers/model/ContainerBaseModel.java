/*
 * Holds the container requests and response handling shared by the container screens, with each
 * subclass supplying the endpoints. The constructor registers one receiver for the
 * CONTAINER_SCAN_RESPONSE and CONTAINER events, and that receiver parses the JSON response from
 * the intent and forwards the message to the inherited presenter. Each request method fills a
 * request object and sends it with the CONTAINER event, one of the two actions that receiver
 * listens for. unregisterReceivers drops the registration, and printLabel is a static helper that
 * hands print data to PrintService.
 */
package com.bralario.managecontainers.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.Endpoint;
import com.bralario.core.MessageEvent;
import com.bralario.core.MessageJson;
import com.bralario.core.model.MessagingModel;
import com.bralario.core.presenter.MessageHandler;
import com.bralario.core.service.PrintService;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.managecontainers.ManageType;
import com.bralario.iot.shared.messages.managecontainers.RelabelContainerRequest;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.Printer;
import com.bralario.iot.shared.messages.printing.PrintersResponse;
import com.bralario.iot.shared.messages.scan.ContainerScanRequest;

import java.util.logging.Logger;

import com.google.gson.Gson;
import tracelink.com.iot_android.honeywell.prod.R;

public abstract class ContainerBaseModel extends MessagingModel {
    private static final Logger logger = Logger.getLogger(ContainerBaseModel.class.getName());

    public ContainerBaseModel(Context context, MessageHandler handler) {
        super(context, handler);
        // responseReceiver is a field initializer, which runs after super() returns and before
        // this body, so it is already set here; the same receiver is added once per action, so
        // both events reach one handler.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(responseReceiver, new IntentFilter(MessageEvent.CONTAINER_SCAN_RESPONSE.toString()));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(responseReceiver, new IntentFilter(MessageEvent.CONTAINER.toString()));
    }

    /**
     * Forwards every parsed message, whatever its type, to the inherited presenter.
     */
    private void dispatchApplicationConfig(Message message) {
        presenter.onMessageReceived(message);
    }

    /**
     * Receives container responses and passes them on to the handler
     */
    protected BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The response arrives as a JSON string under a resource-named extra and is turned
            // into a Message by MessageJson.parseMessage.
            String messageJson = intent.getStringExtra(context.getString(R.string.messaging_service_response));
            Message message = MessageJson.parseMessage(messageJson);
            dispatchApplicationConfig(message);
        }
    };

    /**
     * Static, so it uses the given context rather than the model's. Each object passes through its
     * own new Gson instance and is put in as a String extra, despite the "parcelable" key names.
     */
    public static void printLabel(PrintersResponse printersResponse, PrintResponse response, Printer printer, String labelType, Context context) {
        Intent printServiceIntent = new Intent(context, PrintService.class);
        String printResponse = new Gson().toJson(response);
        String selectedPrinter = new Gson().toJson(printer);
        String printers = new Gson().toJson(printersResponse);
        printServiceIntent.putExtra(context.getString(R.string.print_response_parcelable), printResponse);
        printServiceIntent.putExtra(context.getString(R.string.printer_parcelable), selectedPrinter);
        printServiceIntent.putExtra(context.getString(R.string.label_type), labelType);
        printServiceIntent.putExtra(context.getString(R.string.printers_response), printers);
        context.startService(printServiceIntent);
    }

    @Override
    public void unregisterReceivers() {
        super.unregisterReceivers();
        // LocalBroadcastManager.unregisterReceiver removes the receiver from every filter it was
        // registered with, so this one call undoes both registrations made in the constructor.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(responseReceiver);
    }

    /**
     * The serial number goes into the generic id field; the endpoint comes from the subclass hook.
     */
    public void completeContainer(String serialNumber, ManageType manageType) {
        ContainerScanRequest request = new ContainerScanRequest();
        request.setId(serialNumber);
        request.setManageType(manageType);
        sendMessage(getCompleteEndpoint().toString(), MessageType.CONTAINER_SCAN_REQUEST.toString(), request, MessageEvent.CONTAINER.toString());
    }

    /**
     * Carries both the new and the original serial number in one request to the subclass's relabel
     * endpoint.
     */
    public void relabelContainer(String oldSerialNumber, String newSerialNumber){
        RelabelContainerRequest relabelContainerRequest = new RelabelContainerRequest();
        relabelContainerRequest.setNewSerialNumber(newSerialNumber);
        relabelContainerRequest.setOriginalSerialNumber(oldSerialNumber);
        sendMessage(getRelabelEndpoint().toString(), MessageType.RELABEL_CONTAINER_REQUEST.toString(),relabelContainerRequest, MessageEvent.CONTAINER.toString());
    }

    /**
     * Same request shape as completeContainer, but only the id is set and no manage type.
     */
    public void requestProductDetails(String productId) {
        ContainerScanRequest request = new ContainerScanRequest();
        request.setId(productId);
        sendMessage(getProductDetailsEndpoint().toString(), MessageType.CONTAINER_SCAN_REQUEST.toString(), request, MessageEvent.CONTAINER.toString());
    }

    /**
     * dontShowInputModal is passed unchanged as the request's check-for-cancel-prompt flag.
     */
    public void cancelContainer(String productId, boolean dontShowInputModal) {
        ContainerScanRequest request = new ContainerScanRequest();
        request.setId(productId);
        request.setCheckForCancelPrompt(dontShowInputModal);
        sendMessage(getCancelEndpoint().toString(), MessageType.CONTAINER_SCAN_REQUEST.toString(), request, MessageEvent.CONTAINER.toString());
    }

    public void requestSerialNumberDetails(String serialNumber) {
        ContainerScanRequest request = new ContainerScanRequest();
        request.setId(serialNumber);
        sendMessage(getSerialNumberDetailsEndpoint().toString(), MessageType.CONTAINER_SCAN_REQUEST.toString(), request, MessageEvent.CONTAINER.toString());
    }

    /**
     * Each subclass returns its own endpoints, so these shared methods reach the right service for
     * each screen.
     */
    protected abstract Endpoint getCompleteEndpoint();
    protected abstract Endpoint getCancelEndpoint();
    protected abstract Endpoint getProductDetailsEndpoint();
    protected abstract Endpoint getSerialNumberDetailsEndpoint();
    protected abstract Endpoint getRelabelEndpoint();
}
