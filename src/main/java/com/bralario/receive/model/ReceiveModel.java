/*
 * Drives the receive and return flow by turning each user action into a request message sent
 * through the inherited sendMessage, and passes every response back to the presenter. The
 * constructor registers an in-app broadcast receiver for two response events. It parses each
 * response from a string extra and forwards it to the presenter. Most endpoints are built by
 * appending RETURN or RECEIVE to a path prefix, chosen by comparing the type string with three
 * return-type resource strings. Container associate and disassociate calls expect
 * RECEIVE_CONTAINER_UPDATE_RESPONSE, and the other calls expect RECEIVE_RESPONSE. The receiver
 * stays registered until unregisterReceivers runs.
 */
package com.bralario.receive.model;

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
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.decoder.Gs1ApplicationIdentifier;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.managecontainers.PackagingLevel;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.masterdata.ProductMasterDataPackagingLevelRequest;
import com.bralario.iot.shared.messages.masterdata.ReceiveBy;
import com.bralario.iot.shared.messages.receive.Receive;
import com.bralario.iot.shared.messages.receive.ReceiveRequest;
import com.bralario.iot.shared.messages.receive.ReceiveType;
import com.bralario.iot.shared.messages.scan.ContainerScanRequest;
import com.bralario.iot.shared.messages.ship.DeliveryRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tracelink.com.iot_android.honeywell.prod.R;

public class ReceiveModel extends MessagingModel {

  private static final Log log = LogFactory.getLog(ReceiveModel.class);
  /**
   * Kept as a field so that unregisterReceivers can remove the same instance that the constructor
   * registered.
   */
  private BroadcastReceiver responseReceiver;

