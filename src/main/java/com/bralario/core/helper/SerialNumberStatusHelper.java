/*
 * Builds SEM container objects from decoded barcode tags, reduces product lists to single display
 * values for product, lot, expiry and quantity, and starts a container status inquiry through the
 * messaging service. getSemContainer sets the shared fields and then takes either the PPN path or
 * the GS1 path; the GS1 path runs a fixed series of setters that each read one application
 * identifier from the tag. getProductInformation gathers the distinct product, lot and expiry
 * values into sets and reduces each one to its single value, the "mixed" string or the empty
 * string. Quantity text uses a "scanned / expected" form, and updateQuantity parses that form back
 * by splitting on the same separator. All members are static and no mutable state is shared
 * between calls.
 */
package com.bralario.core.helper;

import android.content.Context;
import android.content.Intent;

import com.bralario.core.Endpoint;
import com.bralario.core.MessageEvent;
import com.bralario.core.MessageJson;
import com.bralario.core.service.MessagingService;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.ProductLotExpiry;
import com.bralario.core.util.TagFormat;
import com.bralario.core.util.decoder.Gs1ApplicationIdentifier;
import com.bralario.core.util.decoder.PpnDataIdentifier;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.DrugCode;
import com.bralario.iot.shared.messages.masterdata.DrugCode.DrugCodeType;
import com.bralario.iot.shared.messages.masterdata.Product;
import com.bralario.iot.shared.messages.sem.SemContainer;
import com.bralario.iot.shared.messages.ship.DeliveryLine;
import com.bralario.iot.shared.messages.som.SomSerialNumberStatusRequest;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

public class SerialNumberStatusHelper {

    /**
     * Packaging item code type, set only on GS1 containers whose tag format is NTIN SGTIN-14.
     */
    public static final String GTIN_14 = "GTIN-14";
    /**
     * Packaging item code type, set on every container built from a PPN tag.
     */
    public static final String PPN = "PPN";

    /**
     * Because the set holds one copy of each value, products that share an expiry add a single
     * entry. A null expiry is kept as its own entry, since a HashSet accepts null.
     */
    private static void addExpiryToSet(final Set<String> expirySet, final String nextExpiry) {
        if (!expirySet.contains(nextExpiry)) {
            expirySet.add(nextExpiry);
        }
    }

    private static void addLotToSet(final Set<String> lotSet, final String nextLot) {
        if (!lotSet.contains(nextLot)) {
            lotSet.add(nextLot);
        }
    }

    private static void addProductToSet(final Set<String> productSet, final String nextProduct) {
        if (!productSet.contains(nextProduct)) {
            productSet.add(nextProduct);
        }
    }

    /**
     * Reduces the distinct expiries to one display value. Two or more give the "mixed" string,
     * exactly one is formatted by DateHelper.calculateDate, and none leaves the empty string. For
     * example {"A", "B"} gives "mixed". A ParseException from the date formatting also falls back
     * to the empty string, so a bad date never reaches the caller as an exception.
     */
    private static String calculateExpiry(final Context context, final Set<String> expirySet) {
        String expiry = context.getString(R.string.empty_string);
        try {
            if (expirySet.size() > 1) {
                expiry = context.getString(R.string.mixed);
            } else if (expirySet.size() == 1) {
                final String dateStr = expirySet.iterator().next();
                expiry = DateHelper.calculateDate(dateStr);
            }
        } catch (ParseException pe) {
            expiry = context.getString(R.string.empty_string);
        }
        return expiry;
    }

