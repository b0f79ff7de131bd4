/*
 * Handles child serial-number scans on the new-SSCC screen. A batch of removed tags has its ids
 * collected into a set and checked against pendingTags. Any duplicates go through a yes/no prompt,
 * and the batch is then sent to the presenter as a VerifyWithSOMRequest. The presenter's answer
 * arrives in onVerifyWithSomResponse: on a complete response it adds the verified identifiers to
 * pendingTags, recounts childCount and refreshes the count row and submit state; on an incomplete
 * response it shows an error dialog and a view-errors button that opens the grouped error list.
 * When container aggregation is on, reaching the configured quantity raises a one-time prompt, and
 * submitting below it asks for confirmation first.
 */
package com.bralario.managecontainers.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralario.core.PrintConfirmDialog;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.som.SomContainerList;
import com.bralario.iot.shared.messages.som.VerifyWithSOMRequest;
import com.bralario.iot.shared.messages.som.VerifyWithSOMResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Scans child serial numbers and aggregates them into a new SSCC container.
 */
public class NewSsccContainerSerialNumberActivity extends NewSsccActivity {

	private static final Logger logger = Logger
			.getLogger(NewSsccContainerSerialNumberActivity.class.getName());
	/**
	 * The print-confirm dialog that is currently live, or null. showSerialNumberError and
	 * onFormattedSerialNumber replace it, resetScanState clears it, and isEditable returns whether
	 * it exists.
	 */
	private PrintConfirmDialog printConfirmDialog;

	/**
	 * Turns the serial-to-error map into a map from displayed message to serials, keyed by the
	 * text presenter.showError produces. For example, {A: e1, B: e2, C: e1}, where e1 renders "X"
	 * and e2 renders "Y", becomes {"X": [A, C], "Y": [B]}. Order inside a list follows the input
	 * map's iteration, and an empty input gives an empty map. The HashMap return type is what lets
	 * it be passed to Intent.putExtra as a Serializable.
	 */
	private HashMap<String, List<String>> groupKeysByError(Map<String, ErrorResponse> errorList) {
		HashMap<String, List<String>> errors = new HashMap<>();
		for (Map.Entry<String, ErrorResponse> errorEntry : errorList.entrySet()) {
			String serial = errorEntry.getKey();
			ErrorResponse errorResponse = errorEntry.getValue();
			String errorMessage = presenter.showError(errorResponse);
			// Grouping is by message text, so errors with different codes but the same rendered
			// text land in one list.
			if (errors.containsKey(errorMessage)) {
				errors.get(errorMessage).add(serial);
			} else {
				List<String> errorMessages = new ArrayList<>();
				errorMessages.add(serial);
				errors.put(errorMessage, errorMessages);
			}
		}
		return errors;
	}

