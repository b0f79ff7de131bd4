package com.bralario.iot.shared.messages.login;

import com.bralario.iot.shared.SerialNumberEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each constant's access key equals its own name, and each is tied to exactly one
 * SerialNumberEventManager type, SOM or SEM.
 */
public enum SitPermission {

	// SOM Enums
	/**
	 * This permission is specifically for Containers for SOM
	 */
	SIT_SOM_MANAGE_CONTAINERS("SIT_SOM_MANAGE_CONTAINERS", SerialNumberEventManager.SOM),

	/**
	 * This permission is specifically for Commission > Containers - Existing
	 * Container for SOM
	 */
	SIT_SOM_MANAGE_CONTAINERS_EXISTING_CONTAINER("SIT_SOM_MANAGE_CONTAINERS_EXISTING_CONTAINER",
			SerialNumberEventManager.SOM),

	/**
	 * This permission is specifically for Commission > Containers - New SGTIN for
	 * SOM
	 */
	SIT_SOM_MANAGE_CONTAINERS_NEW_SGTIN("SIT_SOM_MANAGE_CONTAINERS_NEW_SGTIN", SerialNumberEventManager.SOM),

	/**
	 * This permission is specifically for Commission > Containers - New SSCC for
	 * SOM
	 */
	SIT_SOM_MANAGE_CONTAINERS_NEW_SSCC("SIT_SOM_MANAGE_CONTAINERS_NEW_SSCC", SerialNumberEventManager.SOM),

	/**
	 * This permission is specifically for Commission > Containers - Reserialize
	 * Product for SOM
	 */
	SIT_SOM_MANAGE_CONTAINERS_RESERIALIZE_PRODUCT("SIT_SOM_MANAGE_CONTAINERS_RESERIALIZE_PRODUCT",
			SerialNumberEventManager.SOM),

	/**
	 * This permission is specifically for Commission > Containers - Relabel
	 * Container for SOM
	 */
	SIT_SOM_MANAGE_CONTAINERS_RELABEL_CONTAINER("SIT_SOM_MANAGE_CONTAINERS_RELABEL_CONTAINER",
			SerialNumberEventManager.SOM),

	SIT_SOM_RECEIVE("SIT_SOM_RECEIVE", SerialNumberEventManager.SOM),

	SIT_SOM_RETURN("SIT_SOM_RETURN", SerialNumberEventManager.SOM),

	SIT_SOM_SERIAL_NUMBER_STATUS("SIT_SOM_SERIAL_NUMBER_STATUS", SerialNumberEventManager.SOM),

	SIT_SOM_SHIP("SIT_SOM_SHIP", SerialNumberEventManager.SOM),

	SIT_SOM_SHIP_MANAGE_CONTAINERS("SIT_SOM_SHIP_MANAGE_CONTAINERS", SerialNumberEventManager.SOM),

	SIT_SOM_SHIP_UNLOCK_DELIVERY("SIT_SOM_SHIP_UNLOCK_DELIVERY", SerialNumberEventManager.SOM),

	SIT_SOM_UPDATE_NUMBER_STATUS("SIT_SOM_UPDATE_NUMBER_STATUS", SerialNumberEventManager.SOM),

	/**
	 * This permission is specifically for number status menu of SOM
	 */
	SIT_SOM_UPDATE_NUMBER_STATUS_COMMISSION("SIT_SOM_UPDATE_NUMBER_STATUS_COMMISSION", SerialNumberEventManager.SOM),

	/**
	 * This permission is specifically for number status menu of SOM
	 */
	SIT_SOM_UPDATE_NUMBER_STATUS_DECOMMISSION("SIT_SOM_UPDATE_NUMBER_STATUS_DECOMMISSION",
			SerialNumberEventManager.SOM),

	/**
	 * This permission is specifically for number status menu of SOM
	 */
	SIT_SOM_UPDATE_NUMBER_STATUS_SAMPLE("SIT_SOM_UPDATE_NUMBER_STATUS_SAMPLE", SerialNumberEventManager.SOM),

	/**
	 * This permission is specifically for number status menu of SOM
	 */
	SIT_SOM_UPDATE_NUMBER_STATUS_DESTROY("SIT_SOM_UPDATE_NUMBER_STATUS_DESTROY", SerialNumberEventManager.SOM),

	/***
	 * This permission is specifically for number status menu of SOM
	 */
	SIT_SOM_UPDATE_NUMBER_STATUS_REGISTER("SIT_SOM_UPDATE_NUMBER_STATUS_REGISTER", SerialNumberEventManager.SOM),

	// SEM Enums
	/**
	 * This permission is specifically for Serial Number status for SEM
	 */
	SIT_SEM_SERIAL_NUMBER_STATUS("SIT_SEM_SERIAL_NUMBER_STATUS", SerialNumberEventManager.SEM),

	/**
	 * This permission is specifically for SEM SHIP
	 */
	SIT_SEM_SHIP("SIT_SEM_SHIP", SerialNumberEventManager.SEM),

	/**
	 * This permission is specifically for updating Serial Number status for SEM
	 */
	SIT_SEM_UPDATE_NUMBER_STATUS("SIT_SEM_UPDATE_NUMBER_STATUS", SerialNumberEventManager.SEM),

	/**
	 * This permission is specifically for Serial Number undo for SEM
	 */
	SIT_SEM_UNDO_NUMBER_STATUS("SIT_SEM_UNDO_NUMBER_STATUS", SerialNumberEventManager.SEM);

	/**
	 * Both maps are filled by the static block below. It runs only after every constant is built,
	 * since enum constructors may not touch these static fields.
	 */
	private static final Map<String, SitPermission> permissionsMap = new HashMap<>();
	private static final Map<SitPermission, SerialNumberEventManager> snemPermissionsMap = new HashMap<>();
	private final String accessKey;
	private final SerialNumberEventManager type;

	static {
		for (SitPermission perm : SitPermission.values()) {
			// A repeated access key would overwrite the earlier entry, so keys must stay unique
			// for lookups to be exact.
			permissionsMap.put(perm.getAccessKey(), perm);
			snemPermissionsMap.put(perm, perm.getType());
		}
	}

	SitPermission(String accessKey, SerialNumberEventManager type) {
		this.accessKey = accessKey;
		this.type = type;
	}

	/**
	 * Returns null for an unknown or null key. Matching is exact and case-sensitive:
	 * "SIT_SEM_SHIP" gives SIT_SEM_SHIP, but "sit_sem_ship" gives null.
	 */
	public static SitPermission getSitPermissionByKey(String accessKey) {
		return permissionsMap.get(accessKey);
	}

	/**
	 * Builds a new mutable list on every call. Its order follows HashMap iteration, not
	 * declaration order. A type with no permissions gives an empty list, never null.
	 */
	public static List<SitPermission> getSitPermissionsByType(SerialNumberEventManager type) {
		List<SitPermission> sitPermissions = new ArrayList<>();
		Set<SitPermission> permissionSet = snemPermissionsMap.keySet();
		for (SitPermission perms : permissionSet) {
			// Reads the type from the constant itself rather than the map value; both always hold
			// the same type.
			if (perms.getType() == type) {
				sitPermissions.add(perms);
			}
		}
		return sitPermissions;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public SerialNumberEventManager getType() {
		return type;
	}
}
