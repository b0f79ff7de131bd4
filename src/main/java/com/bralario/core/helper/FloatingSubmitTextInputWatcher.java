/*
 * Ties a text submit button to its input: disabled with a grey look while the input is empty, and
 * enabled with a green background and white text once it holds any character.
 */
package com.bralario.core.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

public class FloatingSubmitTextInputWatcher implements TextWatcher {

	private Button submitButton;
	private Context context;

	public FloatingSubmitTextInputWatcher(Button submitButton, Context context) {
		this.submitButton = submitButton;
		this.context = context;
		// Only the enabled flag is set here. The disabled background and grey text are applied on
		// the first text change, so until then the button keeps its layout styling.
		submitButton.setEnabled(false);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		//No-op
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		// StringUtils.isEmpty checks only the length, so a single space counts as input and
		// enables the button.
		if( StringUtils.isEmpty(charSequence.toString())) {
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.drawable.text_button_disabled);
			submitButton.setTextColor(ContextCompat.getColor(context, R.color.medium_gray));
		} else {
			submitButton.setEnabled(true);
			submitButton.setBackgroundResource(R.drawable.text_button_enabled_green);
			submitButton.setTextColor(ContextCompat.getColor(context, R.color.white));
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		//No-op
	}
}
