// Part of the backend stand-in (tests only): the printer side that PrintService reaches, a BarTender
// REST endpoint on loopback and an SFTP server (Apache MINA SSHD), both keeping what they receive.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.mac.Mac;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.common.signature.Signature;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * The company's label printers. {@link #protocol} says how the printers response tells the app to
 * print: "REST" (BarTender, XML variables, Basic auth) or "SFTP" (CODESOFT, a file upload).
 */
public class Printers {

    public static final String USER = "printer";
    public static final String PASSWORD = "Print-1";
    /** The directory under the SFTP root that the SFTP printer's URL names. */
    public static final String SFTP_DIRECTORY = "labels";

    /** One label as the REST endpoint received it. */
    public static class Label {
        public final String path;
        public final String authorization;
        public final String body;
        /** When it arrived (ms). */
        public final long at = System.currentTimeMillis();

        Label(String path, String authorization, String body) {
            this.path = path;
            this.authorization = authorization;
            this.body = body;
        }
    }

    /** REST or SFTP: the print server protocol of the printers response. */
    public volatile String protocol = "REST";
    /** The external printer application; null: BARTENDER over REST, CODESOFT over SFTP. */
    public volatile String application;
    /** XML or JSON: the request format of the printers response (SFTP only; REST is XML). */
    public volatile String requestFormat = "XML";
    /** The print retries handed out in print responses. */
    public volatile int maxRetry = 1;
    /** REST requests still to drop unanswered before one is accepted (a printer that is down). */
    public final AtomicInteger failNext = new AtomicInteger();
    /** Every REST request, dropped, refused or accepted, in order. */
    public final List<Label> attempts = Collections.synchronizedList(new ArrayList<>());
    /** The labels the REST endpoint accepted, in order. */
    public final List<Label> restLabels = Collections.synchronizedList(new ArrayList<>());

    private HttpServer http;
    private SshServer sftp;
    private Path sftpRoot;

    /** Starts both servers once. */
    public synchronized Printers start() throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", this::rest);
            http.start();
        }
        if (sftp == null) {
            sftpRoot = Files.createTempDirectory("printer-sftp");
            Files.createDirectories(sftpRoot.resolve(SFTP_DIRECTORY));
            SshServer server = SshServer.setUpDefaultServer();
            server.setHost("127.0.0.1");
            server.setPort(0);
            SimpleGeneratorHostKeyProvider hostKeys = new SimpleGeneratorHostKeyProvider();
            hostKeys.setAlgorithm("EC");
            hostKeys.setKeySize(256);
            server.setKeyPairProvider(hostKeys);
            // What JSch 0.1.55 speaks: ECDH/DH group 14 key exchange, ECDSA/RSA host keys, HMAC-SHA1/256.
            server.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
                    Arrays.asList(BuiltinDHFactories.ecdhp256, BuiltinDHFactories.dhgex256,
                            BuiltinDHFactories.dhg14), ServerBuilder.DH2KEX));
            List<NamedFactory<Signature>> signatures = new ArrayList<>();
            signatures.add(BuiltinSignatures.nistp256);
            signatures.add(BuiltinSignatures.rsa);
            server.setSignatureFactories(signatures);
            List<NamedFactory<Mac>> macs = new ArrayList<>();
            macs.add(BuiltinMacs.hmacsha256);
            macs.add(BuiltinMacs.hmacsha1);
            server.setMacFactories(macs);
            server.setPasswordAuthenticator((user, password, session) ->
                    USER.equals(user) && PASSWORD.equals(password));
            server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
            server.setFileSystemFactory(new VirtualFileSystemFactory(sftpRoot));
            server.start();
            sftp = server;
        }
        return this;
    }

    public synchronized void stop() throws IOException {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (sftp != null) {
            sftp.stop(true);
            sftp = null;
        }
    }

    /** The printers response message (without messageType) for the current protocol. */
    public JsonObject printersResponse(String lastSelectedPrinter) throws IOException {
        start();
        boolean rest = "REST".equals(protocol);
        JsonObject response = new JsonObject();
        response.addProperty("printServerProtocol", protocol);
        response.addProperty("externalPrinterApplication", application != null ? application
                : rest ? "BARTENDER" : "CODESOFT");
        response.addProperty("printRequestFormat", rest ? "XML" : requestFormat);
        JsonArray list = new JsonArray();
        list.add(printer("Dock printer", "DOCK_1", rest));
        list.add(printer("Line printer", "LINE_2", rest));
        response.add("printerList", list);
        if (lastSelectedPrinter != null) {
            response.addProperty("lastSelectedPrinter", lastSelectedPrinter);
        }
        return response;
    }

    private JsonObject printer(String displayName, String integrationName, boolean rest) {
        JsonObject printer = new JsonObject();
        printer.addProperty("displayName", displayName);
        printer.addProperty("integrationName", integrationName);
        printer.addProperty("externalSystemUrl", rest
                ? "http://127.0.0.1:" + http.getAddress().getPort()
                : "127.0.0.1:" + sftp.getPort() + "/" + SFTP_DIRECTORY);
        printer.addProperty("username", USER);
        printer.addProperty("password", PASSWORD);
        return printer;
    }

    /** The files uploaded to the SFTP printer directory, name -> content, oldest first by name. */
    public List<String[]> sftpLabels() throws IOException {
        if (sftpRoot == null) {
            return new ArrayList<>();
        }
        try (Stream<Path> files = Files.list(sftpRoot.resolve(SFTP_DIRECTORY))) {
            List<String[]> labels = new ArrayList<>();
            for (Path file : files.sorted().collect(Collectors.toList())) {
                labels.add(new String[] {file.getFileName().toString(),
                        new String(Files.readAllBytes(file), StandardCharsets.UTF_8)});
            }
            return labels;
        }
    }

    /** The user name of a Basic authorization header, or null. */
    public static String basicUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                StandardCharsets.UTF_8);
        return credentials.equals(USER + ":" + PASSWORD) ? USER : null;
    }

    private void rest(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        Label label = new Label(exchange.getRequestURI().getPath(),
                exchange.getRequestHeaders().getFirst("Authorization"), body);
        attempts.add(label);
        int status;
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = "POST only";
        } else if (basicUser(label.authorization) == null) {
            status = 401;
            answer = "Unknown user or wrong password";
        } else if (failNext.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
            // A printer that is down: the connection drops without an answer.
            exchange.close();
            return;
        } else if (!body.contains("<Variables")) {
            status = 400;
            answer = "Not a BarTender variables document";
        } else {
            restLabels.add(label);
            status = 200;
            answer = "<Response><Status>Printed</Status></Response>";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
