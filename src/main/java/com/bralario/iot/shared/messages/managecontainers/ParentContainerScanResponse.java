/*
 * Scan response for a parent container that adds whether it already has an SSCC parent and which
 * mixing level, if any, made aggregation invalid.
 */
package com.bralario.iot.shared.messages.managecontainers;

import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.MixingLevel;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;

/**
 * The response from the popup to a request from the PAM to scan a parent
 * container
 *
 */
public class ParentContainerScanResponse extends ContainerScanResponse {
	private boolean hasSsccParent;
	private MixingLevel invalidAggregationMixingLevel;

	public ParentContainerScanResponse() {
		super();
		// Runs after the superclass constructor, so this type replaces whatever that constructor
		// set.
		this.messageType = MessageType.PARENT_CONTAINER_SCAN_RESPONSE;
		// Null means no invalid mixing level was recorded.
		this.invalidAggregationMixingLevel = null;
	}

	public boolean getHasSsccParent() {
		return hasSsccParent;
	}

	public MixingLevel getInvalidAggregationMixingLevel() {
		return invalidAggregationMixingLevel;
	}

	public void setHasSsccParent(boolean hasSsccParent) {
		this.hasSsccParent = hasSsccParent;
	}

	public void setInvalidAggregationMixingLevel(MixingLevel invalidAggregationMixingLevel) {
		this.invalidAggregationMixingLevel = invalidAggregationMixingLevel;
	}

}
