/*
 * An empty request message whose only field, messageType, is set to
 * SIT_PRINTING_CONFIGURATION_REQUEST by the constructor and has no setter.
 */
package com.bralario.iot.shared.messages.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

public class SitPrintingConfigurationRequest implements Message {

	@JsonProperty
	private MessageType messageType;

	public SitPrintingConfigurationRequest() {
		this.messageType = MessageType.SIT_PRINTING_CONFIGURATION_REQUEST;
	}

	@Override
	public MessageType getMessageType() {
		return this.messageType;
	}

}
