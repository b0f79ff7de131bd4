package com.bralario.managecontainers.view;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.managecontainers.ManageType;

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
	 * Every existing-parent-SSCC view reports this type unless an implementing class overrides it.
	 */
	@Override
	default ManageType getManageType() {
		return ManageType.EXISTING_PARENT_SSCC;
	}

}
