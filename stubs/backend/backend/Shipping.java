// Part of the backend stand-in (tests only): the cloud's SOM shipping logic (ship, create delivery, ship containers, active devices).
package backend;

import static backend.Cloud.object;
import static backend.Cloud.string;
import static backend.DeliveryLines.identifier;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Deliveries to ship, found by number, created from the device, or known by id; the containers
 * the devices pick and unpick, the counts and lines computed from them, the devices working on a
 * delivery, completion (ship or save), suspension, cancellation, unlock and the removal
 * preference. Paths are those of the app's SOM ship endpoints ({@code ship/...}); the SEM ones
 * ({@code ship/ship?snem=SEM}, {@code ship/done}) are left to others. New SSCCs built inside a
 * delivery ({@code ship/open-container} ...) are temporary containers of {@link Containers},
 * whose children count against the delivery's lines and which join it when completed.
 */
public class Shipping implements Cloud.Feature {

    /** A delivery the cloud knows. */
    public static class Delivery {
        public final String id;
        public final String number;
        public String shippingLevel;
        public boolean shortShipAllowed;
        public String fromBusiness = "Demo Co";
        public String fromBusinessGln = "0614141000012";
        public String shipFromLocation = "Main warehouse";
        public String toBusiness = "Pharmacy Chain Ltd";
        public String toBusinessGln = "0614141000050";
        public String shipToLocation = "Pharmacy DC East";
        public String shipmentDate = "20240115";
        public String saleType = "SALE_IN_COUNTRY";
        /** The transaction (order) identifier and its type as SOM names it (ASN, PO, INVOICE ...). */
        public String transactionId;
        public String transactionType = "ASN";
        /** Expected lines: product (GTIN), lot, expiry, expectedQty. None: any product is taken. */
        public final List<JsonObject> lines = new ArrayList<>();
        /** UNSUBMITTED, IN_PROCESS, SUSPENDED or COMPLETED (shipped). */
        public String status = "UNSUBMITTED";
        /** Picked containers by identifier (SomContainer JSON). */
        public final Map<String, JsonObject> containers = new LinkedHashMap<>();
        /** The device that picked each container not yet saved. */
        public final Map<String, String> pickedBy = new LinkedHashMap<>();
        /** Devices that have the delivery open: device identifier -> device name. */
        public final Map<String, String> devices = new LinkedHashMap<>();
        /** The user of each device that has the delivery open. */
        public final Map<String, String> users = new LinkedHashMap<>();
        /** The request that created it from the device (SAVE_NEW_DELIVERY_REQUEST), if any. */
        public JsonObject created;

        Delivery(String id, String number) {
            this.id = id;
            this.number = number;
        }

        /** Adds an expected line. */
        public Delivery expect(String gtin, String lot, String expiry, int quantity) {
            lines.add(DeliveryLines.line(gtin, lot, expiry, quantity));
            return this;
        }
    }

    /** Deliveries by id. */
    public final Map<String, Delivery> deliveries = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Delivery ids handed out for a number nobody knew (CREATE_NEW_DELIVERY_RESPONSE) -> that number. */
    public final Map<String, String> pendingCreations = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Users who asked not to be prompted before a picked container is removed. */
    public final Set<String> usersWithPreference = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Temporary containers built inside a delivery (ship manage containers): temporary id -> delivery id. */
    public final Map<String, String> temporaryDeliveries = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The products of each child scanned into such a container, as scanned (lot, expiry). */
    private final Map<String, JsonArray> scannedProducts = new LinkedHashMap<>();
    /** The supply type (SomSupplyType name, or "None") a delivery created on the device starts with. */
    public String defaultSupplyType = "DONATION";

    /** SOM's names of the transaction id types the device sends. */
    private static final Map<String, String> SOM_TRANSACTION_TYPES = new LinkedHashMap<>();

    static {
        SOM_TRANSACTION_TYPES.put("SHIPMENT_NUMBER", "ASN");
        SOM_TRANSACTION_TYPES.put("PO_NUMBER", "PO");
        SOM_TRANSACTION_TYPES.put("INVOICE_NUMBER", "INVOICE");
        SOM_TRANSACTION_TYPES.put("SALES_ORDER_NUMBER", "SALESORDER");
        SOM_TRANSACTION_TYPES.put("PACKING_SLIP_NUMBER", "PACKSLIP");
    }

    private int deliveryCount;

    /** Adds a delivery to ship with this number (several may share a number). */
    public synchronized Delivery addDelivery(Cloud cloud, String number) {
        Delivery delivery = new Delivery("dlv-" + (++deliveryCount), number);
        delivery.shippingLevel = string(cloud.appConfig, "shippingLevel");
        deliveries.put(delivery.id, delivery);
        return delivery;
    }

