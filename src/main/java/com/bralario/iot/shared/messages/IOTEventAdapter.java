/*
 * Turns a JSON object into an IOTEvent for Gson, which calls deserialize through the
 * JsonDeserializer interface. deserialize reads the top-level name and serviceName strings and the
 * messageHeader object, and reads the message body only when the header's error flag reads as
 * false. The body's messageType string picks a concrete class through getObjectClass, and the
 * context then fills that class; a SOM_EVENT_REPORTING_REQUEST goes instead to
 * deserializeSomEventReportingRequest, which picks a transaction class from transactionType. The
 * adapter holds nothing but string constants, so one instance can serve many calls. Unknown types
 * raise UnsupportedOperationException, while failed casts and failed class lookups raise
 * JsonParseException.
 */
package com.bralario.iot.shared.messages;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import com.bralario.iot.shared.messages.company.CompanyLocationIdentifierList;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifierRequest;
import com.bralario.iot.shared.messages.configuration.DeviceConfigurationRequest;
import com.bralario.iot.shared.messages.configuration.DeviceConfigurationResponse;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfigurationRequest;
import com.bralario.iot.shared.messages.configuration.SitPrintingConfiguration;
import com.bralario.iot.shared.messages.configuration.SitPrintingConfigurationRequest;
import com.bralario.iot.shared.messages.details.ProductDetailsResponse;
import com.bralario.iot.shared.messages.details.SerialDetailsResponse;
import com.bralario.iot.shared.messages.device.CertificatesRequest;
import com.bralario.iot.shared.messages.device.CertificatesResponse;
import com.bralario.iot.shared.messages.login.LoginRequest;
import com.bralario.iot.shared.messages.login.LoginResponse;
import com.bralario.iot.shared.messages.login.PresignedUrlRequest;
import com.bralario.iot.shared.messages.login.PresignedUrlResponse;
import com.bralario.iot.shared.messages.login.SessionManagementRequest;
import com.bralario.iot.shared.messages.managecontainers.BulkScanRequest;
import com.bralario.iot.shared.messages.managecontainers.ChildContainerScanRequest;
import com.bralario.iot.shared.messages.managecontainers.DeactivateRequest;
import com.bralario.iot.shared.messages.managecontainers.ExistenceResponse;
import com.bralario.iot.shared.messages.managecontainers.LocationMasterDataAddressRequest;
import com.bralario.iot.shared.messages.managecontainers.LocationMasterDataAddressResponse;
import com.bralario.iot.shared.messages.managecontainers.ParentContainerScanResponse;
import com.bralario.iot.shared.messages.managecontainers.RelabelContainerRequest;
import com.bralario.iot.shared.messages.managecontainers.RelabelContainerResponse;
import com.bralario.iot.shared.messages.managecontainers.ReserializeProductScanResponse;
import com.bralario.iot.shared.messages.managecontainers.SaveUserDefinedDataRequest;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerResponse;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsRequest;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsResponse;
import com.bralario.iot.shared.messages.masterdata.FailedRegistrationResponse;
import com.bralario.iot.shared.messages.masterdata.ProductMasterDataPackagingLevelRequest;
import com.bralario.iot.shared.messages.masterdata.ProductMasterDataPackagingLevelResponse;
import com.bralario.iot.shared.messages.printing.PrintRequest;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.PrintersResponse;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.iot.shared.messages.printing.ProvisionRequest;
import com.bralario.iot.shared.messages.printing.ProvisionResponse;
import com.bralario.iot.shared.messages.receive.Receive;
import com.bralario.iot.shared.messages.receive.ReceiveContainerScanResponse;
import com.bralario.iot.shared.messages.receive.ReceiveListResponse;
import com.bralario.iot.shared.messages.receive.ReceiveRequest;
import com.bralario.iot.shared.messages.scan.ContainerScanRequest;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.sem.SemContainer;
import com.bralario.iot.shared.messages.sem.SemContainerScanRequest;
import com.bralario.iot.shared.messages.sem.SemDeliveryContainerScanRequest;
import com.bralario.iot.shared.messages.sem.SemDeliveryDoneRequest;
import com.bralario.iot.shared.messages.sem.SemDoneRequest;
import com.bralario.iot.shared.messages.sem.SemSerialDetailResponse;
import com.bralario.iot.shared.messages.sem.SemStatusUpdateDoneRequest;
import com.bralario.iot.shared.messages.ship.CreateNewDeliveryResponse;
import com.bralario.iot.shared.messages.ship.Delivery;
import com.bralario.iot.shared.messages.ship.DeliveryCompletionResponse;
import com.bralario.iot.shared.messages.ship.DeliveryContainerScanRequest;
import com.bralario.iot.shared.messages.ship.DeliveryContainerScanResponse;
import com.bralario.iot.shared.messages.ship.DeliveryCountUpdateResponse;
import com.bralario.iot.shared.messages.ship.DeliveryListResponse;
import com.bralario.iot.shared.messages.ship.DeliveryPrintRequest;
import com.bralario.iot.shared.messages.ship.DeliveryPrintersResponse;
import com.bralario.iot.shared.messages.ship.DeliveryRequest;
import com.bralario.iot.shared.messages.ship.DeliveryTemporaryContainerRequest;
import com.bralario.iot.shared.messages.ship.InfoExchange;
import com.bralario.iot.shared.messages.ship.OrderRequest;
import com.bralario.iot.shared.messages.ship.SaveNewDeliveryRequest;
import com.bralario.iot.shared.messages.som.LotManufacturingInfoRequest;
import com.bralario.iot.shared.messages.som.LotManufacturingInfoResponse;
import com.bralario.iot.shared.messages.som.SerialNumberHierarchy;
import com.bralario.iot.shared.messages.som.SerialNumberHierarchyRequest;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.som.SomEventReportingRequest;
import com.bralario.iot.shared.messages.som.SomSerialNumberStatusRequest;
import com.bralario.iot.shared.messages.som.VerifyWithSOMRequest;
import com.bralario.iot.shared.messages.som.VerifyWithSOMResponse;
import com.bralario.iot.shared.messages.statusupdate.ContainerQueue;
import com.bralario.iot.shared.messages.statusupdate.SampleRequest;
import com.bralario.iot.shared.messages.statusupdate.StatusContainerUpdateRequest;
import com.bralario.iot.shared.messages.statusupdate.StatusUpdateRequest;
import com.bralario.iot.shared.messages.statusupdate.StatusUpdateResponse;
import com.bralario.iot.shared.messages.transaction.CommissionTransaction;
import com.bralario.iot.shared.messages.transaction.ContainerTransaction;
import com.bralario.iot.shared.messages.transaction.ReceiptDocumentTransaction;
import com.bralario.iot.shared.messages.transaction.RegistrationTransaction;
import com.bralario.iot.shared.messages.transaction.ShipDocumentTransaction;
import com.bralario.iot.shared.messages.transaction.StatusUpdateTransaction;
import com.bralario.iot.shared.messages.transaction.Transaction;
import com.bralario.iot.shared.messages.transaction.TransactionType;

