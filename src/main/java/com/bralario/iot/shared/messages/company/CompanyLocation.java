/*
 * Carries one company location as eight flat strings, and Jackson reads and writes the private
 * fields directly through their @JsonProperty marks. An instance is made in one of three ways: the
 * no-argument constructor plus setters, one of two positional constructors, or the nested builder,
 * whose build passes all its values to the eight-argument constructor. buildFromCompanyLocation
 * copies an existing location into a builder so a caller can change some values and build a new
 * instance. No value is checked, so any field may be null.
 */
package com.bralario.iot.shared.messages.company;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class is the response for fetching company location list given company id
 *
 */
public class CompanyLocation {

  @JsonProperty
  private String companyId;
  @JsonProperty
  private String companyName;
  @JsonProperty
  private String locationName;
  @JsonProperty
  private String locationId;
  @JsonProperty
  private String locationType;
  @JsonProperty
  private String locationCountry;
  @JsonProperty
  private String locationValue;
  @JsonProperty
  private String locationSglnValue;

  /**
   * Leaves every field null. Jackson needs a no-argument constructor like this to create the
   * object before it fills the fields during deserialization.
   */
  public CompanyLocation() {

  }
  
  /**
   * Parameters follow the field declaration order, so locationName comes before locationId. All
   * parameters are String, so swapped arguments still compile. locationSglnValue is left null.
   */
  public CompanyLocation(String companyId, String companyName, String locationName,
      String locationId, String locationType, String locationCountry, String locationValue) {
    super();
    this.companyId = companyId;
    this.companyName = companyName;
    this.locationName = locationName;
    this.locationId = locationId;
    this.locationType = locationType;
    this.locationCountry = locationCountry;
    this.locationValue = locationValue;
  }

  /**
   * Takes the same arguments as the seven-argument form plus locationSglnValue as the eighth. It
   * is the only constructor the builder calls.
   */
  public CompanyLocation(String companyId, String companyName, String locationName,
      String locationId, String locationType, String locationCountry, String locationValue,
      String locationSglnValue) {
    super();
    this.companyId = companyId;
    this.companyName = companyName;
    this.locationName = locationName;
    this.locationId = locationId;
    this.locationType = locationType;
    this.locationCountry = locationCountry;
    this.locationValue = locationValue;
    this.locationSglnValue = locationSglnValue;
  }
  
  public String getCompanyId() {
    return companyId;
  }
  
  public String getCompanyName() {
    return companyName;
  }
  
  public String getLocationCountry() {
    return locationCountry;
  }
  
  public String getLocationId() {
    return locationId;
  }
  
  public String getLocationName() {
    return locationName;
  }
  
  public String getLocationSglnValue() {
    return locationSglnValue;
  }
  
  public String getLocationType() {
    return locationType;
  }
  
  public String getLocationValue() {
    return locationValue;
  }
  
  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }
  
  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }
  
  public void setLocationCountry(String locationCountry) {
    this.locationCountry = locationCountry;
  }

  public void setLocationId(String locationId) {
    this.locationId = locationId;
  }

  public void setLocationName(String locationName) {
    this.locationName = locationName;
  }

  public void setLocationSglnValue(String locationSglnValue) {
    this.locationSglnValue = locationSglnValue;
  }

  public void setLocationType(String locationType) {
    this.locationType = locationType;
  }

  public void setLocationValue(String locationValue) {
    this.locationValue = locationValue;
  }
  
  /**
   * Builder class for {@link CompanyLocation}
   *
   */
  public static class CompanyLocationBuilder {
    /**
     * Each builder field starts null and stays null unless a setter or buildFromCompanyLocation
     * fills it, and build passes any unset value through as null.
     */
    private String builtCompanyId;

    private String builtCompanyName;
    
    private String builtLocationCountry;

    private String builtLocationId;

    private String builtLocationName;

    private String builtLocationSglnValue;

    private String builtLocationType;

    private String builtLocationValue;

    /**
     * Creates a new CompanyLocation from the builder's current values on each call, so one builder
     * can produce several instances. The argument order must match the eight-argument constructor,
     * where the name comes before the id.
     */
    public CompanyLocation build() {
      return new CompanyLocation(
          this.builtCompanyId,
          this.builtCompanyName,
          this.builtLocationName,
          this.builtLocationId,
          this.builtLocationType,
          this.builtLocationCountry,
          this.builtLocationValue,
          this.builtLocationSglnValue);
    }

    /**
     * Copies all eight fields of the given location into this builder through its own setters and
     * returns the builder for chaining. For example,
     * buildFromCompanyLocation(loc).setBuiltLocationName("B").build() gives a copy of loc with
     * only the name changed. A null argument throws NullPointerException at the first getter call.
     */
    public CompanyLocationBuilder buildFromCompanyLocation(CompanyLocation companyLocation) {
      setBuiltCompanyId(companyLocation.getCompanyId());
      setBuiltCompanyName(companyLocation.getCompanyName());
      setBuiltLocationName(companyLocation.getLocationName());
      setBuiltLocationId(companyLocation.getLocationId());
      setBuiltLocationType(companyLocation.getLocationType());
      setBuiltLocationCountry(companyLocation.getLocationCountry());
      setBuiltLocationValue(companyLocation.getLocationValue());
      setBuiltLocationSglnValue(companyLocation.getLocationSglnValue());
      return this;
    }

    /**
     * Each builder setter stores one value and returns this builder, so calls can be chained.
     */
    public CompanyLocationBuilder setBuiltCompanyId(String builtCompanyId) {
      this.builtCompanyId = builtCompanyId;
      return this;
    }

    public CompanyLocationBuilder setBuiltCompanyName(String builtCompanyName) {
      this.builtCompanyName = builtCompanyName;
      return this;
    }

    public CompanyLocationBuilder setBuiltLocationCountry(String builtLocationCountry) {
      this.builtLocationCountry = builtLocationCountry;
      return this;
    }

    public CompanyLocationBuilder setBuiltLocationId(String builtLocationId) {
      this.builtLocationId = builtLocationId;
      return this;
    }

    public CompanyLocationBuilder setBuiltLocationName(String builtLocationName) {
      this.builtLocationName = builtLocationName;
      return this;
    }

    public CompanyLocationBuilder setBuiltLocationSglnValue(String builtLocationSglnValue) {
      this.builtLocationSglnValue = builtLocationSglnValue;
      return this;
    }

    public CompanyLocationBuilder setBuiltLocationType(String builtLocationType) {
      this.builtLocationType = builtLocationType;
      return this;
    }

    public CompanyLocationBuilder setBuiltLocationValue(String builtLocationValue) {
      this.builtLocationValue = builtLocationValue;
      return this;
    }

  }
}
