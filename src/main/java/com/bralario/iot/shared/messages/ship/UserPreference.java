/*
 * Holds one user's preference, the removal-warning flag, together with the user id, for JSON
 * transfer and Java serialization.
 */
package com.bralario.iot.shared.messages.ship;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Defines the User Preference object
 */
public class UserPreference implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private boolean doNotShowRemovalWarning;

	@JsonProperty
	private String userId;

	public boolean doNotShowRemovalWarning() {
		return doNotShowRemovalWarning;
	}

	public String getUserId() {
		return userId;
	}

	public void setDoNotShowRemovalWarning(boolean doNotShowRemovalWarning) {
		this.doNotShowRemovalWarning = doNotShowRemovalWarning;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