    /**
     * Gets the Container information
     *
     * @param context             the context of the activity this was called from
     * @param containerIdentifier the container identifier
     */
    public static void getContainerInformation(final Context context,
            final String containerIdentifier) {
        // The request carries only the container identifier and is serialized to JSON for the
        // service.
        final SomSerialNumberStatusRequest inquiryRequest = new SomSerialNumberStatusRequest(
                MessageType.SOM_SERIAL_NUMBER_STATUS_REQUEST);
        inquiryRequest.setContainerIdentifier(containerIdentifier);
        final String messageJson = MessageJson.toJson(inquiryRequest);
        // The extras give the service its endpoint, message type and JSON body, plus the names of
        // the events to broadcast on success and on error. The result therefore returns through
        // those broadcasts and not through this method, which only starts the service.
        final Intent messagingServiceIntent = new Intent(context, MessagingService.class);
        messagingServiceIntent.putExtra(context.getString(R.string.messaging_service_endpoint),
                Endpoint.SOM_CONTAINER_INQUIRY_ENDPOINT.toString());
        messagingServiceIntent.putExtra(context.getString(R.string.message_type),
                MessageType.SOM_SERIAL_NUMBER_STATUS_REQUEST.toString());
        messagingServiceIntent
                .putExtra(context.getString(R.string.messaging_service_message), messageJson);
        messagingServiceIntent.putExtra(
                context.getString(R.string.messaging_service_success_broadcast),
                MessageEvent.SERIAL_NUMBER_STATUS_RESPONSE.toString());
        messagingServiceIntent
                .putExtra(context.getString(R.string.messaging_service_error_broadcast),
                        MessageEvent.ERROR_RESPONSE.toString());
        context.startService(messagingServiceIntent);
    }

    /**
     * Checks every identifier key of the map against the tag. Each key with a non-empty value
     * becomes a DrugCode that pairs the value with the mapped type. A tag with none of these
     * identifiers gives an empty list. The order of the list follows HashMap iteration, so no
     * fixed order is promised.
     */
    private static List<DrugCode> getDrugCodeList(final DecodedTag decodedTag,
            final Map<Gs1ApplicationIdentifier, DrugCodeType> gs1ApplicationIdentifierDrugCodeTypeMap) {
        final List<DrugCode> listDrugCodes = new ArrayList<>();
        for (Gs1ApplicationIdentifier gs1ApplicationIdentifier : gs1ApplicationIdentifierDrugCodeTypeMap
                .keySet()) {
            if (StringUtils.isNotEmpty(
                    decodedTag.getGs1ApplicationIdentifierValue(gs1ApplicationIdentifier))) {
                final DrugCode drugCode = new DrugCode(
                        decodedTag.getGs1ApplicationIdentifierValue(gs1ApplicationIdentifier),
                        gs1ApplicationIdentifierDrugCodeTypeMap.get(gs1ApplicationIdentifier));
                listDrugCodes.add(drugCode);
            }
        }
        return listDrugCodes;
    }

    private static String getExpiry(Context context, final Set<String> expirySet) {
        return calculateExpiry(context, expirySet);
    }

    /**
     * updateQuantity splits on " / " to recover the expected count, so the separator passed here
     * must match that split exactly.
     */
    private static String getFormattedQuantityString(final Context context, final int scannedQty,
            final int expectedQty) {
        return String.format(context.getString(R.string.quantity_with_expected_format), scannedQty,
                " / ", expectedQty);
    }

    /**
     * Returns a new map on each call, linking each of the five national number application
     * identifiers to its drug code type.
     */
    public static Map<Gs1ApplicationIdentifier, DrugCodeType> getGs1ApplicationIdentifierDrugCodeTypeMap() {
        final Map<Gs1ApplicationIdentifier, DrugCodeType> gs1ApplicationIdentifierDrugCodeTypeMap = new HashMap<>();
        gs1ApplicationIdentifierDrugCodeTypeMap
                .put(Gs1ApplicationIdentifier.NHRN_PZN_AI, DrugCodeType.GERMANY_PZN);
        gs1ApplicationIdentifierDrugCodeTypeMap
                .put(Gs1ApplicationIdentifier.NHRN_CIP_AI, DrugCodeType.FRANCE_CIP);
        gs1ApplicationIdentifierDrugCodeTypeMap
                .put(Gs1ApplicationIdentifier.NHRN_CN_AI, DrugCodeType.SPAIN_CN);
        gs1ApplicationIdentifierDrugCodeTypeMap
                .put(Gs1ApplicationIdentifier.NHRN_DRN_AI, DrugCodeType.BRAZIL_DRN);
        gs1ApplicationIdentifierDrugCodeTypeMap
                .put(Gs1ApplicationIdentifier.NHRN_AIM_AI, DrugCodeType.PORTUGAL_AIM);
        return gs1ApplicationIdentifierDrugCodeTypeMap;
    }