    /** The deliveries with this number. */
    public List<Delivery> byNumber(String number) {
        List<Delivery> list = new ArrayList<>();
        synchronized (deliveries) {
            for (Delivery delivery : deliveries.values()) {
                if (delivery.number.equals(number)) {
                    list.add(delivery);
                }
            }
        }
        return list;
    }

    @Override
    public synchronized JsonObject answer(Cloud cloud, Cloud.Session session, Cloud.Device device, String type,
            String path, JsonObject message) throws Cloud.Failure {
        if (!path.startsWith("ship/") || path.contains("snem=SEM") || path.startsWith("ship/done")) {
            return null;
        }
        String endpoint = path.indexOf('?') < 0 ? path : path.substring(0, path.indexOf('?'));
        switch (endpoint) {
            case "ship/get-orders-list":
                return open(cloud, session, device, string(message, "deliveryNumber"));
            case "ship/select-order":
                return delivery(cloud, join(session, device,
                        delivery(string(object(message, "selectedDelivery"), "id"))));
            case "ship/create-delivery":
                return create(cloud, session, device, message);
            case "ship/pick":
                return pick(cloud, session, device, message);
            case "ship/unpick":
                return unpick(cloud, session, device, message);
            case "ship/get-updated-counts":
                return counts(working(session, device, string(message, "id")), null);
            case "ship/check-completion-state":
                return completion(cloud, working(session, device, string(message, "id")), device, null);
            case "ship/ship":
                return ship(cloud, device, working(session, device, string(message, "id")), message);
            case "ship/cancel":
                return cancel(device, working(session, device, string(message, "id")), message);
            case "ship/suspend": {
                Delivery delivery = working(session, device, string(message, "id"));
                leave(delivery, device);
                delivery.pickedBy.clear();
                delivery.status = delivery.devices.isEmpty() ? "SUSPENDED" : delivery.status;
                return Cloud.action("TRANSACTION_SUSPENDED");
            }
            case "ship/unlock-delivery":
                return unlock(cloud, session, device, message);
            case "ship/product-details": {
                Delivery delivery = working(session, device, string(message, "id"));
                JsonObject response = delivery(cloud, delivery);
                response.add("lines", delivery.containers.isEmpty() && delivery.lines.isEmpty() ? new JsonArray()
                        : lines(delivery, null));
                return response;
            }
            case "ship/serial-number-details": {
                Delivery delivery = working(session, device, string(message, "id"));
                JsonObject response = new JsonObject();
                response.addProperty("messageType", "SERIAL_DETAILS_RESPONSE");
                JsonArray children = new JsonArray();
                delivery.containers.keySet().forEach(children::add);
                response.add("children", children);
                return response;
            }
            case "ship/update-user-preference":
                working(session, device, string(message, "id"));
                usersWithPreference.add(session.user);
                return Cloud.action("USER_PREFERENCE_UPDATED");
            case "ship/open-container":
                return openContainer(cloud, session, device, type, message);
            case "ship/open-container-child-scan":
                return containerChildScan(cloud, session, device, type, message);
            case "ship/get-printers":
                return containerPrinters(cloud, session, device, type, message);
            case "ship/print-container-label": {
                Delivery delivery = working(session, device, string(message, "deliveryId"));
                building(cloud, delivery, string(message, "id"));
                return cloud.feature(Containers.class).answer(cloud, session, device, type,
                        "new-container/print-container-label", message);
            }
            case "ship/complete-container":
                return completeContainer(cloud, session, device, type, message);
            case "ship/cancel-container": {
                Delivery delivery = working(session, device, string(object(message, "deliveryRequest"), "id"));
                Containers.Temporary temporary = building(cloud, delivery, string(message, "id"));
                JsonObject response = cloud.feature(Containers.class).answer(cloud, session, device, type,
                        "new-container/cancel?type=SSCC", message);
                if (!cloud.feature(Containers.class).temporaries.containsKey(temporary.id)) {
                    temporaryDeliveries.remove(temporary.id);
                    scannedProducts.keySet().removeAll(temporary.children);
                }
                return response;
            }
            case "ship/deactivate-container":
                return cloud.feature(Containers.class).answer(cloud, session, device, type, "new-container/deactivate", message);
            case "ship/container-details":
                return cloud.feature(Containers.class).answer(cloud, session, device, type, path.endsWith("type=product")
                        ? "new-container/product-details" : "new-container/serial-number-details", message);
            case "ship/get-user-defined-data":
                return cloud.feature(Containers.class).answer(cloud, session, device, type,
                        "new-container/get-user-defined-data", message);
            case "ship/save-user-defined-data":
                return cloud.feature(Containers.class).answer(cloud, session, device, type,
                        "new-container/save-user-defined-data", message);
            default:
                return null;
        }
    }

