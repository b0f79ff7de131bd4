/*
 * Replaces the error message with a format-specific one when an enabled barcode scan yields an
 * SSCC-18 or EDMC tag, and otherwise passes the original message through.
 */
package com.bralario.core.helper;

import android.content.Context;

import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;

import tracelink.com.iot_android.honeywell.prod.R;

public class ErrorMessageHelper {

	public static String getSemErrorMessageForSsccOrEdmc(DecodedTag barcodeResult, String originalErrorMessage, boolean barcodeScanEnabled, Context context) {
		String message;
		// Both checks require barcodeScanEnabled, so when it is false barcodeResult is never read
		// and may be null.
		if(barcodeScanEnabled && TagFormat.GS1_SSCC18_FORMAT.equals(barcodeResult.getTagFormat())) {
			message = context.getString(R.string.sem_sscc_not_supported);
		} else if(barcodeScanEnabled && TagFormat.EDMC_FORMAT.equals(barcodeResult.getTagFormat())) {
			message = context.getString(R.string.sem_edmc_not_supported);
		} else {
			message = originalErrorMessage;
		}

		return message;
	}
}