import java.lang.reflect.Type;

import org.apache.commons.lang.StringUtils;

/**
 * Custom adapter for deserializing IOTEvents from JSON. Maps the contained message to the related
 * class based on its messageType.
 */
public class IOTEventAdapter implements JsonDeserializer<IOTEvent> {

  /**
   * Member names of the top-level event object: messageHeader holds the header, with its error
   * flag read through ERROR below, and name and serviceName are plain strings beside it.
   */
  private static final String MESSAGE_HEADER = "messageHeader";
  private static final String NAME = "name";
  private static final String SERVICE_NAME = "serviceName";
  private static final String MESSAGE = "message";
  private static final String ERROR = "error";
  /**
   * Looked up inside the message object, not at the top level, so a messageType placed next to
   * messageHeader is not seen.
   */
  private static final String MESSAGE_TYPE = "messageType";
  /**
   * Member of the message object that holds the nested transaction, and its transactionType, for a
   * SOM_EVENT_REPORTING_REQUEST only.
   */
  private static final String TRANSACTION = "transaction";
  private static final String TRANSACTION_TYPE = "transactionType";
  private static final String SERIAL_NUMBERS = "serialNumbers";
  private static final String TRANSACTION_NUMBER = "transactionNumber";
  /**
   * Shared text for every rejected type: an unknown message type and an unknown transaction type
   * both raise UnsupportedOperationException with this same message.
   */
  private static final String MESSAGE_TYPE_ERROR =
      "Missing or unsupported message type. Cannot convert from JSON.";

