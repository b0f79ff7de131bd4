// Part of the backend stand-in (tests only): the cloud's receive and return logic.
package backend;

import static backend.Cloud.object;
import static backend.Cloud.string;
import static backend.DeliveryLines.identifier;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receipts of the deliveries the cloud expects (a delivery to receive or a return), opened by
 * delivery number, transaction id or a shipped serial number; the containers the app associates
 * and removes, the counts and lines computed from them, and completion, suspension and
 * cancellation. Paths are those of the app's receive endpoints ({@code receive/...?type=RECEIVE|RETURN}).
 */
public class Receiving implements Cloud.Feature {

    /** A delivery the cloud knows, with its one receipt. */
    public static class Delivery {
        public final String id;
        public final String number;
        /** RECEIVE or RETURN. */
        public final String type;
        public String transactionId;
        public String fromBusiness = "Supplier Inc";
        public String fromBusinessGln = "0614141000029";
        public String shipFromLocation = "Supplier DC";
        public String shipFromGln = "0614141000036";
        public boolean shortReceiveAllowed;
        /** Serial numbers (unformatted SGTIN/SSCC element strings) the sender shipped with it. */
        public final Set<String> shippedSerials = new LinkedHashSet<>();
        /** Expected lines: product (GTIN), lot, expiry, expectedQty. None: any product is taken. */
        public final List<JsonObject> lines = new ArrayList<>();
        /** A DocumentStatus name: UNSUBMITTED, IN_PROCESS, SUSPENDED, COMPLETED. */
        public String status = "UNSUBMITTED";
        /** The user who has the receipt open. */
        public String user;
        public boolean partiallyReceived;
        /** Containers associated in the receipt now open or suspended, by identifier. */
        public final Map<String, JsonObject> containers = new LinkedHashMap<>();
        /** Containers received by earlier (partial) completions. */
        public final Map<String, JsonObject> received = new LinkedHashMap<>();

        Delivery(String id, String number, String type) {
            this.id = id;
            this.number = number;
            this.type = type;
        }

        /** Adds an expected line. */
        public Delivery expect(String gtin, String lot, String expiry, int quantity) {
            lines.add(DeliveryLines.line(gtin, lot, expiry, quantity));
            return this;
        }
    }

    public final Map<String, Delivery> deliveries = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Users who chose not to be asked again before a scanned container is removed. */
    public final Set<String> usersWithPreference = Collections.synchronizedSet(new LinkedHashSet<>());
    /** GTINs with no packaging level in the product master data; a scan asks the user for one. */
    public final Set<String> productsWithoutPackagingLevel = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Packaging levels saved from the device, by GTIN. */
    public final Map<String, String> packagingLevels = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Containers completed by receipts, by type ("RECEIVE:serial" / "RETURN:serial") -> delivery number. */
    public final Map<String, String> completed = Collections.synchronizedMap(new HashMap<>());

    private int receiptCount;

    /** Adds a delivery to receive (RECEIVE) or a return (RETURN). */
    public synchronized Delivery addDelivery(String type, String number) {
        Delivery delivery = new Delivery("rcpt-" + (++receiptCount), number, type);
        deliveries.put(number, delivery);
        return delivery;
    }

    @Override
    public synchronized JsonObject answer(Cloud cloud, Cloud.Session session, Cloud.Device device, String type,
            String path, JsonObject message) throws Cloud.Failure {
        if (!path.startsWith("receive/")) {
            return null;
        }
        String endpoint = path.indexOf('?') < 0 ? path : path.substring(0, path.indexOf('?'));
        String receiveType = query(path, "type");
        switch (endpoint) {
            case "receive/open":
                return open(cloud, session, receiveType, message);
            case "receive/select-receipt":
                return receive(cloud, openDelivery(session, receiveType, deliveryByNumber(string(message, "deliveryNumber"))));
            case "receive/associate":
                return associate(cloud, session, message);
            case "receive/save-pmd-level": {
                JsonObject scan = object(message, "containerScanRequest");
                String gtin = string(scan, "productId");
                packagingLevels.put(gtin, string(message, "packagingLevel"));
                productsWithoutPackagingLevel.remove(gtin);
                return associate(cloud, session, scan);
            }
            case "receive/disassociate":
                return disassociate(cloud, session, message);
            case "receive/complete":
                return complete(cloud, session, message);
            case "receive/suspend": {
                Delivery delivery = receipt(session, string(message, "id"), "INVALID_RECEIVE_NUMBER");
                delivery.status = "SUSPENDED";
                delivery.user = null;
                return Cloud.action("TRANSACTION_SUSPENDED");
            }
            case "receive/cancel": {
                Delivery delivery = receipt(session, string(message, "id"), "INVALID_RECEIVE_NUMBER");
                delivery.containers.clear();
                delivery.status = "UNSUBMITTED";
                delivery.user = null;
                return Cloud.action("TRANSACTION_CANCELLED");
            }
            case "receive/update-user-preference":
                receipt(session, string(message, "id"), "INVALID_RECEIVE_NUMBER");
                usersWithPreference.add(session.user);
                return Cloud.action("USER_PREFERENCE_UPDATED");
            case "receive/details":
                return details(cloud, session, query(path, "details-type"), message);
            default:
                throw new Cloud.Failure("UNABLE_TO_COMPLETE_REQUEST", "Unknown receive request " + path);
        }
    }

