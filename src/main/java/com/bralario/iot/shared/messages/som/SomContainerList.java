/*
 * Extends the container message with a nested list of further containers, so one message can carry
 * many containers plus its own container fields.
 */
package com.bralario.iot.shared.messages.som;

import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

public class SomContainerList extends SomContainer {
	public SomContainerList(MessageType messageType) {
		super(messageType);
	}

	/**
	 * This field is package-private and has no annotation, so JSON mapping relies on the public
	 * getter and setter. It is null until set.
	 */
	List<SomContainer> somContainerList;

	public List<SomContainer> getSomContainerList() {
		return somContainerList;
	}

	public void setSomContainerList(List<SomContainer> somContainerList) {
		this.somContainerList = somContainerList;
	}
}
