package com.bralario.iot.shared.messages.login;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.company.CompanyLocation;

import java.util.List;

/**
 * This class is used to provide JSON representation for the Iot Login response
 * message.
 */
public class LoginResponse implements Message {

	/**
	 * transient keeps these fields out of Java serialization. previousSessionExists, messageType,
	 * idleTimeout, serverTimeoutDifference and permissionList are still included.
	 */
	private transient String sessionId;
	private transient String tokenString;
	private transient String dbInstanceName;
	private boolean previousSessionExists = false;
	private transient CompanyLocation companyLocation;

	/**
	 * Both constructors rely on this default of LOGIN_RESPONSE; only setMessageType changes it.
	 */
	@JsonProperty
	private MessageType messageType = MessageType.LOGIN_RESPONSE;
	@JsonProperty
	private String idleTimeout;
	@JsonProperty
	private int serverTimeoutDifference;
	@JsonProperty
	private List<SitPermission> permissionList;
	private transient String userGuid;
	private transient String somAccessKey;
	private transient String somPrivateKey;

	/**
	 * Constructor for a LoginResponse without permission List.
	 * 
	 * @param idleTimeout             the timeout value associated with idle SSO
	 *                                session.
	 * @param serverTimeoutDifference the difference between server time and app
	 *                                time.
	 */
	@Deprecated
	public LoginResponse(String idleTimeout, int serverTimeoutDifference) {
		// permissionList stays null here, so callers of getPermissionList must handle null.
		this.idleTimeout = idleTimeout;
		this.serverTimeoutDifference = serverTimeoutDifference;
	}

	/**
	 * Constructor for a LoginResponse with permission list.
	 * 
	 * @param idleTimeout             the timeout value associated with idle SSO
	 *                                session.
	 * @param serverTimeoutDifference the difference between server time and app
	 *                                time.
	 * @param permissionList          the list of permissions of an SIT user
	 */
	public LoginResponse(String idleTimeout, int serverTimeoutDifference, List<SitPermission> permissionList) {
		this.idleTimeout = idleTimeout;
		this.serverTimeoutDifference = serverTimeoutDifference;
		// Stores the list reference as passed, null included.
		this.permissionList = permissionList;
	}

	/**
	 * Never returns null. It creates an empty CompanyLocation on first access, after
	 * setCompanyLocation(null), and after Java deserialization, since the field is transient.
	 */
	public CompanyLocation getCompanyLocation() {
		if (companyLocation == null) {
			companyLocation = new CompanyLocation();
		}
		return companyLocation;
	}

	public String getDbInstanceName() {
		return dbInstanceName;
	}

	public String getIdleTimeout() {
		return idleTimeout;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public List<SitPermission> getPermissionList() {
		return permissionList;
	}

	public int getServerTimeoutDifference() {
		return serverTimeoutDifference;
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

	public String getTokenString() {
		return tokenString;
	}

	public String getUserGuid() {
		return userGuid;
	}

	public boolean isPreviousSessionExists() {
		return previousSessionExists;
	}

	public void setCompanyLocation(CompanyLocation companyLocation) {
		this.companyLocation = companyLocation;
	}

	public void setDbInstanceName(String dbInstanceName) {
		this.dbInstanceName = dbInstanceName;
	}

	public void setIdleTimeout(String idleTimeout) {
		this.idleTimeout = idleTimeout;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public void setPermissionList(List<SitPermission> permissionList) {
		this.permissionList = permissionList;
	}

	public void setPreviousSessionExists(boolean previousSessionExists) {
		this.previousSessionExists = previousSessionExists;
	}

	public void setServerTimeoutDifference(int serverTimeoutDifference) {
		this.serverTimeoutDifference = serverTimeoutDifference;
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

	public void setTokenString(String tokenString) {
		this.tokenString = tokenString;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}
}
