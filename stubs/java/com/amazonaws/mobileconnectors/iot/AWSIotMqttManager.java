// Stand-in for the AWS IoT Android SDK MQTT manager, not the vendor's code: the members the app
// calls, handing on to Eclipse Paho (MqttAsyncClient). connect opens MQTT over TLS to
// ssl://<endpoint>:8883, connectUsingALPN to port 443 offering the ALPN protocol x-amzn-mqtt-ca;
// both present the client certificate and key of the keystore that
// lib.common.keystore.access.KeystoreAccessor.loadEntry builds, and trust the server through the
// JVM's default trust store (javax.net.ssl.trustStore). Status changes are reported as the SDK
// does: Connecting, then Connected; on a failed connect or a lost connection Reconnecting for each
// automatic retry (delay 1 s doubling up to 128 s) until the maximum attempts are used up, then
// ConnectionLost; disconnect() also reports ConnectionLost. Subscriptions are renewed after a
// reconnect, and messages published while reconnecting are sent once connected again.
package com.amazonaws.mobileconnectors.iot;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import lib.common.keystore.access.KeystoreAccessor;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class AWSIotMqttManager {

    private static final Logger LOG = Logger.getLogger(AWSIotMqttManager.class.getName());
    private static final int DEFAULT_PORT = 8883;
    private static final int ALPN_PORT = 443;
    private static final String ALPN_PROTOCOL = "x-amzn-mqtt-ca";
    private static final String TLS_VERSION = "TLSv1.2";
    private static final int KEEP_ALIVE_SECONDS = 300;
    private static final int DEFAULT_AUTO_RECONNECT_ATTEMPTS = 10;
    private static final int MIN_RECONNECT_RETRY_SECONDS = 1;
    private static final int MAX_RECONNECT_RETRY_SECONDS = 128;
    private static final long DISCONNECT_TIMEOUT_MILLIS = 1000L;

    private final String clientId;
    private final String endpoint;
    private final Map<String, Subscription> topicListeners = new ConcurrentHashMap<>();
    private final List<QueuedMessage> offlineQueue = new ArrayList<>();
    private int maxAutoReconnectAttempts = DEFAULT_AUTO_RECONNECT_ATTEMPTS;
    private AWSIotMqttLastWillAndTestament lastWill;
    private AWSIotMqttClientStatusCallback statusCallback;
    private MqttAsyncClient mqttClient;
    private MqttConnectOptions connectOptions;
    private ScheduledExecutorService reconnectScheduler;
    private AWSIotMqttClientStatus status;
    private boolean userDisconnect;
    private int autoReconnectsAttempted;
    private int currentReconnectRetrySeconds = MIN_RECONNECT_RETRY_SECONDS;

    public AWSIotMqttManager(String mqttClientId, String endpoint) {
        this.clientId = mqttClientId;
        this.endpoint = endpoint;
    }

    public void setMaxAutoReconnectAttempts(int attempts) {
        this.maxAutoReconnectAttempts = attempts;
    }

    public void setMqttLastWillAndTestament(AWSIotMqttLastWillAndTestament lwt) {
        this.lastWill = lwt;
    }

    /**
     * MQTT over TLS on port 8883 with the keystore's client certificate.
     */
    public void connect(KeyStore keyStore, AWSIotMqttClientStatusCallback statusCallback) {
        try {
            connectWithSocketFactory("ssl://" + endpoint + ":" + DEFAULT_PORT,
                    createSslContext(keyStore).getSocketFactory(), statusCallback);
        } catch (GeneralSecurityException | MqttException e) {
            // The SDK reports this failure as an AmazonClientException with the same message; this
            // stub throws IllegalStateException instead, so code that catches only the SDK's
            // exception type will not catch it here. The same applies to connectUsingALPN below.
            throw new IllegalStateException("An error occurred in the client.", e);
        }
    }

    /**
     * MQTT over TLS on port 443, offering the ALPN protocol x-amzn-mqtt-ca. Paho's own TLS module
     * resets the socket's SSL parameters, which drops ALPN, so the TLS socket is made here and
     * handed to Paho as a plain socket; the handshake runs on first use of the stream.
     */
    public void connectUsingALPN(KeyStore keyStore, AWSIotMqttClientStatusCallback statusCallback) {
        try {
            connectWithSocketFactory("tcp://" + endpoint + ":" + ALPN_PORT,
                    new AlpnSocketFactory(createSslContext(keyStore).getSocketFactory()),
                    statusCallback);
        } catch (GeneralSecurityException | MqttException e) {
            throw new IllegalStateException("An error occurred in the client.", e);
        }
    }

    public void subscribeToTopic(String topic, AWSIotMqttQos qos,
                                 AWSIotMqttNewMessageCallback callback) {
        subscribeToTopic(topic, qos, null, callback);
    }

    public void subscribeToTopic(String topic, AWSIotMqttQos qos,
                                 final AWSIotMqttSubscriptionStatusCallback subscriptionStatusCallback,
                                 AWSIotMqttNewMessageCallback callback) {
        MqttAsyncClient client = mqttClient;
        if (client == null) {
            return;
        }
        try {
            client.subscribe(topic, qos.asInt(), null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (subscriptionStatusCallback != null) {
                        subscriptionStatusCallback.onSuccess();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (subscriptionStatusCallback != null) {
                        subscriptionStatusCallback.onFailure(exception);
                    }
                }
            });
            topicListeners.put(topic, new Subscription(qos, callback));
        } catch (MqttException e) {
            if (subscriptionStatusCallback != null) {
                subscriptionStatusCallback.onFailure(e);
            }
            throw new IllegalStateException("Client error when subscribing.", e);
        }
    }

    public void unsubscribeTopic(String topic) {
        MqttAsyncClient client = mqttClient;
        if (client == null) {
            return;
        }
        try {
            client.unsubscribe(topic);
        } catch (MqttException e) {
            throw new IllegalStateException("Client error while unsubscribing.", e);
        }
        topicListeners.remove(topic);
    }

    /**
     * Publishes at once when connected; while reconnecting the message waits for the connection.
     */
    public void publishString(String str, String topic, AWSIotMqttQos qos) {
        byte[] data = str.getBytes(StandardCharsets.UTF_8);
        synchronized (this) {
            if (status == AWSIotMqttClientStatus.Reconnecting) {
                // The SDK's offline publish queue has a bound (100 messages by default), so
                // messages beyond it are dropped; this list has no limit. Once the connection is
                // back, the SDK sends queued messages at a set interval, while onConnected here
                // publishes them all at once.
                offlineQueue.add(new QueuedMessage(topic, data, qos));
                return;
            }
            if (status != AWSIotMqttClientStatus.Connected) {
                // The SDK throws an AmazonClientException with this message; this stub throws
                // IllegalStateException.
                throw new IllegalStateException("Client is disconnected or not yet connected.");
            }
        }
        try {
            mqttClient.publish(topic, data, qos.asInt(), false);
        } catch (MqttException e) {
            throw new IllegalStateException("Client error while publishing.", e);
        }
    }

    public boolean disconnect() {
        MqttAsyncClient client;
        synchronized (this) {
            userDisconnect = true;
            client = mqttClient;
            mqttClient = null;
            topicListeners.clear();
            offlineQueue.clear();
            if (reconnectScheduler != null) {
                reconnectScheduler.shutdownNow();
                reconnectScheduler = null;
            }
        }
        if (client != null) {
            try {
                if (client.isConnected()) {
                    client.disconnectForcibly(0, DISCONNECT_TIMEOUT_MILLIS);
                }
                client.close();
            } catch (MqttException e) {
                LOG.log(Level.WARNING, "Error while disconnecting.", e);
            }
        }
        reportStatus(AWSIotMqttClientStatus.ConnectionLost, null);
        return true;
    }

    private SSLContext createSslContext(KeyStore keyStore) throws GeneralSecurityException {
        KeyManagerFactory keyManagerFactory =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, KeystoreAccessor.KEY_PASSWORD.toCharArray());
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        SSLContext sslContext = SSLContext.getInstance(TLS_VERSION);
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(),
                null);
        return sslContext;
    }

    private void connectWithSocketFactory(String serverUri, SocketFactory socketFactory,
                                          AWSIotMqttClientStatusCallback callback)
            throws MqttException {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setSocketFactory(socketFactory);
        options.setCleanSession(true);
        options.setKeepAliveInterval(KEEP_ALIVE_SECONDS);
        options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        if (lastWill != null) {
            options.setWill(lastWill.getTopic(),
                    lastWill.getMessage().getBytes(StandardCharsets.UTF_8),
                    lastWill.getQos().asInt(), false);
        }
        MqttAsyncClient client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                scheduleReconnect(client, cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                for (Map.Entry<String, Subscription> entry : topicListeners.entrySet()) {
                    if (MqttTopic.isMatched(entry.getKey(), topic)) {
                        entry.getValue().callback.onMessageArrived(topic, message.getPayload());
                    }
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                // nothing to do: QoS 0/1 publishes need no follow-up here
            }
        });
        synchronized (this) {
            this.statusCallback = callback;
            this.connectOptions = options;
            this.mqttClient = client;
            this.userDisconnect = false;
            this.autoReconnectsAttempted = 0;
            this.currentReconnectRetrySeconds = MIN_RECONNECT_RETRY_SECONDS;
        }
        reportStatus(AWSIotMqttClientStatus.Connecting, null);
        try {
            client.connect(options, null, new ConnectListener(client));
        } catch (MqttException e) {
            reportStatus(AWSIotMqttClientStatus.ConnectionLost, e);
        }
    }

    private void onConnected(MqttAsyncClient client) {
        List<QueuedMessage> pending;
        synchronized (this) {
            pending = null;
            if (client == mqttClient) {
                autoReconnectsAttempted = 0;
                currentReconnectRetrySeconds = MIN_RECONNECT_RETRY_SECONDS;
                pending = new ArrayList<>(offlineQueue);
                offlineQueue.clear();
            }
        }
        if (pending == null) {
            // Connected after disconnect() or after a newer connect replaced this client: drop
            // it. Paho forbids disconnecting from its callback thread, so another thread does it.
            Thread closer = new Thread(() -> {
                try {
                    client.disconnectForcibly(0, DISCONNECT_TIMEOUT_MILLIS);
                    client.close();
                } catch (MqttException e) {
                    LOG.log(Level.WARNING, "Error while closing a replaced client.", e);
                }
            }, "mqtt-close-" + clientId);
            closer.setDaemon(true);
            closer.start();
            return;
        }
        try {
            for (Map.Entry<String, Subscription> entry : topicListeners.entrySet()) {
                client.subscribe(entry.getKey(), entry.getValue().qos.asInt());
            }
            for (QueuedMessage message : pending) {
                client.publish(message.topic, message.data, message.qos.asInt(), false);
            }
        } catch (MqttException e) {
            LOG.log(Level.WARNING, "Error renewing subscriptions after connecting.", e);
        }
        reportStatus(AWSIotMqttClientStatus.Connected, null);
    }

    /**
     * Reports Reconnecting and retries after the current delay while attempts remain (-1 means no
     * limit); otherwise reports ConnectionLost.
     */
    private void scheduleReconnect(final MqttAsyncClient client, Throwable cause) {
        boolean retry;
        synchronized (this) {
            if (userDisconnect || client != mqttClient) {
                return;
            }
            retry = maxAutoReconnectAttempts == -1
                    || autoReconnectsAttempted < maxAutoReconnectAttempts;
            if (retry) {
                autoReconnectsAttempted++;
                int delay = currentReconnectRetrySeconds;
                currentReconnectRetrySeconds =
                        Math.min(currentReconnectRetrySeconds * 2, MAX_RECONNECT_RETRY_SECONDS);
                if (reconnectScheduler == null) {
                    reconnectScheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
                        Thread thread = new Thread(runnable, "mqtt-reconnect-" + clientId);
                        thread.setDaemon(true);
                        return thread;
                    });
                }
                reconnectScheduler.schedule(() -> reconnect(client), delay, TimeUnit.SECONDS);
            }
        }
        if (retry) {
            reportStatus(AWSIotMqttClientStatus.Reconnecting, cause);
        } else {
            synchronized (this) {
                offlineQueue.clear();
            }
            reportStatus(AWSIotMqttClientStatus.ConnectionLost, cause);
        }
    }

    private void reconnect(MqttAsyncClient client) {
        MqttConnectOptions options;
        synchronized (this) {
            if (userDisconnect || client != mqttClient || client.isConnected()) {
                return;
            }
            options = connectOptions;
        }
        try {
            client.connect(options, null, new ConnectListener(client));
        } catch (MqttException e) {
            scheduleReconnect(client, e);
        }
    }

    private void reportStatus(AWSIotMqttClientStatus newStatus, Throwable throwable) {
        AWSIotMqttClientStatusCallback callback;
        synchronized (this) {
            status = newStatus;
            callback = statusCallback;
        }
        if (callback != null) {
            callback.onStatusChanged(newStatus, throwable);
        }
    }

    private class ConnectListener implements IMqttActionListener {

        private final MqttAsyncClient client;

        ConnectListener(MqttAsyncClient client) {
            this.client = client;
        }

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            onConnected(client);
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            LOG.log(Level.WARNING, "Connection to " + endpoint + " failed.", exception);
            scheduleReconnect(client, exception);
        }
    }

    private static class Subscription {

        private final AWSIotMqttQos qos;
        private final AWSIotMqttNewMessageCallback callback;

        Subscription(AWSIotMqttQos qos, AWSIotMqttNewMessageCallback callback) {
            this.qos = qos;
            this.callback = callback;
        }
    }

    private static class QueuedMessage {

        private final String topic;
        private final byte[] data;
        private final AWSIotMqttQos qos;

        QueuedMessage(String topic, byte[] data, AWSIotMqttQos qos) {
            this.topic = topic;
            this.data = data;
            this.qos = qos;
        }
    }

    /**
     * Plain socket factory for Paho's tcp module whose sockets are TLS sockets offering the ALPN
     * protocol, with the server name checked against the certificate.
     */
    private static class AlpnSocketFactory extends SocketFactory {

        private final SSLSocketFactory sslSocketFactory;

        AlpnSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
        }

        private Socket withAlpn(Socket socket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            SSLParameters parameters = sslSocket.getSSLParameters();
            parameters.setApplicationProtocols(new String[]{ALPN_PROTOCOL});
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(parameters);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return withAlpn(sslSocketFactory.createSocket());
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return withAlpn(sslSocketFactory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
                throws IOException {
            return withAlpn(sslSocketFactory.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return withAlpn(sslSocketFactory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                                   int localPort) throws IOException {
            return withAlpn(sslSocketFactory.createSocket(address, port, localAddress, localPort));
        }
    }
}
