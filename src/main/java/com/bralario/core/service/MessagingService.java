/*
 * Runs an Android service that sends request messages over the cloud connection and relays the
 * replies to the app through local broadcasts. onCreate reads the device identifier, builds the
 * request and response topic names from it, moves the service to the foreground, and then connects
 * and subscribes off the main thread. Each start intent does one of three things: it resets the
 * reply timer, cancels it, or passes its message to handleSendMessage on a worker thread.
 * handleSendMessage waits for the connection, publishes through startRequest and publishRequest,
 * and arms a 30 s timer. onMessageArrived stops that timer and broadcasts either an error or the
 * decoded reply to the actions taken from the last accepted request. The timer, the timedOut flag,
 * the broadcast actions, the device and the last subscribed message type are static, so every
 * instance shares them.
 */
package com.bralario.core.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.bralario.core.DefaultConfig;
import com.bralario.core.Endpoint;
import com.bralario.core.MessageEvent;
import com.bralario.core.MessageJson;
import com.bralario.core.Threading;
import com.bralario.core.handler.CloudConnection;
import com.bralario.core.handler.ConnectionProvider;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.AuthTokensHelper;
import com.bralario.core.helper.LicensePlateHelper;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.SoftwareUpdateHelper;
import com.bralario.core.util.LogHandler;
import com.bralario.iot.shared.CompressedMessageHelper;
import com.bralario.iot.shared.IOTEventHelper;
import com.bralario.iot.shared.messages.Action;
import com.bralario.iot.shared.messages.ActionResponse;
import com.bralario.iot.shared.messages.CompressedMessage;
import com.bralario.iot.shared.messages.IOTEvent;
import com.bralario.iot.shared.messages.MessageHeader;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.company.CompanyLocation;
import com.bralario.iot.shared.messages.device.Device;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.login.PresignedUrlResponse;
import com.bralario.iot.shared.messages.masterdata.CountryCode;

import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

import tracelink.com.iot_android.honeywell.prod.R;

public class MessagingService extends SessionAwareService  {

    private static final Log LOGGER = LogFactory.getLog(MessagingService.class);
    /**
     * Read for the location id, country code and environment whenever a header is built, so it
     * must be set before publishRequest runs.
     */
    protected static Device device;
    /**
     * Intent action for successful replies. It is set from each accepted request by
     * readBroadcastActions and is static so broadcastError can reach it without an instance.
     */
    public static String successBroadcast;
    protected static String errorBroadcast;

    /**
     * Non-null while a published request waits for its reply; while it is set, handleSendMessage
     * refuses new requests.
     */
    private static Timer timeoutTimer;

    /**
     * When true, onMessageArrived drops incoming replies; startRequest and cancelTimeout set it
     * back to false.
     */
    protected static boolean timedOut;
    private String responseTopic;
    private String requestTopic;
    protected CloudConnection connectionManager;

    protected String deviceIdentifier;

    protected String unusedTag;

    /**
     * Message type recorded at the last subscription; startRequest compares it with the new type
     * to decide whether to subscribe again.
     */
    private static MessageType subscribedMessageType = MessageType.DEVICE_CONFIGURATION_REQUEST;

    /**
     * Equals the device identifier until a login request generates a plate, and goes back to it
     * when a session-deleted response arrives; publishRequest derives each child plate from it.
     */
    private String licensePlate;
    /**
     * Created for a request when none is pending and stopped and cleared by onSubscribed, so one
     * trace can span several requests until a subscription succeeds.
     */
    private Trace performanceTrace;
    /**
     * Request state stored by startRequest and read by publishRequest, so publishRequest depends
     * on startRequest having run first.
     */
    private MessageType messageType;
    private Endpoint endpoint;
    private String messageBody;
    private String sessionId;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started with intents and never bound, so no binder is returned.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOGGER.debug("onCreate: Creating messaging service");
        try{
            initDeviceIdentity();
            // The connection is looked up again with the identifier initDeviceIdentity has just
            // read.
            connectionManager = ConnectionProvider.getConnection(this, deviceIdentifier);
            SoftwareUpdateHelper.setCurrentVersion(getApplicationContext());
            // From API 27 on, the foreground notification uses its own channel (id 2); older
            // releases get a bare Notification with id 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                startForegroundNotification();
            } else {
                Notification foregroundNotification = new Notification();
                startForeground(1, foregroundNotification);
            }

