/*
 * Lists four verification reasons, each pairing a string resource value with a DSCSA value. A
 * static map keyed by resource value lets fromStrValue turn a resource string back into its
 * constant, returning null for any unknown string, while getVerificationReasons returns the
 * resource values in declaration order.
 */
package com.bralario.core.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum VerificationReason {

  DSCSA_SALEABLE_RETURN("saleable_return", "dscsaSaleableReturn"),

  DSCSA_STATUS_CHECK("status_check", "dscsaStatusCheck"),

  DSCSA_EXCEPTION_VERIFICATION("exception_verification", "dscsaExceptionVerification"),

  DSCSA_SUSPECT_ILLEGITIMATE("suspect_illegitimate", "dscsaSuspectIllegitimate");

  /**
   * Filled once in the static block; two constants sharing a resource value would leave only the
   * later one mapped.
   */
  private static Map<String, VerificationReason> verificationReasonNameMap = new HashMap<>();

  static {
    for (VerificationReason verificationReason : VerificationReason.values()) {
      verificationReasonNameMap.put(verificationReason.getStringResValue(), verificationReason);
    }
  }

  private String stringResValue;

  private String dscsaValue;

  VerificationReason(String stringResValue, String dscsaValue) {
    this.stringResValue = stringResValue;
    this.dscsaValue = dscsaValue;
  }

  public static VerificationReason fromStrValue(String strValue) {
    return verificationReasonNameMap.get(strValue);
  }

  public static List<String> getVerificationReasons() {
    List<String> reasons = new ArrayList<>();
    for (VerificationReason verificationReason : VerificationReason.values()) {
      reasons.add(verificationReason.stringResValue);
    }
    return reasons;
  }

  public String getDscsaValue() {
    return dscsaValue;
  }

  public String getStringResValue() {
    return stringResValue;
  }
}
