/*
 * Holds one event-log entry as a mutable bean whose fields Jackson reads and writes through the
 * @JsonProperty marks, so the package-private fields are serialized even without public accessors.
 * Callers fill it through the setters and read it back through the getters; no value is checked,
 * and only the log type has a default.
 */
package com.bralario.core.util;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class LogEvent {
    @JsonProperty
    ActionType action;
    @JsonProperty
    CategoryType category;
    @JsonProperty
    String createdByUserId;
    @JsonProperty
    Date creationDateTime;
    @JsonProperty
    String deviceName;
    @JsonProperty
    String licensePlate;
    @JsonProperty
    String message;
    @JsonProperty
    String referenceNumber;

    /**
     * Starts as event-logging on every new instance, so an entry keeps that type in its JSON
     * unless setLogType replaces it, even with null.
     */
    @JsonProperty
    String logType = "event-logging";

    public ActionType getAction() {
        return this.action;
    }

    public CategoryType getCategory() {
        return this.category;
    }

    public String getCreatedByUserId() {
        return this.createdByUserId;
    }

    public Date getCreationDateTime() {
        return this.creationDateTime;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    /**
     * Returns this same object, not a copy, so changes made through the result show up in the
     * original entry.
     */
    public LogEvent getInstance() {
        return this;
    }

    public String getLicensePlate() {
        return this.licensePlate;
    }

    public String getLogType() {
        return this.logType;
    }

    public String getMessage() {
        return this.message;
    }

    public String getReferenceNumber() {
        return this.referenceNumber;
    }

    public void setAction(ActionType action) {
        this.action = action;
    }

    public void setCategory(CategoryType category) {
        this.category = category;
    }

    public void setCreatedByUserId(String createdByUserId) {
        this.createdByUserId = createdByUserId;
    }

    public void setCreationDateTime(Date creationDateTime) {
        this.creationDateTime = creationDateTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
}
