package com.bralario.iot.shared.messages.statusupdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains all valid values for Status Attribute.
 *
 */
public enum StatusAttribute {
  /** Value is "none" and "none". */
  NONE("none", "none"),
  /** Value is "damaged" and "damaged". */
  DAMAGED("damaged", "damaged"),
  /** Value is "defective" and "defective". */
  DEFECTIVE("defective", "defective"),
  /** Value is "dispensed" and "dispensed". */
  DISPENSED("dispensed", "dispensed"),
  /** Value is "disposed" and "disposed". */
  DISPOSED("disposed", "disposed"),
  /** Value is "expired" and "expired". */
  EXPIRED("expired", "expired"),
  /** Value is "inappropriately_stored" and "inappropriatelyStored". */
  INAPPROPRIATELY_STORED("inappropriately_stored", "inappropriatelyStored"),
  /** Value is "misplaced" and "misplaced" . */
  MISPLACED("misplaced", "misplaced"),
  /** Value is "recalled" and "recalled". */
  RECALLED("recalled", "recalled"),
  /** Value is "repackaged" and "repackaged". */
  REPACKAGED("repackaged", "repackaged"),
  /** Value is "returned" and "returned". */
  RETURNED("returned", "returned"),
  /** Value is "sampled" and "sampled". */
  SAMPLED("sampled", "sampled"),
  /** Value is "sampled_archival" and "sampledArchival". */
  SAMPLED_ARCHIVAL("sampled_archival", "sampledArchival"),
  /** Value is "sampled_by_authorities" and "sampledByAuthorities". */
  SAMPLED_BY_AUTHORITIES("sampled_by_authorities", "sampledByAuthorities"),
  /** Value is "sampled_clinical_study" and "sampledClinicalStudy". */
  SAMPLED_CLINICAL_STUDY("sampled_clinical_study", "sampledClinicalStudy"),
  /** Value is "sampled_customs_control" and "sampledCustomsControl". */
  SAMPLED_CUSTOMS_CONTROL("sampled_customs_control", "sampledCustomsControl"),
  /** Value is "sampled_federal_inspection" and "sampledFederalInspection". */
  SAMPLED_FEDERAL_INSPECTION("sampled_federal_inspection", "sampledFederalInspection"),
  /** Value is "sampled_marketing_demonstration" and "sampledMarketingDemo". */
  SAMPLED_MARKETING_DEMONSTRATION("sampled_marketing_demonstration", "sampledMarketingDemo"),
  /** Value is "sampled_pharmaceutical_study" and "sampledPharmaStudy". */
  SAMPLED_PHARMACEUTICAL_STUDY("sampled_pharmaceutical_study", "sampledPharmaStudy"),
  /** Value is "sampled_selective_control" and "sampledSelectiveControl". */
  SAMPLED_SELECTIVE("sampled_selective_control", "sampledSelectiveControl"),
  /** Value is "spoilage" and "spoilage". */
  SPOILAGE("spoilage", "spoilage"),
  /** Value is "stolen" and "stolen". */
  STOLEN("stolen", "stolen"),
  /** Value is "withdrawn" and "withdrawn". */
  WITHDRAWN("withdrawn", "withdrawn"),
  /** Value is "withdrawn_experiment" and "withdrawnExperiment". */
  WITHDRAW_EXPERIMENT("withdrawn_experiment", "withdrawnExperiment"),
  /** Value is "other" and "other". */
  OTHER("other", "other");

  /**
   * Keyed by the snake_case resource name. paramAttribute forms such as "sampledMarketingDemo" are
   * not keys, so looking them up returns null.
   */
  private static final Map<String, StatusAttribute> stringResNameMap = new HashMap<>();
  /**
   * Filled once in the static block below and shared by every caller of getRussiaCompliantCodes.
   */
  private static final List<StatusAttribute> russiaCompliantCodes = new ArrayList<>();

  static {
    for (StatusAttribute statusAttribute : StatusAttribute.values()) {
      stringResNameMap.put(statusAttribute.getStringResName(), statusAttribute);
    }
    // Holds eleven constants in insertion order, so SAMPLED_SELECTIVE and SAMPLED_ARCHIVAL come
    // last. NONE, OTHER, DISPOSED, STOLEN and most sampled variants are left out. A newly added
    // constant joins this list only if added here.
    russiaCompliantCodes.add(DAMAGED);
    russiaCompliantCodes.add(DEFECTIVE);
    russiaCompliantCodes.add(EXPIRED);
    russiaCompliantCodes.add(INAPPROPRIATELY_STORED);
    russiaCompliantCodes.add(RECALLED);
    russiaCompliantCodes.add(RETURNED);
    russiaCompliantCodes.add(SAMPLED);
    russiaCompliantCodes.add(SPOILAGE);
    russiaCompliantCodes.add(WITHDRAWN);
    russiaCompliantCodes.add(SAMPLED_SELECTIVE);
    russiaCompliantCodes.add(SAMPLED_ARCHIVAL);
  }

  /**
   * Returns a StatusAttribute value by the string resource name it is associated with.
   *
   * @param stringResName the string resource name
   * @return the StatusAttribute, null if not found
   */
  public static StatusAttribute getByStringResName(String stringResName) {
    // Exact, case-sensitive match on the snake_case name. Null or unknown input yields null.
    return stringResNameMap.get(stringResName);
  }

  /**
   * Gets a subset of StatusAttributes that are compliant for Russia.
   *
   * @return the Russia-compliant attributes list
   */
  public static List<StatusAttribute> getRussiaCompliantCodes() {
    // Returns the shared list built at class load, in the insertion order above rather than
    // declaration order.
    return russiaCompliantCodes;
  }

  /**
   * Returns a String representation of the different statuses.
   *
   * @return the status attribute list
   */
  public static List<String> getStatusAttributeList() {
    // Lists every constant, including NONE and OTHER, in declaration order, and builds a new list
    // on each call.
    List<String> itemStatusList = new ArrayList<>();
    for (StatusAttribute itemStatus : StatusAttribute.values()) {
      itemStatusList.add(itemStatus.getStringResName());
    }
    return itemStatusList;
  }

  /**
   * A camelCase form that sometimes shortens the name, for example "sampledPharmaStudy" for
   * sampled_pharmaceutical_study. It therefore cannot be derived from stringResName by case
   * conversion alone.
   */
  private String paramAttribute;

  private String stringResName;

  private StatusAttribute(String stringResName, String paramAttribute) {
    this.stringResName = stringResName;
    this.paramAttribute = paramAttribute;
  }

  /**
   * Gets the param attribute representation of the attribute.
   *
   * @return the Param attribute
   */
  public String getParamAttribute() {
    return paramAttribute;
  }

  /**
   * Gets the string resource name of the attribute.
   *
   * @return the string resource name
   */
  public String getStringResName() {
    return stringResName;
  }
}