  public ReceiveModel(Context context, MessageHandler presenter) {
    super(context, presenter);

    responseReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // The response JSON is read from the intent extra whose key is the
        // messaging_service_response string resource, then parsed into a Message.
        Message messageObject = MessageJson.parseMessage(
            intent.getStringExtra(context.getString(R.string.messaging_service_response)));
        log.debug("Received success response: " + messageObject.getMessageType());
        handleResponse(messageObject);
      }
    };

    // listen for receive responses
    IntentFilter filter = new IntentFilter();
    // These two actions are the same event names that the requests below pass to sendMessage as
    // their last argument.
    filter.addAction(MessageEvent.RECEIVE_RESPONSE.toString());
    filter.addAction(MessageEvent.RECEIVE_CONTAINER_UPDATE_RESPONSE.toString());
    // LocalBroadcastManager delivers only broadcasts sent within this app process.
    LocalBroadcastManager.getInstance(this.context)
        .registerReceiver(responseReceiver, filter);
  }

  /**
   * Forward the response to the presenter
   *
   * @param message message to forward
   */
  private void handleResponse(Message message) {
    presenter.onMessageReceived(message);
  }

  /**
   * Builds the appropriate endpoint value
   *
   * @param prefix the prefix of the endpoint (Will differ between canceling and requesting receive flow)
   * @param type   the type of receive (Receive or Return)
   * @return the properly formatted endpoint
   */
  private String buildEndpoint(String prefix, String type) {
    // Any type that matches none of the three return strings goes to RECEIVE, and so does null,
    // because equals(null) returns false.
    if (context.getString(R.string.return_delivery_number).equals(type) ||
        context.getString(R.string.return_serial_number).equals(type) ||
        context.getString(R.string.return_limited_info_details).equals(type)) {
      // For example, "tracelink-sitapp/receive/open?type=" with a return type becomes that prefix
      // followed by the string form of ReceiveType.RETURN.
      prefix += ReceiveType.RETURN;
    } else {
      prefix += ReceiveType.RECEIVE;
    }

    // The composed string is resolved through Endpoint.fromString, and that endpoint's string form
    // is what sendMessage receives.
    return Endpoint.fromString(prefix)
        .toString();
  }

  @Override
  public void unregisterReceivers() {
    // Base-class receivers are released first, then this model's own response receiver.
    super.unregisterReceivers();
    // stop listening for receive responses
    LocalBroadcastManager.getInstance(context)
        .unregisterReceiver(responseReceiver);
  }

  /**
   * The request carries both the receipt's delivery number and the full selected receipt object.
   */
  public void selectReceipt(Receive receive, String type) {
    ReceiveRequest receiveRequest = new ReceiveRequest();
    receiveRequest.setDeliveryNumber(receive.getDeliveryNumber());
    receiveRequest.setSelectedReceipt(receive);

    sendMessage(buildEndpoint("tracelink-sitapp/receive/select-receipt?type=", type),
        MessageType.RECEIVE_REQUEST.toString(), receiveRequest,
        MessageEvent.RECEIVE_RESPONSE.toString());
  }

  public void savePackagingLevel(ContainerScanRequest containerScan,
      PackagingLevel packagingLevel) {
    // The packaging-level request is built from the scanned container, so the scan data travels
    // with the chosen level.
    ProductMasterDataPackagingLevelRequest pmd = new ProductMasterDataPackagingLevelRequest(
        containerScan);
    pmd.setPackagingLevel(packagingLevel);

    // The endpoint is a fixed name, not built by buildEndpoint, so it is the same for receive and
    // return types.
    sendMessage(Endpoint.RECEIVE_SAVE_PMD_LEVEL.name(),
        MessageType.PRODUCT_MASTER_DATA_PACKAGING_LEVEL_REQUEST.toString(), pmd,
        MessageEvent.RECEIVE_RESPONSE.toString());
  }

  /**
   * Creates and sends the cancel receive message
   */
  public void cancelReceive(String id, String type) {
    // Only the id is set, and the object is typed as DeliveryRequest but created as a
    // ReceiveRequest.
    DeliveryRequest cancelRequest = new ReceiveRequest();
    cancelRequest.setId(id);

    sendMessage(buildEndpoint("tracelink-sitapp/receive/cancel?type=", type),
        MessageType.RECEIVE_REQUEST.toString(), cancelRequest,
        MessageEvent.RECEIVE_RESPONSE.toString());
  }

  public void associateContainer(String id, String containerIdentifier, DecodedTag decodedTag,
      String formattedTag, boolean manuallyEntered, ContainerType containerType, String type,
      boolean isHideRemoveSNPromptSet,
      boolean isReceiveChildItemsWithImplicitDisaggregationSet) {
    // The scan request wraps a delivery request that holds only the id, so the container is tied
    // to an already opened delivery.
    ContainerScanRequest containerScanRequest = new ContainerScanRequest();
    DeliveryRequest receiveRequest = new ReceiveRequest();
    receiveRequest.setId(id);
    containerScanRequest.setDeliveryRequest(receiveRequest);

    containerScanRequest.setContainerIdentifier(containerIdentifier);
    containerScanRequest.setContainerType(containerType);
    // Lot, GTIN (sent as product id) and expiry are taken from the decoded tag by GS1 application
    // identifier, so decodedTag must not be null.
    containerScanRequest
        .setLotNumber(decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.LOT_AI));
    containerScanRequest
        .setProductId(decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.GTIN_AI));
    containerScanRequest.setExpiryDate(
        decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.EXPIRY_AI));
    containerScanRequest.setFormattedTag(formattedTag);
    containerScanRequest.setManuallyEntered(manuallyEntered);
    // The crypto key and code come from the two company-info application identifiers of the same
    // tag.
    containerScanRequest.setCryptoKey(decodedTag
        .getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.COMPANY_INFO1_AI));
    containerScanRequest.setCryptoCode(decodedTag
        .getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.COMPANY_INFO2_AI));
    containerScanRequest.setHideRemoveSNPrompt(isHideRemoveSNPromptSet);
    containerScanRequest.setReceiveChildItemsWithImplicitDisaggregation(
        isReceiveChildItemsWithImplicitDisaggregationSet);

    // This reply arrives on the container-update event rather than the general receive response
    // event.
    sendMessage(buildEndpoint("tracelink-sitapp/receive/associate?type=", type),
        MessageType.CONTAINER_SCAN_REQUEST.toString(), containerScanRequest,
        MessageEvent.RECEIVE_CONTAINER_UPDATE_RESPONSE.toString());

  }

  /**
   * Creates and sends the open receive request message
   */
  public void openReceive(String delivery, String type, ReceiveBy scanIdentifier,
      boolean documentIdentifier) {
    ReceiveRequest request = new ReceiveRequest();
    // The scan mode decides which field holds the delivery string. TRANSACTION_ID_OR_SERIAL_NUMBER
    // fills transactionIdOrSn, and any other value, including null, fills deliveryNumber.
    if (ReceiveBy.TRANSACTION_ID_OR_SERIAL_NUMBER == scanIdentifier) {
      request.setTransactionIdOrSn(delivery);
    } else {
      request.setDeliveryNumber(delivery);
    }
    // The mode and document flag are always sent, whichever field was filled above.
    request.setReceiveBy(scanIdentifier);
    request.setDocumentIdentifier(documentIdentifier);

    sendMessage(buildEndpoint("tracelink-sitapp/receive/open?type=", type),
        MessageType.RECEIVE_REQUEST.toString(), request, MessageEvent.RECEIVE_RESPONSE.toString());
  }


  /**
   * Creates and sends the disassociate container message
   */
  public void disassociateContainer(String id, String containerIdentifier, String formattedTag,
      ContainerType containerType, boolean delete, String type) {
    // Unlike associateContainer, no GS1 values are taken from a decoded tag. Only the identifier,
    // formatted tag and container type are sent.
    ContainerScanRequest containerScanRequest = new ContainerScanRequest();
    DeliveryRequest receiveRequest = new ReceiveRequest();
    receiveRequest.setId(id);
    containerScanRequest.setDeliveryRequest(receiveRequest);

    containerScanRequest.setContainerIdentifier(containerIdentifier);
    containerScanRequest.setFormattedTag(formattedTag);
    containerScanRequest.setContainerType(containerType);
    // The delete flag is sent in the userPreference field.
    containerScanRequest.setUserPreference(delete);
    sendMessage(buildEndpoint("tracelink-sitapp/receive/disassociate?type=", type),
        MessageType.CONTAINER_SCAN_REQUEST.toString(), containerScanRequest,
        MessageEvent.RECEIVE_CONTAINER_UPDATE_RESPONSE.toString());

  }

  /**
   * Completes a receive
   */
  public void completeReceive(String deliveryNumber, String type, boolean isReceiveComplete,
      boolean isReceiveChildItemsWithImplicitDisaggregationSet) {
    ReceiveRequest request = new ReceiveRequest();
    // The deliveryNumber argument is stored as the request id, not through setDeliveryNumber.
    request.setId(deliveryNumber);
    request.setReceiveComplete(isReceiveComplete);
    request.setReceiveChildItemsWithImplicitDisaggregation(
        isReceiveChildItemsWithImplicitDisaggregationSet);

    sendMessage(buildEndpoint("tracelink-sitapp/receive/complete?type=", type),
        MessageType.RECEIVE_REQUEST.toString(), request, MessageEvent.RECEIVE_RESPONSE.toString());
  }

  public void loadProducts(String id, String type) {
    DeliveryRequest request = new ReceiveRequest();
    request.setId(id);

    // The details-type query parameter comes before type=, so the RECEIVE or RETURN value appended
    // by buildEndpoint still ends the string.
    sendMessage(buildEndpoint("tracelink-sitapp/receive/details?details-type=products&type=", type),
        MessageType.RECEIVE_REQUEST.toString(), request, MessageEvent.RECEIVE_RESPONSE.toString());
  }

  public void loadSerialNumbers(String id, String type) {
    DeliveryRequest request = new ReceiveRequest();
    request.setId(id);
    // Identical to loadProducts except that details-type asks for serial numbers.
    sendMessage(buildEndpoint(
        "tracelink-sitapp/receive/details?details-type=serial-numbers&type=", type),
        MessageType.RECEIVE_REQUEST.toString(), request, MessageEvent.RECEIVE_RESPONSE.toString());
  }

  public void suspendReceive(String id, String type) {
    DeliveryRequest request = new ReceiveRequest();
    request.setId(id);

    // Suspends the delivery identified only by id, and the reply comes on the general receive
    // response event.
    sendMessage(buildEndpoint("tracelink-sitapp/receive/suspend?type=", type),
        MessageType.RECEIVE_REQUEST.toString(), request, MessageEvent.RECEIVE_RESPONSE.toString());
  }

  /**
   * Sends a request to update the user preference
   *
   * @param identifier identifier for the delivery
   */
  public void updateUserPreference(String identifier, String type) {
    DeliveryRequest request = new ReceiveRequest();
    request.setId(identifier);

    // Only the delivery id is sent, so the preference values themselves are not part of this
    // request.
    sendMessage(buildEndpoint("tracelink-sitapp/receive/update-user-preference?type=", type),
        MessageType.RECEIVE_REQUEST.toString(), request, MessageEvent.RECEIVE_RESPONSE.toString());
  }

}
