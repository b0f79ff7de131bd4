package com.bralario.iot.shared.messages.jobs;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Base class that contains fields that are common to all job documents.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "jobType")
@JsonSubTypes({
		// This name must match the subclass's JobType constant; the "jobType" property picks the
		// subtype when reading.
		@JsonSubTypes.Type(value = SoftwareUpdateJobDocument.class, name = "SOFTWARE_UPDATE") })
public abstract class JobDocument {
	
	private JobType jobType;
	
	JobDocument(JobType jobType) {
		this.jobType = jobType;
	}
	
	public JobType getJobType() {
		return this.jobType;
	}
}
