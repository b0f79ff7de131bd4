package com.bralario.iot.shared.messages.jobs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Represents a Software Update job document. This is the only job type that is
 * supported currently.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SoftwareUpdateJobDocument extends JobDocument {
	
	private String version;
	
	/**
	 * Public no-argument constructor lets Jackson create the object; jobType is always
	 * SOFTWARE_UPDATE.
	 */
	public SoftwareUpdateJobDocument() {
		super(JobType.SOFTWARE_UPDATE);
	}
	
	public String getVersion() {
		return this.version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
}