    private static List<DrugCode> getListOfDrugCodesFromTag(final DecodedTag decodedTag) {
        return getDrugCodeList(decodedTag, getGs1ApplicationIdentifierDrugCodeTypeMap());
    }

    /**
     * Uses the same rule as expiry, without date formatting: two or more distinct lots give
     * "mixed", one lot is returned as it is, and none gives the empty string.
     */
    private static String getLot(Context context, final Set<String> lotSet) {
        String lot = context.getString(R.string.empty_string);
        if (lotSet.size() > 1) {
            lot = context.getString(R.string.mixed);
        } else if (lotSet.size() == 1) {
            lot = lotSet.iterator().next();
        }
        return lot;
    }

    /**
     * Uses the same reduction as getLot, applied to product identifiers.
     */
    private static String getProduct(Context context, final Set<String> productSet) {
        String product = context.getString(R.string.empty_string);
        if (productSet.size() > 1) {
            product = context.getString(R.string.mixed);
        } else if (productSet.size() == 1) {
            product = productSet.iterator().next();
        }
        return product;
    }

    /**
     * Return the product information
     *
     * @param context  activity context
     * @param products the product list
     * @return the product lot expiry values
     */
    public static ProductLotExpiry getProductInformation(final Context context,
            final List<Product> products) {
        return getProductInformation(context, products, null);
    }

    /**
     * Return the product information
     *
     * @param context    activity context
     * @param products   the product list
     * @param deliveries the delivery list
     * @return the product lot expiry values
     */
    public static ProductLotExpiry getProductInformation(final Context context,
            final List<Product> products, final List<DeliveryLine> deliveries) {
        // A null product list returns null instead of an object. An empty list returns an object
        // whose product, lot and expiry are all empty strings.
        ProductLotExpiry productLotExpiry = null;
        if (products != null) {
            productLotExpiry = new ProductLotExpiry();
            final Set<String> productSet = new HashSet<>();
            final Set<String> lotSet = new HashSet<>();
            final Set<String> expirySet = new HashSet<>();
            for (Product product : products) {
                String nextProduct = product.getProductIdentifier();
                addProductToSet(productSet, nextProduct);
                String nextLot = product.getLot();
                addLotToSet(lotSet, nextLot);
                String nextExpiry = product.getExpiry();
                addExpiryToSet(expirySet, nextExpiry);
            }
            String product = getProduct(context, productSet);
            String lot = getLot(context, lotSet);
            String expiry = getExpiry(context, expirySet);
            String quantity = context.getString(R.string.empty_string);
            // Quantity is worked out only when deliveries are given. The two-argument overload
            // passes null, so its quantity stays the empty string.
            if (deliveries != null) {
                quantity = getQuantity(context, deliveries);
            }
            setProductLotExpiry(productLotExpiry, product, lot, expiry, quantity);
        }
        return productLotExpiry;
    }