  /**
   * Builds the event from up to four parts read from one JSON object. For example,
   * {"name":"n","messageHeader":{"error":false},"message":{"messageType":"LOGIN_REQUEST"}} yields
   * name "n", a header from the context, a LoginRequest and a null serviceName. Only
   * ClassCastException is wrapped here; other Gson or lookup exceptions reach the caller
   * unchanged.
   */
  @Override
  public IOTEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    // Each part starts null and stays null when its JSON member is absent, so the returned
    // IOTEvent can hold null in any of its four slots.
    MessageHeader messageHeader = null;
    JsonObject jsonObject;
    Message message = null;
    String name = null;
    String serviceName = null;
    try {
      // Gson throws IllegalStateException here when the element is not a JSON object, such as an
      // array or a string; that exception is not caught below.
      jsonObject = json.getAsJsonObject();
      String messageType;
      JsonPrimitive jsonMessageType;
      if (jsonObject != null) {
        // Returns null when the member is absent, but raises ClassCastException when it is present
        // and not an object, which the catch turns into JsonParseException.
        JsonObject internalMessageHeader = jsonObject.getAsJsonObject(MESSAGE_HEADER);
        // Only an absent member leaves name null; serviceName below follows the same rule.
        if (jsonObject.get(NAME) != null) {
          name = jsonObject.get(NAME).getAsString();
        }
        if (jsonObject.get(SERVICE_NAME) != null) {
          serviceName = jsonObject.get(SERVICE_NAME).getAsString();
        }
        if (internalMessageHeader != null) {
          // The cast to JsonPrimitive fails with ClassCastException for an object or array value.
          // A missing error member skips the body entirely.
          JsonPrimitive jsonError = internalMessageHeader.getAsJsonPrimitive(ERROR);
          // The message body is read only when the header has an error entry and getAsBoolean() on it is
          // false. Otherwise message stays null, while the header itself is still converted below.
          if (jsonError != null && !jsonError.getAsBoolean()) {
            // With no message member the event gets a header but a null message, and no error is
            // raised.
            JsonObject jObject = jsonObject.getAsJsonObject(MESSAGE);
            if (jObject != null) {
              // get returns JsonNull, not null, for an explicit "messageType": null, hence the two
              // checks below.
              JsonElement typeElement = jObject.get(MESSAGE_TYPE);
              // A missing messageType, or one for which isJsonNull() is true, is rejected instead of
              // producing an event without a message.
              if (typeElement == null || typeElement.isJsonNull()) {
                throw new UnsupportedOperationException(MESSAGE_TYPE_ERROR);
              }
              // An object or array messageType fails this cast and is reported as
              // JsonParseException.
              jsonMessageType = (JsonPrimitive) typeElement;
              // A numeric primitive also reads as a string here, such as "5", and is then rejected
              // by the enum lookup.
              messageType = jsonMessageType.getAsString();
              // Runs before the branch below, so an unknown type throws
              // UnsupportedOperationException before any part of the body is deserialized.
              Class messageClass = getObjectClass(messageType);
              // Need custom deserialization so we're able to create the transaction
              if (messageType.equals(MessageType.SOM_EVENT_REPORTING_REQUEST.toString())) {
                // The hand-built path for this type; the generic context call would not pick a
                // transaction subclass.
                message = deserializeSomEventReportingRequest(jObject, context);
              } else {
                // The context fills the class chosen by getObjectClass; the cast to Message raises
                // ClassCastException if the result does not implement Message.
                message = (Message) context.deserialize(jObject, messageClass);
              }
            }
          }
          // Runs after the body and whether or not the body was read, so an event with error true
          // still carries its header.
          messageHeader = (MessageHeader) context.deserialize(internalMessageHeader, MessageHeader.class);
        }
      }
    } catch (ClassCastException e) {
      // Failed casts of fields to JsonObject and JsonPrimitive, and of results to Message and MessageHeader, end up
      // here. The cause is kept so the failing field can be traced.
      throw new JsonParseException("Class cast exception caught, throwing json parsing exception: ",
          e);
    }
    // Gson passes the result back to its own caller; no field is checked for null first.
    return new IOTEvent(messageHeader, message, name, serviceName);
  }

  /**
   * Separate logic to deserialize the SomEventReportingRequest. This request can carry multiple
   * different types of transaction, so the transaction class is chosen from its transactionType.
   */
  private Message deserializeSomEventReportingRequest(JsonObject jsonObject,
      JsonDeserializationContext context) {
    // Set by exactly one path in the try below; the catches both throw, so it is assigned whenever
    // the method returns.
    Transaction transaction;
    // Get transactionType to determine the type of transaction
    JsonObject jsonTransaction = (JsonObject) jsonObject.get(TRANSACTION);
    // Stays null when the transaction member or its transactionType is absent, which then selects
    // the base Transaction class.
    String transactionType = null;
    if (jsonTransaction != null && jsonTransaction.get(TRANSACTION_TYPE) != null) {
      // getAsString raises an exception for an object or array value; that is not caught here.
      transactionType = jsonTransaction.get(TRANSACTION_TYPE).getAsString();
    }

    try {
      Class<?> objectClass;
      // True for null and for "", so {"transaction":{"transactionType":""}} falls back to the base
      // Transaction class, just as a missing type does.
      if (StringUtils.isEmpty(transactionType)) {
        objectClass = Transaction.class;
      } else {
        // The match is exact and case sensitive: "som_status_update" throws
        // IllegalArgumentException, which the catch below turns into
        // UnsupportedOperationException.
        TransactionType type = TransactionType.valueOf(transactionType);
        switch (type) {
          case SOM_STATUS_UPDATE:
            objectClass = StatusUpdateTransaction.class;
            break;
          case MANAGE_CONTAINERS:
            objectClass = ContainerTransaction.class;
            break;
          case SOM_DELIVERY:
            objectClass = ShipDocumentTransaction.class;
            break;
          // RECEIVE and RETURN share one transaction class.
          case RECEIVE:
          case RETURN:
            objectClass = ReceiptDocumentTransaction.class;
            break;
          case REGISTRATION:
            objectClass = RegistrationTransaction.class;
            break;
          case COMMISSION:
            objectClass = CommissionTransaction.class;
            break;
          // Reached for any TransactionType constant that has no case above, so adding a constant
          // means adding a case here too.
          default:
            throw new UnsupportedOperationException(MESSAGE_TYPE_ERROR);
        }
      }
      // Get class from object class name, provides error if no such class is found
      Class<?> transactionClass = Class.forName(objectClass.getName());
      // If the transaction member was absent, jsonTransaction is null here and the base
      // Transaction class is requested for it.
      transaction = (Transaction) context.deserialize(jsonTransaction, transactionClass);
    } catch (IllegalArgumentException e) {
      // Keeps the IllegalArgumentException from valueOf as the cause.
      throw new UnsupportedOperationException(MESSAGE_TYPE_ERROR, e);
    } catch (ClassNotFoundException e) {
      // Only the message text of the ClassNotFoundException is carried into JsonParseException.
      throw new JsonParseException(e.getMessage());
    }

    Message message;
    // Only the transaction is taken from the JSON; no other member of the message object is copied
    // onto the new request.
    message = new SomEventReportingRequest();
    ((SomEventReportingRequest) message).setTransaction(transaction);
    return message;
  }

  /**
   * Get the class for the given message type. Only the message types listed here are mapped, so
   * no arbitrary class is loaded from the JSON.
   */
  private Class getObjectClass(String messageType) {
    // Maps a messageType string to the class the context fills; a name with no case here cannot be
    // deserialized, even if MessageType declares it.
    Class<?> objectClass;
    try {
      // The exact, case-sensitive enum name is required; anything else throws
      // IllegalArgumentException and ends as UnsupportedOperationException.
      MessageType type = MessageType.valueOf(messageType);
      switch (type) {
        case SOM_SERIAL_NUMBER_STATUS_REQUEST:
          objectClass = SomSerialNumberStatusRequest.class;
          break;
        // Several types map to classes not named after them: this one to SomContainer,
        // DELIVERY_RESPONSE to Delivery and RECEIVE_RESPONSE to Receive.
        case SOM_SERIAL_NUMBER_STATUS_RESPONSE:
          objectClass = SomContainer.class;
          break;
        case LOGIN_REQUEST:
          objectClass = LoginRequest.class;
          break;
        case LOGIN_RESPONSE:
          objectClass = LoginResponse.class;
          break;
        case ORDER_REQUEST:
          objectClass = OrderRequest.class;
          break;
        case DELIVERY_REQUEST:
          objectClass = DeliveryRequest.class;
          break;
        case DELIVERY_RESPONSE:
          objectClass = Delivery.class;
          break;
        case INFO_EXCHANGE:
          objectClass = InfoExchange.class;
          break;
        case DELIVERY_LIST_RESPONSE:
          objectClass = DeliveryListResponse.class;
          break;
        case DELIVERY_COUNT_UPDATE_RESPONSE:
          objectClass = DeliveryCountUpdateResponse.class;
          break;
        case DELIVERY_COMPLETION_RESPONSE:
          objectClass = DeliveryCompletionResponse.class;
          break;
        case CREATE_NEW_DELIVERY_RESPONSE:
          objectClass = CreateNewDeliveryResponse.class;
          break;
        case SAVE_NEW_DELIVERY_REQUEST:
          objectClass = SaveNewDeliveryRequest.class;
          break;
        case ACTION_RESPONSE:
          objectClass = ActionResponse.class;
          break;
        case PRESIGNED_URL_REQUEST:
          objectClass = PresignedUrlRequest.class;
          break;
        case PRESIGNED_URL_RESPONSE:
          objectClass = PresignedUrlResponse.class;
          break;
        case EXISTENCE_RESPONSE:
          objectClass = ExistenceResponse.class;
          break;
        // Listed so the lookup in deserialize succeeds for this type; its body is built by
        // deserializeSomEventReportingRequest.
        case SOM_EVENT_REPORTING_REQUEST:
          objectClass = SomEventReportingRequest.class;
          break;
        case CONTAINER_QUEUE:
          objectClass = ContainerQueue.class;
          break;
        case STATUS_UPDATE_REQUEST:
          objectClass = StatusUpdateRequest.class;
          break;
        case SAMPLE_REQUEST:
          objectClass = SampleRequest.class;
          break;
        case STATUS_UPDATE_RESPONSE:
          objectClass = StatusUpdateResponse.class;
          break;
        case SEM_CONTAINER_SCAN_REQUEST:
          objectClass = SemContainerScanRequest.class;
          break;
        case STATUS_CONTAINER_UPDATE_REQUEST:
          objectClass = StatusContainerUpdateRequest.class;
          break;
        case SERIAL_DETAILS_RESPONSE:
          objectClass = SerialDetailsResponse.class;
          break;
        case RECEIVE_REQUEST:
          objectClass = ReceiveRequest.class;
          break;
        case RECEIVE_RESPONSE:
          objectClass = Receive.class;
          break;
        case CONTAINER_SCAN_REQUEST:
          objectClass = ContainerScanRequest.class;
          break;
        case CONTAINER_SCAN_RESPONSE:
          objectClass = ContainerScanResponse.class;
          break;
        case PARENT_CONTAINER_SCAN_RESPONSE:
          objectClass = ParentContainerScanResponse.class;
          break;
        case RESERIALIZE_PRODUCT_SCAN_RESPONSE:
          objectClass = ReserializeProductScanResponse.class;
          break;
        case RECEIVE_CONTAINER_SCAN_RESPONSE:
          objectClass = ReceiveContainerScanResponse.class;
          break;
        case CHILD_CONTAINER_SCAN_REQUEST:
          objectClass = ChildContainerScanRequest.class;
          break;
        case PRODUCT_DETAILS_RESPONSE:
          objectClass = ProductDetailsResponse.class;
          break;
        case SESSION_MANAGEMENT_REQUEST:
          objectClass = SessionManagementRequest.class;
          break;
        case SIT_APPLICATION_CONFIGURATION:
          objectClass = SitApplicationConfiguration.class;
          break;
        case SIT_APPLICATION_CONFIGURATION_REQUEST:
          objectClass = SitApplicationConfigurationRequest.class;
          break;
        // The ship request is filled as a SemDeliveryContainerScanRequest, and
        // SEM_SERIAL_NUMBER_STATUS_RESPONSE below maps to SemContainer.
        case SEM_SHIP_REQUEST:
          objectClass = SemDeliveryContainerScanRequest.class;
          break;
        case SEM_DELIVERY_DONE_REQUEST:
          objectClass = SemDeliveryDoneRequest.class;
          break;
        case SEM_STATUS_UPDATE_DONE_REQUEST:
          objectClass = SemStatusUpdateDoneRequest.class;
          break;
        case SEM_DONE_REQUEST:
          objectClass = SemDoneRequest.class;
          break;
        case SEM_SERIAL_NUMBER_STATUS_RESPONSE:
          objectClass = SemContainer.class;
          break;
        case SERIAL_NUMBER_HIERARCHY:
          objectClass = SerialNumberHierarchy.class;
          break;
        case SERIAL_NUMBER_HIERARCHY_REQUEST:
          objectClass = SerialNumberHierarchyRequest.class;
          break;
        case DELIVERY_CONTAINER_SCAN_REQUEST:
          objectClass = DeliveryContainerScanRequest.class;
          break;
        case DELIVERY_CONTAINER_SCAN_RESPONSE:
          objectClass = DeliveryContainerScanResponse.class;
          break;
        case TEMPORARY_CONTAINER_REQUEST:
          objectClass = TemporaryContainerRequest.class;
          break;
        case TEMPORARY_CONTAINER_RESPONSE:
          objectClass = TemporaryContainerResponse.class;
          break;
        case PROVISION_REQUEST:
          objectClass = ProvisionRequest.class;
          break;
        case PROVISION_RESPONSE:
          objectClass = ProvisionResponse.class;
          break;
        case LOT_MANUFACTURING_INFO_REQUEST:
          objectClass = LotManufacturingInfoRequest.class;
          break;
        case LOT_MANUFACTURING_INFO_RESPONSE:
          objectClass = LotManufacturingInfoResponse.class;
          break;
        case SEM_SERIAL_DETAILS_RESPONSE:
          objectClass = SemSerialDetailResponse.class;
          break;
        case CERTIFICATES_REQUEST:
          objectClass = CertificatesRequest.class;
          break;
        case CERTIFICATES_RESPONSE:
          objectClass = CertificatesResponse.class;
          break;
        case PRINT_REQUEST:
          objectClass = PrintRequest.class;
          break;
        case PRINT_RESPONSE:
          objectClass = PrintResponse.class;
          break;
        case DEVICE_CONFIGURATION_REQUEST:
          objectClass = DeviceConfigurationRequest.class;
          break;
        case DEVICE_CONFIGURATION_RESPONSE:
          objectClass = DeviceConfigurationResponse.class;
          break;
        case SIT_PRINTING_CONFIGURATION_REQUEST:
          objectClass = SitPrintingConfigurationRequest.class;
          break;
        case SIT_PRINTING_CONFIGURATION:
          objectClass = SitPrintingConfiguration.class;
          break;
        case PRINTING_CONFIGURATION_RESPONSE:
          objectClass = PrintingConfigurationResponse.class;
          break;
        // The compressed message is filled as it stands; nothing in this adapter expands its
        // content.
        case COMPRESSED_MESSAGE:
          objectClass = CompressedMessage.class;
          break;
        case COMPANY_LOCATION_IDENTIFIER_LIST:
          objectClass = CompanyLocationIdentifierList.class;
          break;
        case COMPANY_LOCATION_IDENTIFIER_REQUEST:
          objectClass = CompanyLocationIdentifierRequest.class;
          break;
        case DEACTIVATE_REQUEST:
          objectClass = DeactivateRequest.class;
          break;
        case USER_DEFINED_FIELDS_RESPONSE:
          objectClass = UserDefinedFieldsResponse.class;
          break;
        case USER_DEFINED_FIELDS_REQUEST:
          objectClass = UserDefinedFieldsRequest.class;
          break;
        case SAVE_USER_DEFINED_DATA_REQUEST:
          objectClass = SaveUserDefinedDataRequest.class;
          break;
        case PRINTERS_RESPONSE:
          objectClass = PrintersResponse.class;
          break;
        case DELIVERY_PRINT_REQUEST:
          objectClass = DeliveryPrintRequest.class;
          break;
        case DELIVERY_PRINTERS_RESPONSE:
          objectClass = DeliveryPrintersResponse.class;
          break;
        case ACTION_REQUEST:
          objectClass = ActionRequest.class;
          break;
        case DELIVERY_TEMPORARY_CONTAINER_REQUEST:
          objectClass = DeliveryTemporaryContainerRequest.class;
          break;
        case RECEIVE_LIST_RESPONSE:
          objectClass = ReceiveListResponse.class;
          break;
        case PRODUCT_MASTER_DATA_PACKAGING_LEVEL_REQUEST:
          objectClass = ProductMasterDataPackagingLevelRequest.class;
          break;
        case PRODUCT_MASTER_DATA_PACKAGING_LEVEL_RESPONSE:
          objectClass = ProductMasterDataPackagingLevelResponse.class;
          break;
        case FAILED_REGISTRATION_RESPONSE:
          objectClass = FailedRegistrationResponse.class;
          break;
        // The bulk aggregate type is filled as a BulkScanRequest.
        case BULK_AGGREGATE_REQUEST:
          objectClass = BulkScanRequest.class;
          break;
        case VERIFY_WITH_SOM_REQUEST:
          objectClass = VerifyWithSOMRequest.class;
          break;
        case VERIFY_WITH_SOM_RESPONSE:
          objectClass = VerifyWithSOMResponse.class;
          break;
        case RELABEL_CONTAINER_REQUEST:
          objectClass = RelabelContainerRequest.class;
          break;
        case RELABEL_CONTAINER_RESPONSE:
          objectClass = RelabelContainerResponse.class;
          break;
        case LOCATION_MASTER_DATA_ADDR_REQUEST:
          objectClass = LocationMasterDataAddressRequest.class;
          break;
        case LOCATION_MASTER_DATA_ADDR_RESPONSE:
          objectClass = LocationMasterDataAddressResponse.class;
          break;
        // Reached for any MessageType constant that has no case above.
        default:
          throw new UnsupportedOperationException(MESSAGE_TYPE_ERROR);
      }
      // Get class from object class name, provides error if no such class is found
      Class<?> finalObjectClass = Class.forName(objectClass.getName());
      // Returned raw, so deserialize passes it to the context without a type argument.
      return finalObjectClass;
    } catch (IllegalArgumentException e) {
      // Unlike the transaction lookup, no cause is attached here, so the bad name does not appear
      // in the exception.
      throw new UnsupportedOperationException(MESSAGE_TYPE_ERROR);
    } catch (ClassNotFoundException e) {
      // Only the message text of the ClassNotFoundException is carried over, as in the transaction
      // lookup.
      throw new JsonParseException(e.getMessage());
    }
  }
}
