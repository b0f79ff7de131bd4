/*
 * Holds the header data shared by every message: a request id, an error flag with an optional
 * ErrorResponse, and strings for access keys, environment, site, database instance, user, token,
 * plate, device and session, plus a SerialNumberEventManager and a CompanyLocation. Jackson reads
 * and writes the annotated fields directly and uses the private no-arg constructor. The two public
 * constructors make error headers, and MessageHeaderBuilder makes all other headers through the
 * private all-field constructor. The builder can also start from an existing header, which reads
 * that header through its getters.
 */
package com.bralario.iot.shared.messages;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.SerialNumberEventManager;
import com.bralario.iot.shared.messages.company.CompanyLocation;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Contains header information that is common for all messages
 *
 */
public class MessageHeader {

	/**
	 * Set by every constructor except the no-arg one, and MessageHeaderBuilder requires it up
	 * front, so only a header read from JSON can lack it.
	 */
	@JsonProperty
	private String requestId;

	@JsonProperty
	private ErrorResponse errorResponse;

	/**
	 * Defaults to false for headers from the builder or from JSON unless set. The two error
	 * constructors force it to true.
	 */
	@JsonProperty
	private boolean error;

	@JsonProperty
	private String urlSuffix;

	@JsonProperty
	private String somAccessKey;

	@JsonProperty
	private String somPrivateKey;

	@JsonProperty
	private String environment;

	@JsonProperty
	private String somSiteUrl;

	@JsonProperty
	private String dbInstanceName;

	@JsonProperty
	private String userId;

	@JsonProperty
	private String userGuid;

	@JsonProperty
	private String tokenString;

	@JsonProperty
	private String licensePlate;

	@JsonProperty
	private SerialNumberEventManager serialNumberEventManager;

	@JsonProperty
	private CompanyLocation companyLocation;

	@JsonProperty
	private String deviceIdentifier;

	@JsonProperty
	private String sessionId;

	/**
	 * Used when a header is read from JSON with Jackson; the fields are then set from the message.
	 */
	private MessageHeader() {
	}

	/**
	 * Error-only header: it sets only the request id, the given ErrorResponse and error = true.
	 * Every other field stays null, and companyLocation stays null until getCompanyLocation is
	 * first called.
	 */
	public MessageHeader(String requestId, ErrorResponse errorResponse) {
		this.requestId = requestId;
		this.errorResponse = errorResponse;
		this.error = true;
	}

	/**
	 * Same as the constructor above, but it wraps the code and message in a new ErrorResponse, so
	 * a caller need not build one.
	 */
	public MessageHeader(String requestId, ErrorResponseCode errorResponseCode,
			String errorMessage) {
		this.requestId = requestId;
		this.errorResponse = new ErrorResponse(errorResponseCode, errorMessage);
		this.error = true;
	}

	/**
	 * Only reached from MessageHeaderBuilder.build. The parameters are positional and most are
	 * Strings, so the order here and the argument order in build must stay in step; swapping two
	 * String arguments still compiles.
	 */
	private MessageHeader(String requestId, String urlSuffix, boolean error,
			ErrorResponse errorResponse, String somAccessKey, String somPrivateKey, String environment,
			String somSiteUrl, String dbInstanceName, String userId, String userGuid,
			String tokenString, String licensePlate,
			SerialNumberEventManager serialNumberEventManager, CompanyLocation companyLocation,
			String deviceIdentifier, String sessionId) {
		super();
		this.requestId = requestId;
		this.urlSuffix = urlSuffix;
		this.error = error;
		this.errorResponse = errorResponse;
		this.somAccessKey = somAccessKey;
		this.somPrivateKey = somPrivateKey;
		this.environment = environment;
		this.somSiteUrl = somSiteUrl;
		this.dbInstanceName = dbInstanceName;
		this.userId = userId;
		this.userGuid = userGuid;
		this.tokenString = tokenString;
		this.licensePlate = licensePlate;
		this.serialNumberEventManager = serialNumberEventManager;
		this.companyLocation = companyLocation;
		this.deviceIdentifier = deviceIdentifier;
		this.sessionId = sessionId;
	}

	/**
	 * Despite being a getter, this call can change state. A header with no location gains an empty
	 * one on the first call, so toString, serialization and builder copies made after that call
	 * all see a non-null location.
	 */
	public CompanyLocation getCompanyLocation() {
		// Lazily creates an empty location so callers never get null
		if (companyLocation == null) {
			companyLocation = new CompanyLocation();
		}
		return companyLocation;
	}

	public String getDbInstanceName() {
		return dbInstanceName;
	}

	public String getDeviceIdentifier() {
		return deviceIdentifier;
	}

	public String getEnvironment() {
		return environment;
	}

	public ErrorResponse getErrorResponse() {
		return errorResponse;
	}

	public String getLicensePlate() {
		return licensePlate;
	}

	public String getRequestId() {
		return requestId;
	}