    // ---- opening and creating

    private JsonObject open(Cloud cloud, Cloud.Session session, Cloud.Device device, String number)
            throws Cloud.Failure {
        List<Delivery> open = new ArrayList<>();
        boolean shipped = false;
        for (Delivery delivery : byNumber(number)) {
            if ("COMPLETED".equals(delivery.status)) {
                shipped = true;
            } else {
                open.add(delivery);
            }
        }
        if (open.size() == 1) {
            return delivery(cloud, join(session, device, open.get(0)));
        }
        boolean creationAllowed = cloud.appConfig.has("allowCreationOfNewDeliveries")
                && cloud.appConfig.get("allowCreationOfNewDeliveries").getAsBoolean();
        if (open.size() > 1) {
            // The same number from several senders: the device shows them and the user picks one.
            JsonArray list = new JsonArray();
            for (Delivery delivery : open) {
                list.add(delivery(cloud, delivery));
            }
            JsonObject response = new JsonObject();
            response.addProperty("messageType", "DELIVERY_LIST_RESPONSE");
            response.add("deliveryList", list);
            response.addProperty("isAllowCreationOfDeliveies", creationAllowed);
            return response;
        }
        if (shipped) {
            throw new Cloud.Failure("DELIVERY_ALREADY_COMPLETED", number + " is shipped");
        }
        if (!creationAllowed) {
            throw new Cloud.Failure("DELIVERY_NOT_IN_SOM", "No delivery " + number);
        }
        // Unknown number: the device may create it under the id handed out here.
        String id = "dlv-" + (++deliveryCount);
        pendingCreations.put(id, number);
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "CREATE_NEW_DELIVERY_RESPONSE");
        response.addProperty("deliveryId", id);
        response.addProperty("defaultSaleType", string(cloud.appConfig, "defaultSaleType"));
        response.addProperty("defaultSupplyType", defaultSupplyType);
        return response;
    }

    private JsonObject create(Cloud cloud, Cloud.Session session, Cloud.Device device, JsonObject request)
            throws Cloud.Failure {
        String number = string(request, "deliveryNumber");
        String id = string(request, "deliveryId");
        for (Delivery other : byNumber(number)) {
            if (!"COMPLETED".equals(other.status)) {
                throw new Cloud.Failure("SAME_DELIVERY_ALREADY_EXISTS", number);
            }
        }
        if (!number.equals(pendingCreations.get(id))) {
            throw new Cloud.Failure("MISSING_DELIVERY_ID", "No delivery id " + id + " was handed out for " + number);
        }
        for (String required : new String[] {"shipmentDate", "saleType", "transactionId", "transactionIdType"}) {
            if (string(request, required).isEmpty()) {
                throw new Cloud.Failure("DELIVERY_DETAILS_NOT_PRESENT", required + " is missing");
            }
        }
        // Repeated carriers are refused, as the cloud records each carrier once.
        Set<String> carriers = new LinkedHashSet<>();
        if (request.has("transportationCarrier")) {
            for (JsonElement carrier : request.getAsJsonArray("transportationCarrier")) {
                if (carrier.isJsonObject() && !carriers.add(string(carrier.getAsJsonObject(), "identifierValue"))) {
                    throw new Cloud.Failure("TRANSPORTATION_CARRIER_REPEATED",
                            string(carrier.getAsJsonObject(), "identifierValue"));
                }
            }
        }
        pendingCreations.remove(id);
        Delivery delivery = new Delivery(id, number);
        delivery.shippingLevel = string(cloud.appConfig, "shippingLevel");
        delivery.created = request.deepCopy();
        delivery.shipmentDate = string(request, "shipmentDate");
        delivery.saleType = string(request, "saleType");
        delivery.transactionId = string(request, "transactionId");
        String type = string(request, "transactionIdType");
        delivery.transactionType = SOM_TRANSACTION_TYPES.containsKey(type) ? SOM_TRANSACTION_TYPES.get(type) : type;
        delivery.fromBusiness = place(object(request, "fromBusiness"), delivery.fromBusiness);
        delivery.fromBusinessGln = string(object(request, "fromBusiness"), "identifierValue");
        delivery.toBusiness = place(object(request, "toBusiness"), "");
        delivery.toBusinessGln = string(object(request, "toBusiness"), "identifierValue");
        delivery.shipFromLocation = place(object(request, "shipFromLocation"), delivery.shipFromLocation);
        delivery.shipToLocation = place(object(request, "shipToLocation"), "");
        deliveries.put(id, delivery);
        return delivery(cloud, join(session, device, delivery));
    }

    private static String place(JsonObject identifier, String otherwise) {
        return identifier == null ? otherwise : string(identifier, "placeName");
    }

    /** The delivery with this id. */
    private Delivery delivery(String id) throws Cloud.Failure {
        Delivery delivery = deliveries.get(id);
        if (delivery == null) {
            throw new Cloud.Failure("INVALID_DELIVERY_NUMBER", "No delivery " + id);
        }
        return delivery;
    }

    /** The device starts (or goes on) working on the delivery. */
    private Delivery join(Cloud.Session session, Cloud.Device device, Delivery delivery) throws Cloud.Failure {
        if ("COMPLETED".equals(delivery.status)) {
            throw new Cloud.Failure("DELIVERY_ALREADY_COMPLETED", delivery.number + " is shipped");
        }
        delivery.status = "IN_PROCESS";
        delivery.devices.put(device.identifier, device.name);
        delivery.users.put(device.identifier, session.user);
        return delivery;
    }

    /** The delivery with this id, which this device has open (a device unlocked by an admin has not). */
    private Delivery working(Cloud.Session session, Cloud.Device device, String id) throws Cloud.Failure {
        Delivery delivery = delivery(id);
        if ("COMPLETED".equals(delivery.status)) {
            throw new Cloud.Failure("DELIVERY_ALREADY_COMPLETED", delivery.number + " is shipped");
        }
        if (!delivery.devices.containsKey(device.identifier)) {
            throw new Cloud.Failure("DELIVERY_SAVED_BY_ADMIN", delivery.number);
        }
        return delivery;
    }

    private static void leave(Delivery delivery, Cloud.Device device) {
        delivery.devices.remove(device.identifier);
        delivery.users.remove(device.identifier);
    }

    /** The Delivery message (DELIVERY_RESPONSE). */
    private JsonObject delivery(Cloud cloud, Delivery delivery) {
        JsonObject json = new JsonObject();
        json.addProperty("messageType", "DELIVERY_RESPONSE");
        json.addProperty("id", delivery.id);
        json.addProperty("deliveryNumber", delivery.number);
        json.addProperty("status", delivery.status);
        json.addProperty("scannedContainerCount", delivery.containers.size());
        json.addProperty("shippingLevel", delivery.shippingLevel);
        json.addProperty("shortShipAllowed", delivery.shortShipAllowed);
        json.addProperty("deliveryComplete", isComplete(delivery));
        json.addProperty("hasSerialNumbers", !delivery.containers.isEmpty());
        if (!delivery.containers.isEmpty()) {
            JsonArray serials = new JsonArray();
            delivery.containers.keySet().forEach(serials::add);
            json.add("serialNumbers", serials);
        }
        json.add("lines", delivery.lines.isEmpty() ? new JsonArray() : lines(delivery, null));
        JsonArray users = new JsonArray();
        synchronized (usersWithPreference) {
            usersWithPreference.forEach(users::add);
        }
        json.add("usersWithPreference", users);
        json.addProperty("shipmentDate", delivery.shipmentDate);
        json.addProperty("salesDistributionType", delivery.saleType);
        JsonObject info = new JsonObject();
        info.addProperty("fromBusinessName", delivery.fromBusiness);
        info.add("fromBusinessIdentifier", identifier("GLN", delivery.fromBusinessGln));
        info.add("fromLocationIdentifier", identifier("SGLN", delivery.fromBusinessGln));
        info.add("shipFromLocation", location(delivery.shipFromLocation));
        info.addProperty("toBusinessName", delivery.toBusiness);
        info.add("toBusinessIdentifier", identifier("GLN", delivery.toBusinessGln));
        info.add("shipToLocation", location(delivery.shipToLocation));
        json.add("additionalDeliveryInformation", info);
        JsonArray transactions = new JsonArray();
        JsonObject transaction = new JsonObject();
        transaction.addProperty("orderIdentifier", delivery.transactionId == null ? delivery.number
                : delivery.transactionId);
        transaction.addProperty("orderType", delivery.transactionType);
        transaction.addProperty("date", delivery.shipmentDate);
        transactions.add(transaction);
        json.add("orderTransactions", transactions);
        json.addProperty("successfulScan", true);
        return json;
    }

    // ---- containers

    private JsonObject pick(Cloud cloud, Cloud.Session session, Cloud.Device device, JsonObject scan)
            throws Cloud.Failure {
        Delivery delivery = working(session, device, string(object(scan, "deliveryRequest"), "id"));
        String serial = string(scan, "containerIdentifier");
        if (delivery.containers.containsKey(serial)) {
            // Scanned again: the device asks whether to remove it (or removes it at once).
            JsonObject response = scanResponse(delivery, delivery.containers.get(serial), false);
            response.addProperty("promptForRemoval", true);
            return response;
        }
        synchronized (deliveries) {
            for (Delivery other : deliveries.values()) {
                if (other != delivery && other.containers.containsKey(serial)) {
                    if ("COMPLETED".equals(other.status)) {
                        throw new Cloud.Failure("INCORRECT_TAG_STATE", "Shipped");
                    }
                    if ("SUSPENDED".equals(other.status)) {
                        throw new Cloud.Failure("TAG_ASSOCIATED_TO_SUSPENDED_DOCUMENT", other.number);
                    }
                    throw new Cloud.Failure("TAG_IS_IN_PROCESS_BY_USER",
                            other.users.isEmpty() ? other.number : other.users.values().iterator().next());
                }
            }
        }
        JsonObject known = cloud.containers.get(serial);
        if (known != null && "SHIPPED".equals(string(known, "serialNumberStatus"))) {
            throw new Cloud.Failure("INCORRECT_TAG_STATE", "Shipped");
        }
        boolean sscc = "SSCC".equals(string(scan, "containerType"));
        if (sscc && known == null) {
            throw new Cloud.Failure("NOT_FOUND_IN_SOM", serial);
        }
        JsonArray products = products(cloud, serial, scan, 0);
        if (sscc && products.size() == 0) {
            throw new Cloud.Failure("EMPTY_SSCC", serial);
        }
        DeliveryLines.check(delivery.lines, products);
        JsonObject container = new JsonObject();
        container.addProperty("id", serial);
        container.addProperty("containerIdentifier", serial);
        container.addProperty("formattedTag", string(scan, "formattedTag").isEmpty() ? serial : string(scan, "formattedTag"));
        container.addProperty("serialNumberStatus", "COMMISSIONED");
        container.addProperty("packagingLevel", sscc ? "PL" : "CA");
        container.add("containerProducts", products);
        delivery.containers.put(serial, container);
        JsonObject exceeded = DeliveryLines.exceeded(lines(delivery, null));
        if (exceeded != null) {
            delivery.containers.remove(serial);
            throw new Cloud.Failure("EXPECTED_QTY_EXCEEDED", string(exceeded, "product"));
        }
        delivery.pickedBy.put(serial, device.identifier);
        return scanResponse(delivery, container, false);
    }

    private JsonObject unpick(Cloud cloud, Cloud.Session session, Cloud.Device device, JsonObject scan)
            throws Cloud.Failure {
        Delivery delivery = working(session, device, string(object(scan, "deliveryRequest"), "id"));
        String serial = string(scan, "containerIdentifier");
        JsonObject container = delivery.containers.remove(serial);
        if (container == null) {
            throw new Cloud.Failure("NOT_FOUND_IN_SOM", serial + " is not on delivery " + delivery.number);
        }
        delivery.pickedBy.remove(serial);
        if (scan.has("userPreference") && scan.get("userPreference").getAsBoolean()) {
            usersWithPreference.add(session.user);
        }
        return scanResponse(delivery, container, true);
    }

    /** Products of a code: an SGTIN is one of its GTIN (lot and expiry scanned), an SSCC those of its children. */
    private JsonArray products(Cloud cloud, String serial, JsonObject scan, int depth) {
        JsonArray list = new JsonArray();
        if (serial.matches("01\\d{14}21.+")) {
            JsonObject known = cloud.containers.get(serial);
            JsonObject product = new JsonObject();
            product.addProperty("productIdentifier", serial.substring(2, 16));
            String lot = scan == null ? "" : string(scan, "lotNumber");
            String expiry = scan == null ? "" : Cloud.somDate(string(scan, "expiryDate"));
            if (known != null && known.has("containerProducts") && known.getAsJsonArray("containerProducts").size() > 0) {
                JsonObject recorded = known.getAsJsonArray("containerProducts").get(0).getAsJsonObject();
                lot = lot.isEmpty() ? string(recorded, "lot") : lot;
                expiry = expiry.isEmpty() ? string(recorded, "expiry") : expiry;
            }
            if (!lot.isEmpty()) {
                product.addProperty("lot", lot);
            }
            if (!expiry.isEmpty()) {
                product.addProperty("expiry", expiry);
            }
            product.addProperty("quantity", 1);
            list.add(product);
        } else if (depth < 10) {
            JsonObject known = cloud.containers.get(serial);
            if (known != null && known.has("children")) {
                for (JsonElement child : known.getAsJsonArray("children")) {
                    for (JsonElement product : products(cloud, child.getAsString(), null, depth + 1)) {
                        merge(list, product.getAsJsonObject());
                    }
                }
            }
        }
        return list;
    }

    private static void merge(JsonArray list, JsonObject product) {
        for (JsonElement element : list) {
            JsonObject known = element.getAsJsonObject();
            if (DeliveryLines.key(known).equals(DeliveryLines.key(product))) {
                known.addProperty("quantity", known.get("quantity").getAsInt() + product.get("quantity").getAsInt());
                return;
            }
        }
        list.add(product.deepCopy());
    }

    private JsonObject scanResponse(Delivery delivery, JsonObject container, boolean removed) {
        return DeliveryLines.scanResponse("DELIVERY_CONTAINER_SCAN_RESPONSE", container, removed,
                lines(delivery, container), delivery.containers.size(), isComplete(delivery));
    }

    /**
     * The delivery's lines with their scanned quantities (built per product when it expects none),
     * only those a container touches when one is given.
     */
    private static JsonArray lines(Delivery delivery, JsonObject only) {
        return DeliveryLines.lines(delivery.id, delivery.lines, null, delivery.containers.values(), only);
    }

    /** True when the delivery expects lines and every one is fully picked. */
    private static boolean isComplete(Delivery delivery) {
        return DeliveryLines.isComplete(delivery.lines, lines(delivery, null));
    }

    private static int quantity(Delivery delivery) {
        int total = 0;
        for (JsonElement element : lines(delivery, null)) {
            total += element.getAsJsonObject().get("scannedQty").getAsInt();
        }
        return total;
    }

    /** The other devices working on the delivery besides this one, with this one: id -> name. */
    private static JsonObject devices(Delivery delivery) {
        JsonObject devices = new JsonObject();
        delivery.devices.forEach(devices::addProperty);
        return devices;
    }

    // ---- new SSCCs built in a delivery (ship manage containers)

    private JsonObject openContainer(Cloud cloud, Cloud.Session session, Cloud.Device device, String type,
            JsonObject request) throws Cloud.Failure {
        Delivery delivery = working(session, device, string(request, "deliveryId"));
        JsonObject response = cloud.feature(Containers.class).answer(cloud, session, device, type, "new-container/open", request);
        temporaryDeliveries.put(string(response, "id"), delivery.id);
        return response;
    }

    /** The temporary container with this id, built in this delivery. */
    private Containers.Temporary building(Cloud cloud, Delivery delivery, String id) throws Cloud.Failure {
        Containers.Temporary temporary = cloud.feature(Containers.class).temporaries.get(id);
        if (temporary == null || !delivery.id.equals(temporaryDeliveries.get(id))) {
            throw new Cloud.Failure("INVALID_INPUT", "No container " + id + " open in delivery " + delivery.number);
        }
        return temporary;
    }

    /** A SomContainer of a temporary container's children as scanned (products merged). */
    private JsonObject buildingContainer(Containers.Temporary temporary, String serial) {
        JsonArray products = new JsonArray();
        for (String child : temporary.children) {
            JsonArray scanned = scannedProducts.get(child);
            for (JsonElement product : scanned == null ? new JsonArray() : scanned) {
                merge(products, product.getAsJsonObject());
            }
        }
        JsonObject container = new JsonObject();
        container.addProperty("id", serial);
        container.addProperty("containerIdentifier", serial);
        container.addProperty("formattedTag", Containers.formatted(serial));
        container.addProperty("serialNumberStatus", "COMMISSIONED");
        container.addProperty("packagingLevel", "PL");
        container.add("containerProducts", products);
        return container;
    }

    /** The containers still being built in the delivery, as if they were picked (key: temporary id). */
    private Map<String, JsonObject> buildingIn(Cloud cloud, Delivery delivery) {
        Map<String, JsonObject> building = new LinkedHashMap<>();
        synchronized (temporaryDeliveries) {
            for (Map.Entry<String, String> entry : temporaryDeliveries.entrySet()) {
                Containers.Temporary temporary = cloud.feature(Containers.class).temporaries.get(entry.getKey());
                if (temporary != null && entry.getValue().equals(delivery.id)) {
                    building.put(temporary.id, buildingContainer(temporary, temporary.id));
                }
            }
        }
        return building;
    }

    /** A child scanned into (or, scanned again, out of) a container built in the delivery. */
    private JsonObject containerChildScan(Cloud cloud, Cloud.Session session, Cloud.Device device, String type,
            JsonObject scan) throws Cloud.Failure {
        Delivery delivery = working(session, device, string(object(scan, "deliveryRequest"), "id"));
        Containers.Temporary temporary = building(cloud, delivery, string(scan, "activeParentIdentifier"));
        String serial = string(scan, "containerIdentifier");
        JsonArray products = temporary.children.contains(serial) ? scannedProducts.get(serial)
                : products(cloud, serial, scan, 0);
        if (!temporary.children.contains(serial)) {
            synchronized (deliveries) {
                for (Delivery other : deliveries.values()) {
                    if (other.containers.containsKey(serial)) {
                        throw new Cloud.Failure("TAG_ALREADY_SUBMITTED_ON_DELIVERY", other.number);
                    }
                }
            }
            DeliveryLines.check(delivery.lines, products);
        }
        JsonObject response = cloud.feature(Containers.class).answer(cloud, session, device, type,
                "new-container/child-container", scan);
        if (response.get("tagRemoved").getAsBoolean()) {
            scannedProducts.remove(serial);
        } else {
            scannedProducts.put(serial, products);
        }
        Map<String, JsonObject> building = buildingIn(cloud, delivery);
        delivery.containers.putAll(building);
        try {
            JsonObject exceeded = DeliveryLines.exceeded(lines(delivery, null));
            if (exceeded != null) {
                // Back out of the container: the delivery does not take more than it expects.
                cloud.feature(Containers.class).answer(cloud, session, device, type, "new-container/child-container", scan);
                scannedProducts.remove(serial);
                throw new Cloud.Failure("EXPECTED_QTY_EXCEEDED", string(exceeded, "product"));
            }
            JsonObject container = response.getAsJsonObject("container");
            container.add("containerProducts", products.deepCopy());
            response.addProperty("messageType", "DELIVERY_CONTAINER_SCAN_RESPONSE");
            response.add("adjustedLines", lines(delivery, building.get(temporary.id)));
            response.addProperty("childCount", temporary.children.size());
            response.addProperty("deliveryComplete", isComplete(delivery));
            response.addProperty("completingContainer", false);
            return response;
        } finally {
            delivery.containers.keySet().removeAll(building.keySet());
        }
    }

    private JsonObject containerPrinters(Cloud cloud, Cloud.Session session, Cloud.Device device, String type,
            JsonObject request) throws Cloud.Failure {
        Delivery delivery = working(session, device, string(request, "id"));
        JsonObject response = cloud.feature(Containers.class).answer(cloud, session, device, type,
                "printing-configuration/get-printers", request);
        response.addProperty("messageType", "DELIVERY_PRINTERS_RESPONSE");
        Map<String, JsonObject> building = buildingIn(cloud, delivery);
        delivery.containers.putAll(building);
        try {
            response.addProperty("deliveryComplete", isComplete(delivery));
        } finally {
            delivery.containers.keySet().removeAll(building.keySet());
        }
        return response;
    }

    /** The printed label was confirmed: the new SSCC exists with its children and joins the delivery. */
    private JsonObject completeContainer(Cloud cloud, Cloud.Session session, Cloud.Device device, String type,
            JsonObject request) throws Cloud.Failure {
        Delivery delivery = working(session, device, string(request, "deliveryId"));
        Containers.Temporary temporary = building(cloud, delivery, string(request, "id"));
        String serial = temporary.serial;
        String printed = string(request, "printedContainerIdentifier");
        if (serial != null && !printed.isEmpty() && !printed.equals(serial)) {
            throw new Cloud.Failure("INVALID_INPUT", printed + " is not the label printed for " + temporary.id);
        }
        JsonObject container = buildingContainer(temporary, serial == null ? "" : serial);
        cloud.feature(Containers.class).answer(cloud, session, device, type, "new-container/complete?type=SSCC", request);
        temporaryDeliveries.remove(temporary.id);
        scannedProducts.keySet().removeAll(temporary.children);
        delivery.containers.put(serial, container);
        delivery.pickedBy.put(serial, device.identifier);
        JsonObject response = scanResponse(delivery, container, false);
        response.addProperty("isContainerComplete", true);
        response.addProperty("completingContainer", true);
        return response;
    }

    // ---- counts, completion, cancel, unlock

    private JsonObject counts(Delivery delivery, String cancelState) {
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "DELIVERY_COUNT_UPDATE_RESPONSE");
        response.addProperty("childCount", delivery.containers.size());
        response.addProperty("totalQuantity", quantity(delivery));
        response.addProperty("deliveryComplete", isComplete(delivery));
        if (cancelState != null) {
            response.addProperty("cancelPromptState", cancelState);
        }
        response.add("devices", devices(delivery));
        return response;
    }

    private JsonObject completion(Cloud cloud, Delivery delivery, Cloud.Device device, String state) {
        if (state == null) {
            // Other devices still working: this one may only save its work; else it may ship.
            state = delivery.devices.size() > 1 ? "MULTI_USER_SAVE_WORK_PROMPT" : "COMPLETE_SHIPMENT_PROMPT";
        }
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "DELIVERY_COMPLETION_RESPONSE");
        response.addProperty("completionPromptState", state);
        response.addProperty("childCount", delivery.containers.size());
        response.addProperty("totalQuantity", quantity(delivery));
        response.addProperty("deliveryComplete", isComplete(delivery));
        response.addProperty("somDeliveryStatus", delivery.status);
        response.add("devices", devices(delivery));
        return response;
    }

    private JsonObject ship(Cloud cloud, Cloud.Device device, Delivery delivery, JsonObject request)
            throws Cloud.Failure {
        String prompt = string(request, "completionPromptState");
        boolean shipOrder = request.has("shipOrder") && request.get("shipOrder").getAsBoolean();
        if ("MULTI_USER_SAVE_WORK_PROMPT".equals(prompt) || (shipOrder && delivery.devices.size() > 1)) {
            // Others still work on it: this device's picks are saved and it leaves the delivery.
            delivery.pickedBy.values().removeIf(device.identifier::equals);
            leave(delivery, device);
            return completion(cloud, delivery, device, "MULTI_USER_SAVE_WORK_COMPLETE");
        }
        if (shipOrder) {
            if (!delivery.lines.isEmpty() && !isComplete(delivery) && !delivery.shortShipAllowed) {
                throw new Cloud.Failure("EXPECTED_QTY_EXCEEDED", delivery.number + " is not complete");
            }
            delivery.status = "COMPLETED";
            for (String serial : delivery.containers.keySet()) {
                JsonObject record = cloud.containers.get(serial);
                if (record == null) {
                    record = new JsonObject();
                    cloud.containers.put(serial, record);
                }
                record.addProperty("serialNumberStatus", "SHIPPED");
            }
        } else {
            delivery.status = "UNSUBMITTED";
        }
        delivery.pickedBy.clear();
        delivery.devices.clear();
        delivery.users.clear();
        return completion(cloud, delivery, device, "SHIPMENT_COMPLETE");
    }

    private JsonObject cancel(Cloud.Device device, Delivery delivery, JsonObject request) {
        boolean check = !request.has("checkForCancelPrompt") || request.get("checkForCancelPrompt").getAsBoolean();
        if (delivery.devices.size() > 1) {
            return counts(delivery, "PROMPT_CANNOT_CANCEL");
        }
        if (check) {
            return counts(delivery, "PROMPT_CANCEL");
        }
        // What this device picked and did not save is dropped; saved picks stay.
        for (Map.Entry<String, String> picked : new ArrayList<>(delivery.pickedBy.entrySet())) {
            if (picked.getValue().equals(device.identifier)) {
                delivery.containers.remove(picked.getKey());
                delivery.pickedBy.remove(picked.getKey());
            }
        }
        leave(delivery, device);
        delivery.status = "UNSUBMITTED";
        return Cloud.action("TRANSACTION_CANCELLED");
    }

    private JsonObject unlock(Cloud cloud, Cloud.Session session, Cloud.Device device, JsonObject request)
            throws Cloud.Failure {
        Delivery delivery = deliveries.get(string(request, "id"));
        Cloud.User user = cloud.user(session.user);
        if (delivery == null || user == null || !user.permissions.contains("SIT_SOM_SHIP_UNLOCK_DELIVERY")) {
            throw new Cloud.Failure("DELIVERY_UNLOCK_FAILURE", "Delivery " + string(request, "id") + " not unlocked");
        }
        // The other devices lose the delivery; their picks stay saved on it.
        for (String other : new ArrayList<>(delivery.devices.keySet())) {
            if (!other.equals(device.identifier)) {
                delivery.pickedBy.values().removeIf(other::equals);
                delivery.devices.remove(other);
                delivery.users.remove(other);
            }
        }
        return Cloud.action("TRANSACTION_UNLOCKED");
    }

    // ---- JSON helpers

    private static JsonObject location(String name) {
        JsonObject location = new JsonObject();
        location.addProperty("name", name);
        return location;
    }
}
