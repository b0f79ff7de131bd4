/*
 * Turns a JSON object into the concrete Message subclass named by its "messageType" string, for
 * use as a Gson type adapter. deserialize checks the field and reads it as text. resolveClass maps
 * that text through the MessageType enum and a switch to one class, and the whole object is then
 * handed back to Gson to bind into that class. A missing or JSON-null field, a name that is not an
 * enum constant, and a constant without a case all end in UnsupportedOperationException with the
 * same message. No state is kept between calls.
 */
package com.bralario.core;

import com.bralario.iot.shared.messages.ActionRequest;
import com.bralario.iot.shared.messages.ActionResponse;
import com.bralario.iot.shared.messages.CompressedMessage;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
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
import com.bralario.iot.shared.messages.login.LoginRequest;
import com.bralario.iot.shared.messages.login.LoginResponse;
import com.bralario.iot.shared.messages.login.PresignedUrlRequest;
import com.bralario.iot.shared.messages.login.PresignedUrlResponse;
import com.bralario.iot.shared.messages.login.SessionManagementRequest;
import com.bralario.iot.shared.messages.managecontainers.ChildContainerScanRequest;
import com.bralario.iot.shared.messages.managecontainers.DeactivateRequest;
import com.bralario.iot.shared.messages.managecontainers.ExistenceResponse;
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
import com.bralario.iot.shared.messages.ship.SaveNewDeliveryRequest;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.som.SomSerialNumberStatusRequest;
import com.bralario.iot.shared.messages.som.VerifyWithSOMRequest;
import com.bralario.iot.shared.messages.som.VerifyWithSOMResponse;
import com.bralario.iot.shared.messages.statusupdate.ContainerQueue;
import com.bralario.iot.shared.messages.statusupdate.SampleRequest;
import com.bralario.iot.shared.messages.statusupdate.StatusContainerUpdateRequest;
import com.bralario.iot.shared.messages.statusupdate.StatusUpdateRequest;
import com.bralario.iot.shared.messages.statusupdate.StatusUpdateResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Gson calls this wherever a Message is expected; the declared type is only the entry point, and
 * the class actually built comes from the payload.
 */
public class MessageDeserializer implements JsonDeserializer<com.bralario.iot.shared.messages.Message> {

