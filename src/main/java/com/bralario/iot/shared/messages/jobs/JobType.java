/*
 * Job kinds; SOFTWARE_UPDATE matches the jobType name registered on JobDocument.
 */
package com.bralario.iot.shared.messages.jobs;

public enum JobType {
	SOFTWARE_UPDATE
}