    /**
     * Two or more delivery lines give the "view products" string, and an empty list gives the "not
     * a number" string. A single line with expected quantity 0 shows only the scanned count, e.g.
     * scanned 3 gives "3". Otherwise both counts are formatted, e.g. 3 and 10 through the " / "
     * format.
     */
    private static String getQuantity(Context context, final List<DeliveryLine> deliveries) {
        String quantity = context.getString(R.string.not_a_number);
        if (deliveries.size() > 1) {
            quantity = context.getString(R.string.view_products);
        } else if (1 == deliveries.size()) {
            DeliveryLine delivery = deliveries.get(0);
            quantity = (0 == delivery.getExpectedQty()) ? Integer.toString(delivery.getScannedQty())
                    : getFormattedQuantityString(context,
                            delivery.getScannedQty(), delivery.getExpectedQty());
        }
        return quantity;
    }

    /**
     * Creates a SEM Container Using the DecodedTag received from scanning
     *
     * @param decodedTag      the DecodedTag returned from the decoder
     * @param market          the market set on the container
     * @param transactionId   the transaction id that this container is being associated with
     * @param transactionType the type of transaction that the transaction id corresponds to
     * @return the SemContainer object corresponding to the barcode
     */
    public static SemContainer getSemContainer(final DecodedTag decodedTag, final String market,
            final String transactionId, final TransactionIdType transactionType) {
        // Barcode, transaction data and formatted tag are set the same way for both tag kinds
        // before the branch.
        final SemContainer container = new SemContainer();
        container.setBarcode(decodedTag.getBarcode());
        container.setTransactionIdType(transactionType);
        container.setTransactionId(transactionId);
        container.setFormattedTag(TagFormatHelper.formatTagId(decodedTag));
        // PPN tags are read by data identifier and all other tags by GS1 application identifier.
        if (decodedTag.isPpnTag()) {
            populatePpnSemContainerValues(decodedTag, container, market);
        } else {
            populateGs1SemContainerValues(decodedTag, market, container);
        }
        return container;
    }

    private static void populateGs1SemContainerValues(final DecodedTag decodedTag,
            final String market, final SemContainer container) {
        // GS1 containers use the decoded tag id as their identifier, while PPN containers use the
        // whole barcode.
        container.setContainerIdentifier(decodedTag.getTagId());
        container.setSerialNumber(decodedTag.getSerialNumber());
        // For any other GS1 format the packaging item code type is left unset.
        if (TagFormat.GS1_NTIN_SGTIN14_FORMAT == decodedTag.getTagFormat()) {
            container.setPackagingItemCodeType(GTIN_14);
        }
        setProductAndMarketOnSemContainer(decodedTag, container, market);
        setActivePotencyIfPopulated(decodedTag, container);
        setChildCountIfPopulated(decodedTag, container);
        setProductionDateIfPopulated(decodedTag, container);
        setDrugCodeListIfPopulated(decodedTag, container);
    }

    private static void populatePpnSemContainerValues(final DecodedTag decodedTag,
            final SemContainer container, final String market) {
        // A PPN container receives exactly one product, built from the product number, lot and
        // expiry data identifiers with a var count of 0. Drug codes, potency, child count and
        // production date are not set on this path.
        container.setContainerIdentifier(decodedTag.getBarcode());
        container.setMarket(market);
        String serialNumber = decodedTag
                .getPpnDataIdentifierValue(PpnDataIdentifier.SERIAL_NUMBER_DI);
        container.setSerialNumber(serialNumber);
        container.setPackagingItemCodeType(PPN);
        final List<Product> list = new ArrayList<>();
        final String ppnProductNumber = decodedTag
                .getPpnDataIdentifierValue(PpnDataIdentifier.PRODUCT_NUMBER_DI);
        final String ppnLot = decodedTag.getPpnDataIdentifierValue(PpnDataIdentifier.LOT_DI);
        final String ppnExpiry = decodedTag
                .getPpnDataIdentifierValue(PpnDataIdentifier.EXPIRY_DATE_DI);
        final int varCount = 0;
        Product product = new Product(ppnProductNumber, ppnLot, ppnExpiry, varCount);
        list.add(product);
        container.setContainerProducts(list);
    }