            // The timer state is static and can outlive an earlier instance, so it is cleared
            // before any request can start.
            timeoutTimer = null;
            timedOut = false;
            // The topics are built before connecting because subscribeToResponseTopic reads
            // responseTopic.
            initRequestTopic();
            initResponseTopic();
            // The connect and subscribe steps run in that order on a background thread; the
            // subscribe step does nothing if connectToAws left the service unconnected, for
            // example when no keystore exists.
            CompletableFuture
                .runAsync(() -> connectToAws())
                .thenRun(() -> subscribeToResponseTopic());
            licensePlate = deviceIdentifier;

        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.error("Unable to set the current version.", e);
            sendError(ErrorResponseCode.CURRENT_VERSION_CODE_IS_MISSING, "Unable to set the current version: " + e);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startID) {
        super.onStartCommand(intent, flags, startID);
        LOGGER.debug("onStartCommand: Sending message");
        // The device identity is read again first so that reconnect fetches the connection for
        // the current identifier.
        boolean shouldReconnectAfterCerts = intent.getBooleanExtra(getString(
            R.string.messaging_service_reconnect_mqtt_after_certs), false);
        if (shouldReconnectAfterCerts) {
            LOGGER.debug("Calling reconnect() method to handle reconnecting MQTT after "
                + "successfully pulling certs");
            initDeviceIdentity();
            reconnect();
        }

        //resets timeout timer upon receiving job acknowledgement response from the cloud
        if (intent.getBooleanExtra(getString(R.string.reset_timer), false)) {

            // Restarting gives the request a fresh 30 s from the moment the acknowledgement
            // arrived.
            cancelTimeout();
            startTimeout();

        } else if (intent.getBooleanExtra(getString(R.string.cancel_timer), false)) {

            cancelTimeout();
            // cancelTimeout clears timedOut, so the flag is set afterwards. If the extra is absent
            // it defaults to true, and onMessageArrived then drops later replies until the next
            // request starts.
            timedOut = intent.getBooleanExtra(getString(R.string.timed_out), true);
        } else {
            //otherwise, send a new  message to the cloud
            String message = intent.getStringExtra(getString(R.string.messaging_service_message));
            // A missing or empty message sends nothing and broadcasts nothing.
            if (StringUtils.isNotEmpty(message)) {
                LOGGER.debug("Device has a message to send.");
                // The send runs off the calling thread because handleSendMessage may sleep while
                // waiting for the connection.
                Threading.async(new MessageSendTask(intent, message));
            }
        }
        // The system does not restart the service after killing it, so a pending request is lost
        // with the process.
        return START_NOT_STICKY;
    }

    /**
     * Runs on a worker thread. It rebuilds the topics, checks that no request is pending, waits
     * for the connection and starts the request. Otherwise it reports why it did not, through a
     * connection-update broadcast.
     */
    private void handleSendMessage(Intent intent, String message) {
        LOGGER.debug("handleSendMessage: " + message);

        initRequestTopic();
        initResponseTopic();
        // Enum.valueOf throws if the message_type extra is missing or does not name a MessageType,
        // which aborts the send before any broadcast.
        MessageType messageType = MessageType
            .valueOf(intent.getStringExtra(getString(R.string.message_type)));

        // Locking on the service makes the busy check and the start of the timer one step, with
        // respect to other send tasks, onMessageArrived and the timer task.
        synchronized (this) {
            // A request is still waiting, so the new one is rejected with the default error text.
            if (timeoutTimer != null) {
                broadcastConnectionUpdate(getString(R.string.default_messaging_service_error));
            } else {
                // The broadcast actions are static, so replies go to the actions of the request
                // that was accepted last.
                readBroadcastActions(intent);
                // Can block for up to the configured number of trials times the wait delay.
                verifyConnection();
                if (isConnected()) {
                    // A login starts a new user context: the user id is stored and logged, and a
                    // fresh license plate replaces the previous one for later headers and logs.
                    if (MessageType.LOGIN_REQUEST == messageType) {
                        String userIdentifier = intent
                            .getStringExtra(getString(R.string.user_identifier));
                        SharedPreferenceHelper.storeUserIdentifier(getApplicationContext(), userIdentifier);
                        LogEventHelper.setUserId(userIdentifier);
                        licensePlate= LicensePlateHelper.generateLicensePlate();
                        LogHandler.setLicensePlate(licensePlate);
                        LogEventHelper.setLicensePlate(licensePlate);
                    }
                    startRequest(message, messageType,
                        Endpoint.valueOf(intent.getStringExtra(getString(R.string.messaging_service_endpoint))));

                } else {
                    // Sent when the connection was still down after verifyConnection finished
                    // waiting.
                    broadcastConnectionUpdate(getString(R.string.messaging_service_cannot_connect));
                }
            }
        }
    }

    /**
     * Static so the timer task and other callers can report errors. The error is serialized to
     * JSON and sent to errorBroadcast, and then cancelTimeout releases any timer and clears
     * timedOut.
     */
    public static void broadcastError(final ErrorResponse errorResponse, Context context) {
        final Intent errorBroadcastIntent = new Intent(errorBroadcast);
        errorBroadcastIntent.putExtra(context.getString(R.string.messaging_service_error),
            MessageJson.errorResponseToJson(errorResponse));
        android.support.v4.content.LocalBroadcastManager.getInstance(context)
            .sendBroadcast(errorBroadcastIntent);
        cancelTimeout();
    }

    private void readBroadcastActions(Intent intent) {
        successBroadcast = intent
            .getStringExtra(getString(R.string.messaging_service_success_broadcast));
        errorBroadcast = intent
            .getStringExtra(getString(R.string.messaging_service_error_broadcast));
    }

    /**
     * Saves the request state and resets timedOut so a reply will be accepted. It starts the
     * performance trace, subscribes again if needed, publishes, and only then arms the timeout.
     */
    private void startRequest(String messageBody, MessageType messageType, Endpoint endpoint) {
        this.messageBody = messageBody;
        this.messageType = messageType;
        this.endpoint = endpoint;
        sessionId = SharedPreferenceHelper.getSessionId(this);
        timedOut = false;

        // The trace name is the part of the endpoint after the fixed path marker, so an endpoint
        // without that marker makes the index 1 lookup throw.
        if (performanceTrace == null) {
              performanceTrace = FirebasePerformance.getInstance()
                .newTrace(endpoint.getEndpoint().split("tracelink-sitapp/")[1]);
        }
        performanceTrace.start();

        LOGGER.debug("Initial MessageType: " + subscribedMessageType.toString());
        LOGGER.debug("Current MessageType: " + this.messageType.toString());

        // Subscribes again when the type changes, and always for DEVICE_CONFIGURATION_REQUEST. For
        // example, after a subscription under DEVICE_CONFIGURATION_REQUEST, a LOGIN_REQUEST
        // subscribes and records LOGIN_REQUEST, and a second LOGIN_REQUEST then publishes without
        // subscribing.
        if (!subscribedMessageType.toString().equals(this.messageType.toString())
            || this.messageType.toString().equals(MessageType.DEVICE_CONFIGURATION_REQUEST.toString())) {
            subscribeToResponseTopic();
        }
        publishRequest();
        startTimeout();
    }

    /**
     * The keys from a login response are saved so that buildMessageHeader puts them into every
     * later request header.
     */
    private void storeSomKeys(String somAccessKey, String somPrivateKey)
    {
        ApplicationConfigurationHelper.setSomAccessKey(somAccessKey);
        ApplicationConfigurationHelper.setSomPrivateKey(somPrivateKey);
    }

    /**
     * Adapts a Runnable to the Callable form that Threading.async takes; the Callable always
     * returns null.
     */
    protected static Callable<?> toCallable(final Runnable runnable) {
        return () -> {
            runnable.run();
            return null;
        };
    }

    /**
     * Returns the "message" object of the reply, serialized again as JSON text. JSONObject throws
     * JSONException when the body is not JSON or has no "message" key, and the cast requires that
     * value to be an object.
     */
    private String extractMessage(String responseBody) throws JSONException {
        JSONObject response = new JSONObject(responseBody);
        JSONObject responseMessage = (JSONObject) response.get("message");
        return responseMessage.toString();
    }

    /**
     * Tells listeners the connection state together with a reason text, using the live isConnected
     * value at the moment of sending.
     */
    private void broadcastConnectionUpdate(final String customMessage) {
        final Intent connectionUpdatedIntent = new Intent(MessageEvent.CONNECTION_UPDATED.toString());
        connectionUpdatedIntent.putExtra(getString(R.string.device_connection_updated_message),
            customMessage);
        connectionUpdatedIntent.putExtra(getString(R.string.connected_boolean), isConnected());
        android.support.v4.content.LocalBroadcastManager.getInstance(this)
            .sendBroadcast(connectionUpdatedIntent);
    }


    /**
     * The identifier is read from preferences only when it is still empty. The topic is the
     * request prefix resource followed by the identifier, so it changes if the identifier changes.
     */
    private void initRequestTopic() {
        if (StringUtils.isEmpty(deviceIdentifier)) {
            deviceIdentifier = SharedPreferenceHelper.getDeviceIdentifier(this.context);
        }

        requestTopic = getString(
            R.string.messaging_service_edge_iot_request_prefix) + deviceIdentifier;
    }

    /**
     * Same rule as initRequestTopic, using the response prefix; replies are expected on this
     * topic.
     */
    private void initResponseTopic() {
        if (StringUtils.isEmpty(deviceIdentifier)) {
            deviceIdentifier = SharedPreferenceHelper.getDeviceIdentifier(this.context);
        }

        responseTopic = getString(
            R.string.messaging_service_edge_iot_response_prefix) + deviceIdentifier;
    }

    /**
     * Always clears timedOut. It cancels and drops the timer only if one is pending, so calling it
     * with no timer has no other effect.
     */
    protected static void cancelTimeout() {
        timedOut = false;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Connection callback for a failed subscription; the failure reaches the app as an error
     * broadcast.
     */
    private void onSubscribeError() {
        LOGGER.error("Error subscribing to response topic");
        sendError(ErrorResponseCode.UNABLE_TO_COMPLETE_REQUEST,
            "Response Topic Subscription Failed");
    }

    /**
     * Connection callback for a successful subscription; it ends and releases any open performance
     * trace so the next request creates a new one.
     */
    private void onSubscribed() {
        LOGGER.debug("Subscribed to response topic : " + responseTopic);
       if (performanceTrace != null) {

            performanceTrace.stop();
            performanceTrace = null;
        }
    }

    /**
     * Fires once after 30000 ms (30 s) unless cancelTimeout ran first. The error goes through
     * broadcastError, which calls cancelTimeout and so releases the timer; timedOut is set after
     * it, so a late reply is dropped until the next request starts.
     */
    private void startTimeout() {
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (MessagingService.this) {
                    // Only the timer that is still current may report. A task whose timer has been
                    // cancelled or replaced finds a different value here and does nothing.
                    if (timeoutTimer == timer) {
                        timer.cancel();
                        sendError(ErrorResponseCode.CLOUD_UNRESPONSIVE,
                            getString(R.string.messaging_service_cloud_not_responsive));
                        timedOut = true;
                    }
                }
            }
        }, 30000L);
    }

