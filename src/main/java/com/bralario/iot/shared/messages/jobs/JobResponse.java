/*
 * Holds a job query reply: the current execution, the in-progress and queued job lists, and a
 * timestamp. Unknown properties are ignored when it is read from JSON, so extra fields in a reply
 * do not cause a failure. toString prints each section heading in turn and then the jobs beneath
 * it.
 */
package com.bralario.iot.shared.messages.jobs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to hold job responses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobResponse {
	
	private IotJob execution;
	
	/**
	 * Starts as an empty list, so when the setter is never called, toString's loop simply prints
	 * nothing for this section.
	 */
	private List<IotJob> inProgressJobs = new ArrayList<>();
	
	private List<IotJob> queuedJobs = new ArrayList<>();
	
	private long timestamp;
	
	public IotJob getExecution() {
		return this.execution;
	}
	
	public List<IotJob> getInProgressJobs() {
		return this.inProgressJobs;
	}
	
	public List<IotJob> getQueuedJobs() {
		return this.queuedJobs;
	}
	
	public long getTimestamp() {
		return this.timestamp;
	}
	
	public void setExecution(IotJob execution) {
		this.execution = execution;
	}
	
	public void setInProgressJobs(List<IotJob> inProgressJobs) {
		this.inProgressJobs = inProgressJobs;
	}
	
	public void setQueuedJobs(List<IotJob> queuedJobs) {
		this.queuedJobs = queuedJobs;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	@Override
	public String toString() {
		StringBuilder jobsStringBuilder = new StringBuilder("All Jobs Found: \n");
		
		jobsStringBuilder.append("In Progress Jobs: \n");
		
		for (IotJob job : this.inProgressJobs) {
			jobsStringBuilder.append(job.toString());
		}
		
		jobsStringBuilder.append("Queued Jobs: \n");
		for (IotJob job : this.queuedJobs) {
			jobsStringBuilder.append(job.toString());
		}
		
		// The heading is always printed; the job text follows only when an execution is present.
		jobsStringBuilder.append("Execution Job: \n");
		if (this.execution != null) {
			jobsStringBuilder.append(this.execution.toString());
		}
		
		return jobsStringBuilder.toString();
	}
}
