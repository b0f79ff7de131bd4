// Part of the backend stand-in (tests only): serial number status (SOM) and the SEM flows.
package backend;

import static backend.Cloud.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the SOM serial number status inquiry and the SEM requests (verification, ship, status
 * update and undo, done) from the containers the cloud knows ({@code cloud.containers}: serial ->
 * container JSON with "status"; also "itemStatus", "attribute", "packagingLevel", "transactionId",
 * "parent", "products"). SEM requests read and change "status": a SEM pack is "ACTIVE" until an
 * event (ship = SHIPPED, update = the event type's name) moves it; undo moves it back to ACTIVE.
 * Each SEM scan joins the open bulk event of its session (or the one it names); done closes it
 * and answers with the application configuration.
 */
public class SerialNumbers implements Cloud.Feature {

    public static final String ACTIVE = "ACTIVE";

    /** Open bulk events: id -> the serials scanned into it, in order. */
    public final Map<String, List<String>> bulkEvents = new LinkedHashMap<>();
    /** Closed bulk events (done received): id -> the serials scanned into it. */
    public final Map<String, List<String>> closedBulkEvents = new LinkedHashMap<>();
    /** The open bulk event of each session. */
    private final Map<String, String> sessionBulkEvents = new LinkedHashMap<>();
    private int bulkEventCount;

    @Override
    public JsonObject answer(Cloud cloud, Cloud.Session session, Cloud.Device device, String type,
            String path, JsonObject message) throws Cloud.Failure {
        switch (type) {
            case "SOM_SERIAL_NUMBER_STATUS_REQUEST":
                return somStatus(cloud, string(message, "containerIdentifier"));
            case "SEM_CONTAINER_SCAN_REQUEST":
            case "SEM_SHIP_REQUEST":
                return semScan(cloud, session, type, path, message);
            case "SEM_DONE_REQUEST":
            case "SEM_STATUS_UPDATE_DONE_REQUEST":
            case "SEM_DELIVERY_DONE_REQUEST":
                return done(cloud, session, device, message);
            default:
                return null;
        }
    }

    // ---- SOM

    private JsonObject somStatus(Cloud cloud, String serial) throws Cloud.Failure {
        JsonObject known = cloud.containers.get(serial);
        if (known == null) {
            throw new Cloud.Failure("NOT_FOUND_IN_SOM", "Serial number " + serial + " is not known");
        }
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "SOM_SERIAL_NUMBER_STATUS_RESPONSE");
        response.addProperty("containerIdentifier", serial);
        response.addProperty("formattedTag", serial);
        response.addProperty("serialNumberStatus", string(known, "status"));
        copy(known, "itemStatus", response, "itemStatus");
        copy(known, "attribute", response, "attribute");
        copy(known, "packagingLevel", response, "packagingLevel");
        copy(known, "transactionId", response, "transactionId");
        copy(known, "parent", response, "parentContainer");
        response.add("containerProducts", known.has("products") ? known.get("products").deepCopy() : new JsonArray());
        JsonArray children = cloud.childrenOf(serial);
        response.add("children", children);
        response.addProperty("childCount", children.size());
        response.addProperty("successfulScan", true);
        return response;
    }

    // ---- SEM

    private JsonObject semScan(Cloud cloud, Cloud.Session session, String type, String path,
            JsonObject message) throws Cloud.Failure {
        JsonObject scanned = message.has("semContainer") && message.get("semContainer").isJsonObject()
                ? message.getAsJsonObject("semContainer") : new JsonObject();
        String serial = string(scanned, "containerIdentifier");
        boolean sscc = "SSCC".equals(string(message, "containerType"));
        JsonObject known = cloud.containers.get(serial);
        if (known == null) {
            if (sscc) {
                throw new Cloud.Failure("SSCC_NOT_FOUND", "SSCC " + serial + " is not known");
            }
            throw new Cloud.Failure("NMVS_ERROR", "Product code or serial number " + serial + " is unknown");
        }
        String status = string(known, "status");
        String event = string(message, "eventType");
        if (type.equals("SEM_SHIP_REQUEST")) {
            change(known, serial, status, ACTIVE, event.isEmpty() ? "SHIPPED" : event);
        } else if (path.startsWith("serial-number-status/update")) {
            if (event.isEmpty()) {
                throw new Cloud.Failure("INVALID_INPUT", "The status update names no event type");
            }
            if (message.has("isUndo") && message.get("isUndo").getAsBoolean()) {
                change(known, serial, status, event, ACTIVE);
            } else {
                change(known, serial, status, ACTIVE, event);
            }
        }
        String bulkEventId = string(scanned, "bulkEventId");
        if (bulkEventId.isEmpty() || !bulkEvents.containsKey(bulkEventId)) {
            bulkEventId = bulkEvent(session, bulkEventId);
        }
        bulkEvents.get(bulkEventId).add(serial);

        JsonObject response = scanned.deepCopy();
        response.addProperty("messageType", "SEM_SERIAL_NUMBER_STATUS_RESPONSE");
        response.addProperty("state", string(known, "status"));
        response.addProperty("bulkEventId", bulkEventId);
        response.addProperty("successfulScan", true);
        if (string(response, "formattedTag").isEmpty()) {
            response.addProperty("formattedTag", serial);
        }
        if (sscc) {
            JsonArray children = cloud.childrenOf(serial);
            response.add("children", children);
            response.addProperty("childCount", children.size());
        }
        return response;
    }

    /** Moves a container from the state it must be in to the next one, or refuses. */
    private static void change(JsonObject known, String serial, String status, String from, String to)
            throws Cloud.Failure {
        if (!from.equals(status)) {
            throw new Cloud.Failure("NMVS_ERROR", "Serial number " + serial + " is " + status
                    + ", not " + from + ": it cannot become " + to);
        }
        known.addProperty("status", to);
    }

    /** The bulk event a scan joins: the named one (opened on first use) or the session's open one. */
    private String bulkEvent(Cloud.Session session, String named) {
        String id = named;
        if (id.isEmpty()) {
            id = sessionBulkEvents.get(session.id);
            if (id == null || !bulkEvents.containsKey(id)) {
                id = "bulk-" + (++bulkEventCount);
            }
        }
        bulkEvents.putIfAbsent(id, new ArrayList<>());
        sessionBulkEvents.put(session.id, id);
        return id;
    }

    private JsonObject done(Cloud cloud, Cloud.Session session, Cloud.Device device, JsonObject message) {
        String id = string(message, "bulkEventId");
        if (id.isEmpty() || !bulkEvents.containsKey(id)) {
            id = sessionBulkEvents.get(session.id);
        }
        if (id != null && bulkEvents.containsKey(id)) {
            closedBulkEvents.put(id, bulkEvents.remove(id));
        }
        sessionBulkEvents.remove(session.id);
        JsonObject response = cloud.appConfig.deepCopy();
        response.addProperty("messageType", "SIT_APPLICATION_CONFIGURATION");
        response.addProperty("companyId", device.companyExternalId);
        response.addProperty("locationId", device.locationGuid);
        return response;
    }

    // ---- JSON helpers

    private static void copy(JsonObject from, String key, JsonObject to, String name) {
        JsonElement value = from.get(key);
        if (value != null && !value.isJsonNull()) {
            to.add(name, value.deepCopy());
        }
    }
}
