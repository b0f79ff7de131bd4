package com.bralario.managecontainers.view;

import com.bralario.iot.shared.messages.managecontainers.ManageType;

/**
 * View interface for the new SGTIN screens
 *
 */
public interface NewSgtinView extends NewSsccView {

	/**
	 * Gets whether or not this view is resumed yet
	 *
	 * @return true if resumed
	 */
	boolean isViewResumed();

	/**
	 * New SGTIN views report NEW_SGTIN unless an implementing class overrides it.
	 */
	@Override
	default ManageType getManageType() {
		return ManageType.NEW_SGTIN;
	}

}
