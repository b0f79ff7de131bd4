/*
 * Specialises the shared status screen for SEM serial numbers. It attaches a SemManualInputHandler
 * to the serial number and transaction id fields and keeps the handler's SSCC flag in step with
 * the configuration after refreshes, receiver registration and locked runs.
 */
package com.bralario.serialnumberstatus.view;

import android.view.View;

import com.bralario.core.SemManualInputHandler;

import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activity to view and query serial number status on SEM serial numbers
 *
 */
public class SemSerialNumberStatusActivity extends BaseSerialNumberStatusActivity
		implements SerialNumberStatusView {

	private static final Logger logger
			= Logger.getLogger(SemSerialNumberStatusActivity.class.getName());

	private SemManualInputHandler broadcastHelper;

	@Override
	public int getLayoutId() {
		return R.layout.activity_sem_serial_number_status;
	}

	@Override
	public void onDataRefresh() {
		// initialLoad is copied before the base refresh so the check uses its value from before
		// that call; the SSCC flag is re-applied only when this was not the initial load.
		boolean tempLoad = initialLoad;
		super.onDataRefresh();
		if (!tempLoad) {
			broadcastHelper.setSsccEnabled(configuration.isSupportSsccEachLevelRetrieval());
		}
	}

	@Override
	protected void startIdleTimeout() {
		super.startIdleTimeout();
		// Builds the handler after the base setup has run, giving it the serial number field, the
		// manual entry broadcast action and the transaction id field.
		broadcastHelper = new SemManualInputHandler(this, serialNumberField,
				getString(R.string.sem_manual_entry_broadcast), transactionIdEditText);
	}

	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		broadcastHelper.setSsccEnabled(configuration.isSupportSsccEachLevelRetrieval());
	}

	@Override
	protected void runLocked(Runnable runnable) {
		super.runLocked(runnable);
		// After the base locked run, the SSCC flag is read again from the configuration.
		broadcastHelper.setSsccEnabled(configuration.isSupportSsccEachLevelRetrieval());
	}

	@Override
	public void doneClicked(View view) {
		super.doneClicked(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog the handler still shows, once the base teardown has run.
		broadcastHelper.dismissDialog();
	}

	@Override
	public void optionsMenuClicked(View view) {
		super.optionsMenuClicked(view);
	}

	@Override
	public void serialNumberDetailsClicked(View view) {
		super.serialNumberDetailsClicked(view);
	}

	@Override
	protected void onMarketSelected(String receiveMarket) {
		super.onMarketSelected(receiveMarket);
	}

}