	/**
	 * typeOfT is ignored: two payloads read as Message can yield different subclasses, decided by
	 * messageType alone.
	 */
	@Override
	public com.bralario.iot.shared.messages.Message deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) {
		
		// getAsJsonObject throws IllegalStateException when the root is an array or a primitive,
		// before any type check runs.
		JsonObject jsonElement = json.getAsJsonObject();
		// The cast assumes that the value under "messageType" is a JsonPrimitive. Any other non-null
		// element there throws ClassCastException instead of the UnsupportedOperationException.
		JsonElement typeElement = jsonElement.get("messageType");
		
		// A null lookup and a JSON null value are both rejected before any name
		// matching happens.
		if(typeElement == null || typeElement.isJsonNull()) {
			// Both failure cases share the text used in resolveClass, so the message alone does
			// not say which check failed.
			throw new UnsupportedOperationException("Missing or unsupported message type. Cannot convert from JSON.");
		}
		JsonPrimitive primitive = (JsonPrimitive) typeElement;
		
		// getAsString also accepts numbers and booleans, so messageType 5 yields "5", which then
		// fails the enum lookup and becomes UnsupportedOperationException.
		String messageType = primitive.getAsString();
		
		// Either a class comes back or an exception leaves this method; there is no fallback to a
		// default Message type.
		Class rawTargetClass = resolveClass(messageType);
		
		// Passing the concrete class rather than Message matters: asking the context for Message
		// would route straight back into this method and recurse without end. Since the adapter is
		// registered for Message exactly, the subclass is bound by Gson's usual handling for that
		// class.
		return context.deserialize(jsonElement, rawTargetClass);
	}
	
	/**
	 * Two stages: the enum and switch choose a class literal, then Class.forName looks that class
	 * up again by name, and that raw Class is what deserialize passes to Gson.
	 */
	private Class resolveClass(String messageType) {

		// Every case assigns it or throws, which lets the compiler accept its use after the
		// switch; the bound keeps each target a Message subtype.
		Class<? extends com.bralario.iot.shared.messages.Message> targetClass;
		
		// This try covers only the lookup and the switch; failures in Class.forName are handled by
		// the separate try below.
		try {
			// valueOf matches constant names exactly and case-sensitively: "LOGIN_REQUEST"
			// resolves, while "login_request" or a name with a trailing space throws
			// IllegalArgumentException, handled by the catch below.
			MessageType enumValue = MessageType.valueOf(messageType);
			// Adding a constant to MessageType without a case here sends its payloads to the
			// default branch.
			switch(enumValue) {
				// Case order carries no meaning; each case ends in break, so none falls through
				// into the next.
				case SOM_SERIAL_NUMBER_STATUS_REQUEST:
					targetClass = SomSerialNumberStatusRequest.class;
					break;
				// The serial number status response is bound to the container type itself, not to
				// a class named as a response; the SEM variant below does the same.
				case SOM_SERIAL_NUMBER_STATUS_RESPONSE:
					targetClass = SomContainer.class;
					break;
				case SEM_SERIAL_NUMBER_STATUS_RESPONSE:
    		        targetClass = SemContainer.class;
    		        break;
    		    case LOGIN_REQUEST:
    		        targetClass = LoginRequest.class;
    		        break;
    		    case LOGIN_RESPONSE:
    		        targetClass = LoginResponse.class;
    		        break;
    		    case DEVICE_CONFIGURATION_REQUEST:
    		        targetClass = DeviceConfigurationRequest.class;
    		        break;
    		    case DEVICE_CONFIGURATION_RESPONSE:
                    targetClass = DeviceConfigurationResponse.class;
                    break;
    		    case DELIVERY_REQUEST:
                    targetClass = DeliveryRequest.class;
                    break;
    		    // Delivery responses become Delivery objects directly, as receive responses become
    		    // Receive objects further down.
    		    case DELIVERY_RESPONSE:
                    targetClass = Delivery.class;
                    break;
    		    case ACTION_RESPONSE:
                    targetClass = ActionResponse.class;
                    break;
                case PRESIGNED_URL_REQUEST:
                    targetClass = PresignedUrlRequest.class;
                    break;
                case PRESIGNED_URL_RESPONSE:
                    targetClass = PresignedUrlResponse.class;
                    break;
                case EXISTENCE_RESPONSE:
    			    targetClass = ExistenceResponse.class;
    				break;
    			case SERIAL_DETAILS_RESPONSE:
    			    targetClass = SerialDetailsResponse.class;
    				break;
    			// The class here is SemSerialDetailResponse, singular, unlike the constant.
    			case SEM_SERIAL_DETAILS_RESPONSE:
    				targetClass = SemSerialDetailResponse.class;
    				break;
    			case STATUS_UPDATE_REQUEST:
    				targetClass = StatusUpdateRequest.class;
    				break;
    			case SAMPLE_REQUEST:
    				targetClass = SampleRequest.class;
    				break;
    			case STATUS_UPDATE_RESPONSE:
    				targetClass = StatusUpdateResponse.class;
    				break;
    			case SEM_CONTAINER_SCAN_REQUEST:
    				targetClass = SemContainerScanRequest.class;
    				break;
    			case SEM_DONE_REQUEST:
    				targetClass = SemDoneRequest.class;
    				break;
    			case STATUS_CONTAINER_UPDATE_REQUEST:
    			    targetClass = StatusContainerUpdateRequest.class;
    			    break;
    			case CONTAINER_QUEUE:
    			    targetClass = ContainerQueue.class;
    			    break;
    			case RECEIVE_REQUEST:
    				targetClass = ReceiveRequest.class;
    				break;		
    			case RECEIVE_LIST_RESPONSE:
    				targetClass = ReceiveListResponse.class;
    				break;
    			case RECEIVE_RESPONSE:
    				targetClass = Receive.class;
    				break;
    			case CONTAINER_SCAN_REQUEST:
    				targetClass = ContainerScanRequest.class;
    				break;
    			case CONTAINER_SCAN_RESPONSE:
    				targetClass = ContainerScanResponse.class;
    				break;
    			// Receive scans get their own response class, separate from the general container
    			// scan response above.
    			case  RECEIVE_CONTAINER_SCAN_RESPONSE:
    				targetClass = ReceiveContainerScanResponse.class;
    				break;
    			case  CHILD_CONTAINER_SCAN_REQUEST:
	 				targetClass = ChildContainerScanRequest.class;
    				break;
    			// A SEM ship request is read as a delivery container scan request; no class is
    			// named after the constant.
    			case SEM_SHIP_REQUEST:
    			    targetClass = SemDeliveryContainerScanRequest.class;
    			    break;
    			case SESSION_MANAGEMENT_REQUEST:
    			    targetClass = SessionManagementRequest.class;
    			    break;
    			case PRODUCT_DETAILS_RESPONSE:
    				targetClass = ProductDetailsResponse.class;
    				break;
    			// This constant carries no request or response suffix and maps to the
    			// configuration object itself; its request form is the next case, and the printing
    			// configuration follows the same pattern.
    			case SIT_APPLICATION_CONFIGURATION:
    				targetClass = SitApplicationConfiguration.class;
    				break;
    			case SIT_APPLICATION_CONFIGURATION_REQUEST:
    				targetClass = SitApplicationConfigurationRequest.class;
    				break;
    			case SEM_DELIVERY_DONE_REQUEST:
    				targetClass = SemDeliveryDoneRequest.class;
    				break;
    			case SEM_STATUS_UPDATE_DONE_REQUEST:
    				targetClass = SemStatusUpdateDoneRequest.class;
    				break;
    			case DELIVERY_CONTAINER_SCAN_REQUEST:
    				targetClass = DeliveryContainerScanRequest.class;
    				break;
    			case DELIVERY_CONTAINER_SCAN_RESPONSE:
    				targetClass = DeliveryContainerScanResponse.class;
    				break;
    			case PARENT_CONTAINER_SCAN_RESPONSE:
    				targetClass = ParentContainerScanResponse.class;
    				break;
    			case RESERIALIZE_PRODUCT_SCAN_RESPONSE:
    				targetClass = ReserializeProductScanResponse.class;
    				break;
    			case SIT_PRINTING_CONFIGURATION_REQUEST:
    				targetClass = SitPrintingConfigurationRequest.class;
    				break;
    			case SIT_PRINTING_CONFIGURATION:
    				targetClass = SitPrintingConfiguration.class;
    				break;
    			case PRINTING_CONFIGURATION_RESPONSE:
    				targetClass = PrintingConfigurationResponse.class;
    				break;
    			case TEMPORARY_CONTAINER_REQUEST:
    				targetClass = TemporaryContainerRequest.class;
    				break;
    			case	TEMPORARY_CONTAINER_RESPONSE:
    			    targetClass = TemporaryContainerResponse.class;
                    break;
    			case PRINT_REQUEST:
    			    targetClass = PrintRequest.class;
                    break;
    			case PRINT_RESPONSE:
    			    targetClass = PrintResponse.class;
                    break;
    			case COMPANY_LOCATION_IDENTIFIER_LIST:
    			    targetClass = CompanyLocationIdentifierList.class;
                    break;
    			case COMPANY_LOCATION_IDENTIFIER_REQUEST:
    			    targetClass = CompanyLocationIdentifierRequest.class;
                    break;
				case DEACTIVATE_REQUEST:
    			    targetClass = DeactivateRequest.class;
                    break;
				case CREATE_NEW_DELIVERY_RESPONSE:
					targetClass = CreateNewDeliveryResponse.class;
					break;
				case SAVE_NEW_DELIVERY_REQUEST:
					targetClass = SaveNewDeliveryRequest.class;
					break;
				// Only the wrapper class is chosen; nothing here expands its contents, so callers
				// receive a CompressedMessage.
				case COMPRESSED_MESSAGE:
					targetClass = CompressedMessage.class;
					break;
				case USER_DEFINED_FIELDS_REQUEST:
				    targetClass = UserDefinedFieldsRequest.class;
				    break;
				case USER_DEFINED_FIELDS_RESPONSE:
				    targetClass = UserDefinedFieldsResponse.class;
				    break;
				case PRINTERS_RESPONSE:
				    targetClass = PrintersResponse.class;
				    break;
				case DELIVERY_PRINTERS_RESPONSE:
				    targetClass = DeliveryPrintersResponse.class;
				    break;
				case ACTION_REQUEST:
				    targetClass = ActionRequest.class;
				    break;
				case SAVE_USER_DEFINED_DATA_REQUEST:
				    targetClass = SaveUserDefinedDataRequest.class;
				    break;
				case DELIVERY_COMPLETION_RESPONSE:
					targetClass = DeliveryCompletionResponse.class;
				    break;
				case DELIVERY_COUNT_UPDATE_RESPONSE:
					targetClass = DeliveryCountUpdateResponse.class;
					break;
				case DELIVERY_TEMPORARY_CONTAINER_REQUEST:
					targetClass = DeliveryTemporaryContainerRequest.class;
					break;
				case DELIVERY_PRINT_REQUEST:
					targetClass = DeliveryPrintRequest.class;
					break;
				case PRODUCT_MASTER_DATA_PACKAGING_LEVEL_REQUEST:
					targetClass = ProductMasterDataPackagingLevelRequest.class;
					break;
				case PRODUCT_MASTER_DATA_PACKAGING_LEVEL_RESPONSE:
					targetClass = ProductMasterDataPackagingLevelResponse.class;
					break;
				case FAILED_REGISTRATION_RESPONSE:
					targetClass = FailedRegistrationResponse.class;
					break;
				case DELIVERY_LIST_RESPONSE:
					targetClass = DeliveryListResponse.class;
					break;
				case VERIFY_WITH_SOM_REQUEST:
				    targetClass = VerifyWithSOMRequest.class;
					break;
				case VERIFY_WITH_SOM_RESPONSE:
				    targetClass = VerifyWithSOMResponse.class;
					break;
				case RELABEL_CONTAINER_REQUEST:
					targetClass = RelabelContainerRequest.class;
					break;
				case RELABEL_CONTAINER_RESPONSE:
					targetClass = RelabelContainerResponse.class;
					break;
				// Reached by enum constants that exist but have no case above; this exception is
				// not an IllegalArgumentException, so it passes the catch below untouched.
				default:
					throw new UnsupportedOperationException("Missing or unsupported message type. Cannot convert from JSON.");
			}		
		} catch(IllegalArgumentException e) {
			// Unknown names land here; the original exception is dropped, and the message matches
			// the default branch and the null check in deserialize.
			throw new UnsupportedOperationException("Missing or unsupported message type. Cannot convert from JSON.");
		}	
		
		// Declared raw because Class.forName returns Class<?>, which is then used unchanged.
		Class rawTargetClass;
		
		// Class.forName with one argument also initializes the class, running its static
		// initializers if they have not yet run.
		try {
			String className = targetClass.getName();
			// Looks the class up again by its binary name, and the raw Class is returned.
			// ClassNotFoundException is rethrown as JsonParseException carrying only its message text; the
			// exception object itself is not passed on.
			rawTargetClass = Class.forName(className);
		} catch(ClassNotFoundException e) {
			String eMessage = e.getMessage();
			throw new JsonParseException(eMessage);
		}
		
		return rawTargetClass;
	}
	
}
