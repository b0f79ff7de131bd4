package com.bralario.managecontainers.view;

import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityView;
import com.bralario.iot.shared.messages.managecontainers.ManageType;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;

import java.util.ArrayList;

/**
 * View interface for all Manage Containers presenters to use
 *
 */
public interface ManageContainersView extends ActivityView {


	/**
	 * Returns this view's manage type
	 *
	 * @return type
	 */
	ManageType getManageType();

	/**
	 * Returns the input number or code on this view
	 *
	 * @return input value
	 */
	String getInputValue();

	/**
	 * Clears the view's input field
	 */
	void clearInput();

	/**
	 * Errors out the view
	 */
	void showError();

	/**
	 * Pulls up a progress dialog for input asynchronous work
	 */
	void showProgress();

	/**
	 * Hides the progress dialog on the view
	 */
	void hideProgress();

	/**
	 * Clears any stored data on the view when the idle timer has been fired
	 */
	default void onReset() {
		//do nothing by default
	}

	/**
	 * Handles a single decoded tag
	 *
	 * @param decodedTag decoded tag
	 */
	void onTagDecoded(DecodedTag decodedTag);

	/**
	 * Handles a multiple list of decoded tags
	 *
	 * @param tags decoded tags
	 */
	void onTagsReceived(ArrayList<DecodedTag> tags);

	/**
	 * Handles a list of tags to remove
	 *
	 * @param tags tags to be removed
	 */
	void onTagsRemoved(ArrayList<DecodedTag> tags);


	/**
	 * Handles a container scan response
	 *
	 * @param response container scan response
	 */
	void onContainerScanned(ContainerScanResponse response);

}
