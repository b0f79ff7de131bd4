/*
 * Manages one MQTT connection to AWS IoT and the topic traffic over it. connect loads the
 * keystore, and connectWithKeystore then builds a new AWSIotMqttManager with a last-will message
 * and a retry limit. The SDK reports progress to onStatusChanged, which updates the shared
 * connection state and the in-progress flag. Once connected, callers subscribe to topics, publish
 * strings or shadow updates, and pass software update job handling to a SoftwareUpdateJobHandler.
 * The MQTT client and the connection state are static, so every instance sees the latest client
 * and state.
 */
package com.bralario.core.handler;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttLastWillAndTestament;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback;
import com.google.gson.Gson;

import com.bralario.core.DefaultConfig;
import com.bralario.core.deviceshadow.IotShadow;
import com.bralario.core.helper.EnvironmentSetupHelper;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.KeystoreHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.SoftwareUpdateHelper;
import com.bralario.core.service.MessagingService;
import com.bralario.iot.shared.messages.device.CertificatesResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Optional;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

import tracelink.com.iot_android.honeywell.prod.R;

public class CloudConnection implements MqttCallbacks, AWSIotMqttClientStatusCallback {

    /**
     * Written only in onStatusChanged; it is null until the first status report, and isConnected
     * treats null as not connected.
     */
    protected static volatile ConnectionState connectionState;
    /**
     * Replaced on every connectWithKeystore call; the publish, subscribe and disconnect methods
     * use whichever client was set last.
     */
    private static AWSIotMqttManager mqttClient;
    private static final Log log = LogFactory.getLog(CloudConnection.class);
    private String clientId;
    private Context context;
    private SoftwareUpdateJobHandler updateManager;
    /**
     * Blocks a second connect while one is under way. It is cleared on Connected, on
     * ConnectionLost, on a disconnect that carries an error, on a missing keystore, or on a setup
     * exception.
     */
    private boolean connectionInProgress;
    /**
     * Starts from the configured trial count and is only ever decremented, once per Reconnecting
     * report.
     */
    private int remainingRetries;

    CloudConnection(Context context, String clientId) {
        this.clientId = clientId;
        this.context = context;
        connectionInProgress = false;
        this.remainingRetries = DefaultConfig.getNumberOfTrialsForConnection();
        // The handler receives the static client as it stands now, which is null before any
        // connect; startUpdates passes the current client again.
        this.updateManager =
                new SoftwareUpdateJobHandler(clientId, mqttClient, context);
    }

    /**
     * Adapts two runnables to AWSIotMqttSubscriptionStatusCallback. onSuccess() runs success;
     * onFailure(Throwable) runs failure and drops the throwable.
     */
    private AWSIotMqttSubscriptionStatusCallback createCallback(Runnable success, Runnable failure) {
        return new AWSIotMqttSubscriptionStatusCallback() {
            @Override
            public void onSuccess() {
                success.run();
            }

            @Override
            public void onFailure(Throwable exception) {
                failure.run();
            }
        };
    }

    public static void clearKeystore(Context context) {
        KeystoreHelper.deleteExistingKeystore(context);
    }

    private void connectOverPort(Context context, KeyStore keyStore) {
        String port = SharedPreferenceHelper.getConnectionPort(context);
        // Any stored port other than "443" takes the plain connect path.
        if (port.equals("443")) {
            log.debug("Connecting mqtt manager using connectUsingALPN and port 443");
            mqttClient.connectUsingALPN(keyStore, this);
        } else {
            log.debug("Connecting mqtt manager using connect and port 8883");
            mqttClient.connect(keyStore, this);
        }
    }

