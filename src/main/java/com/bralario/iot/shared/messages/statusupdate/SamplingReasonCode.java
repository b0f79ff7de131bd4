package com.bralario.iot.shared.messages.statusupdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains reason codes for Sampling Update Type.
 *
 */
public enum SamplingReasonCode {
  /** Value is "archival". */
  ARCHIVAL("archival"),
  /** Value is "conformity_control". */
  CONFORMITY_CONTROL("conformity_control"),
  /** Value is "selective_control". */
  SELECTIVE_CONTROL("selective_control");

  /**
   * Filled once when the class loads and keyed by the snake_case resource name.
   */
  private static Map<String, SamplingReasonCode> SamplingReasonCodeMap = new HashMap<>();

  static {
    // The loop variable shadows the enum type name, so inside the loop body SamplingReasonCode
    // means the current constant.
    for (SamplingReasonCode SamplingReasonCode : SamplingReasonCode.values()) {
      SamplingReasonCodeMap.put(SamplingReasonCode.getStringResName(), SamplingReasonCode);
    }
  }

  /**
   * Get SamplingReasonCode related to String Resource Name .
   *
   * @param stringResName in string resource name format
   * @return SamplingReasonCode
   */
  public static SamplingReasonCode getSamplingReasonCodeByStringResName(String stringResName) {
    // Returns null when the name is unknown or null.
    return SamplingReasonCodeMap.get(stringResName);
  }

  /**
   * Gets String representation of the different SamplingReasonCode.
   *
   * @return list of String Resource Names
   */
  public static List<String> getSamplingReasonCodeList() {
    // Builds a new list on each call, in declaration order.
    List<String> SamplingReasonCodeList = new ArrayList<>();
    for (SamplingReasonCode samplingReasonCode : SamplingReasonCode.values()) {
      SamplingReasonCodeList.add(samplingReasonCode.getStringResName());
    }
    return SamplingReasonCodeList;
  }

  private String stringResName;

  private SamplingReasonCode(String stringResName) {
    this.stringResName = stringResName;
  }

  public String getStringResName() {
    return stringResName;
  }
}
