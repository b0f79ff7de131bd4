// Part of the backend stand-in (tests only): the container management of the cloud (existing
// containers, new SSCC/SGTIN containers, partial SGTIN, reserialize, relabel) and its print side.
package backend;

import static backend.Cloud.string;

import com.bralario.iot.shared.messages.managecontainers.PackagingLevel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the container endpoints from what they carry and from its own state: temporary
 * containers it opens (with the SSCC or SGTIN it allocates when a label is printed), the open
 * working copies of existing containers, and the containers the cloud knows
 * ({@link Cloud#containers}, serial -> SomContainer JSON with "children").
 * Serials are GS1 element strings as the app sends them: "00" + SSCC-18, "01" + GTIN-14 + "21" +
 * serial.
 */
public class Containers implements Cloud.Feature {

    /** A container being built: a new SSCC/SGTIN, a partial SGTIN split or a reserialization. */
    public static class Temporary {
        public String id;
        /** SSCC or SGTIN: what its label carries. */
        public String encoding;
        public String companyPrefix;
        public String packagingUom;
        public String integrationName;
        public String parentGtin;
        /** The existing container whose children this one takes (partial SGTIN). */
        public String source;
        /** The session that opened it. */
        public String session;
        /** The serial allocated by the last print, until it is deactivated or completed. */
        public String serial;
        public final Set<String> children = new LinkedHashSet<>();
        public final Map<String, String> userDefinedFields = new LinkedHashMap<>();
    }

    /** The printer side: the printers the company has and what they received. */
    public final Printers printers = new Printers();
    /** Open temporary containers by id. */
    public final Map<String, Temporary> temporaries = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Working copies of opened existing containers: serial -> children. */
    public final Map<String, Set<String>> opened = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Who opened an existing container: serial -> session id. */
    public final Map<String, String> openedBy = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Serials SOM refuses to aggregate, with the error code it gives for each. */
    public final Map<String, String> invalid = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Lot and expiry of a GTIN's items: gtin -> {lot, expiry}. */
    public final Map<String, String[]> batches = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The user-defined fields the company configured for labels (names, in order). */
    public final List<String> userDefinedFieldNames = Collections.synchronizedList(new ArrayList<>());
    /** Every label serial this cloud handed out, in order. */
    public final List<String> allocated = Collections.synchronizedList(new ArrayList<>());
    /** Master data: how many items of a GTIN make up its next packaging level (new SGTIN). */
    public final Map<String, Integer> packagingRatios = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The display name of the printer each user chose last. */
    private final Map<String, String> lastPrinter = new LinkedHashMap<>();
    private long serialReference = 1000;
    private int temporaryCount;

    /** Makes a known container with these children (and each child known as its child). */
    public JsonObject addContainer(Cloud cloud, String serial, String packagingLevel, String... children) {
        JsonObject container = somContainer(cloud, serial);
        container.addProperty("packagingLevel", packagingLevel);
        cloud.containers.put(serial, container);
        setChildren(cloud, serial, new LinkedHashSet<>(java.util.Arrays.asList(children)));
        return cloud.containers.get(serial);
    }

    /** The children the cloud records for a known container. */
    public List<String> childrenOf(Cloud cloud, String serial) {
        List<String> list = new ArrayList<>();
        JsonObject container = cloud.containers.get(serial);
        if (container != null && container.has("children")) {
            for (JsonElement child : container.getAsJsonArray("children")) {
                list.add(child.getAsString());
            }
        }
        return list;
    }

    @Override
    public JsonObject answer(Cloud cloud, Cloud.Session session, Cloud.Device device, String type,
            String path, JsonObject message) throws Cloud.Failure {
        String route = path.indexOf('?') < 0 ? path : path.substring(0, path.indexOf('?'));
        String query = path.indexOf('?') < 0 ? "" : path.substring(path.indexOf('?') + 1);
        synchronized (this) {
            switch (route) {
                case "printing-configuration/get-printers":
                    return printers(session);
                case "printing-configuration/get-print-config": {
                    String printType = printType(route, query);
                    if (!cloud.packagingCodes.containsKey(printType)) {
                        throw new Cloud.Failure("INVALID_INPUT", "Unknown print configuration type " + printType);
                    }
                    return printingConfiguration(cloud, device, printType, false);
                }
                case "new-container/open":
                    return open(cloud, session, message);
                case "new-container/child-container":
                    return childScan(cloud, temporary(string(message, "activeParentIdentifier")).children,
                            string(message, "containerIdentifier"), string(message, "formattedTag"));
                case "new-container/verify-serials-som":
                    return verify(cloud, message);
                case "new-container/print-container-label":
                case "container-management/print-container-label":
                case "reserialize-product/print-container-label":
                    return print(cloud, session, message);
                case "new-container/deactivate":
                    return deactivate(string(message, "serialNumber"));
                case "new-container/get-user-defined-data":
                case "reserialize-product/get-user-defined-data":
                    return userDefinedFields(string(message, "id"));
                case "new-container/save-user-defined-data": {
                    Temporary temporary = temporary(string(message, "id"));
                    JsonObject fields = object(message, "userDefinedFields");
                    for (String name : fields.keySet()) {
                        temporary.userDefinedFields.put(name, fields.get(name).getAsString());
                    }
                    return Cloud.action("USER_DEFINED_DATA_SAVED");
                }
                case "new-container/complete":
                case "container-management/complete-partial-sgtin":
                case "reserialize-product/reserialize":
                    return completeTemporary(cloud, device, route, query, message);
                case "new-container/cancel":
                case "reserialize-product/cancel":
                    return cancelTemporary(cloud, device, route, query, message);
                case "new-container/product-details":
                case "reserialize-product/product-details":
                    return productDetails(cloud, temporary(string(message, "id")).children);
                case "new-container/serial-number-details":
                case "reserialize-product/serial-number-details":
                    return serialDetails(temporary(string(message, "id")).children);
                case "container-management/open":
                    return openExisting(cloud, session, message);
                case "container-management/child-container":
                    return childScan(cloud, working(string(message, "activeParentIdentifier")),
                            string(message, "containerIdentifier"), string(message, "formattedTag"));
                case "container-management/remove-all":
                    return removeAll(cloud, string(message, "id"));
                case "container-management/complete":
                    return completeExisting(cloud, string(message, "id"));
                case "container-management/cancel":
                    return cancelExisting(cloud, string(message, "id"), bool(message, "checkForCancelPrompt"));
                case "container-management/product-details":
                    return productDetails(cloud, working(string(message, "id")));
                case "container-management/serial-number-details":
                    return serialDetails(working(string(message, "id")));
                case "container-management/prepare-container-new-sscc-partial-sgtin":
                    return preparePartial(cloud, session, device, string(message, "id"));
                case "container-management/relabel-container-som":
                    return relabel(cloud, string(message, "originalSerialNumber"), string(message, "newSerialNumber"));
                case "reserialize-product/container-scan":
                    return reserializeScan(cloud, session, device, message);
                default:
                    return null;
            }
        }
    }

    // ---- printers and labels

    private JsonObject printers(Cloud.Session session) throws Cloud.Failure {
        try {
            JsonObject response = printers.printersResponse(lastPrinter.get(session.user));
            response.addProperty("messageType", "PRINTERS_RESPONSE");
            return response;
        } catch (IOException e) {
            throw new Cloud.Failure("UNABLE_TO_COMPLETE_REQUEST", "Printers unavailable: " + e.getMessage());
        }
    }

    private JsonObject print(Cloud cloud, Cloud.Session session, JsonObject message) throws Cloud.Failure {
        Temporary temporary = temporary(string(message, "id"));
        JsonObject transaction = object(message, "transaction");
        String encoding = string(transaction, "serialNumberEncoding").isEmpty() ? temporary.encoding
                : string(transaction, "serialNumberEncoding");
        if (temporary.children.isEmpty() && !"RESERIALIZE".equals(temporary.packagingUom)) {
            throw new Cloud.Failure("EMPTY_SERIAL_NUMBER", "Container " + temporary.id + " has no children");
        }
        String printer = string(message, "selectedPrinter");
        lastPrinter.put(session.user, printer);
        String integration = printer;
        try {
            for (JsonElement known : printers.printersResponse(null).getAsJsonArray("printerList")) {
                if (printer.equals(string(known.getAsJsonObject(), "displayName"))) {
                    integration = string(known.getAsJsonObject(), "integrationName");
                }
            }
        } catch (IOException e) {
            throw new Cloud.Failure("UNABLE_TO_COMPLETE_REQUEST", "Printers unavailable: " + e.getMessage());
        }
        String prefix = string(transaction, "companyPrefix").isEmpty() ? temporary.companyPrefix
                : string(transaction, "companyPrefix");
        boolean sscc = "SSCC".equals(encoding);
        temporary.encoding = encoding;
        if (sscc) {
            if (prefix == null || !prefix.matches("\\d{7,10}")) {
                throw new Cloud.Failure("PROVISION_ERROR_RETRIEVING_SERIAL_NUMBER", "No SSCC range for company prefix " + prefix);
            }
            String filter = string(transaction, "filterValue");
            temporary.serial = sscc(filter.matches("\\d") ? filter : "0", prefix);
        } else {
            temporary.serial = sgtin(temporary.parentGtin, String.valueOf(++serialReference));
        }
        allocated.add(temporary.serial);
        JsonArray elements = new JsonArray();
        elements.add(element("PRINTER_INTEGRATION_NAME", "Printer", integration));
        elements.add(element("PRINT_TEMPLATE_NAME", "Template", template(cloud, temporary, mixed(cloud, temporary))));
        elements.add(element("PACKAGING_UOM_INTEGRATION_NAME", "LabelType",
                temporary.integrationName == null ? encoding : temporary.integrationName));
        if (sscc) {
            elements.add(element("SSCC_00", "SSCC", temporary.serial));
        } else {
            elements.add(element("GTIN", "GTIN", temporary.parentGtin));
            elements.add(element("SERIAL_NUMBER", "Serial", temporary.serial.substring(18)));
            elements.add(element("SERIAL_NUMBER_01_21", "SGTIN", temporary.serial));
        }
        elements.add(element("COUNT", "Count", String.valueOf(temporary.children.size())));
        for (Map.Entry<String, String> field : temporary.userDefinedFields.entrySet()) {
            elements.add(element("USER_DEFINED_FIELD", field.getKey(), field.getValue()));
        }
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "PRINT_RESPONSE");
        response.addProperty("isMixed", mixed(cloud, temporary));
        response.add("masterDataElementList", elements);
        response.addProperty("maxRetry", printers.maxRetry);
        return response;
    }

    private static JsonObject element(String name, String variable, String value) {
        JsonObject element = new JsonObject();
        element.addProperty("masterDataElement", name);
        element.addProperty("variableName", variable);
        element.addProperty("displayName", variable);
        element.addProperty("value", value);
        return element;
    }

    private String template(Cloud cloud, Temporary temporary, boolean mixed) {
        List<JsonElement> codes = new ArrayList<>();
        synchronized (cloud.packagingCodes) {
            cloud.packagingCodes.values().forEach(list -> list.forEach(codes::add));
        }
        boolean chosen = temporary.integrationName != null && !temporary.integrationName.isEmpty();
        for (JsonElement code : codes) {
            JsonObject packaging = code.getAsJsonObject();
            // The template of the code the operator chose; with none chosen, an SSCC label takes
            // the one of a company-prefix code of its unit, an SGTIN label the one of a GTIN code.
            if (chosen ? temporary.integrationName.equals(string(packaging, "integrationName"))
                    : string(packaging, "packagingUom").equals(temporary.packagingUom) && "SSCC".equals(temporary.encoding)
                    == "GS1 Company Prefix".equals(string(packaging, "packagingCodeType"))) {
                return string(packaging, mixed ? "mixedPrintTemplateName" : "homogeneousPrintTemplateName");
            }
        }
        return temporary.encoding + (mixed ? "_mixed" : "_homogeneous");
    }

    private boolean mixed(Cloud cloud, Temporary temporary) {
        Set<String> gtins = new LinkedHashSet<>();
        for (JsonElement product : products(cloud, temporary.children)) {
            gtins.add(string(product.getAsJsonObject(), "productIdentifier"));
        }
        return gtins.size() > 1;
    }

    private JsonObject deactivate(String serial) throws Cloud.Failure {
        synchronized (temporaries) {
            for (Temporary temporary : temporaries.values()) {
                if (serial.equals(temporary.serial)) {
                    temporary.serial = null;
                    return Cloud.action("DEACTIVATED");
                }
            }
        }
        throw new Cloud.Failure("INVALID_INPUT", "No label " + serial + " waits for confirmation");
    }

    private JsonObject userDefinedFields(String id) {
        Temporary temporary = temporaries.get(id);
        JsonObject fields = new JsonObject();
        for (String name : userDefinedFieldNames) {
            String value = temporary == null ? null : temporary.userDefinedFields.get(name);
            fields.addProperty(name, value == null ? "" : value);
        }
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "USER_DEFINED_FIELDS_RESPONSE");
        response.add("userDefinedFields", fields);
        return response;
    }

    // ---- new containers

    private JsonObject open(Cloud cloud, Cloud.Session session, JsonObject message) throws Cloud.Failure {
        Temporary temporary = new Temporary();
        temporary.session = session.id;
        JsonObject somContainer = null;
        String first = string(message, "firstContainerIdentifier");
        if (!first.isEmpty()) {
            // New SGTIN: the first item scanned decides the product; the container is its next
            // packaging level (indicator digit + 1).
            if (!first.matches("01\\d{14}21.+")) {
                throw new Cloud.Failure("MUST_SCAN_ENCODED_SGTINS", first + " is not an SGTIN");
            }
            refuseInvalid(first);
            temporary.encoding = "SGTIN";
            temporary.parentGtin = parentGtin(first.substring(2, 16));
            temporary.companyPrefix = first.substring(3, 10);
            temporary.packagingUom = "CASE_SHIPPER";
            temporary.children.add(first);
            Integer ratio = packagingRatios.get(first.substring(2, 16));
            if (ratio == null) {
                throw new Cloud.Failure("PACKAGING_QUANTITY_UNKNOWN", "No packaging ratio for " + first.substring(2, 16));
            }
            somContainer = somContainer(cloud, first);
            somContainer.addProperty("expectedChildGtin", first.substring(2, 16));
            somContainer.addProperty("expectedChildQuantity", ratio);
            somContainer.addProperty("expectedChildUom",
                    PackagingLevel.valueOf(string(somContainer, "packagingLevel")).getExternalValue());
        } else {
            temporary.encoding = "SSCC";
            temporary.companyPrefix = string(message, "companyPrefix");
            temporary.packagingUom = string(message, "packagingUom");
            temporary.integrationName = string(message, "packagingUomIntegrationName");
            if (!knownPrefix(cloud, temporary.companyPrefix)) {
                throw new Cloud.Failure("NO_COMPANY_PREFIX_AVAILABLE", "No company prefix " + temporary.companyPrefix);
            }
        }
        temporary.id = "TMP-" + (++temporaryCount);
        temporaries.put(temporary.id, temporary);
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "TEMPORARY_CONTAINER_RESPONSE");
        response.addProperty("id", temporary.id);
        response.addProperty("companyPrefix", temporary.companyPrefix);
        response.addProperty("packagingUom", temporary.packagingUom);
        if (temporary.parentGtin != null) {
            response.addProperty("parentGtin", temporary.parentGtin);
        }
        if (somContainer != null) {
            response.add("somContainer", somContainer);
        }
        response.addProperty("successfulScan", true);
        return response;
    }

    private JsonObject verify(Cloud cloud, JsonObject message) throws Cloud.Failure {
        Temporary temporary = temporary(string(message, "parentContainerIdentifier"));
        for (String removed : strings(message, "serialNumbersToRemove")) {
            temporary.children.remove(removed);
        }
        JsonObject errors = new JsonObject();
        JsonArray verified = new JsonArray();
        for (String child : strings(message, "childContainers")) {
            String code = refusal(cloud, child, temporary.id);
            if (code != null) {
                JsonObject error = new JsonObject();
                error.addProperty("errorCode", code);
                error.addProperty("errorInformation", child + ": " + code);
                errors.add(child, error);
            } else {
                temporary.children.add(child);
                verified.add(somContainer(cloud, child));
            }
        }
        JsonObject list = new JsonObject();
        list.add("somContainerList", verified);
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "VERIFY_WITH_SOM_RESPONSE");
        response.addProperty("isComplete", errors.size() == 0);
        response.add("verificationErrors", errors);
        response.add("somContainerList", list);
        return response;
    }

    private JsonObject completeTemporary(Cloud cloud, Cloud.Device device, String route, String query,
            JsonObject message) throws Cloud.Failure {
        Temporary temporary = temporary(string(message, "id"));
        if (temporary.serial == null) {
            throw new Cloud.Failure("EMPTY_SERIAL_NUMBER", "No label was printed for " + temporary.id);
        }
        String level = "SSCC".equals(temporary.encoding) ? "PL" : "CA";
        if (route.startsWith("reserialize-product")) {
            // The reserialized item or container takes the new serial; the old one is decommissioned.
            String old = temporary.children.iterator().next();
            JsonObject before = cloud.containers.get(old);
            addContainer(cloud, temporary.serial, before == null ? level : string(before, "packagingLevel"),
                    childrenOf(cloud, old).toArray(new String[0]));
            decommission(cloud, old);
        } else {
            if (route.equals("container-management/complete-partial-sgtin")) {
                // The children leave the partially aggregated container they came from.
                Set<String> rest = new LinkedHashSet<>(childrenOf(cloud, temporary.source));
                rest.removeAll(temporary.children);
                setChildren(cloud, temporary.source, rest);
                if (rest.isEmpty()) {
                    decommission(cloud, temporary.source);
                }
            }
            addContainer(cloud, temporary.serial, level, temporary.children.toArray(new String[0]));
        }
        temporaries.remove(temporary.id);
        return printingConfiguration(cloud, device, printType(route, query), true);
    }

    private JsonObject cancelTemporary(Cloud cloud, Cloud.Device device, String route, String query,
            JsonObject message) throws Cloud.Failure {
        Temporary temporary = temporary(string(message, "id"));
        if (bool(message, "checkForCancelPrompt") && !temporary.children.isEmpty()
                && !route.startsWith("reserialize-product")) {
            return Cloud.action("PROMPT_CANCEL");
        }
        temporaries.remove(temporary.id);
        return printingConfiguration(cloud, device, printType(route, query), false);
    }

    private static String printType(String route, String query) {
        if (route.startsWith("reserialize-product")) {
            return "";
        }
        if (route.startsWith("container-management")) {
            return "SSCC";
        }
        return query.startsWith("type=") ? query.substring(5) : "";
    }

    private JsonObject printingConfiguration(Cloud cloud, Cloud.Device device, String printType, boolean complete) {
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "PRINTING_CONFIGURATION_RESPONSE");
        response.addProperty("isComplete", complete);
        JsonArray codes = cloud.packagingCodes.get(printType);
        response.add("packagingCodeList", codes == null ? new JsonArray() : codes.deepCopy());
        response.addProperty("receivingSystem", device.companyExternalId);
        response.addProperty("sendingSystem", device.locationId);
        response.addProperty("userDefinedFieldsConfigured", !userDefinedFieldNames.isEmpty());
        return response;
    }

    // ---- existing containers

    private JsonObject openExisting(Cloud cloud, Cloud.Session session, JsonObject message) throws Cloud.Failure {
        String serial = string(message, "containerIdentifier");
        JsonObject container = cloud.containers.get(serial);
        if (container == null) {
            throw new Cloud.Failure("NOT_FOUND_IN_SOM", serial + " is not known to SOM");
        }
        if ("DECOMMISSIONED".equals(string(container, "serialNumberStatus"))) {
            throw new Cloud.Failure("INVALID_SERIAL_NUMBER_STATE", "DECOMMISSIONED");
        }
        String holder = openedBy.get(serial);
        if (holder != null && !holder.equals(session.id) && cloud.sessions.containsKey(holder)) {
            throw new Cloud.Failure("PARENT_IS_IN_PROCESS_BY_USER", serial + " is open in another session");
        }
        openedBy.put(serial, session.id);
        opened.put(serial, new LinkedHashSet<>(childrenOf(cloud, serial)));
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "PARENT_CONTAINER_SCAN_RESPONSE");
        response.add("container", somContainer(cloud, serial));
        String parent = string(container, "parentContainer");
        response.addProperty("hasSsccParent", parent.startsWith("00"));
        response.addProperty("isContainerComplete", false);
        response.addProperty("tagRemoved", false);
        response.addProperty("successfulScan", true);
        return response;
    }

    private Set<String> working(String serial) throws Cloud.Failure {
        Set<String> children = opened.get(serial);
        if (children == null) {
            throw new Cloud.Failure("INVALID_INPUT", "Container " + serial + " is not open");
        }
        return children;
    }

    private JsonObject childScan(Cloud cloud, Set<String> children, String child, String formattedTag)
            throws Cloud.Failure {
        boolean removed = children.remove(child);
        if (!removed) {
            String code = refusal(cloud, child, null);
            if (code != null) {
                throw new Cloud.Failure(code, child + " cannot be aggregated");
            }
            children.add(child);
        }
        JsonObject container = somContainer(cloud, child);
        if (!formattedTag.isEmpty()) {
            container.addProperty("formattedTag", formattedTag);
        }
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "CONTAINER_SCAN_RESPONSE");
        response.add("container", container);
        response.addProperty("tagRemoved", removed);
        response.addProperty("isContainerComplete", false);
        response.addProperty("promptForRemoval", false);
        response.addProperty("successfulScan", true);
        return response;
    }

    private JsonObject removeAll(Cloud cloud, String serial) throws Cloud.Failure {
        working(serial).clear();
        JsonObject container = somContainer(cloud, serial);
        container.addProperty("childCount", 0);
        container.add("children", new JsonArray());
        container.add("containerProducts", new JsonArray());
        container.addProperty("messageType", "SOM_SERIAL_NUMBER_STATUS_RESPONSE");
        return container;
    }

    private JsonObject completeExisting(Cloud cloud, String serial) throws Cloud.Failure {
        Set<String> children = working(serial);
        opened.remove(serial);
        openedBy.remove(serial);
        if (children.isEmpty()) {
            // An emptied container no longer exists: SOM decommissions it.
            setChildren(cloud, serial, children);
            decommission(cloud, serial);
            return Cloud.action("SOM_EVENT_REPORTED");
        }
        setChildren(cloud, serial, children);
        return Cloud.action("TRANSACTION_COMPLETED");
    }

    private JsonObject cancelExisting(Cloud cloud, String serial, boolean checkForCancelPrompt) throws Cloud.Failure {
        Set<String> children = working(serial);
        if (checkForCancelPrompt && !children.equals(new LinkedHashSet<>(childrenOf(cloud, serial)))) {
            return Cloud.action("PROMPT_CANCEL");
        }
        opened.remove(serial);
        openedBy.remove(serial);
        return Cloud.action("TRANSACTION_CANCELLED");
    }

    /** New SSCC for a partial SGTIN: the children of a partially aggregated SGTIN container go into a new SSCC instead. */
    private JsonObject preparePartial(Cloud cloud, Cloud.Session session, Cloud.Device device, String serial)
            throws Cloud.Failure {
        Set<String> working = working(serial);
        Temporary temporary = new Temporary();
        // The app keeps using the container's id for the print and the complete of the new SSCC.
        temporary.id = serial;
        temporary.encoding = "SSCC";
        temporary.session = session.id;
        temporary.source = serial;
        // The new SSCC labels the same unit: the case (CA) or inner pack (PK) that was partial.
        String level = string(cloud.containers.get(serial), "packagingLevel");
        temporary.packagingUom = "CA".equals(level) ? "CASE_SHIPPER" : "PK".equals(level) ? "INNER_PACK_BUNDLE" : "PALLET";
        temporary.children.addAll(working);
        temporaries.put(temporary.id, temporary);
        opened.remove(serial);
        openedBy.remove(serial);
        JsonObject response = printingConfiguration(cloud, device, "SSCC", false);
        response.addProperty("id", temporary.id);
        return response;
    }

    /** The refusals carry the serial they are about as their information, as the app formats it. */
    private JsonObject relabel(Cloud cloud, String original, String replacement) throws Cloud.Failure {
        JsonObject container = cloud.containers.get(original);
        if (container == null) {
            throw new Cloud.Failure("RC_SN_NOT_FOUND", original);
        }
        if ("DECOMMISSIONED".equals(string(container, "serialNumberStatus"))) {
            throw new Cloud.Failure("RC_SN_DECOMMISSIONED", original);
        }
        List<String> children = childrenOf(cloud, original);
        if (children.isEmpty()) {
            throw new Cloud.Failure("RC_NO_ITEMS_AGGREGATED_TO_SN", original);
        }
        if (!childrenOf(cloud, replacement).isEmpty()) {
            throw new Cloud.Failure("RC_ITEMS_ALREADY_AGGREGATED_TO_SN", replacement);
        }
        addContainer(cloud, replacement, string(container, "packagingLevel"), children.toArray(new String[0]));
        setChildren(cloud, original, new LinkedHashSet<>());
        decommission(cloud, original);
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "RELABEL_CONTAINER_RESPONSE");
        response.addProperty("isComplete", true);
        response.add("verificationErrors", new JsonObject());
        return response;
    }

    // ---- reserialize

    private JsonObject reserializeScan(Cloud cloud, Cloud.Session session, Cloud.Device device, JsonObject message)
            throws Cloud.Failure {
        String serial = string(message, "containerIdentifier");
        JsonObject container = cloud.containers.get(serial);
        if ("RESERIALIZE_PARENT_CONTAINER".equals(string(message, "manageType"))) {
            // The parent container of the scanned item is the one reserialized.
            if (string(container, "parentContainer").isEmpty()) {
                throw new Cloud.Failure("NO_PARENT_TAG_FOUND", serial + " has no parent container");
            }
            serial = string(container, "parentContainer");
            container = cloud.containers.get(serial);
        }
        boolean sscc = serial.startsWith("00");
        if (container == null && !serial.matches("01\\d{14}21.+")) {
            throw new Cloud.Failure("NOT_FOUND_IN_SOM", serial + " is not known to SOM");
        }
        if (container != null && "DECOMMISSIONED".equals(string(container, "serialNumberStatus"))) {
            throw new Cloud.Failure("INVALID_SERIAL_NUMBER_STATE", "DECOMMISSIONED");
        }
        refuseInvalid(serial);
        Temporary temporary = new Temporary();
        temporary.id = "TMP-" + (++temporaryCount);
        temporary.session = session.id;
        temporary.encoding = sscc ? "SSCC" : "SGTIN";
        temporary.packagingUom = "RESERIALIZE";
        temporary.companyPrefix = sscc ? serial.substring(3, 10) : serial.substring(3, 10);
        temporary.parentGtin = sscc ? null : serial.substring(2, 16);
        temporary.children.add(serial);
        temporaries.put(temporary.id, temporary);
        JsonObject scanned = somContainer(cloud, serial);
        scanned.addProperty("id", temporary.id);
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "RESERIALIZE_PRODUCT_SCAN_RESPONSE");
        response.add("container", scanned);
        response.addProperty("packagingCode", sscc ? temporary.companyPrefix : temporary.parentGtin);
        response.addProperty("filterValue", sscc ? serial.substring(2, 3) : "");
        response.addProperty("isUserDefinedFieldsConfigured", !userDefinedFieldNames.isEmpty());
        response.addProperty("isShippingElementsConfigured", false);
        response.addProperty("tagRemoved", false);
        response.addProperty("isContainerComplete", false);
        response.addProperty("successfulScan", true);
        return response;
    }

    // ---- details

    private JsonObject productDetails(Cloud cloud, Set<String> children) {
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "PRODUCT_DETAILS_RESPONSE");
        response.add("productList", products(cloud, children));
        return response;
    }

    private static JsonObject serialDetails(Set<String> children) {
        JsonArray list = new JsonArray();
        for (String child : children) {
            list.add(child);
        }
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "SERIAL_DETAILS_RESPONSE");
        response.add("children", list);
        return response;
    }

    /** The products in these children, one entry per GTIN, lot and expiry with its quantity. */
    private JsonArray products(Cloud cloud, Iterable<String> children) {
        Map<String, JsonObject> byKey = new LinkedHashMap<>();
        for (String child : children) {
            for (JsonElement element : productsOf(cloud, child, 0)) {
                JsonObject product = element.getAsJsonObject();
                String key = string(product, "productIdentifier") + "|" + string(product, "lot") + "|"
                        + string(product, "expiry");
                JsonObject sum = byKey.get(key);
                if (sum == null) {
                    byKey.put(key, product.deepCopy());
                } else {
                    sum.addProperty("quantity", sum.get("quantity").getAsInt() + product.get("quantity").getAsInt());
                }
            }
        }
        JsonArray list = new JsonArray();
        byKey.values().forEach(list::add);
        return list;
    }

    private JsonArray productsOf(Cloud cloud, String serial, int depth) {
        JsonArray list = new JsonArray();
        if (serial.matches("01\\d{14}21.+")) {
            String gtin = serial.substring(2, 16);
            JsonObject product = new JsonObject();
            product.addProperty("productIdentifier", gtin);
            product.addProperty("lsuIdentifier", gtin);
            String[] batch = batches.get(gtin);
            if (batch != null) {
                product.addProperty("lot", batch[0]);
                product.addProperty("expiry", batch[1]);
            }
            product.addProperty("quantity", 1);
            product.addProperty("packagingItemCodeType", "GTIN");
            list.add(product);
        } else if (depth < 10) {
            for (String child : childrenOf(cloud, serial)) {
                list.addAll(productsOf(cloud, child, depth + 1));
            }
        }
        return list;
    }

    // ---- SomContainer JSON

    /** The SomContainer the app reads for this serial, from what the cloud knows or the code itself. */
    private JsonObject somContainer(Cloud cloud, String serial) {
        JsonObject known = cloud.containers.get(serial);
        JsonObject container = known == null ? new JsonObject() : known.deepCopy();
        container.addProperty("id", serial);
        container.addProperty("containerIdentifier", serial);
        container.addProperty("formattedTag", formatted(serial));
        if (!container.has("serialNumberStatus")) {
            container.addProperty("serialNumberStatus", "COMMISSIONED");
        }
        if (!container.has("itemStatus")) {
            container.addProperty("itemStatus", "AVAILABLE");
        }
        if (serial.matches("01\\d{14}21.+")) {
            container.addProperty("itemCode", serial.substring(2, 16));
            container.addProperty("itemCodeType", "GTIN");
            container.addProperty("packagingItemCodeType", "GTIN");
            if (!container.has("packagingLevel")) {
                container.addProperty("packagingLevel", serial.charAt(2) == '0' ? "EA" : "CA");
            }
        } else {
            container.addProperty("packagingItemCodeType", "SSCC");
            if (!container.has("packagingLevel")) {
                container.addProperty("packagingLevel", "PL");
            }
        }
        List<String> children = childrenOf(cloud, serial);
        JsonArray list = new JsonArray();
        children.forEach(list::add);
        container.add("children", list);
        container.addProperty("childCount", children.size());
        Integer ratio = children.isEmpty() || !children.get(0).matches("01\\d{14}21.+") ? null
                : packagingRatios.get(children.get(0).substring(2, 16));
        if (ratio != null && !container.has("expectedChildQuantity")) {
            // A case of this product holds ratio items: fewer make it partially aggregated.
            container.addProperty("expectedChildGtin", children.get(0).substring(2, 16));
            container.addProperty("expectedChildQuantity", ratio);
            container.addProperty("expectedChildUom", "EACH");
        }
        container.add("containerProducts", productsOf(cloud, serial, 0).size() == 0 ? new JsonArray()
                : products(cloud, Collections.singletonList(serial)));
        container.addProperty("successfulScan", true);
        return container;
    }

    private void setChildren(Cloud cloud, String serial, Set<String> children) {
        JsonObject container = cloud.containers.get(serial);
        if (container == null) {
            container = somContainer(cloud, serial);
            cloud.containers.put(serial, container);
        }
        for (String old : childrenOf(cloud, serial)) {
            JsonObject child = cloud.containers.get(old);
            if (child != null && serial.equals(string(child, "parentContainer")) && !children.contains(old)) {
                child.remove("parentContainer");
            }
        }
        JsonArray list = new JsonArray();
        for (String child : children) {
            list.add(child);
            JsonObject known = cloud.containers.get(child);
            if (known == null) {
                known = new JsonObject();
                cloud.containers.put(child, known);
            }
            known.addProperty("parentContainer", serial);
        }
        container.add("children", list);
        container.addProperty("childCount", children.size());
    }

    private void decommission(Cloud cloud, String serial) {
        JsonObject container = cloud.containers.get(serial);
        if (container == null) {
            container = new JsonObject();
            cloud.containers.put(serial, container);
        }
        container.addProperty("serialNumberStatus", "DECOMMISSIONED");
    }

    /** The error code SOM gives for aggregating this serial, or null when it may be aggregated. */
    private String refusal(Cloud cloud, String serial, String temporaryId) {
        String code = invalid.get(serial);
        if (code != null) {
            return code;
        }
        if (!serial.matches("00\\d{18}|01\\d{14}21.+")) {
            return "NOT_FOUND_IN_SOM";
        }
        JsonObject known = cloud.containers.get(serial);
        if (known != null && "DECOMMISSIONED".equals(string(known, "serialNumberStatus"))) {
            return "INVALID_SERIAL_NUMBER_STATE_FOR_AGGREGATION";
        }
        if (serial.startsWith("00") && known == null) {
            return "NOT_FOUND_IN_SOM";
        }
        return null;
    }

    private void refuseInvalid(String serial) throws Cloud.Failure {
        String code = invalid.get(serial);
        if (code != null) {
            throw new Cloud.Failure(code, serial + " cannot be used");
        }
    }

    private Temporary temporary(String id) throws Cloud.Failure {
        Temporary temporary = temporaries.get(id);
        if (temporary == null) {
            throw new Cloud.Failure("INVALID_INPUT", "No open container " + id);
        }
        return temporary;
    }

    private static boolean knownPrefix(Cloud cloud, String prefix) {
        for (JsonElement code : cloud.packagingCodes.get("")) {
            if (prefix != null && prefix.equals(string(code.getAsJsonObject(), "packagingCode"))) {
                return true;
            }
        }
        return false;
    }

    // ---- GS1 codes

    /** The next SSCC of this company prefix: "00" + extension + prefix + reference + check digit. */
    public String sscc(String extension, String prefix) {
        String reference = String.valueOf(++serialReference);
        int width = 16 - prefix.length();
        while (reference.length() < width) {
            reference = "0" + reference;
        }
        String body = extension + prefix + reference.substring(reference.length() - width);
        return "00" + body + checkDigit(body);
    }

    /** "01" + GTIN-14 + "21" + serial. */
    public static String sgtin(String gtin, String serial) {
        return "01" + gtin + "21" + serial;
    }

    /** A GTIN-14 with its check digit, from its first 13 digits. */
    public static String gtin(String first13) {
        return first13 + checkDigit(first13);
    }

    /** The GTIN of the next packaging level: indicator digit + 1, check digit recomputed. */
    static String parentGtin(String gtin) {
        int indicator = (gtin.charAt(0) - '0' + 1) % 9;
        return gtin((indicator == 0 ? 1 : indicator) + gtin.substring(1, 13));
    }

    /** The GS1 mod-10 check digit of these digits. */
    public static int checkDigit(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit * 3 : digit;
        }
        return (10 - sum % 10) % 10;
    }

    static String formatted(String serial) {
        if (serial.matches("00\\d{18}")) {
            return "(00)" + serial.substring(2);
        }
        if (serial.matches("01\\d{14}21.+")) {
            return "(01)" + serial.substring(2, 16) + "(21)" + serial.substring(18);
        }
        return serial;
    }

    // ---- JSON helpers

    private static boolean bool(JsonObject parent, String key) {
        return parent != null && parent.has(key) && parent.get(key).isJsonPrimitive()
                && parent.get(key).getAsBoolean();
    }

    private static JsonObject object(JsonObject parent, String key) {
        if (parent == null || !parent.has(key) || !parent.get(key).isJsonObject()) {
            return new JsonObject();
        }
        return parent.getAsJsonObject(key);
    }

    private static List<String> strings(JsonObject parent, String key) {
        List<String> list = new ArrayList<>();
        if (parent != null && parent.has(key) && parent.get(key).isJsonArray()) {
            for (JsonElement element : parent.getAsJsonArray(key)) {
                list.add(element.getAsString());
            }
        }
        return list;
    }
}
