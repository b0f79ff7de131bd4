package com.bralario.iot.shared.messages.printing;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Connection entry for one printer. The no-argument constructor lets Jackson create it before
 * filling the annotated fields.
 */
public class Printer {
	@JsonProperty private String displayName;
	@JsonProperty private String integrationName;
	@JsonProperty private String externalSystemUrl;
	@JsonProperty private String username;
	/**
	 * Because of the annotation, Jackson still serializes the password. Only toString hides it.
	 */
	@JsonProperty private String password;
	
	public Printer() {}
	
	public Printer(String displayName, String integrationName, String externalSystemUrl, String username, String password) {
		this.displayName = displayName;
		this.integrationName = integrationName;
		this.externalSystemUrl = externalSystemUrl;
		this.username = username;
		this.password = password;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the externalSystemUrl
	 */
	public String getExternalSystemUrl() {
		return externalSystemUrl;
	}
	
	/**
	 * @return the integrationName
	 */
	public String getIntegrationName() {
		return integrationName;
	}
	
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @param externalSystemUrl the externalSystemUrl to set
	 */
	public void setExternalSystemUrl(String externalSystemUrl) {
		this.externalSystemUrl = externalSystemUrl;
	}

	/**
	 * @param integrationName the integrationName to set
	 */
	public void setIntegrationName(String integrationName) {
		this.integrationName = integrationName;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Prints every field except the password, which always shows as *****. Null fields print as
	 * "null".
	 */
	@Override
	public String toString() {
		return "{ displayName: " + this.displayName + ", integrationName: " + this.integrationName 
				+ ", externalSystemUrl: " + this.externalSystemUrl + ", username: " + this.username
				+ ", password: ***** }";
	}
}