    private void subscribeInternal(String topic, Runnable success, Runnable failure,
                                   MessageCallback callback, boolean withActionCallback) {
        AWSIotMqttSubscriptionStatusCallback actionCallback = createCallback(success, failure);
        // The listener drops the topic name and forwards only the payload bytes.
        AWSIotMqttNewMessageCallback messageListener = (topic1, data) -> callback.onMessageReceived(data);
        if (withActionCallback) {
            mqttClient.subscribeToTopic(topic, AWSIotMqttQos.QOS0, actionCallback, messageListener);
        } else {
            mqttClient.subscribeToTopic(topic, AWSIotMqttQos.QOS0, messageListener);
        }
    }

    public static boolean hasKeystore(Context context) {
        return KeystoreHelper.doesKeystoreExist(context);
    }

    /**
     * Both steps run even if the first one fails. The pair holds the keystore error, empty on
     * success, and whether the environment URL was stored.
     */
    public Pair<Optional<ErrorResponse>, Boolean> storeCertificates(
            CertificatesResponse certificates) {
        Optional<ErrorResponse> response = KeystoreHelper
                .handleKeystoreGeneration(context, certificates.getCertificatePem(),
                        certificates.getPrivateKey());
        boolean successfulEnvUrlStorage = EnvironmentSetupHelper
                .handleAwsEnvironmentUrlStorage(context, certificates.getAwsEnvironmentUrl());
        return new Pair<>(response, successfulEnvUrlStorage);
    }

    public void connect() {
        // Ignores the call while connected, or while an earlier attempt has not yet reported back.
        if (!isConnected() && !connectionInProgress) {
            connectionInProgress = true;
            log.debug("connect: Establishing connection to AWS.");
            KeyStore keyStore = this.getKeyStore();
            if (keyStore != null) {
                connectWithKeystore(keyStore);
            } else {
                log.debug("connect: Keystore is null. Stopping attempt to connect.");
                connectionInProgress = false;
            }
        } else {
            log.debug("connect: Attempting to connect when the service is already connected OR "
                    + "has a connection in progress. "
                    + "Connection status: " + connectionState
                    + ", connectionInProgress: " + connectionInProgress);
        }
    }

