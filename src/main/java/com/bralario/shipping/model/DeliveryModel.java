/*
 * Shipping-side messaging model. Each public method packs its arguments into a request object and
 * passes it to the inherited sendMessage together with an endpoint name, a message type name and
 * the MessageEvent name to reply under. The constructor registers one local broadcast receiver for
 * five delivery events. That receiver parses each broadcast's JSON extra into a Message and hands
 * it unchanged to the presenter's onMessageReceived. unregisterReceivers must be called to drop
 * this registration along with the parent's. The delivery-list event is registered here, but none
 * of these methods requests it, and requestDeviceConfigUpdate replies under an event this class
 * does not register.
 */
package com.bralario.shipping.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.Endpoint;
import com.bralario.core.MessageEvent;
import com.bralario.core.helper.SerialNumberStatusHelper;
import com.bralario.core.model.MessagingModel;
import com.bralario.core.MessageJson;
import com.bralario.core.presenter.MessageHandler;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.decoder.Gs1ApplicationIdentifier;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfigurationRequest;
import com.bralario.iot.shared.messages.managecontainers.ChildContainerScanRequest;
import com.bralario.iot.shared.messages.managecontainers.DeactivateRequest;
import com.bralario.iot.shared.messages.managecontainers.ManageType;
import com.bralario.iot.shared.messages.managecontainers.SaveUserDefinedDataRequest;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsRequest;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.masterdata.PackagingCodeMetaData;
import com.bralario.iot.shared.messages.masterdata.Product;
import com.bralario.iot.shared.messages.scan.ContainerScanRequest;
import com.bralario.iot.shared.messages.sem.SemContainer;
import com.bralario.iot.shared.messages.sem.SemContainerScanRequest;
import com.bralario.iot.shared.messages.sem.SemDeliveryContainerScanRequest;
import com.bralario.iot.shared.messages.sem.SemDeliveryDoneRequest;
import com.bralario.iot.shared.messages.ship.Delivery;
import com.bralario.iot.shared.messages.ship.DeliveryCompletionPromptState;
import com.bralario.iot.shared.messages.ship.DeliveryPrintRequest;
import com.bralario.iot.shared.messages.ship.DeliveryRequest;
import com.bralario.iot.shared.messages.ship.DeliveryTemporaryContainerRequest;
import com.bralario.iot.shared.messages.ship.SaveNewDeliveryRequest;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tracelink.com.iot_android.honeywell.prod.R;

public class DeliveryModel extends MessagingModel {

  private static final Log LOG = LogFactory.getLog(DeliveryModel.class);

