/*
 * Supplies shared state and do-nothing defaults for the new SGTIN activities, so a subclass
 * overrides only the view callbacks it needs. The fields for packaging codes, the
 * user-defined-fields flag, printers and the sending and receiving systems are declared here but
 * filled by subclasses. The ContainerPrintPresenter field is handed to BaseActivity through
 * getPresenter. On pause, the presenter's receivers are unregistered and any open progress dialog
 * or loader is dismissed. A subclass must assign presenter before the first pause, because onPause
 * uses it without a null check.
 */
package com.bralario.managecontainers.view;

import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.BaseActivity;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerResponse;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsResponse;
import com.bralario.iot.shared.messages.masterdata.PackagingCodeMetaData;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.PrintersResponse;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.som.VerifyWithSOMResponse;
import com.bralario.managecontainers.presenter.ContainerPrintPresenter;

import java.util.ArrayList;
import java.util.List;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Base activity for the new SGTIN screens. Handles all of the common functionality for these
 * activities.
 *
 */
public abstract class NewSgtinBaseActivity extends BaseActivity implements NewSgtinView {

	/**
	 * Stays null until a subclass loads a print configuration, so code that reads or saves it
	 * checks for null first.
	 */
	protected List<PackagingCodeMetaData> packagingCodes;
	protected boolean userDefinedFieldsConfigured;
	/**
	 * Backs isViewResumed. This class never sets it, so subclasses must.
	 */
	protected boolean resumed;
	/**
	 * Not created in this class; a subclass assigns it, and both getPresenter and onPause read it
	 * directly.
	 */
	protected ContainerPrintPresenter presenter;
	protected PrintersResponse printers;
	protected String receivingSystem;
	protected String sendingSystem;

	@Override
	protected BasePresenter getPresenter() {
		return presenter;
	}

	@Override
	public boolean isViewResumed() {
		return resumed;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the presenter's receivers after the superclass pause and before any progress
		// dialog or loader left open by a pending request is dismissed.
		presenter.unregisterReceivers();
		this.dismissProgressAndLoader();
	}

	@Override
	public CategoryType getCategoryType() {
		return CategoryType.MANAGE_CONTAINERS_NEW_SGTIN;
	}

	@Override
	public String getScreenName() {
		return this.getString(R.string.new_sgtin_title);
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
	public void onPrintResponse(PrintResponse response) {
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
	public String getInputValue() {
		// Returns null rather than an empty string, so any caller relying on this default must
		// handle null.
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
	public void onCompanyPrefixSelected(String companyPrefix) {

	}

	@Override
	public void onVerifyWithSomResponse(VerifyWithSOMResponse response) {

	}

}