    @Override
    public void onStatusChanged(AWSIotMqttClientStatus status, Throwable throwable) {
        log.debug("AWSIotMqttClientStatusCallback onStatusChanged: Status of " + status);

        // fromLabel matches the SDK status name against the enum labels and falls back to
        // DISCONNECTED when none match.
        connectionState = ConnectionState.fromLabel(String.valueOf(status));


        if (status == AWSIotMqttClientStatus.Connected) {
            // Announces the connection with a local broadcast, then clears the in-progress flag so
            // a later connect is judged by the connected state alone.
            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("LOGIN_SERVICE_CONNECTION"));
            connectionInProgress = false;
            FirebaseAnalyticsHelper.sendConnectionEvent(context, ConnectionState.CONNECTED.toString());
        } else if (status == AWSIotMqttClientStatus.Reconnecting) {
            // The check uses equality, so the error broadcast fires once, when the count lands on
            // the R.integer.zero value. Further reconnects move the count past that value without
            // another broadcast.
            remainingRetries--;

            if (remainingRetries == context.getResources().getInteger(R.integer.zero)) {
                MessagingService.broadcastError(
                        new ErrorResponse(ErrorResponseCode.CANNOT_CONNECT_TO_CLOUD,
                                context.getString(R.string.connection_retries_exceeded_information)),
                        context);
            }

            if (throwable != null) {
                log.error("Connection error. Status Reconnecting.", throwable);
            }
            FirebaseAnalyticsHelper.sendConnectionEvent(context, ConnectionState.RECONNECTING.toString());
        } else if (status == AWSIotMqttClientStatus.ConnectionLost) {
            // Connection loss clears the in-progress flag so a later connect call can start a new
            // attempt.
            connectionInProgress = false;
            FirebaseAnalyticsHelper.sendConnectionEvent(context, ConnectionState.CONNECTION_LOST.toString());
            if (throwable != null) {
                log.error("Connection error. Status ConnectionLost.", throwable);
            }
        } else {
            // Covers Connecting and any other status. The in-progress flag is cleared only when an
            // error comes with the status, and the event is recorded as DISCONNECTED.
            if (throwable != null) {
                connectionInProgress = false;
                log.error("Connection disconnected.", throwable);
            }
            FirebaseAnalyticsHelper.sendConnectionEvent(context, ConnectionState.DISCONNECTED.toString());
        }
    }


    public void publishJob(String jobId) {
        String topicName = SoftwareUpdateHelper.getPublishJobTopicName(context, clientId, jobId);
        log.debug("Publishing to topic " + topicName);
        // Publishes the empty_string resource as the payload to the job topic built from clientId
        // and jobId.
        publish(context.getString(R.string.empty_string), topicName);
    }

    public void subscribe(String topic, MessageCallback callback, boolean useCallback) {
        // Subscribes with no-op status runnables and without an action callback, so a failed
        // subscription is not reported to the caller.
        subscribeInternal(topic, () -> {
        }, () -> {
        }, callback, false);
    }

    public void subscribeWithCallbacks(String topic, Runnable success, Runnable failure,
                                       MessageCallback callback) {
        subscribeInternal(topic, success, failure, callback, true);
    }

    public void subscribeShadow(String topic, Runnable success, Runnable failure,
                                ShadowCallback callback) {
        AWSIotMqttNewMessageCallback messageListener = new AWSIotMqttNewMessageCallback() {
            @Override
            public void onMessageArrived(String topic, byte[] data) {
                log.debug("shadowVerifyResponseCallback - onMessageArrived: Message arrived "
                        + "on topic " + topic);
                try {
                    // The charset name comes from a string resource; an unknown name raises the
                    // IOException handled below.
                    String payload = new String(data, context.getString(R.string.utf_8));
                    IotShadow shadow = new Gson().fromJson(payload, IotShadow.class);
                    log.debug("shadowVerifyResponseCallback - shadow: " + shadow.toString());
                    // The JSONException caught below comes from this callback, whose interface
                    // declares it.
                    callback.onShadowReceived(shadow);
                } catch (IOException e) {
                    log.error("Error parsing bytes to device shadow message: ", e);
                    MessagingService.broadcastError(new ErrorResponse(
                            ErrorResponseCode.UNABLE_TO_PARSE_REQUEST,
                            "Error parsing bytes to device shadow message:  " + e), context);
                } catch (JSONException e) {
                    log.error("Error formatting device shadow json object: ", e);
                    MessagingService.broadcastError(new ErrorResponse(
                            ErrorResponseCode.UNABLE_TO_COMPLETE_REQUEST,
                            "Error formatting device shadow json object: " + e), context);
                }
            }
        };
        AWSIotMqttSubscriptionStatusCallback actionCallback = createCallback(success, failure);
        // Unlike subscribeInternal, this listener parses the payload into an IotShadow before
        // handing it on.
        mqttClient.subscribeToTopic(topic, AWSIotMqttQos.QOS0, actionCallback, messageListener);
    }

    public void publish(String message, String topic) {
        mqttClient.publishString(message, topic, AWSIotMqttQos.QOS0);
    }

    public void publishShadowUpdate(String targetVersion, String thingName, String jobInProgress)
            throws JSONException {
        // Builds {"state":{"desired":{"jobInProgress":...,"targetVersion":...}}}, with
        // jobInProgress written as the given string value.
        JSONObject stateDesired = new JSONObject();
        stateDesired.put("jobInProgress", jobInProgress);
        stateDesired.put("targetVersion", targetVersion);

        JSONObject desiredObject = new JSONObject();
        desiredObject.put("desired", stateDesired);

        JSONObject state = new JSONObject();
        state.put("state", desiredObject);
        // The logged topic is formatted from a string resource, while the publish topic comes from
        // SoftwareUpdateHelper.
        log.debug("Sending the device shadow update. Publishing to " + String
                .format(context.getString(R.string.mqtt_publish_shadow_update_topic), thingName));
        mqttClient.publishString(state.toString(),
                SoftwareUpdateHelper.getPublishShadowUpdateTopic(context, thingName), AWSIotMqttQos.QOS0);
    }

    void connectWithKeystore(KeyStore keyStore) {
        log.debug("clientId = " + clientId);
        try {
            // A new manager is created on each call, so it picks up the current clientId and the
            // stored AWS URL.
            mqttClient = new AWSIotMqttManager(clientId,
                    SharedPreferenceHelper.getAwsConnectionURL(context));
            AWSIotMqttLastWillAndTestament willMessage =
                    new AWSIotMqttLastWillAndTestament(context.getString(R.string.messaging_service_lwt_topic),
                            context.getString(R.string.messaging_service_aws_lwt),
                            AWSIotMqttQos.QOS0);
            // The SDK's auto-reconnect limit uses the same configured count that seeds
            // remainingRetries.
            mqttClient.setMaxAutoReconnectAttempts(DefaultConfig.getNumberOfTrialsForConnection());
            mqttClient.setMqttLastWillAndTestament(willMessage);
            connectOverPort(context, keyStore);
        } catch (Exception e) {
            // Any setup or connect exception clears the in-progress flag so connect can be tried
            // again, and it is reported as CANNOT_CONNECT_TO_CLOUD.
            connectionInProgress = false;
            log.error("Connection error. ", e);
            MessagingService.broadcastError(
                    new ErrorResponse(ErrorResponseCode.CANNOT_CONNECT_TO_CLOUD,
                            context.getString(R.string.messaging_service_cannot_connect)),
                    context);

        }
    }

    public void disconnect() {
        mqttClient.disconnect();
    }

    public void publishMessage(String topic) {
        publish("", topic);
    }

    KeyStore getKeyStore() {
        return KeystoreHelper.getKeyStore(context);
    }

    public void updateClientId(String clientId) {
        // The new id takes effect at the next connectWithKeystore and in topic names built
        // afterwards; the job handler's thing name is kept in step.
        this.clientId = clientId;
        updateManager.setThingName(clientId);
    }

    public void startUpdates() {
        // Passes the current client, which connectWithKeystore may have replaced since
        // construction.
        updateManager.subscribeToJobQueue(mqttClient);
    }

    public void sendUpdate(String payload) {
        updateManager.subscribeToJob(payload);
    }

    public void unsubscribe(String topic) {
        mqttClient.unsubscribeTopic(topic);
    }

    public boolean isConnected() {
        return connectionState != null &&
                ConnectionState.CONNECTED.equals(connectionState);
    }

    public void cancelUpdate(String jobExecutionId) {
        updateManager.updateSoftwareUpdateJobStatus(jobExecutionId);
    }

    public boolean isConnectionLost() {
        return ConnectionState.CONNECTION_LOST.equals(connectionState);
    }

    public void stopUpdates() {
        updateManager.subscribeToNextJobNotifications();
    }

    /**
     * fromLabel compares these labels with the SDK status names.
     */
    public enum ConnectionState {
        DISCONNECTED("Disconnected"),
        CONNECTED("Connected"),
        RECONNECTING("Reconnecting"),
        CONNECTION_LOST("Connection Lost"),
        CONNECTING("Connecting");

        private String label;

        ConnectionState(String label) {
            this.label = label;
        }

        public static ConnectionState fromLabel(String label) {
            // Starts from DISCONNECTED, so an unknown or null label yields it. For example,
            // "Connected" gives CONNECTED and "Foo" gives DISCONNECTED; every value is checked and
            // the last match wins.
            ConnectionState connectionState = DISCONNECTED;
            for (ConnectionState state : ConnectionState.values()) {
                if (state.label.equals(label)) {
                    connectionState = state;
                }
            }
            return connectionState;
        }
    }
}
