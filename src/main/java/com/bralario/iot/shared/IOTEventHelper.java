package com.bralario.iot.shared;

import com.google.gson.GsonBuilder;

import com.bralario.iot.shared.messages.IOTEvent;
import com.bralario.iot.shared.messages.IOTEventAdapter;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageHeader;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;

/**
 * This class will be used to create IOTevents.
 */
public class IOTEventHelper {

    /**
     * Builds an IOTEvent object from a MessageHeader and a Message
     *
     * @param messageHeader - the message header
     * @param message       - the message
     * @param iotDeviceUuid - the device ID
     * @param version       - the version of the message
     * @return - the created IOT event
     */
    public static IOTEvent buildIOTEvent(MessageHeader messageHeader, Message message,
                                         String iotDeviceUuid, String version) {
        // No argument checks are made here; all four values go straight to the IOTEvent
        // constructor.
        return new IOTEvent(messageHeader, message, iotDeviceUuid, version);
    }

    /**
     * Builds an IOTEvent object that contains an error response
     *
     * @param correlationUuid - the correlation UUID
     * @param errorResponse   - the error response
     * @param destination     - the destination uri
     * @param iotDeviceUuid   - the Device ID
     * @return - the built IOTEvent object
     */
    @Deprecated
    public static IOTEvent buildIOTEventForErrorResponse(String correlationUuid,
                                                         ErrorResponse errorResponse,
                                                         String destination, String iotDeviceUuid) {
        // Deprecated; this only passes its arguments through to the matching IOTEvent constructor.
        return new IOTEvent(correlationUuid, errorResponse, destination, iotDeviceUuid);
    }

    /**
     * Builds an IOTEvent object that contains an error response, but takes in the error response
     * enum.
     *
     * @param correlationUuid   - the correlation uuid
     * @param errorResponseCode - the error response as an enum
     * @param stackTrace        - the stack trace
     * @param destination       - the destination
     * @param iotDeviceUuid     - the device ID
     * @return - the built IOTEvent
     */
    @Deprecated
    public static IOTEvent buildIOTEventForErrorResponse(String correlationUuid,
                                                         ErrorResponseCode errorResponseCode,
                                                         String stackTrace, String destination,
                                                         String iotDeviceUuid) {
        // Deprecated; the enum and stack trace go to the IOTEvent constructor unchanged.
        return new IOTEvent(correlationUuid, errorResponseCode, stackTrace, destination,
                iotDeviceUuid);
    }

    /**
     * Builds a response IOTEvent from a correlation UUID and a Message
     *
     * @param correlationUuid - the correlation UUID
     * @param response        the response
     * @param destination     the destination
     * @param iotDeviceUuid   the Device ID
     * @return - the created IOT event
     */
    public static IOTEvent buildIOTEventResponse(String correlationUuid, Message response,
                                                 String destination, String iotDeviceUuid) {
        // Unlike buildIOTEvent, this takes no MessageHeader or version; the constructor gets the
        // correlation UUID and destination instead.
        return new IOTEvent(correlationUuid, response, destination, iotDeviceUuid);
    }

    /**
     * This method parses the iot_event json into a IOTEvent object.
     *
     * @param iotEventJsonMessage the JSON message.
     * @return an IOTEvent object that can be worked with.
     */
    public static IOTEvent parseIOTEvent(String iotEventJsonMessage) {
        // A new instance is made on every call, so no builder state carries over between calls.
        GsonBuilder gson = new GsonBuilder();
        // IOTEventAdapter is registered for IOTEvent.class before the instance is built in the
        // next line.
        gson.registerTypeAdapter(IOTEvent.class, new IOTEventAdapter());
        // The input is not checked for null or format here, so any parse failure comes from this
        // call.
        return gson.create().fromJson(iotEventJsonMessage, IOTEvent.class);
    }

    /**
     * Converts an IOT event object into a JSON string for sending across IOTI
     *
     * @param iotEvent - the IOT event object
     * @return - the string that represents it in gson so we can send it
     */
    public static String convertIOTEventToJSON(IOTEvent iotEvent) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Unlike parseIOTEvent, no IOTEventAdapter is registered here; serializeNulls() is called on the
        // builder instead.
        gsonBuilder.serializeNulls();

        return gsonBuilder.create().toJson(iotEvent);
    }
}
