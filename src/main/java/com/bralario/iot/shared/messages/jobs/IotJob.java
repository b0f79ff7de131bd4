/*
 * A mutable record of one job: its id, status string, execution and version counters, queued,
 * started and last-updated times, and the job document that says what to do. Every field has a
 * plain getter and setter, with no checks, so any value, including null strings or a null
 * document, is stored as given. The document field is declared as the abstract JobDocument, so
 * which subclass it holds depends on the jobType name mapping declared on JobDocument. toString
 * builds a multi-line text summary of the job.
 */
package com.bralario.iot.shared.messages.jobs;

/**
 * This class represents a single IoT job.
 */
public class IotJob {
	
	private int executionNumber;
	
	/**
	 * May be null; toString then leaves out the document line rather than calling toString on it.
	 */
	private JobDocument jobDocument;
	
	private String jobId;
	
	private long lastUpdatedAt;
	
	private long queuedAt;
	
	private long startedAt;
	
	private String status;
	
	private int versionNumber;
	
	public int getExecutionNumber() {
		return this.executionNumber;
	}
	
	public JobDocument getJobDocument() {
		return this.jobDocument;
	}
	
	public String getJobId() {
		return this.jobId;
	}
	
	public long getLastUpdatedAt() {
		return this.lastUpdatedAt;
	}
	
	public long getQueuedAt() {
		return this.queuedAt;
	}
	
	public long getStartedAt() {
		return this.startedAt;
	}
	
	public String getStatus() {
		return this.status;
	}
	
	public int getVersionNumber() {
		return this.versionNumber;
	}
	
	public void setExecutionNumber(int executionNumber) {
		this.executionNumber = executionNumber;
	}
	
	public void setJobDocument(JobDocument jobDocument) {
		this.jobDocument = jobDocument;
	}
	
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	
	public void setLastUpdatedAt(long lastUpdatedAt) {
		this.lastUpdatedAt = lastUpdatedAt;
	}
	
	public void setQueuedAt(long queuedAt) {
		this.queuedAt = queuedAt;
	}
	
	public void setStartedAt(long startedAt) {
		this.startedAt = startedAt;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}
	
	@Override
	public String toString() {
		// Only jobId, queuedAt, lastUpdatedAt, status and the document are printed;
		// executionNumber, startedAt and versionNumber are left out of the text.
		StringBuilder jobStringBuilder = new StringBuilder("Job Details: \n");
		// A null jobId or status is concatenated as the text "null" rather than throwing.
		jobStringBuilder.append("\njobId: " + this.jobId);
		jobStringBuilder.append("\nqueuedAt: " + this.queuedAt);
		jobStringBuilder.append("\nlastUpdatedAt: " + this.lastUpdatedAt);
		jobStringBuilder.append("\nstatus: " + this.status);
		if (jobDocument != null) {
			jobStringBuilder.append("\nJob Document: " + this.jobDocument.toString());
		}
		return jobStringBuilder.toString();
	}
}
