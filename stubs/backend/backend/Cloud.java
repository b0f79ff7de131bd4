// A stand-in for the cloud backend (device management, sessions, configuration), for tests only:
// it answers the app's MQTT requests from what it is sent and its own small in-memory state.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The cloud's message logic and state: devices, users, sessions, device shadows. Topics and
 * attribute keys are the values of the app's string resources (res/values/strings.xml), JSON
 * field names are those of the app's message classes (iot/shared/messages/**).
 */
public class Cloud {

    public static final String USER = "operator";
    public static final String PASSWORD = "Secret-1";
    public static final String ACTIVATION_CODE = "ACTIVATEME";
    /** Every permission the options menu knows (SitPermission names). */
    public static final List<String> ALL_PERMISSIONS = Collections.unmodifiableList(Arrays.asList(
            "SIT_SOM_MANAGE_CONTAINERS", "SIT_SOM_MANAGE_CONTAINERS_EXISTING_CONTAINER",
            "SIT_SOM_MANAGE_CONTAINERS_NEW_SGTIN", "SIT_SOM_MANAGE_CONTAINERS_NEW_SSCC",
            "SIT_SOM_MANAGE_CONTAINERS_RESERIALIZE_PRODUCT", "SIT_SOM_MANAGE_CONTAINERS_RELABEL_CONTAINER",
            "SIT_SOM_RECEIVE", "SIT_SOM_RETURN", "SIT_SOM_SERIAL_NUMBER_STATUS", "SIT_SOM_SHIP",
            "SIT_SOM_SHIP_MANAGE_CONTAINERS", "SIT_SOM_SHIP_UNLOCK_DELIVERY", "SIT_SOM_UPDATE_NUMBER_STATUS",
            "SIT_SOM_UPDATE_NUMBER_STATUS_COMMISSION", "SIT_SOM_UPDATE_NUMBER_STATUS_DECOMMISSION",
            "SIT_SOM_UPDATE_NUMBER_STATUS_SAMPLE", "SIT_SOM_UPDATE_NUMBER_STATUS_DESTROY",
            "SIT_SOM_UPDATE_NUMBER_STATUS_REGISTER", "SIT_SEM_SERIAL_NUMBER_STATUS", "SIT_SEM_SHIP",
            "SIT_SEM_UPDATE_NUMBER_STATUS", "SIT_SEM_UNDO_NUMBER_STATUS"));

    static final String REQUESTS = "edge-iot-devices/requests/";
    static final String RESPONSES = "edge-iot-devices/responses/";
    static final String LOGS = "edge-iot-devices/logs";
    static final String LWT = "edge-iot-devices/lwt";
    static final String THINGS = "$aws/things/";
    static final String SCHEMA = "http://json-schema.org/draft-04/schema#";

    /** One device record, created by activation. */
    public static class Device {
        public String identifier;
        public String activationCode;
        public String name;
        public boolean active = true;
        /** SOM, SEM, DEFAULTSOM or DEFAULTSEM. */
        public String snem = "SOM";
        /** The environment the device belongs to; the login screen shows it as the site. */
        public String environment = "prod-us";
        public String countryCode = "US";
        public String locationGuid = "loc-guid-1";
        public String locationName = "Main warehouse";
        public String locationType = "WAREHOUSE";
        /** The location's identifier value (GLN). */
        public String locationId = "0614141000012";
        public String companyGuid = "company-guid-1";
        public String companyExternalId = "c1";
        public String companyName = "Demo Co";
        public String port = "8883";
        public long timestamp = System.currentTimeMillis();
        /** Desired shadow state besides the environment (jobInProgress, targetVersion ...). */
        public final JsonObject shadowDesired = new JsonObject();
        public int shadowVersion = 1;
    }

    /** A user of the company. */
    public static class User {
        public String name;
        public String password;
        public String guid = UUID.randomUUID().toString();
        public List<String> permissions = new ArrayList<>(ALL_PERMISSIONS);
    }

    /** An open session. */
    public static class Session {
        public String id;
        public String token;
        public String user;
        public String deviceId;
        public long lastSeen;
    }