    private static void setActivePotencyIfPopulated(DecodedTag decodedTag, SemContainer container) {
        if (StringUtils.isNotEmpty(
                decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.ACTIVE_POTENCY_AI))) {
            container.setActivePotency(decodedTag
                    .getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.ACTIVE_POTENCY_AI));
        }
    }

    private static void setChildCountIfPopulated(DecodedTag decodedTag, SemContainer container) {
        // Child count is -1 when the count identifier is absent or empty. A non-numeric value
        // makes Integer.parseInt throw NumberFormatException.
        container.setChildCount((StringUtils.isNotEmpty(

                decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.COUNT_AI)))
                ? Integer.parseInt(decodedTag
                .getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.COUNT_AI))
                : -1);
    }

    private static void setDrugCodeListIfPopulated(DecodedTag decodedTag, SemContainer container) {
        final List<DrugCode> listDrugCodes = getListOfDrugCodesFromTag(decodedTag);
        // When the tag has no national number identifiers, the drug code list on the container is
        // left as it was.
        if (listDrugCodes.size() > 0) {
            container.setDrugCodeList(listDrugCodes);
        }
    }

    private static void setProductAndMarketOnSemContainer(final DecodedTag decodedTag,
            final SemContainer container, final String market) {
        container.setMarket(market);
        // Var count defaults to 0 only when the identifier value is null.
        int varCount = (decodedTag
                .getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.VAR_COUNT_AI) != null)
                ? Integer.parseInt(decodedTag
                .getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.VAR_COUNT_AI))
                : 0;
        // Only SGTIN-14 tags get a product list here, made of one product built from the GTIN, lot
        // and expiry identifiers. Other GS1 formats get the market but no products.
        if (decodedTag.getTagFormat() == TagFormat.GS1_NTIN_SGTIN14_FORMAT) {
            final List<Product> list = new ArrayList<Product>();
            final Product product = new Product(
                    decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.GTIN_AI),
                    decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.LOT_AI),
                    decodedTag
                            .getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.EXPIRY_AI),
                    varCount);
            list.add(product);
            container.setContainerProducts(list);
        }
    }

    private static void setProductLotExpiry(final ProductLotExpiry productLotExpiry,
            final String product, final String lot, final String expiry, final String quantity) {
        productLotExpiry.setProduct(product);
        productLotExpiry.setLot(lot);
        productLotExpiry.setExpiry(expiry);
        productLotExpiry.setQuantity(quantity);
    }

    private static void setProductionDateIfPopulated(DecodedTag decodedTag, SemContainer container) {
        if (StringUtils.isNotEmpty(decodedTag
                .getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.PROD_DATE_AI))) {
            container.setProductionDate(decodedTag
                    .getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.PROD_DATE_AI));
        }
    }

    /**
     * Rebuilds quantity text with a new scanned count and keeps any expected count. A null or
     * "view products" string (case-insensitive) is returned as "view products", so a summary of
     * several deliveries stays as it is.
     */
    public static String updateQuantity(final Context context, final int quantity, String quantityStr) {
        String updatedQuantityStr = context.getString(R.string.not_a_number);

        if (quantityStr == null ||
                context.getString(R.string.view_products).equalsIgnoreCase(quantityStr)) {
            return context.getString(R.string.view_products);
        }

        // Text in the "scanned / expected" form splits into two parts. For example "3 / 10" with
        // quantity 4 keeps 10 as the expected count and formats 4 against it. Any other text,
        // including the "not a number" string, is replaced by the plain count.
        final String[] splitQuantity = quantityStr.split(" / ");
        if (2 == splitQuantity.length) {
            int expectedQuantity = Integer.parseInt(splitQuantity[1]);
            updatedQuantityStr = getFormattedQuantityString(
                    context,
                    quantity,
                    expectedQuantity);
        } else {
            updatedQuantityStr = Integer.toString(quantity);
        }

        return updatedQuantityStr;
    }
}