	public SerialNumberEventManager getSerialNumberEventManager() {
		return serialNumberEventManager;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSomAccessKey() {
		return somAccessKey;
	}

	public String getSomPrivateKey() {
		return somPrivateKey;
	}

	public String getSomSiteUrl() {
		return somSiteUrl;
	}

	public String getTokenString() {
		return tokenString;
	}

	public String getUrlSuffix() {
		return urlSuffix;
	}

	public String getUserGuid() {
		return userGuid;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Reports only the flag. It is kept apart from errorResponse, so a header can be flagged
	 * without a response or hold a response while the flag is false.
	 */
	public boolean isError() {
		return error;
	}

	public void setCompanyLocation(CompanyLocation companyLocation) {
		this.companyLocation = companyLocation;
	}

	public void setDbInstanceName(String dbInstanceName) {
		this.dbInstanceName = dbInstanceName;
	}

	public void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	/**
	 * Changes only the flag; errorResponse is left as it is, so callers must set both when turning
	 * an error on or off.
	 */
	public void setError(boolean error) {
		this.error = error;
	}

	public void setErrorResponse(ErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setSerialNumberEventManager(SerialNumberEventManager serialNumberEventManager) {
		this.serialNumberEventManager = serialNumberEventManager;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSomAccessKey(String somAccessKey) {
		this.somAccessKey = somAccessKey;
	}

	public void setSomPrivateKey(String somPrivateKey) {
		this.somPrivateKey = somPrivateKey;
	}

	public void setSomSiteUrl(String somSiteUrl) {
		this.somSiteUrl = somSiteUrl;
	}

	public void setTokenString(String tokenString) {
		this.tokenString = tokenString;
	}

	public void setUrlSuffix(String urlSuffix) {
		this.urlSuffix = urlSuffix;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// Lists fields by reflection, so a newly added field shows up here without editing this
		// method.
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * Collects values in its own fields, which start as null and false, and hands them to the
	 * private constructor in build. The builder is not reset by build, so calling build again
	 * gives a new header with the same current values.
	 */
	public static class MessageHeaderBuilder {
		private String builtRequestId;
		private String builtUrlSuffix;
		private boolean builtError;
		private ErrorResponse builtErrorResponse;
		private String builtSomAccessKey;
		private String builtSomPrivateKey;
		private String builtEnvironment;
		private String builtSomSiteUrl;
		private String builtDbInstanceName;
		private String builtUserId;
		private String builtUserGuid;
		private String builtTokenString;
		private String builtLicensePlate;
		private SerialNumberEventManager builtSerialNumberEventManager;
		private CompanyLocation builtCompanyLocation;
		private String builtDeviceIdentifier;
		private String builtSessionId;

		/**
		 * The request id is the only value required at creation; buildRequestId or
		 * buildFromMessageHeader can still replace it later.
		 */
		public MessageHeaderBuilder(String requestId) {
			this.builtRequestId = requestId;
		}

		/**
		 * Each call makes a new MessageHeader. The headers share the same ErrorResponse,
		 * SerialNumberEventManager and CompanyLocation objects held by the builder.
		 */
		public MessageHeader build() {
			return new MessageHeader(builtRequestId, builtUrlSuffix, builtError, builtErrorResponse,
					builtSomAccessKey, builtSomPrivateKey, builtEnvironment, builtSomSiteUrl,
					builtDbInstanceName, builtUserId, builtUserGuid, builtTokenString, builtLicensePlate,
					builtSerialNumberEventManager, builtCompanyLocation, builtDeviceIdentifier, builtSessionId);
		}

		public MessageHeaderBuilder buildCompanyLocation(CompanyLocation builtCompanyLocation) {
			this.builtCompanyLocation = builtCompanyLocation;
			return this;
		}

		public MessageHeaderBuilder buildDbInstanceName(String builtDbInstanceName) {
			this.builtDbInstanceName = builtDbInstanceName;
			return this;
		}

		public MessageHeaderBuilder buildDeviceIdentifier(String builtDeviceIdentifier) {
			this.builtDeviceIdentifier = builtDeviceIdentifier;
			return this;
		}

		public MessageHeaderBuilder buildEnvironment(String builtEnvironment) {
			this.builtEnvironment = builtEnvironment;
			return this;
		}

		/**
		 * Needed for non-error headers built here to be flagged; without this call the flag stays
		 * false.
		 */
		public MessageHeaderBuilder buildError(boolean builtError) {
			this.builtError = builtError;
			return this;
		}

		public MessageHeaderBuilder buildErrorResponse(ErrorResponse builtErrorResponse) {
			this.builtErrorResponse = builtErrorResponse;
			return this;
		}

		/**
		 * Copies all seventeen values from the given header, replacing anything set on this
		 * builder before. Object fields are copied as references, so the new header shares them
		 * with the source. Later build calls can still override single values before build.
		 */
		public MessageHeaderBuilder buildFromMessageHeader(MessageHeader messageHeader) {
			buildRequestId(messageHeader.getRequestId());
			buildUrlSuffix(messageHeader.getUrlSuffix());
			buildError(messageHeader.isError());
			buildErrorResponse(messageHeader.getErrorResponse());
			buildSomAccessKey(messageHeader.getSomAccessKey());
			buildSomPrivateKey(messageHeader.getSomPrivateKey());
			buildEnvironment(messageHeader.getEnvironment());
			buildSomSiteUrl(messageHeader.getSomSiteUrl());
			buildDbInstanceName(messageHeader.getDbInstanceName());
			buildUserId(messageHeader.getUserId());
			buildUserGuid(messageHeader.getUserGuid());
			buildTokenString(messageHeader.getTokenString());
			buildLicensePlate(messageHeader.getLicensePlate());
			buildSerialNumberEventManager(messageHeader.getSerialNumberEventManager());
			// Goes through getCompanyLocation, so a source header with no location gets an empty
			// one stored in it, and the copy shares that same instance rather than holding null.
			buildCompanyLocation(messageHeader.getCompanyLocation());
			buildDeviceIdentifier(messageHeader.getDeviceIdentifier());
			buildSessionId(messageHeader.getSessionId());
			return this;
		}

		/**
		 * Same copy as the one-argument form, except that the location comes from the argument.
		 * The source's getCompanyLocation is not called, so the source header is left unchanged,
		 * and a null argument gives a header with no location.
		 */
		public MessageHeaderBuilder buildFromMessageHeader(MessageHeader messageHeader,
				CompanyLocation companyLocation) {
			buildRequestId(messageHeader.getRequestId());
			buildUrlSuffix(messageHeader.getUrlSuffix());
			buildError(messageHeader.isError());
			buildErrorResponse(messageHeader.getErrorResponse());
			buildSomAccessKey(messageHeader.getSomAccessKey());
			buildSomPrivateKey(messageHeader.getSomPrivateKey());
			buildEnvironment(messageHeader.getEnvironment());
			buildSomSiteUrl(messageHeader.getSomSiteUrl());
			buildDbInstanceName(messageHeader.getDbInstanceName());
			buildUserId(messageHeader.getUserId());
			buildUserGuid(messageHeader.getUserGuid());
			buildTokenString(messageHeader.getTokenString());
			buildLicensePlate(messageHeader.getLicensePlate());
			buildSerialNumberEventManager(messageHeader.getSerialNumberEventManager());
			// Uses the argument instead of the source's location; the rest of the copy matches the
			// one-argument form field for field.
			buildCompanyLocation(companyLocation);
			buildDeviceIdentifier(messageHeader.getDeviceIdentifier());
			buildSessionId(messageHeader.getSessionId());
			return this;
		}

		public MessageHeaderBuilder buildLicensePlate(String builtLicensePlate) {
			this.builtLicensePlate = builtLicensePlate;
			return this;
		}

		/**
		 * Replaces the id given to the builder constructor, and buildFromMessageHeader relies on
		 * it for that.
		 */
		public MessageHeaderBuilder buildRequestId(String requestId) {
			this.builtRequestId = requestId;
			return this;
		}

		public MessageHeaderBuilder buildSerialNumberEventManager(
				SerialNumberEventManager builtSerialNumberEventManager) {
			this.builtSerialNumberEventManager = builtSerialNumberEventManager;
			return this;
		}

		public MessageHeaderBuilder buildSessionId(String builtSessionId) {
			this.builtSessionId = builtSessionId;
			return this;
		}

		public MessageHeaderBuilder buildSomAccessKey(String builtSomAccessKey) {
			this.builtSomAccessKey = builtSomAccessKey;
			return this;
		}

		/**
		 * Like the other setters here, a later call overwrites an earlier one, so the order of
		 * calls decides which value build uses.
		 */
		public MessageHeaderBuilder buildSomPrivateKey(String builtSomPrivateKey) {
			this.builtSomPrivateKey = builtSomPrivateKey;
			return this;
		}

		public MessageHeaderBuilder buildSomSiteUrl(String builtSomSiteUrl) {
			this.builtSomSiteUrl = builtSomSiteUrl;
			return this;
		}

		public MessageHeaderBuilder buildTokenString(String builtTokenString) {
			this.builtTokenString = builtTokenString;
			return this;
		}

		/**
		 * Held as given with no checks; a null leaves the built header's suffix null, the same as
		 * never calling this.
		 */
		public MessageHeaderBuilder buildUrlSuffix(String builtUrlSuffix) {
			this.builtUrlSuffix = builtUrlSuffix;
			return this;
		}

		public MessageHeaderBuilder buildUserGuid(String builtUserGuid) {
			this.builtUserGuid = builtUserGuid;
			return this;
		}

		public MessageHeaderBuilder buildUserId(String builtUserId) {
			this.builtUserId = builtUserId;
			return this;
		}

	}
}
