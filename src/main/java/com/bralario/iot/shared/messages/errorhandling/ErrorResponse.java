/*
 * Holds an error code, its error information text and optional extra display text as a mutable
 * value object; both constructors set the code and information, and the setters can replace any
 * field later.
 */
package com.bralario.iot.shared.messages.errorhandling;

public class ErrorResponse {

	private ErrorResponseCode errorCode;

	private String errorInformation;
	
	private String additionalDisplayInfo;

	/**
	 * Leaves additionalDisplayInfo null, so getAdditionalDisplayInfo returns null until
	 * setAdditionalDisplayInfo is called.
	 */
	public ErrorResponse(ErrorResponseCode errorCode, String errorInformation) {
		this.errorCode = errorCode;
		this.errorInformation = errorInformation;
	}
	
	/**
	 * No argument is checked, so null values are stored as given.
	 */
	public ErrorResponse(ErrorResponseCode errorCode, String errorInformation, String additionalDisplayInfo) {
		this.errorCode = errorCode;
		this.errorInformation = errorInformation;
		this.additionalDisplayInfo = additionalDisplayInfo;
	}

	public String getAdditionalDisplayInfo() {
		return additionalDisplayInfo;
	}

	public ErrorResponseCode getErrorCode() {
		return errorCode;
	}

	public String getErrorInformation() {
		return errorInformation;
	}

	public void setAdditionalDisplayInfo(String additionalDisplayInfo) {
		this.additionalDisplayInfo = additionalDisplayInfo;
	}

	public void setErrorCode(ErrorResponseCode errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorInformation(String errorInformation) {
		this.errorInformation = errorInformation;
	}
}
