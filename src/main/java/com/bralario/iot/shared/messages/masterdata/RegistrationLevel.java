/*
 * Three registration levels, each with a label from getAuditString; for example, DONT_ALLOW gives
 * "Do Not Allow".
 */
package com.bralario.iot.shared.messages.masterdata;

public enum RegistrationLevel {
	ALLOW_WITHOUT_MD("Allow Without Master Data"), ALLOW_WITH_MD("Allow With Master Data"),
	DONT_ALLOW("Do Not Allow");

	private String auditString;

	RegistrationLevel(String in) {
		auditString = in;
	}

	public String getAuditString() {
		return auditString;
	}
}