/**
 * Checks the status of current connection. If connection is lost, tries to re-initialize
 * connection, then waits while the device is not connected.
 */
    private void verifyConnection() {
        // A lost connection is reconnected in the background while this thread polls. The loop
        // does not stop early, but it sleeps only while disconnected; with 3 trials and a 500 ms
        // delay it waits at most 1.5 s. Interruptions are ignored, and a trial count of 0 means no
        // waiting.
        LOGGER.debug("verifyConnectionAndDelayIfNeeded.");
        if (connectionManager.isConnectionLost()) {
            LOGGER.debug("Connection is lost - starting new thread.");
            Threading.async(toCallable(this::connectToAws));
        }
        for (int trials = 0; trials != DefaultConfig.getNumberOfTrialsForConnection(); trials++) {
            if (!isConnected()) {
                try {
                    Thread.sleep(DefaultConfig.getDelayInMshileWaitingForConnection());
                } catch (InterruptedException e) {
                    LOGGER.debug("Thread interrupted while waiting for connection. Ignoring interruption");
                }
            }
        }
    }

    /**
     * Connects only when not yet connected and the device keystore exists; otherwise it only logs.
     */
    protected void connectToAws() {
        if (!connectionManager.isConnected()) {
            if (CloudConnection.hasKeystore(this)) {
                connectionManager.connect();
            } else {
                LOGGER.info("Connection environment doesn't exist. Not Connecting to AWS.");
            }
        } else {
            LOGGER.info("Already connected to AWS.");
        }
    }

    /**
     * The stored country overrides whatever country the received location carries, so a stored
     * location must already exist.
     */
    public void updateCompanyLocation(CompanyLocation companyLocation) {
        companyLocation.setLocationCountry(
            ApplicationConfigurationHelper.getCompanyLocation().getLocationCountry());
        ApplicationConfigurationHelper.setCompanyLocation(companyLocation);
    }

    protected void sendError(ErrorResponseCode errorCode,
        String errorMessage) {
        broadcastError(new ErrorResponse(errorCode, errorMessage), this);
    }

    /**
     * The id is kept in preferences; startRequest reads it back for the next request header.
     */
    public void setSessionId(String sessionId) {
        SharedPreferenceHelper.storeSessionId(this, sessionId);
    }

    /**
     * Takes the type-specific steps, picks the text to return and broadcasts it to
     * successBroadcast. A compressed message is decompressed; every other type returns its
     * "message" object.
     */
    public void handleSuccessMessage(String responseBody, IOTEvent iotEvent) throws JSONException {
        String serviceResponseMessage;

        switch (iotEvent.getMessage().getMessageType()) {
            case PRESIGNED_URL_RESPONSE:
                PresignedUrlResponse presignedUrlResponse = (PresignedUrlResponse) iotEvent.getMessage();
                String presignedUrl = presignedUrlResponse.getPresignedUrl();
                LOGGER.debug("handleSuccessMessage - Setting presigned s3 url to: " + presignedUrl);
                // Starts downloading the software update from the presigned URL for this device
                // before the reply is forwarded.
                SoftwareUpdateHelper.executeSoftwareUpdateDownload(this, deviceIdentifier, presignedUrl);
                serviceResponseMessage = extractMessage(responseBody);
                break;
            case ACTION_RESPONSE:
                ActionResponse actionResponse = (ActionResponse) iotEvent.getMessage();
                // Handle session deleted response
                if (Action.SESSION_DELETED == actionResponse.getAction()) {
                    LogHandler.unsetLicensePlate();
                    // After a session is deleted, later headers use plates derived from the device
                    // identifier again.
                    licensePlate = deviceIdentifier;
                }
                serviceResponseMessage = extractMessage(responseBody);
                break;
            case LOGIN_RESPONSE:
                // store the som tokens
                MessageHeader messageHeader = iotEvent.getMessageHeader();
                storeSomKeys(messageHeader.getSomAccessKey(), messageHeader.getSomPrivateKey());
                updateCompanyLocation(messageHeader.getCompanyLocation());
                storeUserGuid(messageHeader.getUserGuid());
                setSessionId(messageHeader.getSessionId());
                serviceResponseMessage = extractMessage(responseBody);
                break;
            case COMPRESSED_MESSAGE:
                serviceResponseMessage = CompressedMessageHelper
                    .getDecompressedMessage((CompressedMessage) iotEvent.getMessage());
                break;
            default:
                serviceResponseMessage = extractMessage(responseBody);
        }

        final Intent responseBroadcastIntent = new Intent(successBroadcast);
        responseBroadcastIntent
            .putExtra(getString(R.string.messaging_service_response), serviceResponseMessage);
        android.support.v4.content.LocalBroadcastManager.getInstance(this)
            .sendBroadcast(responseBroadcastIntent);
        LOGGER.debug("Sending success response with messageType: " + iotEvent.getMessage().getMessageType());
    }

    /**
     * Callback for replies on the response topic. It holds the service lock so that it does not
     * interleave with a send or with the timer's error report.
     */
    public void onMessageArrived(byte[] payload) {
        LOGGER.debug("Message arrived on response topic : " + responseTopic);
        synchronized (this) {
            if (timedOut) {
                // We can silently return here
                // We have informed the front-end this would time out
                return;
            }
            // Any reply, even one that cannot be parsed, ends the wait, so the next request is
            // accepted.
            cancelTimeout();
            String responseBody;
            try {
                // The charset name comes from a resource; an unknown name raises
                // UnsupportedEncodingException, which is handled below.
                responseBody = new String(payload, getString(R.string.utf_8));
                IOTEvent messageIotEvent;
                messageIotEvent = null;

                try {
                    // If parsing fails, an error is broadcast and messageIotEvent stays null, so
                    // nothing else is done with this reply.
                    messageIotEvent = IOTEventHelper.parseIOTEvent(responseBody);
                } catch (Exception e) {
                    sendError(ErrorResponseCode.UNABLE_TO_PARSE_REQUEST, "Exception occurred while parsing "
                                + "response: " + responseBody + "\nException: " + e);
                }

                if (messageIotEvent != null) {
                    //If we received a token, update the stored value so we send it
                    // up at the next call
                    String receivedTokenString = messageIotEvent.getMessageHeader().getTokenString();
                    if (!StringUtils.isEmpty(receivedTokenString)) {
                        AuthTokensHelper.updateTokenString(receivedTokenString);
                    }
                    // Handle error messages in headers
                    if (messageIotEvent.getMessageHeader().isError()) {
                        broadcastError(
                            messageIotEvent.getMessageHeader()
                                .getErrorResponse(), this);
                    } else {
                        handleSuccessMessage(responseBody, messageIotEvent);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                LOGGER.error("Error parsing json response: ", e);
                sendError(ErrorResponseCode.UNABLE_TO_COMPLETE_REQUEST, "Error received: " + e);
            } catch (JSONException e) {
                LOGGER.error("JSONException thrown. Error parsing json response: ", e);
                sendError(ErrorResponseCode.UNABLE_TO_PARSE_REQUEST, "Error received: " + e);
            }
        }
    }

    public void storeUserGuid(String userGuid) {
        SharedPreferenceHelper.storeUserGuid(this, userGuid);
    }

    public boolean isConnected() {
        return connectionManager.isConnected();
    }

    /**
     * Builds the header from the state saved by startRequest, adds the current token, a child
     * license plate, session id and identifier, wraps the parsed body with the type and service
     * name, and publishes the JSON to the request topic.
     */
    public void publishRequest() {
        Random random = new Random();
        String tokenString = AuthTokensHelper.getTokenString();
        MessageHeader messageHeader = buildMessageHeader(endpoint.getEndpoint(), random);
        messageHeader.setTokenString(tokenString);
        messageHeader.setLicensePlate(LicensePlateHelper.generateChildLicensePlate(licensePlate));
        messageHeader.setSerialNumberEventManager(ApplicationConfigurationHelper.getSerialNumberEventManagerConfiguration());
        messageHeader.setSessionId(sessionId);
        messageHeader.setDeviceIdentifier(deviceIdentifier);
        IOTEvent iotEvent = IOTEventHelper
            .buildIOTEvent(messageHeader, MessageJson.parseMessage(messageBody), String.valueOf(messageType),
                endpoint.getServiceName());
        String iotEventJson = IOTEventHelper.convertIOTEventToJSON(iotEvent);
        LOGGER.debug("Publishing to request topic: " + requestTopic);
        connectionManager.publish(iotEventJson, requestTopic);
    }

    /**
     * Takes the connection for the current identifier, disconnects it if it is up, then connects
     * and subscribes on the caller's thread; no timer or request state is changed.
     */
    protected void reconnect() {
        connectionManager = ConnectionProvider.getConnection(this.context, deviceIdentifier);
        if (isConnected()) {
            LOGGER.debug("Disconnecting from aws for reconnect");
            connectionManager.disconnect();
        }
        connectToAws();
        subscribeToResponseTopic();
    }

    /**
     * Reads the identifier, looks up the matching connection and tags event logs with the
     * identifier.
     */
    protected void initDeviceIdentity() {
        this.deviceIdentifier = SharedPreferenceHelper.getDeviceIdentifier(context);
        this.connectionManager = ConnectionProvider.getConnection(this.context, deviceIdentifier);
        LogEventHelper.setDeviceName(this.deviceIdentifier);
    }

    /**
     * The code counts as valid when it is non-empty and does not match, ignoring case, the text of
     * the null_string resource.
     */
    protected boolean hasValidCountryCode() {
        return StringUtils.isNotEmpty(device.getCountryCode()) && !StringUtils.equalsIgnoreCase(
                device.getCountryCode(), getString(R.string.null_string));
    }

    /**
     * Fills gaps in the stored company location from the device before building the header. For
     * example, a device code "de" with no stored country is upper-cased to "DE", which CountryCode
     * turns into a country name. The environment falls back to the shadow value, and the header id
     * is a random int as text, such as "-12345".
     */
    private MessageHeader buildMessageHeader(String urlSuffix, Random random) {
        if(org.apache.commons.lang.StringUtils.isEmpty(ApplicationConfigurationHelper.getCompanyLocation().getLocationId()))
        {
            ApplicationConfigurationHelper.getCompanyLocation().setLocationId(device.getLocationGuid());
        }
        if (org.apache.commons.lang.StringUtils.isEmpty(ApplicationConfigurationHelper.getCompanyLocation().getLocationCountry())
            && org.apache.commons.lang.StringUtils.isNotEmpty(device.getCountryCode().toUpperCase())
            && hasValidCountryCode())
        {
            ApplicationConfigurationHelper.getCompanyLocation().setLocationCountry(
                CountryCode.getByAlpha2Code(device.getCountryCode().toUpperCase()).getName());
        }
        String environment = (org.apache.commons.lang.StringUtils.isEmpty(device.getEnvironment())) ?
            SharedPreferenceHelper.getEnvironmentFromShadow(this) : device.getEnvironment();
        return new MessageHeader.MessageHeaderBuilder(String.valueOf(random.nextInt()))
            .buildUrlSuffix(urlSuffix)
            .buildSomAccessKey(ApplicationConfigurationHelper.getSomAccessKey())
            .buildSomPrivateKey(ApplicationConfigurationHelper.getSomPrivateKey())
            .buildCompanyLocation(ApplicationConfigurationHelper.getCompanyLocation())
            .buildEnvironment(environment)
            .buildUserId(SharedPreferenceHelper.getUserIdentifier(getApplicationContext()))
            .buildUserGuid(SharedPreferenceHelper.getUserGuid(getApplicationContext()))
            .build();
    }

    /**
     * Creates a channel with no importance and a private lock-screen view for the ongoing
     * notification, then goes to the foreground with id 2. From API 34 on, the data-sync service
     * type is passed with it.
     */
    protected void startForegroundNotification() {
        String NOTIFICATION_CHANNEL_ID = "com.bralario.app";
        String channelName = "SIT Background Service";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, 
                NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setContentTitle((CharSequence) "App is running in background")
                .setPriority(1)
                .setCategory("service")
                .build();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(2, notification);
        }
    }

    /**
     * Does nothing while disconnected, which leaves subscribedMessageType as it was. Otherwise it
     * subscribes with the three callbacks above and records the current message type, or
     * DEVICE_CONFIGURATION_REQUEST before any request.
     */
    public void subscribeToResponseTopic() {
        if(!isConnected()) {
            return;
        }

        LOGGER.debug("Subscribing to response topic : " + responseTopic);
        initResponseTopic();
        connectionManager.subscribeWithCallbacks(
            this.responseTopic,
            this::onSubscribed,
            this::onSubscribeError,
            this::onMessageArrived
        );
        subscribedMessageType =
            this.messageType == null ? MessageType.DEVICE_CONFIGURATION_REQUEST
                :
                this.messageType;
    }

    /**
     * Carries one intent and its message to a worker thread for handleSendMessage; the message is
     * returned as the task's result.
     */
    private class MessageSendTask implements Callable<String> {

        private final Intent intent;
        private final String message;

        public MessageSendTask(Intent intent, String message) {
            this.intent = intent;
            this.message = message;
        }

        @Override
        public String call() {

            MessagingService.this.handleSendMessage(intent, message);
            return message;
        }
    }
}