  /**
   * Handles every registered action the same way: the payload is read from the extra keyed by the
   * messaging_service_response resource, and nothing checks which action fired.
   */
  private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String receivedMessage = intent.getStringExtra(
          context.getString(R.string.messaging_service_response)
      );
      Message message = MessageJson.parseMessage(receivedMessage);
      LOG.debug("Received success response: " + message.getMessageType());
      dispatchApplicationConfig(message);
    }
  };

  /**
   * Registration uses the context that the superclass constructor stores, so it has to follow
   * super. From then on, replies under DELIVERY_RESPONSE, DELIVERY_LIST_RESPONSE,
   * DELIVERY_MC_RESPONSE, DELIVERY_CONTAINER_UPDATE_RESPONSE and SEM_SHIP_DONE_RESPONSE reach the
   * presenter.
   */
  public DeliveryModel(Context context, MessageHandler presenter, boolean isSom) {
    super(context, presenter, isSom);
    IntentFilter deliveryRequest = new IntentFilter();
    deliveryRequest.addAction(MessageEvent.DELIVERY_RESPONSE.name());
    deliveryRequest.addAction(MessageEvent.DELIVERY_LIST_RESPONSE.name());
    deliveryRequest.addAction(MessageEvent.DELIVERY_MC_RESPONSE.name());
    deliveryRequest.addAction(MessageEvent.DELIVERY_CONTAINER_UPDATE_RESPONSE.name());
    deliveryRequest.addAction(MessageEvent.SEM_SHIP_DONE_RESPONSE.name());
    LocalBroadcastManager.getInstance(this.context).registerReceiver(responseReceiver,
        deliveryRequest);
  }

  /**
   * Forwards the parsed message to the presenter without inspecting its type.
   */
  private void dispatchApplicationConfig(Message message) {
    presenter.onMessageReceived(message);
  }

  @Override
  public void unregisterReceivers() {
    super.unregisterReceivers();
    LocalBroadcastManager.getInstance(context).unregisterReceiver(responseReceiver);
  }

  /**
   * The fields are split between two objects. The request takes selectedDelivery as its supply
   * type, semCompartmentId as its transaction number and semScanDetail as its container type. The
   * TransactionIdType argument goes to SerialNumberStatusHelper with the tag, device and SEM id to
   * build the container.
   */
  public void shipSemContainer(
      DecodedTag decodedTag,
      String semScanDevice,
      String selectedDelivery,
      String semId,
      TransactionIdType supplyType,
      String semCompartmentId,
      ContainerType semScanDetail,
      String bulkEventId
  ){
    SemContainerScanRequest scanRequest = new SemDeliveryContainerScanRequest();
    scanRequest.setSupplyType(selectedDelivery);
    scanRequest.setTransactionNumber(semCompartmentId);
    scanRequest.setContainerType(semScanDetail);
    SemContainer container = SerialNumberStatusHelper.getSemContainer(decodedTag,
        semScanDevice, semId, supplyType);
    // The bulk event id is set after the helper builds the container, so it overrides anything the
    // helper set.
    container.setBulkEventId(bulkEventId);
    scanRequest.setSemContainer(container);
    sendMessage(
        Endpoint.SEM_SHIPPING_SHIP_ENDPOINT.name(),
        MessageType.SEM_SHIP_REQUEST.name(),
        scanRequest,
        MessageEvent.DELIVERY_RESPONSE.name());
  }

  /**
   * Sends the caller's request unchanged; the reply arrives under DELIVERY_MC_RESPONSE, like every
   * method here that uses toString names.
   */
  public void saveUserDefinedData(SaveUserDefinedDataRequest request){
    sendMessage(
        Endpoint.SHIPPING_MC_SAVE_USER_DEFINED_DATA_ENDPOINT.toString(),
        MessageType.SAVE_USER_DEFINED_DATA_REQUEST.toString(),
        request,
        MessageEvent.DELIVERY_MC_RESPONSE.toString());
  }

  public void requestUserDefinedFields(UserDefinedFieldsRequest request){
    sendMessage(
        Endpoint.SHIPPING_MC_GET_USER_DEFINED_DATA_ENDPOINT.toString(),
        MessageType.USER_DEFINED_FIELDS_REQUEST.toString(),
        request,
        MessageEvent.DELIVERY_MC_RESPONSE.toString());
  }

  /**
   * The company prefix comes from the metadata's packaging code, and the packaging UOM and its
   * integration name come from the same metadata. The delivery is identified by both its id and
   * its number.
   */
  public void openTemporaryContainer(PackagingCodeMetaData metaData, String deliveryId,
      String deliveryNumber){

    DeliveryTemporaryContainerRequest tempRequest = new DeliveryTemporaryContainerRequest();
    tempRequest.setCompanyPrefix(metaData.getPackagingCode());
    tempRequest.setPackagingUom(metaData.getPackagingUom());
    tempRequest.setPackagingUomIntegrationName(metaData.getIntegrationName());
    tempRequest.setDeliveryNumber(deliveryNumber);
    tempRequest.setDeliveryId(deliveryId);

    sendMessage(
        Endpoint.SHIPPING_MC_OPEN_CONTAINER_ENDPOINT.toString(),
        MessageType.DELIVERY_TEMPORARY_CONTAINER_REQUEST.toString(),
        tempRequest,
        MessageEvent.DELIVERY_MC_RESPONSE.toString());
  }

  /**
   * Sends the whole Delivery object rather than just its id.
   */
  public void selectDelivery(Delivery selectedDelivery){
    DeliveryRequest request = new DeliveryRequest();
    request.setSelectedDelivery(selectedDelivery);
    sendMessage(
        Endpoint.SHIPPING_SELECT_DELIVERY_ENDPOINT.name(),
        MessageType.DELIVERY_REQUEST.name(),
        request, MessageEvent.DELIVERY_RESPONSE.name());
  }

  /**
   * Passes the print request through unchanged and expects the reply under DELIVERY_MC_RESPONSE.
   */
  public void printContainerLabel(DeliveryPrintRequest printRequest){
    sendMessage(
        Endpoint.SHIPPING_MC_PRINT_CONTAINER_LABEL_ENDPOINT.toString(),
        MessageType.DELIVERY_PRINT_REQUEST.toString(),
        printRequest,
        MessageEvent.DELIVERY_MC_RESPONSE.toString());
  }

  /**
   * Uses the same message type as openTemporaryContainer, so only the endpoint tells opening a
   * container apart from completing one.
   */
  public void completeContainer(DeliveryTemporaryContainerRequest request){
    sendMessage(
        Endpoint.SHIPPING_MC_COMPLETE_CONTAINER_ENDPOINT.toString(),
        MessageType.DELIVERY_TEMPORARY_CONTAINER_REQUEST.toString(),
        request,
        MessageEvent.DELIVERY_MC_RESPONSE.toString());
  }

  /**
   * Passes the new-delivery request through unchanged, replying under DELIVERY_RESPONSE.
   */
  public void createDelivery(SaveNewDeliveryRequest request) {
    sendMessage(
        Endpoint.SHIPPING_CREATE_ENDPOINT.name(),
        MessageType.SAVE_NEW_DELIVERY_REQUEST.name(),
        request,
        MessageEvent.DELIVERY_RESPONSE.name());
  }

  /**
   * The delivery is referenced only by id, in a nested DeliveryRequest. Lot, expiry, GTIN and the
   * two company-info identifiers are read from the decoded tag, and whatever it returns for an
   * absent identifier is sent as is. Company info 1 becomes cryptoKey and company info 2 becomes
   * cryptoCode. The reply comes under DELIVERY_CONTAINER_UPDATE_RESPONSE.
   */
  public void associateContainer(
      String containerIdentifier,
      DecodedTag tag,
      String formattedTag,
      boolean manuallyEntered,
      ContainerType containerType,
      String deliveryId) {
    ContainerScanRequest scanRequest = new ContainerScanRequest();

    DeliveryRequest deliveryRequest = new DeliveryRequest();
    deliveryRequest.setId(deliveryId);
    scanRequest.setDeliveryRequest(deliveryRequest);
    scanRequest.setContainerIdentifier(containerIdentifier);
    scanRequest.setContainerType(containerType);
    scanRequest.setLotNumber(tag.getGs1ApplicationIdentifierValue(
        Gs1ApplicationIdentifier.LOT_AI));
    scanRequest.setExpiryDate(tag.getGs1ApplicationIdentifierValue(
        Gs1ApplicationIdentifier.EXPIRY_AI));
    scanRequest.setProductId(tag.getGs1ApplicationIdentifierValue(
        Gs1ApplicationIdentifier.GTIN_AI));
    scanRequest.setFormattedTag(formattedTag);
    scanRequest.setManuallyEntered(manuallyEntered);
    scanRequest.setCryptoKey(tag.getGs1ApplicationIdentifierValue(
        Gs1ApplicationIdentifier.COMPANY_INFO1_AI));
    scanRequest.setCryptoCode(tag.getGs1ApplicationIdentifierValue(
        Gs1ApplicationIdentifier.COMPANY_INFO2_AI));

    sendMessage(
        Endpoint.SHIPPING_ASSOCIATE_ENDPOINT.name(),
        MessageType.CONTAINER_SCAN_REQUEST.name(),
        scanRequest,
        MessageEvent.DELIVERY_CONTAINER_UPDATE_RESPONSE.name());
  }

  /**
   * Sends the delivery id plus the selected product as the last scanned product; the endpoint
   * alone separates this from the other DELIVERY_REQUEST calls.
   */
  public void checkCompletionState(
      String deliveryId,
      Product selectedProduct
  ) {
    DeliveryRequest deliveryRequest = new DeliveryRequest();
    deliveryRequest.setId(deliveryId);
    deliveryRequest.setLastScannedProductInfo(selectedProduct);

    sendMessage(
        Endpoint.SHIPPING_CHECK_COMPLETION_STATE_ENDPOINT.name(),
        MessageType.DELIVERY_REQUEST.name(),
        deliveryRequest,
        MessageEvent.DELIVERY_RESPONSE.name());
  }

  /**
   * Adds the completion prompt state and the ship-confirmation flag (as shipOrder) to the id and
   * product, and sends them to the SOM ship endpoint.
   */
  public void shipDelivery(
      String deliveryId, DeliveryCompletionPromptState completionState,
      Product selectedProduct, boolean sendShipConfirmation) {
    DeliveryRequest deliveryRequest = new DeliveryRequest();
    deliveryRequest.setId(deliveryId);
    deliveryRequest.setLastScannedProductInfo(selectedProduct);
    deliveryRequest.setCompletionPromptState(completionState);
    deliveryRequest.setShipOrder(sendShipConfirmation);

    sendMessage(
        Endpoint.SOM_SHIPPING_SHIP_ENDPOINT.name(),
        MessageType.DELIVERY_REQUEST.name(),
        deliveryRequest,
        MessageEvent.DELIVERY_RESPONSE.name());

  }

  /**
   * secondLevelId identifies the child container, and tempContainerId becomes the active parent
   * identifier. The tag fields map exactly as in associateContainer, and the delivery is
   * identified by both number and id.
   */
  public void openChildContainerScan(
      String tempContainerId,
      String secondLevelId,
      ContainerType childContainerType,
      ManageType manageTypeDefault,
      String deliveryId,
      String deliveryNumber,
      DecodedTag decodedTag,
      String formattedTag,
      boolean manuallyEntered) {

    ChildContainerScanRequest request = new ChildContainerScanRequest();
    request.setContainerIdentifier(secondLevelId);
    request.setContainerType(childContainerType);
    request.setManageType(manageTypeDefault);
    request.setLotNumber(decodedTag.getGs1ApplicationIdentifierValue(
        Gs1ApplicationIdentifier.LOT_AI));
    request.setExpiryDate(decodedTag.getGs1ApplicationIdentifierValue(
        Gs1ApplicationIdentifier.EXPIRY_AI));
    request.setProductId(decodedTag.getGs1ApplicationIdentifierValue(
        Gs1ApplicationIdentifier.GTIN_AI));
    request.setFormattedTag(formattedTag);
    request.setManuallyEntered(manuallyEntered);
    request.setCryptoKey(decodedTag.getGs1ApplicationIdentifierValue(
        Gs1ApplicationIdentifier.COMPANY_INFO1_AI));
    request.setCryptoCode(decodedTag.getGs1ApplicationIdentifierValue(
        Gs1ApplicationIdentifier.COMPANY_INFO2_AI));
    request.setActiveParentIdentifier(tempContainerId);

    DeliveryRequest deliveryRequest = new DeliveryRequest();
    deliveryRequest.setDeliveryNumber(deliveryNumber);
    deliveryRequest.setId(deliveryId);
    request.setDeliveryRequest(deliveryRequest);

    sendMessage(
        Endpoint.SHIPPING_MC_OPEN_CONTAINER_CHILD_SCAN_ENDPOINT.toString(),
        MessageType.CHILD_CONTAINER_SCAN_REQUEST.toString(),
        request,
        MessageEvent.DELIVERY_MC_RESPONSE.toString());
  }

  /**
   * Same request type, endpoint family and reply event as associateContainer, but no tag
   * identifiers are copied; overrideUserPref is sent as the user preference.
   */
  public void disassociateContainer(
      String containerIdentifier, String formattedTag, ContainerType containerType,
      boolean overrideUserPref, String deliveryId) {
    ContainerScanRequest scanRequest = new ContainerScanRequest();
    DeliveryRequest deliveryRequest = new DeliveryRequest();
    deliveryRequest.setId(deliveryId);
    scanRequest.setDeliveryRequest(deliveryRequest);
    scanRequest.setContainerIdentifier(containerIdentifier);
    scanRequest.setFormattedTag(formattedTag);
    scanRequest.setContainerType(containerType);
    scanRequest.setUserPreference(overrideUserPref);

    sendMessage(
        Endpoint.SHIPPING_DISASSOCIATE_ENDPOINT.name(),
        MessageType.CONTAINER_SCAN_REQUEST.name(),
        scanRequest,
        MessageEvent.DELIVERY_CONTAINER_UPDATE_RESPONSE.name());
  }

  /**
   * The only method that replies under SEM_SHIP_DONE_RESPONSE; the selected delivery type becomes
   * the request's supply type.
   */
  public void markDeliveryDone(String deliveryId, String deliveryNumber,
      String selectedDeliveryType) {
    SemDeliveryDoneRequest deliveryRequest = new SemDeliveryDoneRequest();
    deliveryRequest.setDeliveryId(deliveryId);
    deliveryRequest.setDeliveryNumber(deliveryNumber);
    deliveryRequest.setSupplyType(selectedDeliveryType);
    sendMessage(
        Endpoint.SEM_SHIPPING_DONE.name(),
        MessageType.SEM_DELIVERY_DONE_REQUEST.name(),
        deliveryRequest,
        MessageEvent.SEM_SHIP_DONE_RESPONSE.name());
  }

  /**
   * Replies under DELIVERY_CONTAINER_UPDATE_RESPONSE, like association, rather than
   * DELIVERY_RESPONSE. The prompt flag and product ride along with the id.
   */
  public void cancelDelivery(String deliveryId, boolean checkForCancelPrompt,
      Product selectedProduct) {
    DeliveryRequest deliveryRequest = new DeliveryRequest();
    deliveryRequest.setId(deliveryId);
    deliveryRequest.setCheckForCancelPrompt(checkForCancelPrompt);
    deliveryRequest.setLastScannedProductInfo(selectedProduct);
    sendMessage(
        Endpoint.SHIPPING_CANCEL_ENDPOINT.name(),
        MessageType.DELIVERY_REQUEST.name(),
        deliveryRequest,
        MessageEvent.DELIVERY_CONTAINER_UPDATE_RESPONSE.name());
  }

  /**
   * The container identifier goes into the request's id field, not its containerIdentifier field
   * as in associateContainer, and the delivery is nested by id.
   */
  public void cancelContainer(String containerIdentifier, boolean checkForCancelPrompt,
      String deliveryId) {
    ContainerScanRequest scanRequest = new ContainerScanRequest();
    scanRequest.setId(containerIdentifier);
    scanRequest.setCheckForCancelPrompt(checkForCancelPrompt);
    DeliveryRequest deliveryRequest = new DeliveryRequest();
    deliveryRequest.setId(deliveryId);
    scanRequest.setDeliveryRequest(deliveryRequest);
    sendMessage(
        Endpoint.SHIPPING_MC_CANCEL_CONTAINER_ENDPOINT.toString(),
        MessageType.CONTAINER_SCAN_REQUEST.toString(),
        scanRequest,
        MessageEvent.DELIVERY_MC_RESPONSE.toString());
  }

  /**
   * Looks up the container by id only, replying under DELIVERY_MC_RESPONSE.
   */
  public void getContainerProductDetails(String containerIdentifier) {
    ContainerScanRequest request = new ContainerScanRequest();
    request.setId(containerIdentifier);
    sendMessage(
        Endpoint.SHIPPING_MC_CONTAINER_PRODUCT_DETAILS_ENDPOINT.toString(),
        MessageType.CONTAINER_SCAN_REQUEST.toString(),
        request,
        MessageEvent.DELIVERY_MC_RESPONSE.toString());
  }

  /**
   * The serialNumber argument is placed in the delivery request's id field, together with the
   * scanned product.
   */
  public void getUpdatedCounts(String serialNumber,
      Product scannedProduct) {
    DeliveryRequest request = new DeliveryRequest();
    request.setId(serialNumber);
    request.setLastScannedProductInfo(scannedProduct);
    sendMessage(
        Endpoint.SHIPPING_GET_UPDATED_COUNTS_ENDPOINT.name(),
        MessageType.DELIVERY_REQUEST.name(),
        request, MessageEvent.DELIVERY_RESPONSE.name());
  }

  /**
   * Sends the serial number with the sending and receiving system names; no delivery is attached.
   */
  public void deactivateContainer(String serialNumber, String sendingSystem,
      String receivingSystem) {

    DeactivateRequest request = new DeactivateRequest();
    request.setSerialNumber(serialNumber);
    request.setSendingSystem(sendingSystem);
    request.setReceivingSystem(receivingSystem);

    sendMessage(
        Endpoint.SHIPPING_MC_DEACTIVATE_CONTAINER_ENDPOINT.toString(),
        MessageType.DEACTIVATE_REQUEST.toString(),
        request,
        MessageEvent.DELIVERY_MC_RESPONSE.toString());
  }

  /**
   * The delivery id is placed in the id field of a ContainerScanRequest rather than a
   * DeliveryRequest.
   */
  public void getContainerSerialDetails(String deliveryId) {
    ContainerScanRequest request = new ContainerScanRequest();
    request.setId(deliveryId);
    sendMessage(
        Endpoint.SHIPPING_MC_CONTAINER_SERIAL_DETAILS_ENDPOINT.toString(),
        MessageType.CONTAINER_SCAN_REQUEST.toString(),
        request, MessageEvent.DELIVERY_MC_RESPONSE.toString());
  }

  /**
   * Identifies the delivery by number only; every other DELIVERY_REQUEST here except
   * selectDelivery uses the id.
   */
  public void openDelivery(String deliveryNumber) {
    DeliveryRequest deliveryRequest = new DeliveryRequest();
    deliveryRequest.setDeliveryNumber(deliveryNumber);
    sendMessage(
        Endpoint.SHIPPING_OPEN_ENDPOINT.name(),
        MessageType.DELIVERY_REQUEST.name(),
        deliveryRequest,
        MessageEvent.DELIVERY_RESPONSE.name());
  }

  /**
   * Product details for a delivery, keyed by id and answered under DELIVERY_RESPONSE.
   */
  public void getProductDetails(String deliveryId) {
    DeliveryRequest deliveryRequest = new DeliveryRequest();
    deliveryRequest.setId(deliveryId);
    sendMessage(
        Endpoint.SHIPPING_PRODUCT_DETAILS_ENDPOINT.name(),
        MessageType.DELIVERY_REQUEST.name(),
        deliveryRequest,
        MessageEvent.DELIVERY_RESPONSE.name());
  }

  /**
   * Same request shape as getProductDetails, sent to the SOM serial-details endpoint.
   */
  public void getSomSerialDetails(String deliveryId) {
    DeliveryRequest deliveryRequest = new DeliveryRequest();
    deliveryRequest.setId(deliveryId);
    sendMessage(
        Endpoint.SOM_SHIPPING_SERIAL_DETAILS_ENDPOINT.name(),
        MessageType.DELIVERY_REQUEST.name(),
        deliveryRequest,
        MessageEvent.DELIVERY_RESPONSE.name());
  }

  /**
   * Uses DELIVERY_REQUEST but replies under DELIVERY_MC_RESPONSE because it goes to a
   * managed-container endpoint.
   */
  public void getPrinters(String deliveryId) {
    DeliveryRequest deliveryRequest = new DeliveryRequest();
    deliveryRequest.setId(deliveryId);
    sendMessage(
        Endpoint.SHIPPING_MC_GET_PRINTERS_ENDPOINT.toString(),
        MessageType.DELIVERY_REQUEST.toString(),
        deliveryRequest,
        MessageEvent.DELIVERY_MC_RESPONSE.toString());
  }

  /**
   * Requests the application configuration with forDevice set to false. The reply event is
   * DEVICE_CONFIG_SNAPSHOT_UPDATE_RESPONSE, which the receiver in this class does not listen for.
   */
  public void requestDeviceConfigUpdate() {
    SitApplicationConfigurationRequest sitApplicationConfigurationRequest =
        new SitApplicationConfigurationRequest();
    sitApplicationConfigurationRequest.setForDevice(false);
    sendMessage(
        Endpoint.UPDATE_DEVICE_CONFIG_ENDPOINT.name(),
        MessageType.SIT_APPLICATION_CONFIGURATION_REQUEST.name(),
        sitApplicationConfigurationRequest,
        MessageEvent.DEVICE_CONFIG_SNAPSHOT_UPDATE_RESPONSE.name()
    );
  }

  /**
   * Suspends by delivery id, replying under DELIVERY_RESPONSE.
   */
  public void suspendDelivery(String deliveryId){
    DeliveryRequest request = new DeliveryRequest();
    request.setId(deliveryId);
    sendMessage(
        Endpoint.SHIPPING_SUSPEND_ENDPOINT.name(),
        MessageType.DELIVERY_REQUEST.name(),
        request, MessageEvent.DELIVERY_RESPONSE.name());
  }

  /**
   * Same id-only request as suspendDelivery, told apart only by its endpoint.
   */
  public void unlockDelivery(String deliveryId){
    DeliveryRequest request = new DeliveryRequest();
    request.setId(deliveryId);
    sendMessage(
        Endpoint.SHIPPING_UNLOCK_DELIVERY_ENDPOINT.name(),
        MessageType.DELIVERY_REQUEST.name(),
        request, MessageEvent.DELIVERY_RESPONSE.name());
  }
  
  /**
   * Sends only the delivery id; the request carries no preference value.
   */
  public void updateRemovalPreference(String deliveryId) {
    DeliveryRequest request = new DeliveryRequest();
    request.setId(deliveryId);

    sendMessage(
        Endpoint.SHIPPING_UPDATE_REMOVAL_PREFERENCE.name(),
        MessageType.DELIVERY_REQUEST.name(),
        request, MessageEvent.DELIVERY_RESPONSE.name());
  }
}
