package com.bralario.iot.shared.messages.ship;

import java.io.Serializable;

/**
 * Error responses received back from the IO after submission
 */
public class PipelineError implements Serializable {

	/**
	 * Null until assigned, since the constructor sets nothing.
	 */
	public String error;

	public PipelineError() {
	}

}
