package com.bralario.core;

import com.bralario.core.util.decoder.Decoder;

/**
 * SHORT_HEADER is FULL_HEADER without its first two characters. Text starting with FULL_HEADER
 * therefore also contains SHORT_HEADER at index 2.
 */
public class Gs1Headers {

	/** Header of a full barcode - "[)>" followed by Decoder.ASCII_30 and "06" */
	public static final String FULL_HEADER = "[)>" + Decoder.ASCII_30 +"06";

	/** Header of a truncated barcode - ">" followed by Decoder.ASCII_30 and "06" */
	public static final String SHORT_HEADER = ">" + Decoder.ASCII_30 +"06";
}
