/*
 * Switches an image submit button between its enabled and disabled drawables as the watched input
 * goes from empty to non-empty and back.
 */
package com.bralario.core.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageButton;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

public class InlineSubmitTextInputWatcher implements TextWatcher {

	private ImageButton submitButton;

	public InlineSubmitTextInputWatcher(ImageButton submitButton) {
		this.submitButton = submitButton;
		submitButton.setEnabled(false);
	}

	/**
	 * Lets the caller pick the starting enabled state, for an input that may already hold text.
	 * The background is left unchanged until the text first changes.
	 */
	public InlineSubmitTextInputWatcher( ImageButton submitButton, boolean isEnable) {
		this.submitButton = submitButton;
		submitButton.setEnabled(isEnable);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		//No-op
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		// Whitespace-only text is not empty here, so it enables the button.
		if( StringUtils.isEmpty(charSequence.toString())) {
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.drawable.submit_button_image_disabled);
		} else {
			submitButton.setEnabled(true);
			submitButton.setBackgroundResource(R.drawable.submit_button_image_enabled);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		//No-op
	}
}
