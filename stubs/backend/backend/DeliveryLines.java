// Part of the backend stand-in (tests only): the delivery lines Receiving and Shipping both keep.
package backend;

import static backend.Cloud.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The lines of a delivery (product (GTIN), lot, expiry, expectedQty) and their scanned quantities,
 * counted from the products of the containers in it; the pieces of the messages built from them.
 * Each feature passes its own delivery's id, expected lines and the containers that count.
 */
final class DeliveryLines {

    private DeliveryLines() {
    }

    /** An expected line. */
    static JsonObject line(String gtin, String lot, String expiry, int quantity) {
        JsonObject line = new JsonObject();
        line.addProperty("product", gtin);
        line.addProperty("lot", lot);
        line.addProperty("expiry", expiry);
        line.addProperty("expectedQty", quantity);
        return line;
    }

    /** The expected line a product falls on (same GTIN, and lot when the line names one), or null. */
    static JsonObject line(List<JsonObject> expected, JsonObject product) {
        for (JsonObject line : expected) {
            if (falls(product, line)) {
                return line;
            }
        }
        return null;
    }

    private static boolean falls(JsonObject product, JsonObject line) {
        return string(line, "product").equals(string(product, "productIdentifier"))
                && (string(line, "lot").isEmpty() || string(line, "lot").equals(string(product, "lot")));
    }

    /** Refuses a product on none of the expected lines, when the delivery expects any. */
    static void check(List<JsonObject> expected, JsonArray products) throws Cloud.Failure {
        for (JsonElement product : products) {
            if (!expected.isEmpty() && line(expected, product.getAsJsonObject()) == null) {
                throw new Cloud.Failure("INVALID_PRODUCT_FOR_DELIVERY",
                        string(product.getAsJsonObject(), "productIdentifier"));
            }
        }
    }

    static String key(JsonObject product) {
        return string(product, "productIdentifier") + "|" + string(product, "lot") + "|" + string(product, "expiry");
    }

    /**
     * The delivery's lines with their quantities scanned in the counted containers; with no expected
     * lines, lines built from the scanned products. A seed container (or null) builds its lines first
     * without being counted, so a removed item's line reads 0. Only the lines of this container's
     * products when one is given.
     */
    static JsonArray lines(String deliveryId, List<JsonObject> expected, JsonObject seed,
            Iterable<JsonObject> counted, JsonObject only) {
        Map<JsonObject, Integer> scanned = new LinkedHashMap<>();
        Map<String, JsonObject> built = new LinkedHashMap<>();
        for (JsonObject line : expected) {
            scanned.put(line, 0);
        }
        if (seed != null) {
            count(expected, seed, scanned, built, false);
        }
        for (JsonObject container : counted) {
            count(expected, container, scanned, built, true);
        }
        JsonArray lines = new JsonArray();
        int index = 0;
        for (Map.Entry<JsonObject, Integer> entry : scanned.entrySet()) {
            index++;
            JsonObject line = entry.getKey();
            if (only != null && !touches(only, line)) {
                continue;
            }
            JsonObject copy = line.deepCopy();
            copy.addProperty("id", deliveryId + "-" + index);
            copy.addProperty("deliveryId", deliveryId);
            copy.addProperty("serialized", true);
            copy.addProperty("scannedQty", entry.getValue());
            lines.add(copy);
        }
        return lines;
    }

    private static void count(List<JsonObject> expected, JsonObject container, Map<JsonObject, Integer> scanned,
            Map<String, JsonObject> built, boolean counts) {
        for (JsonElement element : container.getAsJsonArray("containerProducts")) {
            JsonObject product = element.getAsJsonObject();
            JsonObject line = line(expected, product);
            if (line == null && expected.isEmpty()) {
                line = built.get(key(product));
                if (line == null) {
                    line = line(string(product, "productIdentifier"), string(product, "lot"),
                            string(product, "expiry"), 0);
                    built.put(key(product), line);
                    scanned.put(line, 0);
                }
            }
            if (line != null && counts) {
                scanned.put(line, scanned.get(line) + product.get("quantity").getAsInt());
            }
        }
    }

    private static boolean touches(JsonObject container, JsonObject line) {
        for (JsonElement element : container.getAsJsonArray("containerProducts")) {
            if (falls(element.getAsJsonObject(), line)) {
                return true;
            }
        }
        return false;
    }

    /** True when the delivery has expected lines and every one of these lines is fully scanned. */
    static boolean isComplete(List<JsonObject> expected, JsonArray lines) {
        if (expected.isEmpty()) {
            return false;
        }
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            if (line.get("scannedQty").getAsInt() < line.get("expectedQty").getAsInt()) {
                return false;
            }
        }
        return true;
    }

    /** The first of these lines scanned beyond its expected quantity, or null. */
    static JsonObject exceeded(JsonArray lines) {
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            if (line.get("expectedQty").getAsInt() > 0
                    && line.get("scannedQty").getAsInt() > line.get("expectedQty").getAsInt()) {
                return line;
            }
        }
        return null;
    }

    /** The container scan response (a container picked, associated or removed) of this message type. */
    static JsonObject scanResponse(String messageType, JsonObject container, boolean removed, JsonArray adjustedLines,
            int childCount, boolean deliveryComplete) {
        JsonObject response = new JsonObject();
        response.addProperty("messageType", messageType);
        response.add("container", container.deepCopy());
        response.addProperty("isContainerComplete", false);
        response.addProperty("tagRemoved", removed);
        response.addProperty("promptForRemoval", false);
        response.addProperty("successfulScan", true);
        response.add("adjustedLines", adjustedLines);
        response.addProperty("childCount", childCount);
        response.addProperty("deliveryComplete", deliveryComplete);
        response.addProperty("completingContainer", false);
        return response;
    }

    static JsonObject identifier(String type, String value) {
        JsonObject identifier = new JsonObject();
        identifier.addProperty("type", type);
        identifier.addProperty("value", value);
        return identifier;
    }
}