	/**
	 * Displays an alert when the verification fails.
	 *
	 * @param response the failed verification response
	 */
	private void showVerificationErrorDialog(VerifyWithSOMResponse response) {
		playErrorTone();
		// The count shown is the number of entries in the verification-error map, inserted into
		// the verify_with_som_errors format string.
		int errorCount = response.getVerificationErrors().size();
		View layout = getLayoutInflater().inflate(
				R.layout.alert_som_verification_list_of_errors, null);
		TextView errorInformation = layout
				.findViewById(R.id.new_sscc_verify_with_som_errors_information);
		String errorInfo = String.format(getString(R.string.verify_with_som_errors), errorCount);
		errorInformation.setText(errorInfo);

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this,
				R.style.AlertDialogCustom);
		alertBuilder.setView(layout);
		// The alert is created before the button listeners are attached because both lambdas
		// capture it in order to dismiss it.
		final AlertDialog alert = alertBuilder.create();
		Button errorListButton = layout
				.findViewById(R.id.view_errors);
		// This alert is dismissed first, so it is not left open behind the error list screen that
		// is then opened.
		errorListButton.setOnClickListener(v -> {
			dismissAlert(alert);
			openVerificationErrorList(v, response);
		});
		Button okButton = layout.findViewById(R.id.ok_button);
		okButton.setOnClickListener(v -> dismissAlert(alert));
		presentDialog(alert);
	}

    /**
     * Shows the "quantity reached" prompt only when aggregation is enabled, no aggregation prompt
     * is in progress, a positive quantity is set and the child count equals it exactly. With
     * quantity 10, a count of 10 prompts but 11 does not. aggregationInProgress is set before the
     * dialog is built, so later scans or responses do not stack more prompts.
     */
    private void setupAggregationListeners() {
		if (containerAggregationEnabled && !aggregationInProgress && containerAggregationQuantity > 0 && getChildCount() == containerAggregationQuantity) {
			aggregationInProgress = true;
			aggregationDialog = showConfirmPrompt(getString(R.string.new_sscc_container_agg_qty_reached), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissAlertSafely(aggregationDialog);
				}
			});
			// The prompt can only be closed through its button, not by tapping outside it.
			aggregationDialog.setCanceledOnTouchOutside(false);
			presentDialog(aggregationDialog);
		}
    }

	@Override
	public int getLayoutId() {
		return R.layout.activity_manage_containers_new_sscc_child_scan;
	}

	@Override
	protected void resetScanState() {
		if (printConfirmDialog != null) {
			printConfirmDialog.dismiss();
			printConfirmDialog = null;
		}
	}

	/**
	 * Opens the list of verification errors returned by SOM.
	 */
	protected void openVerificationErrorList(View v, VerifyWithSOMResponse response) {
		SomContainerList successfulScans = response.getSomContainerList();
		Map<String, ErrorResponse> errorList = response.getVerificationErrors();
		// The scanned total is the verified containers plus only those errors whose code is
		// NOT_FOUND_IN_SOM. For example, 5 verified and 3 errors, 2 of them NOT_FOUND_IN_SOM,
		// gives 7, while the total-errors extra carries 3.
		int totalScannedContainers = successfulScans.getSomContainerList().size() + (int) errorList
				.values().stream().map(ErrorResponse::getErrorCode)
				.filter(err -> ErrorResponseCode.NOT_FOUND_IN_SOM == err).count();
		Intent intent = new Intent(this, NewSsccVerifyWithSOMErrorList.class);
		intent.putExtra(getString(R.string.som_verification_response_error_list),
				groupKeysByError(errorList));
		intent.putExtra(getString(R.string.som_verification_response_scanned_total_count),
				totalScannedContainers);
		intent.putExtra(getString(R.string.som_verification_response_total_errors),
				errorList.size());
		intent.putExtra(getString(R.string.som_verification_response_company_prefix),
				getPackagingCode());
		ActivityNavigator.startActivityNoRestore(intent, this);
	}

	@Override
	public void onContainerScanned(ContainerScanResponse response) {
		logger.log(Level.INFO, "Received container scan response");
		serialNumberEditText.setText(response.getContainer().getFormattedTag());
			boolean tagRemoved = response.isTagRemoved();
			SomContainer container = response.getContainer();
			if (!tagRemoved) {
				onContainerAggregated(container);
			} else {
				onContainerDisaggregated(container);
			}
        // Runs after either branch, so the quantity check sees the count as updated by this scan.
        setupAggregationListeners();
	}

		@Override
    public void onVerifyWithSomResponse(VerifyWithSOMResponse response) {
        runOnUiThread(() -> {
            dismissProgressAndLoader();
            if (response.isComplete()) {
                SomContainerList somContainerList = response.getSomContainerList();
                if (somContainerList != null) {
                    List<SomContainer> scannedTags = somContainerList.getSomContainerList();
                    // Each verified identifier is added to pendingTags, which is the set that
                    // later batches are checked against for duplicates.
                    scannedTags.forEach(
                            somContainer -> pendingTags.add(somContainer.getContainerIdentifier()));
                    LogRecord logRecord;
                    ActionType actionType = isManualEntry() ? ActionType.SERIAL_NUMBER_INPUT_SCAN
                            : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
                    logRecord = LogEventHelper
                            .buildLogRecord(Level.INFO, getCategoryType(), actionType,
                                    "Successfully aggregated to open container",
                                    scannedTags.toString());
					logger.log(logRecord);
                }
                // childCount comes from pendingTags after the additions, so it covers every child
                // accepted so far and not just this batch.
                childCount = pendingTags.size();
                logger.log(Level.INFO, "updateUiForSOMValidationResponse Child Count : " + childCount);
                if (childCount > 0) {
                    // With children present, the serial field is allowed six lines and the product
                    // info row is shown. With none, the count row is hidden.
                    serialNumberEditText.setMaxLines(6);
                    getProductInfoLayout().setVisibility(View.VISIBLE);
                    updateChildCountDisplay();
                    updateSubmitState();
					setupAggregationListeners();
                } else {
                    hideChildCountRow();
                    updateSubmitState();
                }
            } else {
                // An incomplete response still recounts from pendingTags, because children
                // accepted earlier remain pending.
                childCount = pendingTags.size();
                logger.log(Level.INFO, "updateUiForSOMValidationResponse Child Count : " + childCount);
                if (childCount > 0) {
                    getProductInfoLayout().setVisibility(View.VISIBLE);
                    updateChildCountDisplay();
                } else {
                    hideChildCountRow();
                }
                updateSubmitState();
				// The field shrinks to three lines only when aggregation is enabled; otherwise its
				// line limit is left as it was.
				if (containerAggregationEnabled) {
					serialNumberEditText.setMaxLines(3);
				}
                showVerificationErrorDialog(response);
                // The button is bound to this response, so it keeps opening these errors until
                // onTagsRemoved hides it for the next batch.
                viewErrorsButton.setEnabled(true);
                viewErrorsButton.setVisibility(View.VISIBLE);
                viewErrorsButton
                        .setOnClickListener(view -> openVerificationErrorList(view, response));
            }
        });
    }

	@Override
	protected void showSerialNumberError(String tagId, String barcodeType) {
			// Clears any existing dialog first so that only one print-confirm dialog is alive at a
			// time.
			resetScanState();
			printConfirmDialog = new PrintConfirmDialog(this,
					getString(R.string.print_confirm_broadcast),
					tagId);
			printConfirmDialog.showError(barcodeType);
	}

	@Override
	public void onTagsReceived(ArrayList<DecodedTag> tags) {
		List<String> gs1Barcodes = tags.stream().map(DecodedTag::getTagId)
				.collect(Collectors.toList());
		logger.log(Level.INFO, "handleDecodedTags: scanned barcodes: " + gs1Barcodes);
		showProgressAndLoader();
		hideKeyboard(getSerialNumberInputLayout());
	}

	/**
	 * Asks whether already-pending serials should be taken off. Both buttons change the caller's
	 * newSerialNumbers set. For example, with pendingTags {A, B} and a scan of {B, C}, Yes removes
	 * B from pending and sends children [C] with B to remove, while No sends only [C] and leaves B
	 * pending. If the scan was {B} alone, No sends nothing.
	 */
	void promptDuplicateSerialNumbers(List<String> duplicateSerialNumbers,
			Set<String> newSerialNumbers) {
		// Unpauses the presenter before the user answers.
		presenter.setPaused(false);
		logger.log(Level.INFO, "Prompt user for duplicate serial numbers");
		AlertDialog alert = new AlertDialog.Builder(this,
				R.style.AlertDialogCustom)
				.create();
		// The prompt must be answered with a button.
		alert.setCanceledOnTouchOutside(false);
		View layout = getLayoutInflater()
				.inflate(R.layout.new_sscc_alert_warning, null);
		TextView duplicateSerialNumberMessage = layout
				.findViewById(R.id.confirm_title);
		TextView duplicateSerialNumberSubTextMessage = layout
				.findViewById(R.id.subText);
		Button yesButton = layout.findViewById(R.id.yes_button);
		Button noButton = layout.findViewById(R.id.no_button);
		String msg = getString(R.string.new_sscc_duplicate_sn_warning);
		// Both counts are taken before any button changes the sets: the duplicates, then the whole
		// scanned batch including them.
		String subText = String.format(getString(R.string.new_sscc_duplicate_sn_subtext),
				duplicateSerialNumbers.size(), newSerialNumbers.size());
		duplicateSerialNumberMessage.setText(msg);
		duplicateSerialNumberSubTextMessage.setText(subText);
		alert.setView(layout);
		yesButton.setOnClickListener(v -> {
			logger.log(Level.INFO, "Prompt user for duplicate serial numbers - selected yes");
			// Remove the duplicates from the pending and new serial numbers, then send them for removal
			duplicateSerialNumbers.forEach(duplicate -> pendingTags.remove(duplicate));
			duplicateSerialNumbers.forEach(duplicate -> newSerialNumbers.remove(duplicate));
			dismissAlert(alert);
			// The request is sent even if no new serials remain, because the duplicates still have
			// to be removed.
			VerifyWithSOMRequest request = new VerifyWithSOMRequest(
					MessageType.VERIFY_WITH_SOM_REQUEST);
			request.setChildContainers(new ArrayList<>(newSerialNumbers));
			request.setSerialNumbersToRemove(
					new ArrayList<>(duplicateSerialNumbers));
			request.setMixedPallet(false);
			presenter.sendVerifyWithSom(request);
		});
		noButton.setOnClickListener(v -> {
			logger.log(Level.INFO, "Prompt user for duplicate serial numbers - selected no");
			// Skip the duplicates and send only the new serial numbers
			duplicateSerialNumbers.forEach(newSerialNumbers::remove);
			dismissAlert(alert);
			// When every scanned serial was a duplicate, no request goes out, so the loader shown
			// by onTagsReceived is dismissed here instead.
			if (!newSerialNumbers.isEmpty()) {
				VerifyWithSOMRequest request = new VerifyWithSOMRequest(
						MessageType.VERIFY_WITH_SOM_REQUEST);
				request.setChildContainers(new ArrayList<>(newSerialNumbers));
				request.setMixedPallet(false);
				presenter.sendVerifyWithSom(request);
			} else {
				dismissProgressAndLoader();
			}
		});
		presentDialog(alert);
	}

	@Override
	public void onTagsRemoved(ArrayList<DecodedTag> tags) {
		// Hides the previous response's view-errors button as soon as a new batch arrives.
		viewErrorsButton.setVisibility(View.GONE);
		// Collecting into a set drops an id that was scanned twice in the same batch.
		Set<String> gs1Barcodes = tags.stream().map(DecodedTag::getTagId).collect(Collectors.toSet());
		//If multiple serials are scnned, display all scanned barcodes
	  String concatenatedBarcodes;
	  // Several ids are shown one per line, a single id is shown as it is, and an empty batch
	  // gives an empty field.
	  if (gs1Barcodes.size() > 1) {
	    concatenatedBarcodes = gs1Barcodes.stream().collect(Collectors.joining("\n"));
	  } else if (gs1Barcodes.size() != 1){
	    concatenatedBarcodes = "";
	  }
  else {
	    concatenatedBarcodes = gs1Barcodes.stream().findFirst().get();
	  }
		logger.log(Level.INFO, "updateUIForMultiScannedSerialNumbers: scanned barcodes: " + concatenatedBarcodes);
		serialNumberEditText.setText(concatenatedBarcodes);

		List<String> duplicateSerialNumbers = new ArrayList<>();
		boolean hasDuplicateSerialNumbers = false;
		// A duplicate is an id that is already in pendingTags from an earlier verified response.
		for (String tagId : gs1Barcodes) {
			if (pendingTags.contains(tagId)) {
				duplicateSerialNumbers.add(tagId);
				hasDuplicateSerialNumbers = true;
			}
		}
		// Any single duplicate sends the whole batch through the prompt; otherwise every id goes
		// out as a child, with mixedPallet false.
		if (hasDuplicateSerialNumbers) {
			//Triggering error sound
			playErrorTone();
			promptDuplicateSerialNumbers(duplicateSerialNumbers, gs1Barcodes);
		} else {
			VerifyWithSOMRequest request = new VerifyWithSOMRequest(MessageType.VERIFY_WITH_SOM_REQUEST);
			request.setChildContainers(new ArrayList<>(gs1Barcodes));
			request.setMixedPallet(false);
			presenter.sendVerifyWithSom(request);
		}
	}

	@Override
	public boolean isEditable() {
		// True only while a print-confirm dialog exists.
		boolean editable = printConfirmDialog != null;
		return editable;
	}


	@Override
	public void onResume() {
		if (created) {
			if ("honeywell".toLowerCase().contains("zebra")) {
				initMultiBarcodeViews();
			}
			// When the created flag is set, the aggregation views are set up before super.onResume
			// runs.
			initContainerAggregationViews();
		}
		super.onResume();
		// Receives the current dialog, which may be null.
		focusNewContainerSerial(printConfirmDialog);
	}

	@Override
    public void onSubmitClicked(View v) {
		// Below the configured quantity, asks for confirmation instead of submitting. Confirming
		// calls submitButton.performClick, which re-enters this method with aggregationInProgress
		// now true, so the else branch submits. For example, with quantity 10 and count 7 the user
		// is prompted; at 10 or more the submit happens directly.
		if (containerAggregationEnabled && !aggregationInProgress && containerAggregationQuantity > 0 && getChildCount() < containerAggregationQuantity) {
			aggregationInProgress = true;
            String alertTitle = getString(R.string.new_sscc_container_agg_qty_not_reached);
            DialogInterface.OnClickListener confirmClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitButton.performClick();
                }
            };
            showConfirmWithLog(alertTitle, getString(R.string.new_sscc_container_agg_qty_not_reached_info) + getString(R.string.new_line), confirmClick);
        } else {
			// The submit path shows the loader, hides the keyboard, logs the UOM, filter value and
			// company prefix, then asks the presenter for printers.
			showProgressAndLoader();
			hideKeyboard(getSerialNumberInputLayout());
			logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
					ActionType.SUBMIT_SN_REQUEST, "Submit button pressed for a New SSCC",
					getString(R.string.packaging_uom_label_with_colon) + getPackagingUom() + getString(R.string.space) +
							getString(R.string.filter_value_with_colon) + getFilterValue(getPackagingCode()) + getString(R.string.space) +
							getString(R.string.company_prefix_label_with_colon) + getPackagingCode()));
			presenter.requestPrinters();
        }
    }

	@Override
	protected void onFormattedSerialNumber(String formattedSerialNumber) {
			resetScanState();
			printConfirmDialog = new PrintConfirmDialog(this,
					getString(R.string.print_confirm_broadcast),
					formattedSerialNumber);
	}

}
