package com.bralario.managecontainers.view;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.managecontainers.ManageType;

import org.apache.commons.lang.StringUtils;

/**
 * View interface for the existing parent SSCC screens
 *
 */
public interface ExistingSsccView extends ManageContainersView {

	/**
	 * Returns whether or not this view is ready to receive input
	 *
	 * @return true if ready
	 */
	boolean isReady();

	/**
	 * Handles any message from the Server
	 *
	 * @param message message from the server
	 */
	void onMessage(Message message);

	/**
	 * Returns whether a scanned tag is sent as a child of the parent container in the input field,
	 * rather than as a standalone container
	 *
	 * @return true if the view holds a parent container for child scans
	 */
	default boolean isContainerScanMode() {
		return StringUtils.isNotEmpty(getInputValue());
	}

	/**
	 * Every existing-parent-SSCC view reports this type unless an implementing class overrides it.
	 */
	@Override
	default ManageType getManageType() {
		return ManageType.EXISTING_PARENT_SSCC;
	}

}
