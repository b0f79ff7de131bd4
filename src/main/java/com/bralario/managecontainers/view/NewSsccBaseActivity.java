/*
 * Gives the new SSCC activities shared state and empty NewSsccView callbacks. getPresenter returns
 * NewSsccContainerPresenter, so subclasses can call that presenter's own methods without casting.
 * onCreate records in created that creation has happened. On pause, disableScanner unregisters the
 * presenter's receivers, and then any progress dialog or loader is dismissed. A subclass must
 * assign the presenter before the first pause.
 */
package com.bralario.managecontainers.view;

import android.os.Bundle;

import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.BaseActivity;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerResponse;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsResponse;
import com.bralario.iot.shared.messages.masterdata.PackagingCodeMetaData;
import com.bralario.iot.shared.messages.printing.PrintersResponse;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.som.VerifyWithSOMResponse;
import com.bralario.managecontainers.presenter.NewSsccContainerPresenter;

import java.util.ArrayList;
import java.util.List;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Base activity for the new SSCC screens. Handles all of the common functionality for these
 * activities.
 *
 */
public abstract class NewSsccBaseActivity extends BaseActivity implements NewSsccView {

	protected List<PackagingCodeMetaData> packagingCodes;
	protected boolean userDefinedFieldsConfigured;
	/**
	 * Set to true in onCreate and never set back to false here, so it only tells whether creation
	 * has run.
	 */
	protected boolean created;
	protected NewSsccContainerPresenter presenter;
	protected PrintersResponse printers;
	protected boolean printReady;
	protected String receivingSystem;
	protected String sendingSystem;

	@Override
	protected NewSsccContainerPresenter getPresenter() {
		return presenter;
	}

	/**
	 * Goes through getPresenter, so a subclass that overrides getPresenter decides whose receivers
	 * are unregistered; if the presenter is still null this call throws.
	 */
	protected void disableScanner() {
		this.getPresenter().unregisterReceivers();
	}

	@Override
	public CategoryType getCategoryType() {
		return CategoryType.MANAGE_CONTAINERS_NEW_SSCC;
	}

	@Override
	public void onContainerScanned(ContainerScanResponse response) {
	}

	@Override
	public void onPrintersLoaded(PrintersResponse response) {
	}

	@Override
	public void onPrintCancelled() {
	}

	@Override
	public void onUserDefinedFieldsLoaded(UserDefinedFieldsResponse response) {
	}

	@Override
	public void onTemporaryContainerCreated(TemporaryContainerResponse response) {
	}

	@Override
	public void onDecodedTag(DecodedTag decodedTag) {
	}

	@Override
	public void onTagDecoded(DecodedTag decodedTag) {
	}

	@Override
	public void onTagsReceived(ArrayList<DecodedTag> tags) {
	}

	@Override
	public void onTagsRemoved(ArrayList<DecodedTag> tags) {
	}

	@Override
	public void clearInput() {
	}

	@Override
	public void onVerifyWithSomResponse(VerifyWithSOMResponse response) {
	}

	@Override
	public String getInputValue() {
		// Returns null rather than empty text, so callers using this default must handle null.
		return null;
	}

	@Override
	public void showError() {
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}

	@Override
	public boolean isEditable() {
		// Input stays read-only unless a subclass overrides this.
		return false;
	}

	@Override
	public void onPrintConfigSaved(PrintingConfigurationResponse response) {
	}

	@Override
	public void onPrintConfigLoaded(PrintingConfigurationResponse response) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only after super.onCreate returns, so any code the superclass runs during creation
		// still sees created as false.
		created = true;
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Runs after the superclass pause, so receivers are released before any progress dialog
		// and loader are dismissed.
		this.disableScanner();
		this.dismissProgressAndLoader();
	}

	@Override
	public String getScreenName() {
		return this.getString(R.string.new_sscc_title);
	}

	@Override
	public void onCompanyPrefixSelected(String companyPrefix) {
	}

}
