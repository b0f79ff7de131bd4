/*
 * Seven cases naming which kind of container or code an operation manages.
 */
package com.bralario.iot.shared.messages.managecontainers;

public enum ManageType {
	EXISTING_PARENT_SSCC, 
	EXISTING_FROM_SSCC, 
	EXISTING_TO_SSCC, 
	NEW_SSCC, 

	NEW_SGTIN, 

	RESERIALIZE_CONTAINER, RESERIALIZE_PARENT_CONTAINER;
}
