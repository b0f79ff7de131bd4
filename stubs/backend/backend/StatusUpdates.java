// Part of the backend stand-in (tests only): the status-update feature of the cloud.
package backend;

import static backend.Cloud.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serial number status updates (SOM): each device has its own queue (queue holder = device id)
 * that queue-tag and remove-tag change; the submit applies the update to every queued container
 * (kept in cloud.containers, so other features see the new status) and empties the queue. Also
 * the operational facility / sampling entity type-ahead (get-facility-list).
 */
public class StatusUpdates implements Cloud.Feature {

    /** Queued containers by device: container identifier -> container JSON. */
    public final Map<String, Map<String, JsonObject>> queues =
            Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every submit received, as sent. */
    public final List<JsonObject> submits = Collections.synchronizedList(new ArrayList<>());
    /** The company's locations the facility lookup searches: identifier value -> place name. */
    public final Map<String, String> facilities = Collections.synchronizedMap(new LinkedHashMap<>());

    public StatusUpdates() {
        facilities.put("0614141000029", "Incineration plant North");
        facilities.put("0614141000036", "Returns centre South");
        facilities.put("0614141000043", "Inspection lab Moscow");
    }

    @Override
    public JsonObject answer(Cloud cloud, Cloud.Session session, Cloud.Device device, String type,
            String path, JsonObject message) throws Cloud.Failure {
        if (path.startsWith("serial-number-status/queue-tag")) {
            return queueTag(cloud, device, message);
        }
        if (path.startsWith("serial-number-status/remove-tag")) {
            return removeTag(device, message);
        }
        if (path.startsWith("serial-number-status/update") && path.contains("snem=SOM")) {
            return submit(cloud, device, type, message);
        }
        if (path.startsWith("serial-number-status/cancel")) {
            queue(device.identifier).clear();
            JsonObject response = new JsonObject();
            response.addProperty("messageType", "STATUS_UPDATE_RESPONSE");
            response.addProperty("isComplete", false);
            return response;
        }
        if (path.startsWith("serial-number-status/get-facility-list")) {
            return facilityList(string(message, "lookupString"));
        }
        return null;
    }

    /** The queue of a device. */
    public Map<String, JsonObject> queue(String deviceId) {
        synchronized (queues) {
            return queues.computeIfAbsent(deviceId, id -> Collections.synchronizedMap(new LinkedHashMap<>()));
        }
    }

    private JsonObject queueTag(Cloud cloud, Cloud.Device device, JsonObject request) throws Cloud.Failure {
        String id = string(request, "containerIdentifier");
        if (id.isEmpty()) {
            throw new Cloud.Failure("MISSING_CONTAINER_IDENTIFIER", "No container identifier");
        }
        String update = string(request, "updateType");
        String containerType = string(request, "containerType");
        synchronized (queues) {
            for (Map.Entry<String, Map<String, JsonObject>> other : queues.entrySet()) {
                if (!other.getKey().equals(device.identifier) && other.getValue().containsKey(id)) {
                    throw new Cloud.Failure("TAG_IS_IN_PROCESS_BY_USER", other.getKey());
                }
            }
        }
        JsonObject known = cloud.containers.get(id);
        JsonObject container;
        if (update.equals("REGISTERED")) {
            if (known != null) {
                throw new Cloud.Failure("SN_ALREADY_EXISTS_IN_SOM", id + " is already in SOM");
            }
            container = build(id, request, "REGISTERED");
        } else {
            if (known == null) {
                throw new Cloud.Failure("NOT_FOUND_IN_SOM", id + " is not known to SOM");
            }
            container = known.deepCopy();
            container.addProperty("serial", id);
            String status = string(container, "status");
            if (status.equals(display("DESTROYED"))) {
                throw new Cloud.Failure("TAG_IS_DESTROYED", id);
            }
            if (status.equals(display("DECOMMISSIONED")) && !update.equals("COMMISSIONED")) {
                throw new Cloud.Failure("TAG_IS_DECOMMISSIONED", id);
            }
            if (update.equals("COMMISSIONED") && status.equals(display("COMMISSIONED"))
                    && "available".equals(string(request, "itemStatus").toLowerCase(Locale.ROOT))
                    && "Available".equals(string(container, "itemStatus"))) {
                throw new Cloud.Failure("STATUS_ALREADY_AVAILABLE", id);
            }
            if (update.equals("SAMPLED") && containerType.equals("SSCC")) {
                throw new Cloud.Failure("INVALID_SSCC_FOR_SAMPLING", id);
            }
        }
        if (!string(request, "formattedTag").isEmpty()) {
            container.addProperty("formattedTag", string(request, "formattedTag"));
        }
        queue(device.identifier).put(id, container);
        return scanResponse(container, false);
    }

    private JsonObject removeTag(Cloud.Device device, JsonObject request) throws Cloud.Failure {
        String id = string(request, "containerIdentifier");
        JsonObject container = queue(device.identifier).remove(id);
        if (container == null) {
            throw new Cloud.Failure("NOT_FOUND_IN_SOM", id + " is not queued");
        }
        if (!string(request, "formattedTag").isEmpty()) {
            container.addProperty("formattedTag", string(request, "formattedTag"));
        }
        JsonObject response = scanResponse(container, true);
        response.addProperty("tagRemoved", true);
        return response;
    }