    // ---- opening

    private JsonObject open(Cloud cloud, Cloud.Session session, String receiveType, JsonObject message)
            throws Cloud.Failure {
        if (!"TRANSACTION_ID_OR_SERIAL_NUMBER".equals(string(message, "receiveBy"))) {
            Delivery delivery = deliveryByNumber(string(message, "deliveryNumber"));
            return receive(cloud, openDelivery(session, receiveType, delivery));
        }
        String key = string(message, "transactionIdOrSn").replace("(", "").replace(")", "");
        List<Delivery> found = new ArrayList<>();
        boolean otherType = false;
        synchronized (deliveries) {
            for (Delivery delivery : deliveries.values()) {
                if (key.equals(delivery.transactionId) || delivery.shippedSerials.contains(key)) {
                    if (delivery.type.equals(receiveType)) {
                        found.add(delivery);
                    } else {
                        otherType = true;
                    }
                }
            }
        }
        if (found.isEmpty()) {
            throw new Cloud.Failure(otherType ? "RECEIVE_NUMBER_WRONG_TYPE" : "RECEIVE_NOT_IN_SOM",
                    "No " + receiveType.toLowerCase() + " receipt for " + key);
        }
        if (found.size() == 1) {
            return receive(cloud, openDelivery(session, receiveType, found.get(0)));
        }
        // Several receipts match: the device lists them and the user selects one.
        JsonArray list = new JsonArray();
        for (Delivery delivery : found) {
            list.add(receive(cloud, delivery));
        }
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "RECEIVE_LIST_RESPONSE");
        response.add("receiveList", list);
        response.addProperty("isSuccessfulScan", true);
        return response;
    }

    private Delivery deliveryByNumber(String number) throws Cloud.Failure {
        Delivery delivery = deliveries.get(number);
        if (delivery == null) {
            throw new Cloud.Failure("RECEIVE_NOT_IN_SOM", "No receipt for delivery " + number);
        }
        return delivery;
    }

    private Delivery openDelivery(Cloud.Session session, String receiveType, Delivery delivery) throws Cloud.Failure {
        if (!delivery.type.equals(receiveType)) {
            throw new Cloud.Failure("RECEIVE_NUMBER_WRONG_TYPE", delivery.number + " is a " + delivery.type.toLowerCase());
        }
        if ("COMPLETED".equals(delivery.status)) {
            throw new Cloud.Failure("RECEIVE_ALREADY_COMPLETED", delivery.number + " is complete");
        }
        if ("IN_PROCESS".equals(delivery.status) && !session.user.equals(delivery.user)) {
            throw new Cloud.Failure("RECEIVE_IN_PROCESS", delivery.user);
        }
        delivery.status = "IN_PROCESS";
        delivery.user = session.user;
        return delivery;
    }

    /** The receipt with this id, open by this session's user. */
    private Delivery receipt(Cloud.Session session, String id, String unknownCode) throws Cloud.Failure {
        synchronized (deliveries) {
            for (Delivery delivery : deliveries.values()) {
                if (delivery.id.equals(id)) {
                    if ("COMPLETED".equals(delivery.status)) {
                        throw new Cloud.Failure(unknownCode.endsWith("_ON_COMPLETE")
                                ? "RECEIVE_ALREADY_COMPLETED_ON_COMPLETE" : "RECEIVE_ALREADY_COMPLETED",
                                delivery.number + " is complete");
                    }
                    if (delivery.user != null && !delivery.user.equals(session.user)) {
                        throw new Cloud.Failure("RECEIVE_IN_PROCESS", delivery.user);
                    }
                    return delivery;
                }
            }
        }
        throw new Cloud.Failure(unknownCode, "No receipt " + id);
    }

    /** The Receive message (RECEIVE_RESPONSE) of a delivery, counts from its containers. */
    private JsonObject receive(Cloud cloud, Delivery delivery) {
        JsonObject receive = new JsonObject();
        receive.addProperty("messageType", "RECEIVE_RESPONSE");
        receive.addProperty("id", delivery.id);
        receive.addProperty("deliveryNumber", delivery.number);
        receive.addProperty("receiveType", delivery.type);
        receive.addProperty("status", delivery.status);
        receive.addProperty("scannedContainerCount", delivery.containers.size());
        receive.addProperty("scannedContainerProductCount", productCount(delivery.containers.values()));
        JsonArray users = new JsonArray();
        synchronized (usersWithPreference) {
            for (String user : usersWithPreference) {
                users.add(user);
            }
        }
        receive.add("usersWithPreference", users);
        receive.addProperty("shortReceiveAllowed", delivery.shortReceiveAllowed);
        receive.addProperty("registrationLevel", string(cloud.appConfig, "registrationLevel"));
        receive.addProperty("receiveComplete", isComplete(delivery));
        receive.addProperty("partiallyReceived", delivery.partiallyReceived);
        receive.add("lines", delivery.lines.isEmpty() ? new JsonArray() : lines(delivery, null));
        receive.addProperty("receiptDate", "2024-01-15");
        receive.addProperty("distributionType",
                delivery.type.equals("RETURN") ? "INCOUNTRY_RETURN" : "INCOUNTRY_PURCHASE");
        receive.addProperty("fromBusiness", delivery.fromBusiness);
        receive.add("fromBusinessIdentifier", identifier("GLN", delivery.fromBusinessGln));
        receive.addProperty("shipFromLocation", delivery.shipFromLocation);
        receive.add("fromLocationIdentifier", identifier("SGLN", delivery.shipFromGln));
        receive.addProperty("toBusiness", "Receiving business");
        receive.addProperty("shipToLocation", "Receiving location");
        JsonArray transactions = new JsonArray();
        if (delivery.transactionId != null) {
            JsonObject transaction = new JsonObject();
            transaction.addProperty("orderIdentifier", delivery.transactionId);
            transaction.addProperty("orderType", "PO");
            transaction.addProperty("date", "2024-01-10");
            transactions.add(transaction);
        }
        receive.add("orderTransactions", transactions);
        receive.addProperty("successfulScan", true);
        return receive;
    }

    // ---- containers

    private JsonObject associate(Cloud cloud, Cloud.Session session, JsonObject scan) throws Cloud.Failure {
        Delivery delivery = receipt(session, string(object(scan, "deliveryRequest"), "id"), "INVALID_RECEIVE_NUMBER");
        String serial = string(scan, "containerIdentifier");
        if (delivery.containers.containsKey(serial)) {
            // Scanned again: the device asks whether to remove it, unless it asked not to be asked.
            if (scan.has("hideRemoveSNPrompt") && scan.get("hideRemoveSNPrompt").getAsBoolean()) {
                throw new Cloud.Failure("TAG_IS_IN_PROCESS_BY_USER", session.user);
            }
            JsonObject response = scanResponse(delivery, delivery.containers.get(serial), false);
            response.addProperty("promptForRemoval", true);
            return response;
        }
        checkElsewhere(delivery, serial, "TAG");
        boolean sscc = "SSCC".equals(string(scan, "containerType"));
        JsonObject known = cloud.containers.get(serial);
        String parent = parentOf(cloud, serial);
        if (parent != null && !delivery.containers.containsKey(parent)
                && !(scan.has("receiveChildItemsWithImplicitDisaggregation")
                        && scan.get("receiveChildItemsWithImplicitDisaggregation").getAsBoolean())) {
            // A child of an aggregated container: the device asks to receive the top level.
            checkElsewhere(delivery, parent, "PARENT");
            JsonObject response = scanResponse(delivery, container(cloud, serial, scan, known), false);
            response.addProperty("parentContainer", parent);
            return response;
        }
        if (parent != null && delivery.containers.containsKey(parent)) {
            throw new Cloud.Failure("TOP_LEVEL_ALREADY_ASSOCIATED", parent);
        }
        if (sscc && known == null) {
            throw new Cloud.Failure("NOT_FOUND_IN_SOM", serial);
        }
        if (sscc && cloud.childrenOf(serial).size() == 0) {
            throw new Cloud.Failure("EMPTY_SSCC_ERROR", serial);
        }
        String gtin = string(scan, "productId");
        if (!sscc && productsWithoutPackagingLevel.contains(gtin)) {
            JsonObject response = new JsonObject();
            response.addProperty("messageType", "PRODUCT_MASTER_DATA_PACKAGING_LEVEL_RESPONSE");
            response.add("containerScanRequest", scan.deepCopy());
            return response;
        }
        JsonObject container = container(cloud, serial, scan, known);
        DeliveryLines.check(delivery.lines, container.getAsJsonArray("containerProducts"));
        delivery.containers.put(serial, container);
        JsonObject exceeded = DeliveryLines.exceeded(lines(delivery, null));
        if (exceeded != null) {
            delivery.containers.remove(serial);
            throw new Cloud.Failure("EXPECTED_QTY_EXCEEDED", string(exceeded, "product"));
        }
        return scanResponse(delivery, container, false);
    }

    /** Refuses a container that another receipt holds or that was already received or returned. */
    private void checkElsewhere(Delivery delivery, String serial, String prefix) throws Cloud.Failure {
        String done = completed.get(delivery.type + ":" + serial);
        if (done != null) {
            throw new Cloud.Failure("SN_STATE_CANNOT_BE_RETURNED",
                    delivery.type.equals("RETURN") ? "Returned" : "Received");
        }
        synchronized (deliveries) {
            for (Delivery other : deliveries.values()) {
                if (other != delivery && other.containers.containsKey(serial)) {
                    if ("SUSPENDED".equals(other.status)) {
                        throw new Cloud.Failure(prefix + "_ASSOCIATED_TO_SUSPENDED_DOCUMENT", other.number);
                    }
                    throw new Cloud.Failure(prefix + "_IS_IN_PROCESS_BY_USER", String.valueOf(other.user));
                }
            }
        }
    }

    private JsonObject disassociate(Cloud cloud, Cloud.Session session, JsonObject scan) throws Cloud.Failure {
        Delivery delivery = receipt(session, string(object(scan, "deliveryRequest"), "id"), "INVALID_RECEIVE_NUMBER");
        String serial = string(scan, "containerIdentifier");
        JsonObject container = delivery.containers.remove(serial);
        if (container == null) {
            throw new Cloud.Failure("NOT_FOUND_IN_SOM", serial);
        }
        if (scan.has("userPreference") && scan.get("userPreference").getAsBoolean()) {
            usersWithPreference.add(session.user);
        }
        return scanResponse(delivery, container, true);
    }

    private JsonObject scanResponse(Delivery delivery, JsonObject container, boolean removed) {
        return DeliveryLines.scanResponse("RECEIVE_CONTAINER_SCAN_RESPONSE", container, removed,
                lines(delivery, container), delivery.containers.size(), isComplete(delivery));
    }

    /**
     * The SomContainer of a scanned code: status, level and products from the cloud's record
     * ({@code cloud.containers}: "status", "packagingLevel", "parent", "products"), else from the
     * code's AIs; an aggregated container's products are those of its children when its record
     * names none.
     */
    private JsonObject container(Cloud cloud, String serial, JsonObject scan, JsonObject known) {
        JsonObject container = new JsonObject();
        container.addProperty("containerIdentifier", serial);
        container.addProperty("id", serial);
        container.addProperty("formattedTag", string(scan, "formattedTag").isEmpty() ? serial : string(scan, "formattedTag"));
        container.addProperty("serialNumberStatus", string(known, "status").isEmpty() ? "Commissioned" : string(known, "status"));
        container.addProperty("pmdExists", true);
        container.addProperty("pmdEntityExists", true);
        JsonArray children = cloud.childrenOf(serial);
        JsonArray products = new JsonArray();
        if (known != null && known.has("products") && known.getAsJsonArray("products").size() > 0) {
            products = known.getAsJsonArray("products").deepCopy();
        } else if (children.size() > 0) {
            // One product per GTIN/lot/expiry of the children.
            Map<String, JsonObject> byProduct = new LinkedHashMap<>();
            for (JsonElement child : children) {
                JsonObject record = cloud.containers.get(child.getAsString());
                JsonArray childProducts = record != null && record.has("products") ? record.getAsJsonArray("products")
                        : new JsonArray();
                for (JsonElement element : childProducts) {
                    JsonObject childProduct = element.getAsJsonObject();
                    String key = DeliveryLines.key(childProduct);
                    JsonObject product = byProduct.get(key);
                    if (product == null) {
                        product = product(string(childProduct, "productIdentifier"), string(childProduct, "lot"),
                                string(childProduct, "expiry"), 0);
                        byProduct.put(key, product);
                        products.add(product);
                    }
                    product.addProperty("quantity", product.get("quantity").getAsInt()
                            + (childProduct.has("quantity") ? childProduct.get("quantity").getAsInt() : 1));
                }
            }
        } else if (!"SSCC".equals(string(scan, "containerType"))) {
            products.add(product(string(scan, "productId"), string(scan, "lotNumber"),
                    Cloud.somDate(string(scan, "expiryDate")), 1));
        }
        String level = string(known, "packagingLevel");
        if (level.isEmpty()) {
            level = "SSCC".equals(string(scan, "containerType")) ? "PL" : packagingLevels.get(string(scan, "productId"));
        }
        container.addProperty("packagingLevel", level == null ? "EA" : level);
        container.add("children", children);
        container.addProperty("childCount", children.size());
        container.add("containerProducts", products);
        return container;
    }

    private static JsonObject product(String gtin, String lot, String expiry, int quantity) {
        JsonObject product = new JsonObject();
        product.addProperty("productIdentifier", gtin);
        product.addProperty("lot", lot);
        product.addProperty("expiry", expiry);
        product.addProperty("quantity", quantity);
        return product;
    }

    /** The parent the cloud's record of this serial names, or null. */
    private static String parentOf(Cloud cloud, String serial) {
        String parent = string(cloud.containers.get(serial), "parent");
        return parent.isEmpty() ? null : parent;
    }

    // ---- counts and lines

    private static int productCount(Iterable<JsonObject> containers) {
        int count = 0;
        for (JsonObject container : containers) {
            for (JsonElement product : container.getAsJsonArray("containerProducts")) {
                count += product.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        return count;
    }

    /**
     * The delivery's lines with their scanned quantities (received earlier and scanned now); with no
     * expected lines, lines built from the scanned products. Only the lines of this container's
     * products when a container is given.
     */
    private static JsonArray lines(Delivery delivery, JsonObject only) {
        List<JsonObject> all = new ArrayList<>(delivery.received.values());
        all.addAll(delivery.containers.values());
        return DeliveryLines.lines(delivery.id, delivery.lines, only, all, only);
    }

    /** True when the delivery has expected lines and every one is fully scanned. */
    private static boolean isComplete(Delivery delivery) {
        return DeliveryLines.isComplete(delivery.lines, lines(delivery, null));
    }

    // ---- completion and details

    private JsonObject complete(Cloud cloud, Cloud.Session session, JsonObject message) throws Cloud.Failure {
        Delivery delivery = receipt(session, string(message, "id"), "INVALID_RECEIVE_NUMBER_ON_COMPLETE");
        boolean complete = message.has("receiveComplete") && message.get("receiveComplete").getAsBoolean();
        for (String serial : delivery.containers.keySet()) {
            completed.put(delivery.type + ":" + serial, delivery.number);
            JsonObject record = cloud.containers.get(serial);
            if (record != null) {
                record.addProperty("serialNumberStatus", delivery.type.equals("RETURN") ? "Returned" : "Received");
            }
        }
        delivery.received.putAll(delivery.containers);
        delivery.containers.clear();
        delivery.user = null;
        if (complete) {
            delivery.status = "COMPLETED";
        } else {
            // Saved as a partial receipt: what was scanned is received, the rest stays open.
            delivery.partiallyReceived = true;
            delivery.status = "UNSUBMITTED";
        }
        return Cloud.action("TRANSACTION_COMPLETED");
    }

    private JsonObject details(Cloud cloud, Cloud.Session session, String detailsType, JsonObject message)
            throws Cloud.Failure {
        Delivery delivery = receipt(session, string(message, "id"), "INVALID_RECEIVE_NUMBER");
        if ("serial-numbers".equals(detailsType)) {
            JsonObject response = new JsonObject();
            response.addProperty("messageType", "SERIAL_DETAILS_RESPONSE");
            JsonArray children = new JsonArray();
            for (String serial : delivery.containers.keySet()) {
                children.add(serial);
            }
            response.add("children", children);
            return response;
        }
        JsonObject receive = receive(cloud, delivery);
        receive.add("lines", lines(delivery, null));
        return receive;
    }

    // ---- JSON helpers

    private static String query(String path, String name) {
        int question = path.indexOf('?');
        if (question >= 0) {
            for (String pair : path.substring(question + 1).split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }
}
