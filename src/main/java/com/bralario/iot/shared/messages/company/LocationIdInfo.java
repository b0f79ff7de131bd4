/*
 * Plain holder, not a Message, that links one identifier (its type name and value) to a location
 * id. All three strings start null and are set independently.
 */
package com.bralario.iot.shared.messages.company;

/**
 * 
 * This class contains the location id info
 * 
 *
 */
public class LocationIdInfo {

  private String identifierTypeName;

  private String identifierValue;

  private String locationId;

  public String getIdentifierTypeName() {
    return identifierTypeName;
  }

  public String getIdentifierValue() {
    return identifierValue;
  }

  public String getLocationId() {
    return locationId;
  }

  public void setIdentifierTypeName(String identifierTypeName) {
    this.identifierTypeName = identifierTypeName;
  }

  public void setIdentifierValue(String identifierValue) {
    this.identifierValue = identifierValue;
  }

  public void setLocationId(String locationId) {
    this.locationId = locationId;
  }
}
