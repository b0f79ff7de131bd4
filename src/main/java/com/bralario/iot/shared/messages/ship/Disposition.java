package com.bralario.iot.shared.messages.ship;

/**
 * Disposition state of returned info exchange messages
 */
public enum Disposition {
	/**
	 * Mixed-case names, unlike DocumentStatus. valueOf lookups must match this case exactly.
	 */
	InProcess, Failed, Completed, Duplicate
}
