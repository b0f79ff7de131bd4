// Stand-in for the cloud backend, not the vendor's service: its transport and PKI. An HTTPS server
// on port 443 serves the environment list that LoginActivity fetches and the certificates POST of
// the activation (credentials checked by Cloud, device certificate and key signed by the test CA of
// Pki); Debian's mosquitto runs on 127.0.0.1:8883 with TLS that requires client certificates of that
// CA; the stand-in's own MQTT client passes every request it receives to Cloud and publishes the
// replies. The host names reach this machine through stubs/backend/hosts (-Djdk.net.hosts.file)
// and the CA is trusted through stubs/backend/pki/truststore.p12 (-Djavax.net.ssl.trustStore),
// both set in the pom's surefire argLine.
package backend;

import com.bralario.core.Endpoint;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public final class Backend {

    private static final Logger LOG = Logger.getLogger(Backend.class.getName());
    /** The host of the environment list URL that LoginActivity names. */
    public static final String CONFIG_HOST = "software-dist.example";
    public static final String CONFIG_PATH = "/sit/sit_configs.json";
    public static final String CERTIFICATES_PATH = "/device-management/certificates";
    /** Where the software distribution serves Cloud.softwareFiles (presigned-URL downloads). */
    public static final String SOFTWARE_PATH = "/software/";
    /** The MQTT endpoint handed to activated devices. */
    public static final String MQTT_HOST = "iot.backend.example";
    public static final int HTTPS_PORT = 443;
    public static final int MQTT_PORT = 8883;
    /**
     * On AWS IoT the service itself answers the $aws shadow and jobs topics; here a plain
     * mosquitto broker carries them, and this client subscribes to them and publishes the answers
     * like any other message.
     */
    static final String[] REQUEST_TOPICS = {
            "edge-iot-devices/requests/+",
            "$aws/things/+/shadow/get",
            "$aws/things/+/shadow/update",
            "$aws/things/+/jobs/get",
            "$aws/things/+/jobs/+/get",
            "$aws/things/+/jobs/+/update",
            "edge-iot-devices/logs"};

    private static Backend running;
    /** How long the environment list takes to come (ms): a slow network. */
    public volatile long configDelay;

    private final Cloud cloud;
    private final Pki pki;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "backend-cloud");
        thread.setDaemon(true);
        return thread;
    });
    private HttpsServer https;
    private Process mosquitto;
    private MqttClient mqtt;

    private Backend(Cloud cloud) throws Exception {
        this.cloud = cloud;
        this.pki = Pki.load();
    }

    /** Starts the stand-in once per JVM; later calls return the running one. */
    public static synchronized Backend start(Cloud cloud) throws Exception {
        if (running == null) {
            Backend backend = new Backend(cloud);
            backend.startHttps();
            backend.startMosquitto();
            backend.startMqttClient();
            running = backend;
            Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        }
        return running;
    }

    public Cloud cloud() {
        return cloud;
    }

    public synchronized void stop() {
        if (mqtt != null) {
            try {
                mqtt.disconnectForcibly(0, 1000);
                mqtt.close();
            } catch (MqttException e) {
                LOG.log(Level.WARNING, "Closing the stand-in's MQTT client failed.", e);
            }
            mqtt = null;
        }
        if (mosquitto != null) {
            mosquitto.destroy();
            mosquitto = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        worker.shutdownNow();
        synchronized (Backend.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    // ---- HTTPS: environment list and certificates ----

    private void startHttps() throws Exception {
        Pki.Issued server = new Pki.Issued(Pki.readCert(new File(Pki.DIR, "server.pem")),
                Pki.readKey(new File(Pki.DIR, "server.key")));
        // SunJSSE explicitly: the tests' security providers (Conscrypt under Robolectric) stay the
        // app's business.
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers(server), null, null);
        https = HttpsServer.create(new InetSocketAddress(HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", this::serve);
        https.createContext(SOFTWARE_PATH, this::software);
        https.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-https");
            thread.setDaemon(true);
            return thread;
        }));
        https.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && CONFIG_PATH.equals(path)) {
                Thread.sleep(configDelay);
                reply(exchange, 200, gson.toJson(environments()));
            } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith(CERTIFICATES_PATH)) {
                certificates(exchange);
            } else {
                reply(exchange, 404, "");
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Request failed: " + exchange.getRequestURI(), e);
            reply(exchange, 500, "");
        } finally {
            exchange.close();
        }
    }

    /** A presigned-URL download: the bytes Cloud.softwareFiles holds for the path (query ignored). */
    private void software(HttpExchange exchange) throws IOException {
        try {
            // A real S3 presigned URL is refused when the signature or expiry in its query does
            // not check; here any query, or none, returns the bytes.
            byte[] bytes = cloud.softwareFiles.get(exchange.getRequestURI().getPath());
            if (bytes == null || !"GET".equals(exchange.getRequestMethod())) {
                reply(exchange, 404, "");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Environment name -> base URL of its device management. The app shows each name through the
     * string resource of that name and looks the URL up by the values of prod_S3_Key ("prod") and
     * prod_fkt_S3_Key ("prod_fkt").
     */
    private Map<String, Map<String, String>> environments() {
        String base = "https://" + CONFIG_HOST;
        Map<String, String> prod = new LinkedHashMap<>();
        prod.put("prod", base + "/us");
        prod.put("prod_fkt", base + "/eu");
        Map<String, Map<String, String>> configs = new LinkedHashMap<>();
        configs.put("prodConfigs", prod);
        configs.put("qaConfigs", prod);
        configs.put("itestConfigs", prod);
        return configs;
    }

    private void certificates(HttpExchange exchange) throws Exception {
        String user = null;
        String password = null;
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Basic ")) {
            String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            if (colon >= 0) {
                user = decoded.substring(0, colon);
                password = decoded.substring(colon + 1);
            }
        }
        JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(),
                StandardCharsets.UTF_8), JsonObject.class);
        String activationCode = request != null && request.has("deviceIdentifier")
                ? request.get("deviceIdentifier").getAsString() : null;
        String device;
        try {
            synchronized (cloud) {
                device = user == null ? null : cloud.activate(activationCode, user, password);
            }
        } catch (Cloud.Failure failure) {
            reply(exchange, 200, Cloud.error(null, failure.code, failure.getMessage()).toString());
            return;
        }
        if (device == null) {
            reply(exchange, 401, "");
            return;
        }
        Pki.Issued issued = pki.issue(device);
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("requestId", "1");
        header.put("error", false);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("messageType", "CERTIFICATES_RESPONSE");
        message.put("deviceIdentifier", device);
        message.put("activationCode", activationCode);
        message.put("certificatePem", issued.certPem());
        message.put("privateKey", issued.keyPem());
        message.put("awsEnvironmentUrl", MQTT_HOST + ":" + MQTT_PORT);
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("messageHeader", header);
        event.put("message", message);
        event.put("name", "CERTIFICATES_RESPONSE");
        event.put("serviceName", Endpoint.LOGIN_ENDPOINT.getServiceName());
        // One line: the app reads only the first line of the body.
        reply(exchange, 200, gson.toJson(event));
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- mosquitto ----

    private void startMosquitto() throws Exception {
        File dir = Files.createTempDirectory("backend-mosquitto").toFile();
        File config = new File(dir, "mosquitto.conf");
        String pki = Pki.DIR.getAbsolutePath();
        String text = "user root\n"
                + "persistence false\n"
                + "log_dest stderr\n"
                + "listener " + MQTT_PORT + " 127.0.0.1\n"
                + "cafile " + pki + "/ca.pem\n"
                + "certfile " + pki + "/server.pem\n"
                + "keyfile " + pki + "/server.key\n"
                + "require_certificate true\n"
                + "allow_anonymous true\n";
        Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
        File log = new File(dir, "mosquitto.log");
        mosquitto = new ProcessBuilder("/usr/sbin/mosquitto", "-c", config.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(log).start();
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", MQTT_PORT)) {
                return;
            } catch (IOException e) {
                if (!mosquitto.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IOException("mosquitto did not start, see " + log, e);
                }
                Thread.sleep(100);
            }
        }
    }

    // ---- the stand-in's MQTT client ----

    private void startMqttClient() throws Exception {
        Pki.Issued client = pki.issue("backend");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("ca", pki.caCert());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(trust);
        SSLContext context = SSLContext.getInstance("TLSv1.2", "SunJSSE");
        context.init(keyManagers(client), trustManagers.getTrustManagers(), null);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setSocketFactory(context.getSocketFactory());
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        mqtt = new MqttClient("ssl://" + MQTT_HOST + ":" + MQTT_PORT, "backend",
                new MemoryPersistence());
        mqtt.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                LOG.log(Level.WARNING, "The stand-in's MQTT connection was lost.", cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
                worker.execute(() -> answer(topic, payload));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        mqtt.connect(options);
        int[] qos = new int[REQUEST_TOPICS.length];
        mqtt.subscribe(REQUEST_TOPICS, qos);
    }

    private void answer(String topic, String payload) {
        try {
            List<String[]> replies;
            synchronized (cloud) {
                replies = cloud.handle(topic, payload);
            }
            for (String[] reply : replies) {
                mqtt.publish(reply[0], reply[1].getBytes(StandardCharsets.UTF_8), 0, false);
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Answering " + topic + " failed.", e);
        }
    }

    private static javax.net.ssl.KeyManager[] keyManagers(Pki.Issued issued) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("key", issued.key, new char[0], new Certificate[]{issued.cert});
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, new char[0]);
        return factory.getKeyManagers();
    }
}
