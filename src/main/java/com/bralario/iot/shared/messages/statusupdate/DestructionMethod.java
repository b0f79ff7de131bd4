package com.bralario.iot.shared.messages.statusupdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains all valid values for Destruction Method.
 */
public enum DestructionMethod {
  /** Value is "liquid_dilution_drainage". */
  LIQUID_DILUTION_DRAINAGE("liquid_dilution_drainage"),
  /** Value is "solid_dilution_drainage". */
  SOLID_DILUTION_DISCHARGE("solid_dilution_drainage"),
  /** Value is "incineration". */
  INCINERATION("incineration");

  /**
   * Built once when the enum class loads and keyed by the lowercase resource name. Lookups are
   * exact and case-sensitive.
   */
  private static Map<String, DestructionMethod> destructionMethodMap = new HashMap<>();

  static {
    for (DestructionMethod destructionMethod : DestructionMethod.values()) {
      destructionMethodMap.put(destructionMethod.getStringResName(), destructionMethod);
    }
  }

  /**
   * Gets the DestructionMethod for this String resource name.
   *
   * @param stringResName string resource name
   * @return DestructionMethod if one exists for this resource name, else null
   */
  public static DestructionMethod fromStringResName(String stringResName) {
    // Returns null for an unknown name and for null input, since no null key is ever stored.
    return destructionMethodMap.get(stringResName);
  }

  /**
   * Gets list of Destruction Methods.
   *
   * @return list of methods
   */
  public static List<String> getDestructionMethodList() {
    // Builds a new list on each call, in declaration order, so callers may modify it without
    // affecting the enum.
    List<String> destructionMethodList = new ArrayList<>();
    for (DestructionMethod destructionMethod : DestructionMethod.values()) {
      destructionMethodList.add(destructionMethod.getStringResName());
    }
    return destructionMethodList;
  }

  private String stringResName;

  private DestructionMethod(String stringResName) {
    this.stringResName = stringResName;
  }

  /**
   * Gets the String Resource Name of this Destruction Method.
   *
   * @return string resource name
   */
  public String getStringResName() {
    return stringResName;
  }
}
