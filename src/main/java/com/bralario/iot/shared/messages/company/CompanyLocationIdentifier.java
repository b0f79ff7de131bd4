/*
 * Holds one location identifier: its value, its type name, a readable type label, an optional
 * display value, a place name and a virtual flag, and toString turns these into a display string.
 * The flag is read through isVirtualLocation and written through setIsVirtual.
 */
package com.bralario.iot.shared.messages.company;

import org.apache.commons.lang.StringUtils;

/**
 * This class is the location object of all input types
 *
 */
public class CompanyLocationIdentifier {
  private String displayValue;
  private String identifierTypeHumanString;
  private String identifierTypeName;
  private String identifierValue;
  private boolean isVirtual;
  private String placeName;

  public String getDisplayValue() {
    return displayValue;
  }

  public String getIdentifierTypeHumanString() {
    return identifierTypeHumanString;
  }

  public String getIdentifierTypeName() {
    return identifierTypeName;
  }

  public String getIdentifierValue() {
    return identifierValue;
  }

  public String getPlaceName() {
    return placeName;
  }

  public boolean isVirtualLocation() {
    return isVirtual;
  }

  public void setDisplayValue(String displayValue) {
    this.displayValue = displayValue;
  }

  public void setIdentifierTypeHumanString(String identifierTypeHumanString) {
    this.identifierTypeHumanString = identifierTypeHumanString;
  }

  public void setIdentifierTypeName(String identifierType) {
    this.identifierTypeName = identifierType;
  }

  public void setIdentifierValue(String identifierValue) {
    this.identifierValue = identifierValue;
  }

  public void setIsVirtual(boolean isVirtual) {
    this.isVirtual = isVirtual;
  }

  public void setPlaceName(String placeName) {
    this.placeName = placeName;
  }

  @Override
  public String toString() {
    // Uses displayValue when it is set. When displayValue is null or empty, joins the value and
    // the label with one space: "X1" and "Type A" give "X1 Type A", and a null part appears as
    // "null".
    return StringUtils.isEmpty(displayValue)
        ? identifierValue + " " + identifierTypeHumanString
        : displayValue;
  }
}