    public final Map<String, Device> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, Session> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<String> activationCodes = Collections.synchronizedList(new ArrayList<>());
    /** Log records received on the log topic, as sent. */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    /** Every request envelope received on a request topic, in order. */
    public final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<>());
    /** Idle timeout (seconds) handed out at login. */
    public int idleTimeout = 300;
    /** The company's application configuration (SIT_APPLICATION_CONFIGURATION without messageType). */
    public final JsonObject appConfig = new JsonObject();
    /** Published software: "apkType/version" -> download URL (presigned-URL requests). */
    public final Map<String, String> softwareUrls = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Files the software distribution serves over HTTPS (Backend.SOFTWARE_PATH): path -> bytes. */
    public final Map<String, byte[]> softwareFiles = Collections.synchronizedMap(new LinkedHashMap<>());

    /** One IoT job execution of a device (software update: document {jobType, version}). */
    public static class Job {
        public String thing;
        public String jobId;
        public JsonObject document;
        /** QUEUED, IN_PROGRESS, SUCCEEDED, FAILED, REJECTED ... as the device reports it. */
        public String status = "QUEUED";
        public long queuedAt = System.currentTimeMillis() / 1000;
        public long lastUpdatedAt = queuedAt;
        public int versionNumber = 1;
    }

    /** The IoT job queue: executions the tests queue for devices, in order. */
    public final List<Job> jobs = Collections.synchronizedList(new ArrayList<>());
    /** The company's packaging codes, by print-config type (SGTIN, SSCC; "" for no type). */
    public final Map<String, JsonArray> packagingCodes = Collections.synchronizedMap(new LinkedHashMap<>());

    /** Containers the cloud knows, by serial (SGTIN/SSCC/...), shared by the features. */
    public final Map<String, JsonObject> containers = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The business features (receive, ship, containers, status ...), asked in order. */
    public final List<Feature> features = new ArrayList<>();

    /** One business area of the cloud: answers the requests it knows, null for the others. */
    public interface Feature {
        /** The reply's message object, or null when the request is not this feature's. */
        JsonObject answer(Cloud cloud, Session session, Device device, String type, String path,
                JsonObject message) throws Failure;
    }

    /** A request the cloud refuses: becomes the error header the app reads. */
    public static class Failure extends Exception {
        public final String code;

        public Failure(String code, String information) {
            super(information);
            this.code = code;
        }
    }

    private boolean holding;
    private int deviceCount;
    private int sessionCount;

    public Cloud() {
        User user = new User();
        user.name = USER;
        user.password = PASSWORD;
        users.put(USER, user);
        activationCodes.add(ACTIVATION_CODE);
        features.add(new Containers());
        features.add(new SerialNumbers());
        features.add(new StatusUpdates());
        features.add(new Receiving());
        features.add(new Shipping());

        appConfig.addProperty("receiveBy", "DELIVERY_NUMBER");
        appConfig.addProperty("shippingLevel", "OPERATOR_DECIDES");
        appConfig.addProperty("registrationLevel", "ALLOW_WITH_MD");
        appConfig.addProperty("newSSCCSerialNumberScanMode", "SINGLE_SCAN");
        appConfig.addProperty("aggregationOfSsccMixingLevel", "SAME_PRODUCT_SAME_LOT");
        appConfig.addProperty("allowCreationOfNewDeliveries", true);
        appConfig.addProperty("allowReceivePartialDeliveries", true);
        appConfig.addProperty("multiScan", false);
        appConfig.addProperty("defaultEventType", "SHIPPED");
        appConfig.addProperty("defaultSupplyType", "EXPORT");
        appConfig.addProperty("defaultSaleType", "SALE_IN_COUNTRY");
        appConfig.addProperty("defaultItemStatus", "AVAILABLE");
        appConfig.addProperty("restrictMarketSelection", false);

        packagingCodes.put("SGTIN", packagingCodes("GTIN", "CASE_SHIPPER", "INNER_PACK_BUNDLE"));
        packagingCodes.put("SSCC", packagingCodes("SSCC", "PALLET"));
        JsonArray all = new JsonArray();
        all.addAll(packagingCodes.get("SGTIN"));
        all.addAll(packagingCodes.get("SSCC"));
        packagingCodes.put("", all);
    }

    private static JsonArray packagingCodes(String type, String... units) {
        JsonArray list = new JsonArray();
        for (String unit : units) {
            JsonObject code = new JsonObject();
            code.addProperty("packagingUom", unit);
            code.addProperty("packagingCode", type.equals("SSCC") ? "0614141"
                    : Containers.gtin((unit.startsWith("C") ? "1" : "2") + "061414100001"));
            code.addProperty("packagingCodeType", type.equals("SSCC") ? "GS1 Company Prefix" : "GTIN-14");
            code.addProperty("integrationName", type + "_" + unit);
            code.addProperty("extensionDigit", "0");
            code.addProperty("homogeneousPrintTemplateName", type + "_" + unit + "_homogeneous");
            code.addProperty("mixedPrintTemplateName", type + "_" + unit + "_mixed");
            list.add(code);
        }
        return list;
    }

    /** The device record, or null. */
    public Device device(String identifier) {
        return devices.get(identifier);
    }

    public User user(String name) {
        return users.get(name);
    }

    /** Adds (or replaces) a user with the given permissions. */
    public User addUser(String name, String password, String... permissions) {
        User user = new User();
        user.name = name;
        user.password = password;
        user.permissions = new ArrayList<>(Arrays.asList(permissions));
        users.put(name, user);
        return user;
    }

    /** The open sessions of a device. */
    public List<Session> sessionsOf(String deviceId) {
        List<Session> list = new ArrayList<>();
        synchronized (sessions) {
            for (Session session : sessions.values()) {
                if (session.deviceId.equals(deviceId)) {
                    list.add(session);
                }
            }
        }
        return list;
    }

    /** The registered feature of this class. */
    public <T extends Feature> T feature(Class<T> type) {
        for (Feature feature : features) {
            if (type.isInstance(feature)) {
                return type.cast(feature);
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " feature");
    }

    /** The serials whose container names this one as its parent, in the order the cloud learnt them. */
    JsonArray childrenOf(String serial) {
        JsonArray children = new JsonArray();
        synchronized (containers) {
            for (Map.Entry<String, JsonObject> entry : containers.entrySet()) {
                if (serial.equals(string(entry.getValue(), "parent"))) {
                    children.add(entry.getKey());
                }
            }
        }
        return children;
    }

    /** The received request envelopes whose name (the request's message type) or urlSuffix ends so. */
    public List<JsonObject> received(String nameOrPath) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (requests) {
            for (JsonObject request : requests) {
                if (nameOrPath.equals(string(request, "name"))
                        || string(header(request), "urlSuffix").endsWith(nameOrPath)) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    /**
     * Activation (the certificates POST): the device identifier of the record that holds this
     * activation code (a new record on first use), or null when the user or password is wrong; a
     * code the cloud did not hand out is refused.
     */
    public synchronized String activate(String activationCode, String user, String password) throws Failure {
        User known = users.get(user);
        if (known == null || !known.password.equals(password)) {
            return null;
        }
        if (activationCode == null || !activationCodes.contains(activationCode)) {
            throw new Failure("INVALID_ACTIVATION_CODE", "The activation code " + activationCode + " is not valid");
        }
        synchronized (devices) {
            for (Device device : devices.values()) {
                if (activationCode.equals(device.activationCode)) {
                    return device.identifier;
                }
            }
        }
        Device device = new Device();
        device.identifier = "dev-" + String.format("%04d", ++deviceCount);
        device.activationCode = activationCode;
        device.name = "Handheld " + deviceCount;
        devices.put(device.identifier, device);
        return device.identifier;
    }

    /** The Device JSON to push on the device-configuration topic of a device. */
    public synchronized String[] deviceConfigurationPush(String deviceId) {
        Device device = devices.get(deviceId);
        JsonObject json = new JsonObject();
        json.addProperty("deviceUniqueIdentifier", device.identifier);
        json.addProperty("deviceName", device.name);
        json.addProperty("activationCode", device.activationCode);
        json.addProperty("active", String.valueOf(device.active));
        json.addProperty("serialNumberEventManager", device.snem);
        json.addProperty("environment", device.environment);
        json.addProperty("countryCode", device.countryCode);
        json.addProperty("locationGuid", device.locationGuid);
        json.addProperty("locationName", device.locationName);
        json.addProperty("locationType", device.locationType);
        json.addProperty("locationId", device.locationId);
        json.addProperty("companyGuid", device.companyGuid);
        json.addProperty("companyExternalId", device.companyExternalId);
        json.addProperty("port", device.port);
        json.addProperty("timestamp", String.valueOf(device.timestamp));
        return new String[] {"edge-iot-devices/" + deviceId + "/configuration", json.toString()};
    }

    /** From now on requests are recorded but answered only after release(), as a slow cloud would. */
    public synchronized void hold() {
        holding = true;
    }

    /** Answers the held requests and every later one at once again. */
    public synchronized void release() {
        holding = false;
        notifyAll();
    }

    /** The {topic, payload} pairs to publish for one received MQTT message. */
    public synchronized List<String[]> handle(String topic, String payload) {
        List<String[]> out = new ArrayList<>();
        if (topic.startsWith(REQUESTS)) {
            String deviceId = topic.substring(REQUESTS.length());
            JsonObject request = parse(payload);
            if (request != null) {
                requests.add(request);
            }
            // A held cloud answers late: the request is recorded, its reply waits for release().
            while (holding) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            out.add(new String[] {RESPONSES + deviceId, request(deviceId, request, payload).toString()});
        } else if (topic.equals(LOGS)) {
            logs.add(payload);
        } else if (topic.equals(LWT)) {
            logs.add(payload);
        } else if (topic.startsWith(THINGS)) {
            String rest = topic.substring(THINGS.length());
            int slash = rest.indexOf('/');
            if (slash > 0) {
                thing(rest.substring(0, slash), rest.substring(slash + 1), payload, out);
            }
        }
        return out;
    }

    // ---- device shadow and jobs ($aws/things/<thing>/...)

    private void thing(String thing, String path, String payload, List<String[]> out) {
        String base = THINGS + thing + "/";
        Device device = devices.get(thing);
        long now = System.currentTimeMillis() / 1000;
        if (path.equals("shadow/get")) {
            if (device == null) {
                // The shadow exists exactly when a device record exists; AWS IoT creates a shadow
                // only on its first update.
                out.add(new String[] {base + "shadow/get/rejected", rejected(404, "No shadow exists with name: " + thing)});
            } else {
                out.add(new String[] {base + "shadow/get/accepted", shadowDocument(device, now).toString()});
            }
        } else if (path.equals("shadow/update")) {
            JsonObject update = parse(payload);
            // Only desired state is taken. AWS IoT also accepts updates that carry only reported
            // state and keeps that state, whereas here such an update is rejected.
            JsonObject desired = update == null ? null : object(object(update, "state"), "desired");
            if (device == null || desired == null) {
                out.add(new String[] {base + "shadow/update/rejected", rejected(400, "Invalid shadow update")});
                return;
            }
            // A null value is stored as a JSON null here. AWS IoT treats null as deleting that
            // attribute.
            for (Map.Entry<String, JsonElement> entry : desired.entrySet()) {
                if (entry.getKey().equals("environment")) {
                    device.environment = entry.getValue().getAsString();
                } else {
                    device.shadowDesired.add(entry.getKey(), entry.getValue());
                }
            }
            // A version sent in the update is not compared here. AWS IoT rejects an update whose
            // version is stale with a 409 conflict.
            device.shadowVersion++;
            // A clientToken in the request is not echoed in shadow responses here, unlike AWS IoT,
            // which returns it.
            JsonObject accepted = new JsonObject();
            JsonObject state = new JsonObject();
            state.add("desired", desired);
            accepted.add("state", state);
            accepted.add("metadata", metadata(desired, now));
            accepted.addProperty("version", device.shadowVersion);
            accepted.addProperty("timestamp", now);
            out.add(new String[] {base + "shadow/update/accepted", accepted.toString()});
        } else if (path.equals("jobs/get")) {
            // The device's pending executions, as summaries (no job document).
            JsonObject jobs = new JsonObject();
            jobs.add("inProgressJobs", jobSummaries(thing, "IN_PROGRESS"));
            jobs.add("queuedJobs", jobSummaries(thing, "QUEUED"));
            jobs.addProperty("timestamp", now);
            JsonObject request = parse(payload);
            if (request != null && request.has("clientToken")) {
                jobs.add("clientToken", request.get("clientToken"));
            }
            out.add(new String[] {base + "jobs/get/accepted", jobs.toString()});
        } else if (path.startsWith("jobs/") && (path.endsWith("/get") || path.endsWith("/update"))
                && job(thing, path.substring(5, path.lastIndexOf('/'))) != null) {
            job(thing, path.substring(5, path.lastIndexOf('/')), path.endsWith("/update"), payload, now, base, out);
        } else if (path.startsWith("jobs/") && (path.endsWith("/get") || path.endsWith("/update"))) {
            // A job id of $next is looked up literally, so it lands here as not found. AWS IoT
            // reads $next as the device's next pending execution.
            JsonObject rejected = new JsonObject();
            rejected.addProperty("code", "ResourceNotFound");
            rejected.addProperty("message", "Job not found: " + path.substring(5, path.lastIndexOf('/')));
            rejected.addProperty("timestamp", now);
            out.add(new String[] {base + path + "/rejected", rejected.toString()});
        }
    }

    private Job job(String thing, String jobId) {
        synchronized (jobs) {
            for (Job job : jobs) {
                if (job.thing.equals(thing) && job.jobId.equals(jobId)) {
                    return job;
                }
            }
        }
        return null;
    }

    private JsonArray jobSummaries(String thing, String status) {
        JsonArray list = new JsonArray();
        synchronized (jobs) {
            for (Job job : jobs) {
                if (job.thing.equals(thing) && job.status.equals(status)) {
                    JsonObject summary = new JsonObject();
                    summary.addProperty("jobId", job.jobId);
                    summary.addProperty("queuedAt", job.queuedAt);
                    summary.addProperty("lastUpdatedAt", job.lastUpdatedAt);
                    summary.addProperty("executionNumber", 1);
                    summary.addProperty("versionNumber", job.versionNumber);
                    list.add(summary);
                }
            }
        }
        return list;
    }

    private static JsonObject execution(Job job) {
        JsonObject execution = new JsonObject();
        execution.addProperty("jobId", job.jobId);
        execution.addProperty("status", job.status);
        execution.addProperty("queuedAt", job.queuedAt);
        execution.addProperty("lastUpdatedAt", job.lastUpdatedAt);
        execution.addProperty("executionNumber", 1);
        execution.addProperty("versionNumber", job.versionNumber);
        execution.add("jobDocument", job.document.deepCopy());
        return execution;
    }

    /**
     * Job execution get (the execution with its document) or update (the device's status); once an
     * execution ends, notify-next tells the device of the next pending one, if any.
     */
    private void job(String thing, String jobId, boolean update, String payload, long now, String base,
            List<String[]> out) {
        Job job = job(thing, jobId);
        JsonObject request = parse(payload);
        JsonObject accepted = new JsonObject();
        accepted.addProperty("timestamp", now);
        if (request != null && request.has("clientToken")) {
            accepted.add("clientToken", request.get("clientToken"));
        }
        if (!update) {
            accepted.add("execution", execution(job));
            out.add(new String[] {base + "jobs/" + jobId + "/get/accepted", accepted.toString()});
            return;
        }
        String status = string(request, "status");
        // AWS IoT Jobs rejects with a string code such as InvalidRequest, not the numeric code
        // that rejected() writes.
        if (status.isEmpty()) {
            out.add(new String[] {base + "jobs/" + jobId + "/update/rejected", rejected(400, "No status")});
            return;
        }
        // Any non-empty status and any transition is accepted here. AWS IoT lets a device set only
        // IN_PROGRESS, SUCCEEDED, FAILED or REJECTED, and refuses changes once an execution has
        // reached a terminal state.
        job.status = status;
        job.lastUpdatedAt = now;
        job.versionNumber++;
        JsonObject state = new JsonObject();
        state.addProperty("status", status);
        state.addProperty("versionNumber", job.versionNumber);
        accepted.add("executionState", state);
        out.add(new String[] {base + "jobs/" + jobId + "/update/accepted", accepted.toString()});
        if (!status.equals("QUEUED") && !status.equals("IN_PROGRESS")) {
            JsonObject next = new JsonObject();
            next.addProperty("timestamp", now);
            synchronized (jobs) {
                for (Job pending : jobs) {
                    if (pending.thing.equals(thing) && pending.status.equals("QUEUED")) {
                        next.add("execution", execution(pending));
                        break;
                    }
                }
            }
            out.add(new String[] {base + "jobs/notify-next", next.toString()});
        }
    }

    /**
     * The document holds desired state only. AWS IoT also returns reported state and a delta
     * section where desired differs from reported.
     */
    private JsonObject shadowDocument(Device device, long now) {
        JsonObject desired = device.shadowDesired.deepCopy();
        desired.addProperty("environment", device.environment);
        JsonObject state = new JsonObject();
        state.add("desired", desired);
        JsonObject document = new JsonObject();
        document.add("state", state);
        document.add("metadata", metadata(desired, now));
        document.addProperty("version", device.shadowVersion);
        document.addProperty("timestamp", now);
        return document;
    }

    /**
     * Only top-level keys get a timestamp. AWS IoT nests metadata to mirror nested state, with a
     * timestamp on each leaf.
     */
    private static JsonObject metadata(JsonObject desired, long now) {
        JsonObject stamps = new JsonObject();
        for (String key : desired.keySet()) {
            JsonObject stamp = new JsonObject();
            stamp.addProperty("timestamp", now);
            stamps.add(key, stamp);
        }
        JsonObject metadata = new JsonObject();
        metadata.add("desired", stamps);
        return metadata;
    }

    private static String rejected(int code, String message) {
        JsonObject rejected = new JsonObject();
        rejected.addProperty("code", code);
        rejected.addProperty("message", message);
        return rejected.toString();
    }

    // ---- requests (edge-iot-devices/requests/<deviceId>)

    private JsonObject request(String deviceId, JsonObject request, String payload) {
        if (request == null || object(request, "messageHeader") == null) {
            return error(null, "UNABLE_TO_PARSE_REQUEST", "The request is not an IOT event: " + payload);
        }
        JsonObject header = header(request);
        JsonObject message = object(request, "message");
        String type = message == null ? string(request, "name") : string(message, "messageType");
        String path = string(header, "urlSuffix");
        if (path.indexOf('/') >= 0) {
            path = path.substring(path.indexOf('/') + 1);
        }
        if (type.isEmpty()) {
            return error(request, "MISSING_MESSAGE_TYPE", "The request has no message type");
        }
        Device device = devices.get(deviceId);
        if (device == null) {
            return error(request, "NO_MATCHING_DEVICES_FOUND", "No device " + deviceId);
        }
        if (type.equals("DEVICE_CONFIGURATION_REQUEST")) {
            return deviceConfiguration(request, device);
        }
        if (type.equals("LOGIN_REQUEST")) {
            return login(request, device);
        }
        if (path.startsWith("device-session-management/logout")) {
            sessions.remove(string(header, "sessionId"));
            return reply(request, null, action("SESSION_DELETED"));
        }
        if (type.equals("PRESIGNED_URL_REQUEST")) {
            String url = softwareUrls.get(string(message, "apkType") + "/" + string(message, "version"));
            if (url == null) {
                return error(request, "UNABLE_TO_COMPLETE_REQUEST", "No software version "
                        + string(message, "version") + " is published for " + string(message, "apkType"));
            }
            JsonObject response = new JsonObject();
            response.addProperty("messageType", "PRESIGNED_URL_RESPONSE");
            response.addProperty("presignedUrl", url);
            return reply(request, null, response);
        }
        Session session = sessions.get(string(header, "sessionId"));
        if (session == null || !session.deviceId.equals(deviceId)
                || !session.token.equals(string(header, "tokenString"))) {
            return error(request, "REFRESH_TOKEN_EXPIRED", "No open session " + string(header, "sessionId")
                    + " for this device and token");
        }
        session.lastSeen = System.currentTimeMillis();
        if (path.startsWith("device-session-management/keep-alive")) {
            return reply(request, session, action("SESSION_UPDATED"));
        }
        if (path.startsWith("application-configuration/update-device-config-snapshot")) {
            return reply(request, session, action("DEVICE_CONFIG_SNAPSHOT_UPDATED"));
        }
        if (type.equals("SIT_APPLICATION_CONFIGURATION_REQUEST")) {
            JsonObject response = appConfig.deepCopy();
            response.addProperty("messageType", "SIT_APPLICATION_CONFIGURATION");
            response.addProperty("companyId", device.companyExternalId);
            response.addProperty("locationId", device.locationGuid);
            return reply(request, session, response);
        }
        try {
            for (Feature feature : features) {
                JsonObject answer = feature.answer(this, session, device, type, path, message);
                if (answer != null) {
                    return reply(request, session, answer);
                }
            }
        } catch (Failure failure) {
            return error(request, failure.code, failure.getMessage());
        }
        return error(request, "UNABLE_TO_COMPLETE_REQUEST", "Unknown request " + path);
    }

    private JsonObject deviceConfiguration(JsonObject request, Device device) {
        JsonObject attributes = new JsonObject();
        attributes.addProperty("device_name", device.name);
        attributes.addProperty("device_type", "HANDHELD");
        attributes.addProperty("device_unique_identifier", device.identifier);
        attributes.addProperty("device_location_guid", device.locationGuid);
        attributes.addProperty("device_location_name", device.locationName);
        attributes.addProperty("device_environment", device.environment);
        attributes.addProperty("device_active", String.valueOf(device.active));
        attributes.addProperty("device_snem", device.snem);
        attributes.addProperty("device_country_code", device.countryCode);
        attributes.addProperty("device_location_type", device.locationType);
        attributes.addProperty("device_location_id", device.locationId);
        attributes.addProperty("device_company_external_id", device.companyExternalId);
        attributes.addProperty("device_port", device.port);
        attributes.addProperty("timestamp", String.valueOf(device.timestamp));
        attributes.addProperty("activation_code", device.activationCode);
        attributes.addProperty("company_guid", device.companyGuid);
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "DEVICE_CONFIGURATION_RESPONSE");
        response.addProperty("deviceUniqueIdentifier", device.identifier);
        response.add("attributes", attributes);
        return reply(request, null, response);
    }

    private JsonObject login(JsonObject request, Device device) {
        JsonObject message = object(request, "message");
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(string(message, "basicCredentialsEncodedString")),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            credentials = "";
        }
        int colon = credentials.indexOf(':');
        User user = colon < 0 ? null : users.get(credentials.substring(0, colon));
        if (user == null || !user.password.equals(credentials.substring(colon + 1))) {
            return error(request, "INVALID_USER_NAME_OR_PASSWORD", "Unknown user or wrong password");
        }
        if (!device.active) {
            return error(request, "NO_MATCHING_DEVICES_FOUND", "Device " + device.identifier + " is not active");
        }
        String activationCode = string(message, "activationCode");
        if (!activationCode.isEmpty() && !activationCode.equals(device.activationCode)) {
            return error(request, "ERROR_AC_CODE_IS_REGENERATED", "The activation code of this device has changed");
        }
        if (user.permissions.isEmpty()) {
            return error(request, "NO_PERMISSIONS", "User " + user.name + " has no permissions");
        }
        // A session of this user on another device is ended; the app is told so and asks again.
        boolean previousSessionExists = false;
        synchronized (sessions) {
            for (Session other : new ArrayList<>(sessions.values())) {
                if (other.user.equals(user.name)) {
                    sessions.remove(other.id);
                    previousSessionExists |= !other.deviceId.equals(device.identifier);
                }
            }
        }
        Session session = null;
        if (!previousSessionExists) {
            session = new Session();
            session.id = "sess-" + (++sessionCount);
            session.token = UUID.randomUUID().toString();
            session.user = user.name;
            session.deviceId = device.identifier;
            session.lastSeen = System.currentTimeMillis();
            sessions.put(session.id, session);
        }
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "LOGIN_RESPONSE");
        response.addProperty("idleTimeout", String.valueOf(idleTimeout));
        response.addProperty("serverTimeoutDifference", 0);
        response.addProperty("previousSessionExists", previousSessionExists);
        JsonArray permissions = new JsonArray();
        for (String permission : user.permissions) {
            permissions.add(permission);
        }
        response.add("permissionList", permissions);
        JsonObject reply = reply(request, session, response);
        JsonObject header = header(reply);
        header.addProperty("sessionId", session == null ? "" : session.id);
        header.addProperty("userGuid", user.guid);
        header.addProperty("somAccessKey", "ak-" + device.companyGuid);
        header.addProperty("somPrivateKey", "pk-" + device.companyGuid);
        JsonObject location = new JsonObject();
        location.addProperty("companyId", device.companyExternalId);
        location.addProperty("companyName", device.companyName);
        location.addProperty("locationName", device.locationName);
        location.addProperty("locationId", device.locationGuid);
        location.addProperty("locationType", device.locationType);
        location.addProperty("locationValue", device.locationId);
        header.add("companyLocation", location);
        return reply;
    }

    // ---- envelope

    static JsonObject action(String action) {
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "ACTION_RESPONSE");
        response.addProperty("action", action);
        response.addProperty("successfulScan", false);
        return response;
    }

    private static JsonObject reply(JsonObject request, Session session, JsonObject message) {
        JsonObject header = new JsonObject();
        header.addProperty("requestId", string(header(request), "requestId"));
        header.addProperty("error", false);
        if (session != null) {
            header.addProperty("tokenString", session.token);
            header.addProperty("sessionId", session.id);
        }
        return envelope(request, header, message, string(message, "messageType"));
    }

    static JsonObject error(JsonObject request, String code, String information) {
        JsonObject errorResponse = new JsonObject();
        errorResponse.addProperty("errorCode", code);
        errorResponse.addProperty("errorInformation", information);
        errorResponse.addProperty("additionalDisplayInfo", "");
        JsonObject header = new JsonObject();
        header.addProperty("requestId", request == null ? "" : string(header(request), "requestId"));
        header.addProperty("error", true);
        header.add("errorResponse", errorResponse);
        return envelope(request, header, null, "ERROR_RESPONSE");
    }

    private static JsonObject envelope(JsonObject request, JsonObject header, JsonObject message, String name) {
        JsonObject event = new JsonObject();
        event.add("messageHeader", header);
        if (message != null) {
            event.add("message", message);
        }
        event.addProperty("name", name);
        event.addProperty("schema", SCHEMA);
        String service = request == null ? "" : string(request, "serviceName");
        event.addProperty("serviceName", service);
        event.addProperty("type", "OBJECT");
        event.addProperty("version", 1.0);
        return event;
    }

    // ---- JSON helpers

    private static JsonObject parse(String payload) {
        try {
            JsonElement element = new JsonParser().parse(payload);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject header(JsonObject event) {
        return object(event, "messageHeader");
    }

    static JsonObject object(JsonObject parent, String key) {
        if (parent == null || !parent.has(key) || !parent.get(key).isJsonObject()) {
            return null;
        }
        return parent.getAsJsonObject(key);
    }

    /** A GS1 date (YYMMDD, day 00 = end of month) as SOM gives it (yyyy-MM-dd). */
    static String somDate(String gs1) {
        return gs1.length() != 6 ? gs1 : "20" + gs1.substring(0, 2) + "-" + gs1.substring(2, 4) + "-" + gs1.substring(4);
    }

    static String string(JsonObject parent, String key) {
        if (parent == null || !parent.has(key) || !parent.get(key).isJsonPrimitive()) {
            return "";
        }
        return parent.get(key).getAsString();
    }
}