    private JsonObject submit(Cloud cloud, Cloud.Device device, String type, JsonObject request)
            throws Cloud.Failure {
        submits.add(request.deepCopy());
        String holder = string(request, "queueHolder");
        if (holder.isEmpty()) {
            throw new Cloud.Failure("QUEUE_HOLDER_REQUIRED", "No queue holder");
        }
        String update = string(request, "serialNumberUpdateType");
        if (update.isEmpty()) {
            throw new Cloud.Failure("INVALID_INPUT", "No update type");
        }
        Map<String, JsonObject> queue = queue(holder);
        if (queue.isEmpty()) {
            throw new Cloud.Failure("CANNOT_BE_UPDATED", "An empty queue");
        }
        synchronized (queue) {
            for (JsonObject queued : queue.values()) {
                JsonObject container = queued.deepCopy();
                container.remove("formattedTag");
                container.addProperty("status", display(update));
                if (update.equals("COMMISSIONED") && !string(request, "itemStatusUpdateType").isEmpty()) {
                    container.addProperty("itemStatus", string(request, "itemStatusUpdateType"));
                }
                if (update.equals("SAMPLED")) {
                    container.addProperty("itemStatus", "Sample");
                    copy(request, container, "countryCode");
                    copy(request, container, "samplingEntity");
                    copy(request, container, "samplingReasonCode");
                }
                if (request.has("attribute") && request.get("attribute").isJsonPrimitive()) {
                    container.add("attribute", request.get("attribute"));
                } else {
                    container.remove("attribute");
                }
                copy(request, container, "reasonCode");
                copy(request, container, "destructionMethod");
                copy(request, container, "operationalFacility");
                copy(request, container, "transactionId");
                copy(request, container, "transactionIdType");
                copy(request, container, "transactionDate");
                cloud.containers.put(string(container, "serial"), container);
            }
            queue.clear();
        }
        JsonObject config = cloud.appConfig.deepCopy();
        config.addProperty("messageType", "SIT_APPLICATION_CONFIGURATION");
        config.addProperty("companyId", device.companyExternalId);
        config.addProperty("locationId", device.locationGuid);
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "STATUS_UPDATE_RESPONSE");
        response.addProperty("isComplete", true);
        response.add("sitApplicationConfiguration", config);
        return response;
    }

    private JsonObject facilityList(String lookup) {
        String needle = lookup.toLowerCase(Locale.ROOT);
        JsonArray identifiers = new JsonArray();
        synchronized (facilities) {
            for (Map.Entry<String, String> facility : facilities.entrySet()) {
                if (facility.getKey().contains(needle)
                        || facility.getValue().toLowerCase(Locale.ROOT).contains(needle)) {
                    JsonObject identifier = new JsonObject();
                    identifier.addProperty("identifierValue", facility.getKey());
                    identifier.addProperty("identifierTypeName", "GLN");
                    identifier.addProperty("identifierTypeHumanString", "GLN");
                    identifier.addProperty("placeName", facility.getValue());
                    identifier.addProperty("isVirtual", false);
                    identifiers.add(identifier);
                }
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "COMPANY_LOCATION_IDENTIFIER_LIST");
        response.add("identifiers", identifiers);
        return response;
    }

    /** A container made from the codes the device scanned (GTIN, lot, expiry of the barcode). */
    private static JsonObject build(String id, JsonObject request, String status) {
        JsonObject container = new JsonObject();
        container.addProperty("serial", id);
        container.addProperty("status", display(status));
        container.addProperty("itemStatus", "Available");
        boolean sscc = string(request, "containerType").equals("SSCC");
        container.addProperty("packagingLevel", sscc ? "PL" : "EA");
        JsonArray products = new JsonArray();
        if (!string(request, "productId").isEmpty()) {
            JsonObject product = new JsonObject();
            product.addProperty("productIdentifier", string(request, "productId"));
            product.addProperty("lot", string(request, "lotNumber"));
            product.addProperty("expiry", Cloud.somDate(string(request, "expiryDate")));
            product.addProperty("quantity", 1);
            product.add("targetMarkets", new JsonArray());
            products.add(product);
        }
        container.add("products", products);
        return container;
    }

    /** The text SOM shows for a SerialNumberStatus name (COMMISSIONED -> Commissioned). */
    static String display(String status) {
        return status.isEmpty() ? status : status.charAt(0) + status.substring(1).toLowerCase(Locale.ROOT);
    }

    /** The SomContainer the app reads, made from a container record of the cloud. */
    private static JsonObject somContainer(JsonObject record) {
        JsonObject container = new JsonObject();
        container.addProperty("containerIdentifier", string(record, "serial"));
        container.addProperty("formattedTag", string(record, "formattedTag").isEmpty()
                ? string(record, "serial") : string(record, "formattedTag"));
        container.addProperty("serialNumberStatus", string(record, "status"));
        copy(record, container, "itemStatus");
        copy(record, container, "attribute");
        copy(record, container, "packagingLevel");
        container.add("containerProducts", record.has("products") ? record.get("products").deepCopy() : new JsonArray());
        container.add("children", new JsonArray());
        return container;
    }

    private static JsonObject scanResponse(JsonObject container, boolean promptForRemoval) {
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "CONTAINER_SCAN_RESPONSE");
        response.add("container", somContainer(container));
        response.addProperty("promptForRemoval", promptForRemoval);
        response.addProperty("isContainerComplete", false);
        response.addProperty("tagRemoved", false);
        response.addProperty("successfulScan", true);
        return response;
    }

    private static void copy(JsonObject from, JsonObject to, String key) {
        if (from.has(key) && !from.get(key).isJsonNull()) {
            to.add(key, from.get(key).deepCopy());
        }
    }
}
