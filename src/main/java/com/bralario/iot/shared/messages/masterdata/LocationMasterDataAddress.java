/*
 * A mutable holder of nineteen address and location strings that are set one by one through
 * setters. There is no explicit constructor, so a new instance has every field null until it is
 * filled. No accessor checks or normalises its value; empty, null and oddly formatted text are all
 * stored exactly as given.
 */
package com.bralario.iot.shared.messages.masterdata;

public class LocationMasterDataAddress{

	private String address1;
	private String address2;
	/**
	 * The GUID fields are plain strings, and nothing here checks their format.
	 */
	private String addressObjectGUID;
	private String buildingNumber;
	private String city;
	private String corporateFax;
	private String country;
	private String district;
	private String floorNumber;
	private String houseGUID;
	private String houseNumber;
	private String identifierValue;
	private String locationName;
	private String plantNumber;
	/**
	 * Lowercase 'c', so the accessors are getPostalcode and setPostalcode, and any bean-based
	 * mapper sees the property as "postalcode".
	 */
	private String postalcode;
	private String premisesCode;
	private String state;
	private String township;
	private String village;
	
	/**
	 * The getters return fields as stored, with no defaults: an unset field reads as null, not as
	 * an empty string.
	 */
	public String getAddress1() {
		return address1;
	}
	
	public String getAddress2() {
		return address2;
	}

	public String getAddressObjectGUID() {
		return addressObjectGUID;
	}

	public String getBuildingNumber() {
		return buildingNumber;
	}

	public String getCity() {
		return city;
	}

	public String getCorporateFax() {
		return corporateFax;
	}

	public String getCountry() {
		return country;
	}

	public String getDistrict() {
		return district;
	}

	public String getFloorNumber() {
		return floorNumber;
	}

	public String getHouseGUID() {
		return houseGUID;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public String getIdentifierValue() {
		return identifierValue;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getPlantNumber() {
		return plantNumber;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public String getPremisesCode() {
		return premisesCode;
	}

	public String getState() {
		return state;
	}

	public String getTownship() {
		return township;
	}

	public String getVillage() {
		return village;
	}

	/**
	 * Setters accept anything, including null and empty strings, and overwrite the previous value.
	 */
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	
	public void setAddress2(String address2) {
		this.address2 = address2;
	}


	public void setAddressObjectGUID(String addressObjectGUID) {
		this.addressObjectGUID = addressObjectGUID;
	}

	public void setBuildingNumber(String buildingNumber) {
		this.buildingNumber = buildingNumber;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCorporateFax(String corporateFax) {
		this.corporateFax = corporateFax;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setFloorNumber(String floorNumber) {
		this.floorNumber = floorNumber;
	}

	public void setHouseGUID(String houseGUID) {
		this.houseGUID = houseGUID;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public void setIdentifierValue(String identifierValue) {
		this.identifierValue = identifierValue;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setPlantNumber(String plantNumber) {
		this.plantNumber = plantNumber;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public void setPremisesCode(String premisesCode) {
		this.premisesCode = premisesCode;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTownship(String township) {
		this.township = township;
	}

	public void setVillage(String village) {
		this.village = village;
	}

	/**
	 * Prints every field, but in a grouping order that differs from the declaration order, so a
	 * new field must be added here by hand.
	 */
	@Override
	public String toString() {
		// Each value is wrapped in single quotes. A null field prints as 'null', which looks the
		// same as the four-letter string "null"; for example, an unset city gives city='null'.
		return "LocationMasterDataAddress{" +
				"locationName='" + locationName + '\'' +
				", address1='" + address1 + '\'' +
				", address2='" + address2 + '\'' +
				", city='" + city + '\'' +
				", state='" + state + '\'' +
				", postalcode='" + postalcode + '\'' +
				", district='" + district + '\'' +
				", country='" + country + '\'' +
				", buildingNumber='" + buildingNumber + '\'' +
				", plantNumber='" + plantNumber + '\'' +
				", floorNumber='" + floorNumber + '\'' +
				", addressObjectGUID='" + addressObjectGUID + '\'' +
				", houseGUID='" + houseGUID + '\'' +
				", village='" + village + '\'' +
				", houseNumber='" + houseNumber + '\'' +
				", township='" + township + '\'' +
				", corporateFax='" + corporateFax + '\'' +
				", premisesCode='" + premisesCode + '\'' +
				", identifierValue='" + identifierValue + '\'' +
				'}';
	}
}
