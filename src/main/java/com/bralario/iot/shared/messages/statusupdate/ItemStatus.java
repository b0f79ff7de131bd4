package com.bralario.iot.shared.messages.statusupdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains all valid values for Item Status with their LSC values.
 *
 */
public enum ItemStatus {
  /** Value is "available" and "Available". */
  AVAILABLE("available", "Available"),
  /** Value is "blocked" and "Blocked". */
  BLOCKED("blocked", "Blocked"),
  /** Value is "pending_receipt" and "PendingReceipt". */
  PENDING_RECEIPT("pending_receipt", "PendingReceipt"),
  /** Value is "picked" and "Picked". */
  PICKED("picked", "Picked"),
  /** Value is "received" and "Received". */
  RECEIVED("received", "Received"),
  /** Value is "shipped" and "Shipped". */
  SHIPPED("shipped", "Shipped"),
  /** Value is "under_investigation" and "UnderInvestigation". */
  UNDER_INVESTIGATION("under_investigation", "UnderInvestigation"),
  /** Value is "sample" and "Sample". */
  SAMPLE("sample", "Sample");

  /**
   * Keyed only by the snake_case resource name. LSC values such as "PendingReceipt" are not keys,
   * so looking them up here returns null.
   */
  private static Map<String, ItemStatus> itemStatusMap = new HashMap<>();

  static {
    for (ItemStatus itemStatus : ItemStatus.values()) {
      itemStatusMap.put(itemStatus.getStringResName(), itemStatus);
    }
  }

  /**
   * Gets the ItemStatus from that value's string resource name.
   *
   * @param stringResName string resource name
   * @return ItemStatus if one exists for this name, else null
   */
  public static ItemStatus fromStringResName(String stringResName) {
    // Case-sensitive. Unknown or null input gives null.
    return itemStatusMap.get(stringResName);
  }

  /**
   * Gets a list of Item Statuses.
   *
   * @return list of Item Statuses.
   */
  public static List<String> getItemStatusList() {
    // Builds a new list on each call, in declaration order.
    List<String> itemStatusList = new ArrayList<>();
    for (ItemStatus itemStatus : ItemStatus.values()) {
      itemStatusList.add(itemStatus.getStringResName());
    }
    return itemStatusList;
  }

  /**
   * Get a mapping of legacy display names to enumerated values.
   *
   * @return legacy values map
   */
  public static Map<String, ItemStatus> getLegacyDisplayNameToEnumMap() {
    // Built fresh on every call. Legacy names use spaces, as in "Pending Receipt", while LSC
    // values do not, as in "PendingReceipt", so the two forms are not interchangeable.
    Map<String, ItemStatus> legacyValuesMap = new HashMap<>();
    legacyValuesMap.put("Available", ItemStatus.AVAILABLE);
    legacyValuesMap.put("Blocked", ItemStatus.BLOCKED);
    legacyValuesMap.put("Pending Receipt", ItemStatus.PENDING_RECEIPT);
    legacyValuesMap.put("Picked", ItemStatus.PICKED);
    legacyValuesMap.put("Received", ItemStatus.RECEIVED);
    legacyValuesMap.put("Shipped", ItemStatus.SHIPPED);
    legacyValuesMap.put("Under Investigation", ItemStatus.UNDER_INVESTIGATION);
    legacyValuesMap.put("Sample", ItemStatus.SAMPLE);
    return legacyValuesMap;
  }

  /**
   * The PascalCase form, for example "UnderInvestigation" for UNDER_INVESTIGATION. No lookup from
   * this value back to a constant exists here.
   */
  private String LSCValue;

  private String stringResName;

  private ItemStatus(String stringResName, String lscValue) {
    this.stringResName = stringResName;
    this.LSCValue = lscValue;
  }

  public String getLSCValue() {
    return LSCValue;
  }

  public String getStringResName() {
    return stringResName;
  }
}
