/*
 * Runs the screen on which a user builds a new SSCC container: child serial numbers are scanned or
 * typed, the presenter decodes them, and each scan response either adds the child to the parent
 * container or removes it, updating childCount and the product, lot and expiry rows. Once
 * childCount is above zero the submit controls appear; submitting requests printers, the printer
 * dialog's confirmation broadcast sends a print request, the print response is matched to the
 * chosen printer and printed, and scanning the printed tag sends a temporary container. Two
 * optional quantity inputs, container aggregation and multi-barcode scanning, are read from shared
 * preferences and gate when the serial field is enabled. Five local broadcast receivers are
 * registered on each resume through loadPrintConfig and unregistered in onPause. Screen state is
 * written to and read back from a SessionState, with numbers and flags stored as attributes keyed
 * by string resources.
 */
package com.bralario.managecontainers.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.bralario.core.SessionState;
import com.bralario.core.AnalyticsModule;
import com.bralario.core.ItemSelection;
import com.bralario.core.PrinterSelectionDialog;
import com.bralario.core.UserFieldsDialog;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.InlineSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.PackagingUomDisplayMapper;
import com.bralario.core.helper.SerialNumberStatusHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.TableRowHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.ProductLotExpiry;
import com.bralario.core.util.TagFormat;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.DetailsCallbacks;
import com.bralario.iot.shared.messages.details.ProductDetailsResponse;
import com.bralario.iot.shared.messages.details.SerialDetailsResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.SaveUserDefinedDataRequest;
import com.bralario.iot.shared.messages.managecontainers.SerialNumberEncoding;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsRequest;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsResponse;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.masterdata.PackagingCodeMetaData;
import com.bralario.iot.shared.messages.printing.MasterDataElement;
import com.bralario.iot.shared.messages.printing.PrintRequest;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.Printer;
import com.bralario.iot.shared.messages.printing.PrintersResponse;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.iot.shared.messages.printing.ProvisionTransaction;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.transaction.TransactionType;
import com.bralario.managecontainers.presenter.BaseContainerPresenter;
import com.bralario.managecontainers.presenter.NewSsccContainerPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Provides an activity for creating a new SSCC container.
 */
public abstract class NewSsccActivity extends NewSsccBaseActivity implements
    DetailsCallbacks {

  /**
   * Logger for logging actions that occur in this class.
   */
  private static final Logger logger = Logger.getLogger(
      NewSsccActivity.class.getName());

  /**
   * Text field for the child serial number.
   */
  protected EditText serialNumberEditText;
  /**
   * Label of the Serial Number Submit button.
   */
  protected ImageButton serialNumberSubmitButton;
  /**
   * The currently active parent container id.
   */
  protected String parentContainerId;
  /**
   * The number of filled children in the active container.
   */
  protected int childCount;
  /**
   * Label of the Additional Fields button.
   */
  protected Button additionalFieldsButton;
  /**
   * Label of the Reserialize Delivery Number text field.
   */
  protected EditText deliveryNumberEditText;
  /**
   * Label of the Submit button.
   */
  protected Button submitButton;
  /**
   * Label of the Product Details button.
   */
  protected Button productDetailsButton;
  /**
   * Label of the Serial Number Details button.
   */
  protected Button snDetailsButton;

  /**
   * The pre-configured quantity of Containers to perform Container Aggregation.
   */
  protected Integer containerAggregationQuantity = -1;
  /**
   * Defines if Container Aggregation is in progress
   */
  protected boolean aggregationInProgress = false;
  /**
   * Defines if Container Aggregation is enabled
   */
  protected boolean containerAggregationEnabled = false;
  /**
   * Input field for the Container Aggregation quantity
   */
  protected EditText containerAggregationEditText;
  /**
   * Text GUI input for the Container Aggregation quantity
   */
  protected TextInputLayout containerAggregationLayout;
  protected AlertDialog promptDialog;
  /**
   * AlertDialog warning that the Container Aggregation quantity was exceeded
   */
  protected AlertDialog aggregationDialog;
  /**
   * Defines if Multi-Barcode Scan Mode is enabled
   */
  protected boolean multiBarcodeScanEnabled = false;
  /**
   * Defines the pre-configured quantity of barcodes to use for multi-barcode scanning.
   */
  protected Integer multiBarcodeScanQuantity = 0;
  /**
   * Label of hidden or shown multi-barcode scan field. If multi-barcode config is disabled, this
   * field is hidden.
   */
  protected EditText multiBarcodeEditText;
  /**
   * Text GUI input for the quantity of multi barcode scanning
   */
  protected TextInputLayout multiBarcodeLayout;
  /**
   * Helper text shown for the multi barcode field.
   */
  protected TextView multiBarcodeHelperText;
  protected Set<String> pendingTags = new HashSet<>();
  /**
   * AlertDialog for selecting Printer.
   */
  protected PrinterSelectionDialog printerSelectionDialog;
  /**
   * AlertDialog for User Defined Fields.
   */
  protected UserFieldsDialog userDefinedFieldsDialog;
  /**
   * Defines if the multi barcode configuration was removed from shared preferences.
   */
  protected boolean sharedPrefsModified = false;
  /**
   * Formatted Serial Number for Tag Read
   */
  protected String formattedTagId;
  /**
   * Button to view errors.
   */
  protected Button viewErrorsButton;
  /**
   * User readable tag format. Used for analytics logging.
   */
  private TagFormat tagFormat;
  /**
   * Defines if the new SSCC was cancelled.
   */
  private boolean cancelled;
  /**
   * Receiver for Printer Confirmation Broadcasts.
   */
  BroadcastReceiver printerConfirmReceiver = new BroadcastReceiver() {
    // Always copies the chosen printer name into this activity's intent, even when the user
    // answered no, because onPrintResponse later reads it back from there to find the matching
    // printer by display name.
    @Override
    public void onReceive(Context context, Intent intent) {

      // A missing extra reads as false, so a broadcast without the flag is handled as a no and
      // only the printer name is stored.
      Boolean isYesPressed = intent.getBooleanExtra(getString(R.string.print_yes_or_no), false);
      String printerName = intent.getStringExtra(getString(R.string.printer_value));
      getIntent().putExtra(getString(R.string.printer_parcelable), printerName);

      if (isYesPressed) {
        // Deletes the stored multi-barcode mode config only while that mode is on, and marks
        // sharedPrefsModified so onPrintCancelled can write the config back if the print is
        // cancelled.
        clearMultiBarcodeConfig(multiBarcodeScanEnabled);
        String printConfig = SharedPreferenceHelper.getPrintConfig(getBaseContext());
        // Re-reads the stored print configuration so the request below uses fresh packaging codes
        // and systems; when none is stored, the values loaded by loadPrintConfig or setScreenState
        // stay in place.
        if (printConfig != null) {
          PrintingConfigurationResponse printingConfigurationResponse = new Gson().fromJson(
              printConfig, PrintingConfigurationResponse.class);
          printReady = printingConfigurationResponse.isUserDefinedFieldsConfigured();
          packagingCodes = printingConfigurationResponse.getPackagingCodeList();
          receivingSystem = printingConfigurationResponse.getReceivingSystem();
          sendingSystem = printingConfigurationResponse.getSendingSystem();
        }
        // buildPrintRequest calls getFilterValue, which rewrites and may append entries to
        // packagingCodes, so parsing a fresh list just above keeps those edits from piling up on
        // an earlier list.
        presenter.sendPrintRequest(buildPrintRequest(printerName));
        SharedPreferenceHelper.deleteShipmentAdditionalInformation(context);
        // The dialog is nulled after dismissal so printerDropdownReceiver ignores any later
        // dropdown broadcast.
        if (printerSelectionDialog != null) {
          printerSelectionDialog.dismiss();
          printerSelectionDialog = null;
        }
        showProgressDialog();
      }
    }
  };
  /**
   * Receiver for Printer selection drop down value changes.
   */
  BroadcastReceiver printerDropdownReceiver = new BroadcastReceiver() {
    // Only acts while a printer dialog exists; the selected item name from the broadcast is passed
    // on unchanged to selectPrinter.
    @Override
    public void onReceive(Context context, Intent intent) {

      if (printerSelectionDialog != null) {
        printerSelectionDialog.setPrinterLabelVisible(true);

        String selected = intent.getStringExtra(
            getString(R.string.dropdown_selected_item));
        printerSelectionDialog.selectPrinter(selected);
      }
    }
  };
  /**
   * Receiver for Print Confirmation.
   */
  BroadcastReceiver printConfirmReceiver = new BroadcastReceiver() {
    // Any broadcast on the print-confirm action cancels the scan-to-confirm step; no extras are
    // read.
    @Override
    public void onReceive(Context context, Intent intent) {
      cancelPrintConfirm();
    }
  };
  /**
   * Receiver for User Defined Fields actions
   */
  BroadcastReceiver userDefinedFieldsReceiver = new BroadcastReceiver() {

    /**
     * Saves or discards the entered user defined fields.
     *
     * @param context Context of application
     * @param intent  Intent from the User Defined Fields dialog
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      // As with the printer receiver, a missing flag falls into the cancel branch, which only
      // logs.
      Boolean isYesPressed = intent.getBooleanExtra(getString(R.string.save_yes_or_no), false);

      if (isYesPressed) {
        // collectValues is called once for the log entry and again for the request, so both hold
        // what the dialog contains at this moment.
        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
            ActionType.SAVE_ADDITIONAL_FIELDS,
            "Additional Fields save button pressed for a " + "New SSCC",
            userDefinedFieldsDialog.collectValues().toString()));
        showProgressDialog();
        SaveUserDefinedDataRequest saveUserDefinedDataRequest = new SaveUserDefinedDataRequest();
        // The request is keyed by the active parent container id, the same value getInputValue
        // supplies to every other request on this screen.
        saveUserDefinedDataRequest.setId(getInputValue());
        saveUserDefinedDataRequest.setUserDefinedFields(userDefinedFieldsDialog.collectValues());

        presenter.saveUserDefinedData(saveUserDefinedDataRequest);
      } else {
        // The back flag only changes the wording of the log entry between back and cancel.
        Boolean backPressed = intent.getBooleanExtra(getString(R.string.is_back_pressed), false);
        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
            ActionType.CANCEL_ADDITIONAL_FIELDS,
            "Additional Fields " + (backPressed ? "back" : "cancel") + " button pressed for a New"
                + " SSCC", getString(R.string.empty_string)));
      }
      // Dismissed after either branch; the dialog field must already be set, which happens in
      // onUserDefinedFieldsLoaded before this broadcast can be sent.
      userDefinedFieldsDialog.dismiss();
    }
  };
  /**
   * Receiver for finished tag formatting.
   */
  protected BroadcastReceiver formattingReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Delegates so that subclasses can change the handling by overriding onTagsFormatted.
      onTagsFormatted(context, intent);
    }
  };

  /**
   * Used when only container aggregation is enabled: a stored positive quantity is shown again and
   * scanning is allowed at once; otherwise the serial field is locked and the quantity field is
   * enabled and focused so a quantity must be entered first. For example a stored quantity of 12
   * shows 12 and focuses the serial field, while -1 focuses the quantity field.
   */
  private void restoreContainerAggregationState() {
    if (containerAggregationQuantity > 0) {
      // Hint animation is turned off before setting the text so the floating hint sits above the
      // restored number at once instead of animating.
      containerAggregationLayout.setHintAnimationEnabled(false);
      containerAggregationEditText.setText(String.format(Locale.getDefault(), "%d",
          SharedPreferenceHelper.getContainerAggregationQuantity(getBaseContext())));
      enableEditText(serialNumberEditText);
    } else {
      disableEditText(serialNumberEditText);
      enableEditText(containerAggregationEditText);
    }
    // The multi-barcode field and its helper text are hidden in this mode; the null checks cover
    // layouts or init paths where those views were not found.
    if (multiBarcodeEditText != null) {
      multiBarcodeEditText.setVisibility(View.GONE);
      if (multiBarcodeHelperText != null) {
        multiBarcodeHelperText.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Used when only multi-barcode scanning is enabled; mirrors restoreContainerAggregationState,
   * with 0 as the unset value instead of -1.
   */
  private void restoreMultiBarcodeState() {
    if (multiBarcodeScanQuantity > 0) {
      multiBarcodeLayout.setHintAnimationEnabled(false);
      multiBarcodeEditText.setText(String.format(Locale.getDefault(), "%d",
          multiBarcodeScanQuantity));
      // A quantity of exactly 1 removes the stored multi-barcode mode config, matching the rule
      // applied when the user enters 1 in the field.
      clearMultiBarcodeConfig(multiBarcodeScanQuantity == 1);
      enableEditText(serialNumberEditText);
    } else {
      disableEditText(serialNumberEditText);
      enableEditText(multiBarcodeEditText);
    }
    if (containerAggregationEditText != null) {
      containerAggregationEditText.setVisibility(View.GONE);
    }
  }

  /**
   * Neither optional quantity is enabled, so both quantity fields are hidden and the serial field
   * is enabled and focused.
   */
  private void restoreSerialOnlyState() {
    if (containerAggregationEditText != null) {
      containerAggregationEditText.setVisibility(View.GONE);
    }
    if (multiBarcodeEditText != null) {
      multiBarcodeEditText.setVisibility(View.GONE);

      if (multiBarcodeHelperText != null) {
        multiBarcodeHelperText.setVisibility(View.GONE);
      }
    }
    enableEditText(serialNumberEditText);
  }

  /**
   * Hides and disables the details, additional fields and submit controls; updateSubmitState uses
   * this whenever childCount is zero or below.
   */
  private void disableActionButtons() {
    productDetailsButton.setVisibility(View.INVISIBLE);
    productDetailsButton.setEnabled(false);
    snDetailsButton.setVisibility(View.INVISIBLE);
    snDetailsButton.setEnabled(false);

    additionalFieldsButton.setVisibility(View.INVISIBLE);
    additionalFieldsButton.setEnabled(false);

    submitButton.setVisibility(View.INVISIBLE);
    submitButton.setEnabled(false);
    // The same view as submitButton is fetched again by id and restyled with the disabled
    // background and gray text that showSubmitControls reverses.
    Button submitText = findViewById(R.id.submit_button);
    submitText.setEnabled(false);
    submitText.setBackgroundResource(R.drawable.text_button_disabled);
    submitText.setTextColor(ContextCompat.getColor(this, R.color.medium_gray));
  }

  /**
   * Closes the progress dialog before leaving for the serial number details screen built by
   * serialNumberDetailsIntent.
   */
  private void showSerialNumberDetails(ArrayList<ItemSelection> children) {
    dismissProgressAndLoader();
    Intent intent = serialNumberDetailsIntent(children);
    ActivityNavigator.startActivityNoRestore(intent, this);
  }

  /**
   * A false argument makes this a no-op; a true one deletes the stored config and sets
   * sharedPrefsModified, which storeMultiBarcodeConfig callers check to restore it later.
   */
  private void clearMultiBarcodeConfig(boolean storeShared) {
    if (storeShared) {
      SharedPreferenceHelper.deleteMultiBarcodeScanModeConfig(getBaseContext());
      sharedPrefsModified = true;
    }
  }

  /**
   * No bounds are applied, so a removal while the count is 0 leaves it at -1, which
   * updateSubmitState then treats like zero.
   */
  private void updateChildCount(boolean isAdded) {
    if (isAdded) {
      childCount++;
    } else {
      childCount--;
    }
  }

  /**
   * Writes the current multiBarcodeScanEnabled value back to shared preferences only when the
   * caller passes true.
   */
  private void storeMultiBarcodeConfig(boolean storeShared) {
    if (storeShared) {
      SharedPreferenceHelper.storeMultiBarcodeScanModeConfig(getBaseContext(),
          multiBarcodeScanEnabled);
    }
  }

  private void setupAggregationListeners() {
    // Touching the field starts a new quantity entry: the quantity drops to -1, which makes
    // isScanEnabled refuse scans, and the serial and multi-barcode fields are locked until a valid
    // number is confirmed.
    containerAggregationEditText.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View aView, MotionEvent motionEvent) {
        styleTextInputLayout(containerAggregationLayout);
        disableEditText(serialNumberEditText);
        containerAggregationQuantity = -1;
        if (multiBarcodeScanEnabled) {
          disableEditText(multiBarcodeEditText);
        }
        // Returning false lets the EditText still handle the touch, so focus and cursor placement
        // work as usual.
        return false;
      }
    });

    containerAggregationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView aTextView, int actionId, KeyEvent event) {
        // Only the Done action is handled; any other editor action returns false and keeps its
        // default behavior.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          Integer quantity = 0;
          String filterQuantity = aTextView.getText().toString();
          if (StringUtils.isNotEmpty(filterQuantity)) {
            // Empty text leaves quantity at 0, which falls into the error branch below; for
            // example "25" parses to 25.
            quantity = Integer.valueOf(filterQuantity);
          }

          // Check that the typed quantity is within the allowed range before enabling scanning
          if (quantity > 0 && quantity <= 5000) {
            // The accepted range is 1 to 5000 inclusive, and a valid value is stored in both the
            // field and shared preferences, where restoreContainerAggregationState reads it back.
            containerAggregationQuantity = quantity;
            styleTextInputLayout(containerAggregationLayout);
            SharedPreferenceHelper.storeContainerAggregationQuantity(getBaseContext(),
                containerAggregationQuantity);

            // Chooses where focus goes next: the serial field, unless multi-barcode scanning is on
            // and its quantity is still unset, in which case that field is next; if that quantity
            // is already set, its field is only re-enabled because the touch handler locked it.
            EditText nextField = serialNumberEditText;
            if (multiBarcodeScanEnabled) {
              if (multiBarcodeScanQuantity <= 0) {
                nextField = multiBarcodeEditText;
              } else {
                multiBarcodeEditText.setEnabled(true);
              }
            }

            enableEditText(nextField);
            hideKeyboard();
            aggregationInProgress = false;

            // The new quantity is kept even when it is below the children already aggregated; the
            // dialog only warns. For example with 10 children, entering 8 shows the warning while
            // 10 does not.
            if (containerAggregationQuantity < getChildCount()) {
              aggregationDialog = showConfirmPromptWithLog(
                  getString(R.string.new_sscc_container_agg_qty_exceeded),
                  getString(R.string.new_sscc_container_agg_qty_exceeded_info),
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View aView) {
                      dismissAlertSafely(aggregationDialog);
                    }
                  });
              // Touching outside is disabled so the warning can only be closed through its button.
              aggregationDialog.setCanceledOnTouchOutside(false);

              presentDialog(aggregationDialog);
            }
          } else {
            // Defaults to the over-limit message; any value of 0 or less, including empty text,
            // uses the general quantity error instead. For example 5001 gives the limit message
            // and 0 the general one.
            int errorMsgId = R.string.new_sscc_container_agg_limit_exceeded_error;
            if (quantity <= 0) {
              errorMsgId = R.string.new_sscc_container_agg_error;
            }

            showInputError(null, getString(errorMsgId), containerAggregationLayout);
            // The error leaves the action unconsumed and containerAggregationQuantity stays at -1
            // from the touch handler, so scanning remains blocked.
            return false;
          }
          return true;
        }
        return false;
      }
    });
  }

  private void setupMultiBarcodeListeners() {
    // Touching the field resets the quantity to 0, which makes isPrintRequired refuse printing
    // until a valid quantity is confirmed, and locks the serial and aggregation fields.
    multiBarcodeEditText.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View aView, MotionEvent motionEvent) {
        styleTextInputLayout(multiBarcodeLayout);
        multiBarcodeHelperText.setVisibility(View.VISIBLE);
        multiBarcodeScanQuantity = 0;
        disableEditText(serialNumberEditText);
        if (containerAggregationEnabled) {
          disableEditText(containerAggregationEditText);
        }

        return false;
      }
    });

    multiBarcodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView aTextView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          Integer quantity = 0;
          String filterQuantity = aTextView.getText().toString();
          if (StringUtils.isNotEmpty(filterQuantity)) {
            // The field is updated before the range check, so an out-of-range entry such as 150 is
            // kept in multiBarcodeScanQuantity while the error is shown; empty text leaves the
            // current value.
            quantity = Integer.valueOf(filterQuantity);
            multiBarcodeScanQuantity = quantity;
          }

          // Check that the typed quantity is within the allowed range
          if (quantity >= 1 && quantity <= 100) {
            // The accepted range is 1 to 100. A quantity of 1 removes the stored mode config; any
            // larger value writes it back only when an earlier step had removed it, as recorded by
            // sharedPrefsModified.
            if (quantity == 1) {
              clearMultiBarcodeConfig(true);
            } else {
              storeMultiBarcodeConfig(sharedPrefsModified);
            }
            styleTextInputLayout(multiBarcodeLayout);
            SharedPreferenceHelper.storeMultiBarcodeScanModeQuantity(getBaseContext(),
                multiBarcodeScanQuantity);

            // Without aggregation the serial field is next; with aggregation and no quantity yet,
            // the aggregation field is next; with a quantity already set, that field is re-enabled
            // after the touch lock and the serial field is focused.
            EditText nextField = serialNumberEditText;
            if (!containerAggregationEnabled) {
              hideKeyboard();
            } else if (containerAggregationQuantity <= 0) {
              nextField = containerAggregationEditText;
            } else {
              containerAggregationEditText.setEnabled(true);
              hideKeyboard();
            }

            enableEditText(nextField);
            return true;
          } else {
            showInputError(null, getString(R.string.new_sscc_multi_barcode_scan_error),
                multiBarcodeLayout);
            // On error the helper text is hidden and both the serial field and, when aggregation
            // is on, its field are locked; the null passed otherwise is ignored by
            // disableEditText.
            multiBarcodeHelperText.setVisibility(View.GONE);
            disableEditText(serialNumberEditText);
            disableEditText(containerAggregationEnabled ? containerAggregationEditText : null);
          }
        }
        return false;
      }
    });
  }

  /**
   * Reads the same view as serialNumberEditText by id; onContainerScanned writes the formatted tag
   * there first, so the aggregation logs record that formatted value.
   */
  private String getChildSerialNumber() {
    return ((TextView) findViewById(R.id.child_serial_number_edit_text)).getText().toString();
  }

  /**
   * Used when both optional quantities are enabled. Scanning opens only when both are positive;
   * otherwise the set one is shown, the missing one is enabled for entry, and the serial field
   * stays locked. For example aggregation 20 with multi-barcode 0 shows 20 and focuses the
   * multi-barcode field.
   */
  private void restoreDualInputState() {
    if (multiBarcodeScanQuantity > 0 && containerAggregationQuantity > 0) {
      clearMultiBarcodeConfig(multiBarcodeScanQuantity == 1);
      enableEditText(serialNumberEditText);

      multiBarcodeLayout.setHintAnimationEnabled(false);
      multiBarcodeEditText.setText(String
          .format(Locale.getDefault(), "%d", multiBarcodeScanQuantity));

      containerAggregationLayout.setHintAnimationEnabled(false);
      containerAggregationEditText.setText(String
          .format(Locale.getDefault(), "%d", containerAggregationQuantity));
    } else {
      if (multiBarcodeScanQuantity > 0) {
        clearMultiBarcodeConfig(multiBarcodeScanQuantity == 1);
        multiBarcodeLayout.setHintAnimationEnabled(false);
        multiBarcodeEditText.setText(String
            .format(Locale.getDefault(), "%d", multiBarcodeScanQuantity));
        enableEditText(containerAggregationEditText);
      } else if (containerAggregationQuantity <= 0) {
        enableEditText(containerAggregationEditText);
        disableEditText(multiBarcodeEditText);
      } else {
        containerAggregationLayout.setHintAnimationEnabled(false);
        containerAggregationEditText.setText(String
            .format(Locale.getDefault(), "%d", containerAggregationQuantity));
        enableEditText(multiBarcodeEditText);
      }
      // Runs last so the serial field is locked in every incomplete case, after the enable calls
      // above have moved focus.
      disableEditText(serialNumberEditText);
    }
  }

  /**
   * The focused input is saved as its view id. setScreenState compares against the same three
   * ids.
   */
  @Override
  protected SessionState getScreenState() {
    // When none of the three inputs has focus the code is left at its default, and setScreenState
    // then matches no view id and requests no focus.
    SessionState activityState = new SessionState();
    if (serialNumberEditText.hasFocus()) {
      logger.log(Level.INFO, "Saving focus on serial number edit field.");
      activityState.setCode(R.id.child_serial_number_edit_text);
    } else if (multiBarcodeScanEnabled && multiBarcodeEditText.hasFocus()) {
      logger.log(Level.INFO, "Saving focus on multiBarcodeScanField edit field.");
      activityState.setCode(R.id.multi_barcode_scan_txt_input);
    } else if (containerAggregationEnabled && containerAggregationEditText.hasFocus()) {
      logger.log(Level.INFO, "Saving focus on containerAggregationQuantityField edit "
          + "field.");
      activityState.setCode(R.id.container_aggregation_quantity_txt_input);
    }
    // Log serial number edit text
    String serialNumberText = serialNumberEditText.getText().toString();
    // The serial text is only logged here; no attribute is written for it.
    if (!StringUtils.equals(getString(R.string.empty_string), serialNumberText)) {
      logger.log(Level.INFO, "Saving serial number edit text: " + serialNumberText);
    }

    // Store child count
    if (childCount > 0) {
      logger.log(Level.INFO, "Saving child count of: " + childCount);
      activityState.setAttribute(getString(R.string.child_count_label), childCount);
    }
    logger.log(Level.INFO, "Saving user defined fields flag");
    // The flag is stored as a JSON string such as "true", which setScreenState parses back with
    // Gson.
    activityState.setAttribute(getString(R.string.user_defined_fields_flag),
        new Gson().toJson(Boolean.valueOf(printReady)));

    if (packagingCodes != null) {
      logger.log(Level.INFO, "Saving print configuration");
      // The list is saved as JSON and restored with a TypeToken for ArrayList of
      // PackagingCodeMetaData, because the element type is not kept at runtime.
      String json = new Gson().toJson(packagingCodes);
      activityState.setAttribute(getString(R.string.packaging_code_list), json);
    }

    if (StringUtils.isNotEmpty(receivingSystem)) {
      logger.log(Level.INFO, "Saving receiving system: " + receivingSystem);
      activityState.setAttribute(getString(R.string.receiving_system), receivingSystem);
    }

    if (StringUtils.isNotEmpty(sendingSystem)) {
      logger.log(Level.INFO, "Saving sending system: " + sendingSystem);
      activityState.setAttribute(getString(R.string.sending_system), sendingSystem);
    }

    // Store the active parent id
    if (StringUtils.isNotEmpty(parentContainerId)) {
      logger.log(Level.INFO, "Saving active parent id: " + parentContainerId);
      activityState.setAttribute(getString(R.string.parent_container_id), parentContainerId);
    }

    // The multi-barcode values are saved only while that mode is on; setScreenState treats a
    // missing flag as disabled and then skips the other two.
    if (multiBarcodeScanEnabled) {
      logger.log(Level.INFO, "Saving isMultiBarcodeScanningEnabled: " + multiBarcodeScanEnabled);
      activityState.setAttribute(getString(R.string.multibarcode_config), multiBarcodeScanEnabled);

      logger.log(Level.INFO, "Saving wasSharedPrefsModified: " + sharedPrefsModified);
      activityState.setAttribute(getString(R.string.multibarcode_sharedprefs_modified),
          sharedPrefsModified);

      logger.log(Level.INFO, "Saving multiBarcodeScanningBatchQuantity: " + multiBarcodeScanQuantity);
      activityState.setAttribute(getString(R.string.multibarcode_quantity), multiBarcodeScanQuantity);
    }

    // The aggregation quantity is saved only while aggregation is enabled, and may be -1 when no
    // quantity has been confirmed.
    if (containerAggregationEnabled) {
      logger.log(Level.INFO, "Saving isContainerAggregationQuantityEnabled: "
          + containerAggregationEnabled);
      activityState.setAttribute(
          getString(R.string.container_agg_qty_config), containerAggregationEnabled);

      logger.log(Level.INFO, "Saving containerAggregationQuantity: "
          + containerAggregationQuantity);
      activityState.setAttribute(
          getString(R.string.container_agg_qty), containerAggregationQuantity);
    }
    return activityState;
  }

  /**
   * Restores the screen state saved by {@link #getScreenState()}.
   *
   * @param activityState the saved state
   */
  @Override
  protected void setScreenState(SessionState activityState) {
    // Each string replaces the current value only when the saved one is non-empty, so values
    // loaded by loadPrintConfig stay otherwise.
    String parentId = (String) activityState.getAttribute(getString(R.string.parent_container_id));
    if (StringUtils.isNotEmpty(parentId)) {
      parentContainerId = parentId;
    }
    String sending = (String) activityState.getAttribute(getString(R.string.sending_system));
    if (StringUtils.isNotEmpty(sending)) {
      sendingSystem = sending;
    }
    String receiving = (String) activityState.getAttribute(getString(R.string.receiving_system));
    if (StringUtils.isNotEmpty(receiving)) {
      receivingSystem = receiving;
    }
    String userDefinedFieldsFlag =
        (String) activityState.getAttribute(getString(R.string.user_defined_fields_flag));
    if (userDefinedFieldsFlag != null) {
      // Parses the JSON string written by getScreenState back into printReady.
      printReady = new Gson().fromJson(userDefinedFieldsFlag, boolean.class).booleanValue();
    }
    String packagingCodesJson =
        (String) activityState.getAttribute(getString(R.string.packaging_code_list));
    if (packagingCodesJson != null) {
      // Restores the list saved as JSON; the cast to a raw List only bridges the generic type
      // returned by Gson.
      packagingCodes = (List) new Gson().fromJson(packagingCodesJson,
          new TypeToken<ArrayList<PackagingCodeMetaData>>() {}.getType());
    }

    Object multiBarcodeConfig = activityState.getAttribute(getString(R.string.multibarcode_config));
    // A missing flag means disabled, and the saved quantity and modified flag are then not read.
    multiBarcodeScanEnabled = multiBarcodeConfig != null && (Boolean) multiBarcodeConfig;
    if (multiBarcodeScanEnabled) {
      // getScreenState writes this attribute together with the enabled flag, so it is present
      // whenever the flag read above is true.
      sharedPrefsModified = (Boolean) activityState.getAttribute(
          getString(R.string.multibarcode_sharedprefs_modified));
      Object quantity = activityState.getAttribute(getString(R.string.multibarcode_quantity));
      if (quantity != null) {
        // Saved numbers are read back as Double and truncated with intValue, so 3.0 becomes 3.
        multiBarcodeScanQuantity = ((Double) quantity).intValue();
      }
      if (multiBarcodeScanQuantity != null && multiBarcodeScanQuantity > 0) {
        // Only a positive quantity is written into the field; 0 leaves whatever text the field
        // already has.
        multiBarcodeEditText.setText(String.valueOf(multiBarcodeScanQuantity));
      }
    }

    Object aggregationConfig =
        activityState.getAttribute(getString(R.string.container_agg_qty_config));
    // As above, a missing flag means disabled; the current containerAggregationQuantity is then
    // left unchanged.
    containerAggregationEnabled = aggregationConfig != null && (Boolean) aggregationConfig;
    if (containerAggregationEnabled) {
      Object quantity = activityState.getAttribute(getString(R.string.container_agg_qty));
      if (quantity != null) {
        containerAggregationQuantity = ((Double) quantity).intValue();
      }
      if (containerAggregationQuantity != null && containerAggregationQuantity > 0) {
        containerAggregationEditText.setText(String.valueOf(containerAggregationQuantity));
      }
    }

    String serialNumberText =
        (String) activityState.getAttribute(getString(R.string.sns_edit_text_field));
    if (StringUtils.isNotEmpty(serialNumberText)) {
      logger.log(Level.INFO, "Restoring serial number text field: " + serialNumberText);
      serialNumberEditText.setText(serialNumberText);
      serialNumberEditText.setSelection(serialNumberText.length());
    }

    // The saved code is compared with the same three view ids that getScreenState writes; any
    // other value requests no focus.
    if (activityState.getCode() == R.id.child_serial_number_edit_text) {
      logger.log(Level.INFO, "Restoring focus to serial number edit field.");
      serialNumberEditText.requestFocus();
    } else if (activityState.getCode() == R.id.multi_barcode_scan_txt_input) {
      logger.log(Level.INFO, "Restoring focus to multiBarcodeScanField edit field.");
      multiBarcodeEditText.requestFocus();
    } else if (activityState.getCode() == R.id.container_aggregation_quantity_txt_input) {
      logger.log(Level.INFO, "Restoring focus to containerAggregationQuantityField edit field.");
      containerAggregationEditText.requestFocus();
    }

    Object savedChildCount = activityState.getAttribute(getString(R.string.child_count_label));
    if (savedChildCount != null) {
      // The count is read as Double and applied only when positive, raising the 0 set by
      // initViews.
      double count = (Double) savedChildCount;
      if (count > 0.0) {
        childCount = (int) count;
      }
    }
  }

  /**
   * Sets up the listeners of the enabled quantity input fields.
   */
  protected void startIdleTimeout() {
    // Attaches the touch and Done handlers only to the quantity fields whose mode is enabled;
    // initViews calls this after the init methods have looked those views up.
    if (containerAggregationEnabled) {
      setupAggregationListeners();
    }
    if (multiBarcodeScanEnabled) {
      setupMultiBarcodeListeners();
    }
  }

  /**
   * Gets the title of the cancel prompt.
   *
   * @return the cancel prompt title
   */
  protected String getCancelPromptTitle() {
    return getString(R.string.cancel_prompt_title_format_manage_containers_new_sscc);
  }

  /**
   * @return the number of filled children in the active container
   */
  public int getChildCount() {
    // Compared with the confirmed aggregation quantity to decide whether the exceeded warning is
    // shown.
    return childCount;
  }

  /**
   * Shows the serial number details for the formatted tags of the intent.
   *
   * @param context the context
   * @param intent  the intent holding the tag list
   */
  protected void onTagsFormatted(Context context, Intent intent) {
    // The tag map comes from the formatting broadcast; after converting it to rows the presenter
    // is unpaused, ending the pause set in onSerialDetailsLoaded, before the details screen opens.
    Map tagList = (Map) intent.getSerializableExtra(context.getString(R.string.tag_list));
    ArrayList<ItemSelection> children = presenter.toRowList(tagList);
    presenter.setPaused(false);
    showSerialNumberDetails(children);
  }

  /**
   * Disables given view.
   *
   * @param view the EditText represented by the input.
   */
  protected void disableEditText(EditText view) {
    // Null-safe so callers can pass an optional field; it also removes the focus listener that
    // enableEditText attaches.
    if (view != null) {
      view.setEnabled(false);
      view.setOnFocusChangeListener(null);
    }
  }

  /**
   * Handles a decoded tag.
   *
   * @param tag the tag read
   */
  @Override
  public void onTagDecoded(DecodedTag tag) {
    // A progress dialog is shown here and closed later by the response handlers. The formatted id
    // is kept so showErrorMessage can log it.
    logger.log(Level.INFO, "handleDecodedTag: barcode " + tag.getTagId());
    showProgressDialog();
    formattedTagId = TagFormatHelper.formatTagId(tag);
    // In the editable state the scan is treated as the printed-tag confirmation; otherwise its
    // format is kept for the analytics events sent by the aggregation handlers.
    if (isEditable()) {
      confirmPrintedTag(tag);
    } else {
      tagFormat = tag.getTagFormat();
      styleTextInputLayout(getSerialNumberInputLayout());
    }
  }

  /**
   * Helper that hides the additional product information for this product, lot and expiry when a
   * container has no product data associated with it
   *
   * @param productData the information on the items within the container
   */
  protected void updateProductInfo(ProductLotExpiry productData) {
    ConstraintLayout childProductInfo = getProductInfoLayout();

    // The rows become invisible rather than gone, so their space stays in the layout when there is
    // no product data.
    int visibility = productData != null ? View.VISIBLE : View.INVISIBLE;
    setProductRowsVisibility(visibility);
  }

  /**
   * Load the product details into the intent and switch to the product details view.
   *
   * @param details The ProductDetailsResponse received
   */
  @Override
  public void onProductDetailsLoaded(ProductDetailsResponse details) {
    // Converts the product list into row data for the product details screen, which opens without
    // restoring saved state.
    dismissProgressAndLoader();
    ArrayList<ItemSelection> productRowData = TableRowHelper
        .convertProductsToRowData(details.getProductList());
    Intent intent = productDetailsIntent(productRowData);
    ActivityNavigator.startActivityNoRestore(intent, this);
  }

  /**
   * Formats the children of the response.
   *
   * @param serialDetailsResponse SerialDetailsResponse
   */
  @Override
  public void onSerialDetailsLoaded(SerialDetailsResponse serialDetailsResponse) {
    // The presenter stays paused while formatting runs. onTagsFormatted unpauses it when the
    // formatted list arrives.
    presenter.setPaused(true);
    // The formatted result comes back as a broadcast that formattingReceiver passes to
    // onTagsFormatted; that receiver is registered only between loadPrintConfig and onPause.
    tagFormatHelper = new TagFormatHelper(this, true);
    tagFormatHelper.formatTags(serialDetailsResponse.getChildren(), null);
  }

  /**
   * Displays an error message from the server.
   *
   * @param errorCode    the error code
   * @param errorMessage the error message
   */
  @Override
  public void onErrorResponseWithIndex(ErrorResponseCode errorCode, String errorMessage,
      int tagIndex,
      String scannedTagId) {
    // The scanned id replaces formattedTagId so showErrorMessage logs the tag that failed; the tag
    // index is not used here.
    this.formattedTagId = scannedTagId;
    showErrorMessage(errorCode, errorMessage);
  }

  /**
   * Present the User Defined Fields dialog on the NewSscc screen.
   *
   * @param response the response
   */
  @Override
  public void onUserDefinedFieldsLoaded(UserDefinedFieldsResponse response) {
    // Creating the dialog is all that happens here; its save or cancel result comes back on the
    // user-defined-fields broadcast that userDefinedFieldsReceiver handles.
    dismissProgressAndLoader();
    userDefinedFieldsDialog = new UserFieldsDialog(
        this,
        response.getUserDefinedFields(),
        getString(R.string.user_defined_fields_broadcast));
  }

  @Override
  public void onPrintResponse(PrintResponse response) {
    // Matches the printer name stored by printerConfirmReceiver against the display names of the
    // printers from onPrintersLoaded; the first match is printed to, and with no match nothing is
    // printed.
    String printerName =
        getIntent().getStringExtra(getString(R.string.printer_parcelable));

    printers.getPrinterList()
        .stream()
        .filter(printer ->
            StringUtils.equals(printerName, printer.getDisplayName()))
        .findFirst()
        .ifPresent(printer -> provisionAndPrint(response, printer));

    // The printer list is cleared after each response, so a further print response needs a new
    // onPrintersLoaded first.
    printers = null;
  }

  /**
   * Build the list of printers in the page and display the popup for selection.
   *
   * @param printers PrintersResponse
   */
  @Override
  public void onPrintersLoaded(PrintersResponse printers) {
    logger.log(Level.INFO, "Printers response received. Displaying printers popup "
        + "to user.");
    dismissProgressAndLoader();

    // Kept for onPrintResponse and provisionAndPrint, which both read this field.
    this.printers = printers;

    // The dialog reports confirmation and dropdown changes through the two broadcasts registered
    // for printerConfirmReceiver and printerDropdownReceiver.
    printerSelectionDialog = new PrinterSelectionDialog(this,
        printers.getPrinterList(),
        printers.getLastSelectedPrinter(),
        getString(R.string.printer_selection_dropdown_confirmation_broadcast),
        getString(R.string.printer_selection_dropdown_broadcast));
  }

  /**
   * Display a confirmation message on the Manage Containers screen stating the status of the newly
   * printed container.
   *
   * @param response The response for the PCS.
   */
  @Override
  public void onPrintingConfigReceived(PrintingConfigurationResponse response) {
    dismissProgressAndLoader();

    // The message is the cancelled text when cancelled is true; otherwise it is the success text
    // formatted with the serial number that provisionAndPrint stored from the print response.
    String confirmation;
    if (cancelled) {
      confirmation = getString(R.string.new_sscc_cancelled);
    } else {
      String serialNumber =
          getIntent().getStringExtra(getString(R.string.serial_number_parcelable));
      confirmation = String.format(getString(R.string.print_confirm_success),
          serialNumber);
    }
    // The configuration is stored before finishing so later screens and the next loadPrintConfig
    // read it from shared preferences.
    SharedPreferenceHelper.storePrintConfig(getBaseContext(), new Gson().toJson(response));
    getIntent().putExtra(getString(R.string.result_message), confirmation);
    setResult(RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  /**
   * Updates the screen with the result of a container scan.
   *
   * @param response ContainerScanResponse
   */
  @Override
  public void onContainerScanned(ContainerScanResponse response) {
    logger.log(Level.INFO, "Received container scan response");
    // The field is filled with the formatted tag before branching, so getChildSerialNumber logs
    // that value in both handlers.
    serialNumberEditText.setText(response.getContainer().getFormattedTag());
    boolean tagRemoved = response.isTagRemoved();
    SomContainer som = response.getContainer();

    // The response's removal flag picks the branch: false means the child was added to the open
    // container, true means it was taken out.
    if (!tagRemoved) { //successful aggregation received
      onContainerAggregated(som);
    } else {
      onContainerDisaggregated(som);
    }
  }

  /**
   * Display SSCC serial number error information to user.
   *
   * @param tagId        the encoded tag id
   * @param errorMessage the message to show to user
   */
  protected abstract void showSerialNumberError(String tagId, String errorMessage);

  /**
   * Passed to the analytics completion event in onPrintConfigSaved.
   */
  protected ContainerType getContainerType() {
    return ContainerType.SSCC;
  }

  /**
   * Enables given view.
   *
   * @param view the EditText represented by the input.
   */
  protected void enableEditText(EditText view) {
    // Null-safe; because each call requests focus, the last field enabled in a sequence ends up
    // focused, which the restore methods rely on.
    if (view != null) {
      view.setEnabled(true);
      view.setOnFocusChangeListener(focusChangeListener);
      view.setFocusable(true);
      view.requestFocus();
    }
  }

  /**
   * Update the GUI to show the product, lot and expiry of the product within the container when the
   * scan was successful
   *
   * @param productData the information on the items within the container
   */
  protected void showProductLotExpiry(ProductLotExpiry productData) {

    // Fills the three product rows, refreshes the count row and the submit controls, and finally
    // updates row visibility; callers pass only non-null data.
    ConstraintLayout childProductInfo = getProductInfoLayout();
    childProductInfo.setVisibility(View.VISIBLE);
    setProductText(productData.getProduct());
    setLotText(productData.getLot());
    setExpiryText(productData.getExpiry());
    updateChildCountDisplay();
    updateSubmitState();
    updateProductInfo(productData);
  }

  /**
   * Send the print request to provision the container using the printer list.
   */
  protected void provisionAndPrint(PrintResponse printResponse, Printer printer) {

    // Hands the print response, the printer list and the chosen printer to the presenter, with
    // "SSCC" as the label.
    presenter.sendPrintJob(printers, printResponse, printer, "SSCC");

    // The SSCC value from the response's master data is stored as the serial number that
    // confirmPrintedTag compares the scanned tag with and that the confirmation messages use.
    if (printResponse.getMasterDataElementList() != null) {
      BaseContainerPresenter.findMasterDataElement(printResponse,
          MasterDataElement.MasterDataElementEnum.SSCC_00)
          .ifPresent(element -> getIntent().putExtra(
              getString(R.string.serial_number_parcelable), element.getValue()));
    } else {
      // With no master data the serial number extra keeps any value it already had.
      logger.log(Level.SEVERE, "No Master Data Elements found");
    }
  }

  /**
   * Cancel the provisioning and return.
   *
   * @param response the response
   */
  @Override
  public void onPrintConfigLoaded(PrintingConfigurationResponse response) {
    // The cancellation path: it always reports the cancelled message, stores the configuration and
    // finishes with RESULT_OK.
    dismissProgressAndLoader();
    getIntent().putExtra(getString(R.string.result_message),
        getString(R.string.new_sscc_cancelled));
    SharedPreferenceHelper.storePrintConfig(getBaseContext(), new Gson().toJson(response));
    setResult(RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  /**
   * Gets the process type of this screen.
   *
   * @return the process type
   */
  protected AnalyticsModule getProcessType() {
    return AnalyticsModule.NEW_SSCC;
  }

  /**
   * Sets the Product Details screen to navigate to.
   */
  protected Intent productDetailsIntent(ArrayList<ItemSelection> productRowData) {
    // Packaging code and UOM are forwarded from this activity's intent so the details screen shows
    // the same header values.
    Intent intent = new Intent(this, NewSsccProductDetailsActivity.class);
    intent.putParcelableArrayListExtra(
        getString(R.string.sscc_product_details),
        productRowData);
    intent.putExtra(getString(R.string.packaging_code_parcelable),
        getPackagingCode());
    intent.putExtra(getString(R.string.packaging_uom_parcelable),
        getPackagingUom());
    return intent;
  }

  /**
   * Displays an error message from the server.
   *
   * @param errorCode    the error code
   * @param errorMessage the error message
   */
  @Override
  public void showErrorMessage(ErrorResponseCode errorCode, String errorMessage) {
    dismissProgressAndLoader();

    // The enabled flag decides whether the error is logged as a scanned or a manual entry; it is
    // cleared at the end of this method.
    ActionType actionType = enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN
        : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    logger.log(LogEventHelper.buildLogRecord(
        Level.INFO, getCategoryType(), actionType,
        errorMessage, formattedTagId));
    // Reads the formatted serial number that onCompanyPrefixSelected stored, which the subclass
    // error display receives.
    String rawTagId = getIntent().getStringExtra(
        getString(R.string.formatted_serial_number_parcelable));

    // A printed-tag mismatch, or any error while in the editable state, goes to the subclass
    // display with an error tone instead of a field error.
    if (errorCode.getErrorCode() == ErrorResponseCode.SCANNED_PROVISIONED_BARCODE_MISMATCH
        .getErrorCode() || isEditable()) {
      showSerialNumberError(rawTagId, errorMessage);
      playErrorTone();
    } else {
      TextInputLayout inputLayout;
      EditText focusEditText;
      // Delivery errors point the user to the delivery number field; every other error marks the
      // serial field, clearing it first when the entry was scanned.
      if (errorCode.getErrorCode() == ErrorResponseCode.DELIVERY_NOT_IN_SOM.getErrorCode()
          || errorCode.getErrorCode() == ErrorResponseCode.DELIVERY_ALREADY_COMPLETED.getErrorCode()
          || errorCode.getErrorCode()
          == ErrorResponseCode.DELIVERY_IN_PROGRESS_IN_SOM.getErrorCode()) {
        focusEditText = deliveryNumberEditText;
        inputLayout = findViewById(R.id.reserialize_delivery_number_text_layout);
      } else {
        if (enabled) {
          serialNumberEditText.getText().clear();
        }
        focusEditText = serialNumberEditText;
        inputLayout = getSerialNumberInputLayout();
      }
      // The cursor is moved to the end of the chosen field's text before the error is shown on its
      // layout.
      focusEditText.setSelection(focusEditText.getText().length());
      showInputError(errorCode, errorMessage, inputLayout);
    }
    enabled = false;
  }

  /**
   * Return to Manage Containers page once container has been finalized.
   *
   * @param response the Printing configuration response
   */
  @Override
  public void onPrintConfigSaved(PrintingConfigurationResponse response) {
    dismissProgressAndLoader();
    // The completion event is sent for the NEW_SSCC process type or whenever the intent carries a
    // container type, so a subclass with another process type needs that extra to send it.
    if (getProcessType() == AnalyticsModule.NEW_SSCC
        || getIntent().getStringExtra(getString(R.string.container_type)) != null) {
      FirebaseAnalyticsHelper.sendContainerCompleteEvent(this, getProcessType(),
          getContainerType());
    }

    // Unlike onPrintingConfigReceived, this confirmation uses the formatted serial number stored
    // by onCompanyPrefixSelected.
    String serialNumber =
        getIntent().getStringExtra(getString(R.string.formatted_serial_number_parcelable));
    String confirmation = String.format(getString(R.string.print_confirm_success),
        serialNumber);
    getIntent().putExtra(getString(R.string.result_message), confirmation);
    SharedPreferenceHelper.storePrintConfig(getBaseContext(), new Gson().toJson(response));
    setResult(RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  /**
   * @return packaging code
   */
  protected String getPackagingCode() {
    // Returns null when the launching intent did not carry a packaging code.
    return getIntent().getStringExtra(getString(R.string.packaging_code_parcelable));
  }

  /**
   * Cancels the current operation and resets the application to the base state.
   *
   * @param aView the view
   */
  public void cancelClicked(View aView) {
    // Logs the cancel, shows progress and marks the transaction active; the cancel prompt shown in
    // hideProgress sets it back to inactive when the user confirms.
    LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
        ActionType.CANCEL, "Cancel Button Clicked ", "");
    logger.log(logRecord);
    showProgressDialog();
    presenter.setTransactionActive(true);
  }

  /**
   * Sets the Serial Number Details screen to navigate to.
   */
  protected Intent serialNumberDetailsIntent(ArrayList<ItemSelection> children) {
    // The children and both packaging values travel as intent extras to the serial number details
    // screen.
    Intent intent = new Intent(this, NewSsccSerialNumberDetailsActivity.class);
    intent.putParcelableArrayListExtra(getString(R.string.associated_containers), children);

    intent.putExtra(getString(R.string.packaging_code_parcelable), getPackagingCode());
    intent.putExtra(getString(R.string.packaging_uom_parcelable), getPackagingUom());
    return intent;
  }

  /**
   * Confirms the scanned SSCC tag with the printed one.
   *
   * @param aTag the tag read
   */
  protected void confirmPrintedTag(DecodedTag aTag) {
    // The scan state is reset first, so it is cleared even when the scanned tag does not match.
    resetScanState();
    String serialNumber = getIntent().getStringExtra(getString(R.string.serial_number_parcelable));
    // Only a match with the serial number stored from the print response sends the temporary
    // container; a mismatch does nothing further here.
    if (presenter.checkSerialMatch(serialNumber, aTag.getTagId())) {
      logger.log(LogEventHelper.buildLogRecord(
          Level.INFO, getCategoryType(), ActionType.CONFIRM_PRINTED_TAG,
          "Printed tag was scanned to confirm", serialNumber));
      // Send temporary container.
      TemporaryContainerRequest temporaryContainerRequest = createTemporaryContainerRequest();
      presenter.sendTemporaryContainer(temporaryContainerRequest);
    }
  }

  /**
   * Reset the scan button and dialog state.
   */
  protected abstract void resetScanState();

  /**
   * Builds TemporaryContainerRequest to verify scanned container.
   *
   * @return TemporaryContainerRequest
   */
  protected TemporaryContainerRequest createTemporaryContainerRequest() {
    // The packaging code goes into the company prefix field and the parent container id into the
    // id.
    TemporaryContainerRequest request = new TemporaryContainerRequest();
    request.setCompanyPrefix(getPackagingCode());
    request.setId(getInputValue());
    return request;
  }

  /**
   * Displays to the user the result of a child being aggregated to a parent container.
   *
   * @param container the newly formed container with new association
   */
  protected void onContainerAggregated(SomContainer container) {
    // The analytics event is sent only when onTagDecoded recorded a tag format, so a purely manual
    // entry sends none.
    ActionType actionType = enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN
        : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    LogRecord logRecord = LogEventHelper.buildLogRecord(
        Level.INFO, getCategoryType(), actionType,
        "Successfully aggregated to open container", getChildSerialNumber());
    logger.log(logRecord);
    logger.log(Level.INFO, "Updating UI with container info");
    if (tagFormat != null) {
      FirebaseAnalyticsHelper.sendContainerAggregationEvent(this,
          BasePresenter.toContainerType(tagFormat), getProcessType(), true, !isEnabled());
    }
    dismissProgressAndLoader();
    // When no product information comes back, the count still changes, but the count row and
    // submit controls are refreshed only through showProductLotExpiry, so they stay as they were.
    updateChildCount(true);

    ProductLotExpiry productLotExpiry = SerialNumberStatusHelper
        .getProductInformation(this, container.getContainerProducts(), null);
    if (productLotExpiry != null) {
      showProductLotExpiry(productLotExpiry);
    }
  }

  /**
   * Stores the formatted serial number in the intent and hands it on for display.
   *
   * @param companyPrefixValue  String - the formatted serial number
   */
  @Override
  public void onCompanyPrefixSelected(String companyPrefixValue) {
    // The value is stored under the formatted serial number key, which showErrorMessage,
    // onPrintConfigSaved and onPrintCancelled read back, before the subclass hook runs.
    dismissProgressAndLoader();
    getIntent().putExtra(
        getString(R.string.formatted_serial_number_parcelable), companyPrefixValue);
    onFormattedSerialNumber(companyPrefixValue);
  }

  /**
   * Subclass hook that receives the formatted serial number just stored in the intent.
   */
  protected abstract void onFormattedSerialNumber(String formattedSerialNumber);

  /**
   * @return Constraint Layout View
   */
  protected ConstraintLayout getProductInfoLayout() {
    return findViewById(R.id.child_product_info);
  }

  /**
   * Displays to the user the result of a child being disaggregated from a parent container.
   *
   * @param container the newly formed container with new association
   */
  protected void onContainerDisaggregated(SomContainer container) {
    // The error tone plays on every removal, flagging that the scan took a child out of the
    // container.
    playErrorTone();
    ActionType actionType = enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN
        : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    LogRecord logRecord = LogEventHelper.buildLogRecord(
        Level.INFO, getCategoryType(), actionType,
        "Successfully disaggregated from open container", getChildSerialNumber());
    logger.log(logRecord);
    if (tagFormat != null) {
      FirebaseAnalyticsHelper.sendContainerAggregationEvent(this,
          BasePresenter.toContainerType(tagFormat), getProcessType(), false, !isEnabled());
    }
    dismissProgressAndLoader();
    // Same rule as aggregation: without product information the count row and submit controls are
    // not refreshed here.
    updateChildCount(false);

    ProductLotExpiry productLotExpiry = SerialNumberStatusHelper
        .getProductInformation(this, container.getContainerProducts(), null);
    if (productLotExpiry != null) {
      showProductLotExpiry(productLotExpiry);
    }
  }

  protected TextInputLayout getSerialNumberInputLayout() {
    return findViewById(R.id.child_serial_number_input);
  }

  /**
   * All three product rows always get the same visibility.
   */
  protected void setProductRowsVisibility(int visibility) {
    TableRow productRow = findViewById(R.id.product_row);
    productRow.setVisibility(visibility);
    TableRow lotRow = findViewById(R.id.lot_row);
    lotRow.setVisibility(visibility);
    TableRow expiryRow = findViewById(R.id.expiry_row);
    expiryRow.setVisibility(visibility);
  }

  /**
   * Get the Packaging Uom value.
   *
   * @return String
   */
  protected String getPackagingUom() {
    return getIntent().getStringExtra(getString(R.string.packaging_uom_parcelable));
  }

  /**
   * Cancels printer confirmation.
   */
  public void cancelPrintConfirm() {
    // Logged first, then the scan state is reset and progress shown before the presenter saves
    // user data for the printed serial number with the current systems.
    logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
        ActionType.CANCEL_PRINT_CONFIRM,
        "Cancelling out of scan to confirm popup",
        getString(R.string.empty_string)));
    resetScanState();
    showProgressDialog();

    // This is called when the user presses cancel in the Scan to Confirm popup
    presenter.saveUserData(
        getIntent().getStringExtra(getString(R.string.serial_number_parcelable)),
        sendingSystem,
        receivingSystem);
  }

  /**
   * Clears whichever quantity field has focus, falling back to the serial field; clearing a
   * quantity field changes only its text, not the stored quantity.
   */
  @Override
  public void clearInput() {
    EditText editText;
    String emptyText;

    if (containerAggregationEditText != null && containerAggregationEditText.hasFocus()) {
      editText = containerAggregationEditText;
      emptyText = "";
    } else if (multiBarcodeEditText != null && multiBarcodeEditText.hasFocus()) {
      editText = multiBarcodeEditText;
      emptyText = "";
    } else {
      editText = serialNumberEditText;
      emptyText = getString(R.string.empty_string);
    }

    editText.setText(emptyText);
  }

  /**
   * Hide the Child Count Row by setting that value.
   */
  public void hideChildCountRow() {
    // Invisible rather than gone, so the row keeps its space in the layout.
    TableRow childCountRow = findViewById(R.id.child_count_row);
    childCountRow.setVisibility(View.INVISIBLE);
  }

  /**
   * Hiding needs a window token from the focused view, so with no focused view the keyboard is
   * left as it is.
   */
  protected void hideKeyboard() {
    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(
        Context.INPUT_METHOD_SERVICE);
    if (this.getCurrentFocus() != null) {
      inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus
          ().getWindowToken(), 0);
    }
  }

  /**
   * Gets the id of the active parent container.
   *
   * @return The active parent container id.
   */
  @Override
  public String getInputValue() {
    // Used as the id in the print, temporary container and user-defined fields requests.
    return parentContainerId;
  }

  /**
   * Gets the views related to container aggregation, including the text input and grabbing the
   * saved configuration
   */
  protected void initContainerAggregationViews() {
    // Aggregation is enabled only when the stored config string equals the yes resource; the
    // stored quantity is read even when it is disabled. initViews reads these fields, so this must
    // run first.
    containerAggregationEditText = findViewById(R.id.container_aggregation_quantity_txt_input);
    containerAggregationLayout = findViewById(R.id.container_aggregation_quantity_txt_layout);

    String config = SharedPreferenceHelper
        .getContainerAggregationQuantityConfiguration(getBaseContext());
    containerAggregationEnabled =
        StringUtils.isNotEmpty(config) && config.equals(getString(R.string.yes));
    containerAggregationQuantity =
        SharedPreferenceHelper.getContainerAggregationQuantity(getBaseContext());
  }

  /**
   * Gets the views related to multi barcode, including the text input and grabbing the saved
   * configuration
   */
  protected void initMultiBarcodeViews() {
    // Reads the multi-barcode flag and quantity from shared preferences and looks up the helper
    // text and view-errors button; like the aggregation init it must run before initViews.
    multiBarcodeEditText = findViewById(R.id.multi_barcode_scan_txt_input);
    multiBarcodeLayout = findViewById(R.id.multi_barcode_scan_txt_layout);
    multiBarcodeScanEnabled = SharedPreferenceHelper.getMultiBarcodeScanModeConfig(getBaseContext());
    multiBarcodeScanQuantity =
        SharedPreferenceHelper.getMultiBarcodeScanModeQuantity(getBaseContext());
    multiBarcodeHelperText = findViewById(R.id.multi_barcode_scan_helper_text);
    viewErrorsButton = findViewById(R.id.view_errors_button);
  }

  protected void initPresenter() {
    // onResume calls this each time, so every resume gets a new presenter bound to this activity.
    presenter = new NewSsccContainerPresenter(this, this);
  }

  public void initViews() {
    serialNumberEditText = findViewById(R.id.child_serial_number_edit_text);
    serialNumberSubmitButton = findViewById(R.id.serial_number_submit_button);
    // The watcher is given the inline submit button so it can react to changes in the serial text.
    serialNumberEditText.addTextChangedListener(
        new InlineSubmitTextInputWatcher(serialNumberSubmitButton)
    );
    // Multi-barcode mode needs several lines because onSerialNumberSubmitClicked splits the text
    // on newlines into separate tags.
    if (multiBarcodeScanEnabled) {
      serialNumberEditText.setSingleLine(false);
      serialNumberEditText.setLines(3);
      serialNumberEditText.setMaxLines(6);
      multiBarcodeLayout.setVisibility(View.VISIBLE);
    }
    additionalFieldsButton = findViewById(R.id.additional_fields_button);
    deliveryNumberEditText = findViewById(R.id.reserialize_delivery_number_txt_input);
    submitButton = findViewById(R.id.submit_button);

    // The count starts at zero on each view initialisation. setScreenState may raise it
    // afterwards.
    childCount = 0;
    productDetailsButton = findViewById(R.id.product_details_button);
    snDetailsButton = findViewById(R.id.sn_details_button);

    // Exactly one restore method runs, chosen by which optional quantity modes are enabled, and it
    // decides which field is enabled and focused first.
    if (multiBarcodeScanEnabled && containerAggregationEnabled) {
      restoreDualInputState();
    } else if (multiBarcodeScanEnabled && !containerAggregationEnabled) {
      restoreMultiBarcodeState();
    } else if (containerAggregationEnabled && !multiBarcodeScanEnabled) {
      restoreContainerAggregationState();
    } else {
      restoreSerialOnlyState();
    }
    // Listeners are attached after the restore so they only react to later user actions; the
    // product rows start hidden until a scan returns data.
    startIdleTimeout();
    updateSubmitState();
    setProductRowsVisibility(View.INVISIBLE);
  }

  /**
   * Display the cancel prompt to ensure that the screen can be exited.
   */
  @Override
  public void hideProgress() {
    // Shows a confirm prompt; only its yes button has a handler here, which logs, shows progress
    // and sets the transaction inactive.
    dismissProgressAndLoader();

    final String cancelTitle = getCancelPromptTitle();
    final DialogInterface.OnClickListener dialogClickListener =
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                ActionType.USER_PROMPT, "User Selected Yes to " + cancelTitle, "");
            logger.log(logRecord);
            showProgressDialog();
            logger.log(Level.INFO, "Sending cancel Request");
            presenter.setTransactionActive(false);
          }
        };

    showConfirmWithLog(cancelTitle, getString(R.string.lose_info)
        + getString(R.string.new_line), dialogClickListener);
  }

  /**
   * Inflates the Action Bar variables with the values from the Intent Parameters.
   */
  protected void populateHeaderFields() {
    // Get the GS1 Company Prefix value from the intent and display it
    String companyPrefixDisplay = getPackagingCode();
    // The company prefix is shown as stored, while the UOM goes through the display mapper before
    // being shown.
    TextView companyPrefixValue = findViewById(R.id.company_prefix_value);
    companyPrefixValue.setText(companyPrefixDisplay);

    String packagingUomValueInPrintingConfig = getPackagingUom();

    TextView packagingUomValue = findViewById(R.id.packaging_uom_value);

    showPackagingUomValue();
    packagingUomValue.setText(PackagingUomDisplayMapper
        .getPackagingUomDisplay(this,
            packagingUomValueInPrintingConfig));
  }

  protected void registerReceivers() {
    // Called on each resume through loadPrintConfig; onPause unregisters the same five receivers,
    // so registrations stay balanced.
    LocalBroadcastManager.getInstance(this).registerReceiver(printerConfirmReceiver,
        new IntentFilter(getString(R.string.printer_selection_dropdown_confirmation_broadcast)));
    LocalBroadcastManager.getInstance(this).registerReceiver(printerDropdownReceiver,
        new IntentFilter(getString(R.string.printer_selection_dropdown_broadcast)));
    LocalBroadcastManager.getInstance(this).registerReceiver(printConfirmReceiver,
        new IntentFilter(getString(R.string.print_confirm_broadcast)));
    LocalBroadcastManager.getInstance(this).registerReceiver(formattingReceiver,
        new IntentFilter(getString(R.string.finished_formatting_tags)));
    LocalBroadcastManager.getInstance(this).registerReceiver(userDefinedFieldsReceiver,
        new IntentFilter(getString(R.string.user_defined_fields_broadcast)));
  }

  /**
   * Updates the company prefix and UOM on the screen with the values returned by the started
   * activity.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handles only request code 1 with RESULT_OK; only the two text views change, and the intent
    // extras read by getPackagingCode and getPackagingUom keep their values.
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        String companyPrefixValue = data.getStringExtra(
            getString(R.string.packaging_code_parcelable));
        TextView companyPrefixTextView = findViewById(R.id.company_prefix_value);
        companyPrefixTextView.setText(companyPrefixValue);

        String packagingUomValueInPrintingConfig = data.getStringExtra(
            getString(R.string.packaging_uom_parcelable));
        TextView packageUomTextView = findViewById(R.id.packaging_uom_value);
        // Unlike populateHeaderFields, the returned UOM is shown as received, without the display
        // mapper.
        packageUomTextView.setText(packagingUomValueInPrintingConfig);
      }
    }
  }

  /**
   * Any logic should go here to handle when the additional fields button is clicked.
   *
   * @param aView the view
   */
  public void onAdditionalFieldsClicked(View aView) {
    logger.log(LogEventHelper.buildLogRecord(
        Level.INFO, getCategoryType(), ActionType.ADDITIONAL_FIELDS_SELECTED,
        "Additional Fields button pressed for a New SSCC",
        getString(R.string.empty_string)));
    showProgressDialog();

    UserDefinedFieldsRequest request = new UserDefinedFieldsRequest();
    // The request is keyed by the parent container id.
    request.setId(getInputValue());

    // On the reserialize screen with shipping elements configured, the current delivery number
    // text is saved to shared preferences before the request goes out.
    if (getString(R.string.reserialize_product_title).equals(getScreenName())
        && SharedPreferenceHelper.getShippingElementsConfiguredFlag(getBaseContext())) {
      if (deliveryNumberEditText != null) {
        SharedPreferenceHelper.storeDeliveryNumber(getBaseContext(),
            deliveryNumberEditText.getText().toString());
      }
    }

    presenter.sendUserDefinedFields(request);
  }

  /**
   * Handles the on back pressed of device functionality.
   */
  @Override
  public void onBackPressed() {
    // Removes the stored multi-barcode config and then takes the same path as the cancel button.
    SharedPreferenceHelper.deleteMultiBarcodeScanModeConfig(getBaseContext());
    cancelClicked(findViewById(R.id.cancel_button));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The stored multi-barcode config is removed when the activity is destroyed, after the
    // platform cleanup in super.
    SharedPreferenceHelper.deleteMultiBarcodeScanModeConfig(getBaseContext());
  }

  /**
   * Unregister broadcast receivers.
   */
  @Override
  public void onPause() {
    // Mirrors registerReceivers, so no broadcast reaches this screen while it is paused.
    super.onPause();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(printerConfirmReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(printerDropdownReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(printConfirmReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(formattingReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(userDefinedFieldsReceiver);
  }

  /**
   * Any logic should go here to handle when the product details button is clicked.
   *
   * @param aView the view
   */
  @Override
  public void onProductDetailsClicked(View aView) {
    LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
        ActionType.PRODUCT_DETAILS, "Product Details Selected ", "");

    logger.log(logRecord);
    showProgressDialog();

    // Same delivery number rule as the additional fields button.
    if (getString(R.string.reserialize_product_title).equals(getScreenName())
        && SharedPreferenceHelper.getShippingElementsConfiguredFlag(getBaseContext())) {
      if (deliveryNumberEditText != null) {
        SharedPreferenceHelper.storeDeliveryNumber(getBaseContext(),
            deliveryNumberEditText.getText().toString());
      }
    }
    presenter.cancelTransaction();
  }

  /**
   * Initializes the presenter and reloads the screen configuration.
   */
  @Override
  public void onResume() {
    // Order matters: the presenter must exist before loadPrintConfig runs initViews and registers
    // receivers, and both happen before super.onResume.
    initPresenter();
    loadPrintConfig();
    super.onResume();
  }

  /**
   * Any logic should go here to handle when the serial number details button is clicked.
   *
   * @param aView the view
   */
  @Override
  public void onSerialNumberDetailsClicked(View aView) {
    LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
        ActionType.SERIAL_NUMBER_DETAILS, "Serial Number Details Selected ", "");

    logger.log(logRecord);
    showProgressDialog();

    // Same delivery number rule as the other detail buttons, saved before the presenter finishes
    // the container.
    if (getString(R.string.reserialize_product_title).equals(getScreenName())
        && SharedPreferenceHelper.getShippingElementsConfiguredFlag(getBaseContext())) {
      if (deliveryNumberEditText != null) {
        SharedPreferenceHelper.storeDeliveryNumber(getBaseContext(),
            deliveryNumberEditText.getText().toString());
      }
    }
    presenter.finishContainer();
  }

  /**
   * Submits the entered serial numbers.
   *
   * @param aView The view that was selected.
   */
  public void onSerialNumberSubmitClicked(View aView) {
    // Clearing enabled marks this as a manual entry, which showErrorMessage and the aggregation
    // handlers use to pick the manual action type.
    enabled = false;
    showProgressDialog();
    styleTextInputLayout(getSerialNumberInputLayout());
    String serialNumber;
    if (multiBarcodeScanEnabled) {
      HashMap<String, String> tagList = new HashMap<>();
      // Each line becomes a map key, so repeated lines merge and the count passed on is the number
      // of distinct lines; for example "A\nB\nA" yields 2.
      for (String formattedTag : serialNumberEditText.getText().toString().split("\n")) {
        // Not using encoded tags
        tagList.put(formattedTag, BarcodeSymbology.NONE.name());
      }
      presenter.decodeMulti(tagList, tagList.size(), serialNumberEditText.getId());
    } else {
      // In single mode the tag formatting is stripped before decoding, with no barcode symbology.
      serialNumber =
          TagFormatHelper.removeTagFormatting(serialNumberEditText.getText().toString());
      presenter.decode(serialNumber, BarcodeSymbology.NONE, serialNumberEditText.getId());
    }
  }

  /**
   * Send the serial number information to the API to get the list of printers.
   *
   * @param aView the view
   */
  public void onSubmitClicked(View aView) {
    showProgressDialog();
    // The log line includes getFilterValue, which can also rewrite and extend packagingCodes as a
    // side effect.
    styleTextInputLayout(getSerialNumberInputLayout());

    // Record the details of submitting this new SSCC
    logger.log(LogEventHelper.buildLogRecord(
        Level.INFO, getCategoryType(),
            ActionType.SUBMIT_SN_REQUEST, "Submit button pressed for a New SSCC",
        getString(R.string.packaging_uom_label_with_colon) + getPackagingUom()
            + getString(R.string.space)
            + getString(R.string.filter_value_with_colon) + getFilterValue(getPackagingCode())
            + getString(R.string.space)
            + getString(R.string.company_prefix_label_with_colon) + getPackagingCode()));

    // The delivery number flow applies only on the reserialize screen with shipping elements
    // configured and a delivery field present; every other case requests printers directly.
    if (getString(R.string.reserialize_product_title).equals(getScreenName())
        && SharedPreferenceHelper.getShippingElementsConfiguredFlag(getBaseContext())
        && deliveryNumberEditText != null) {
      TextInputLayout deliveryNumberLayout = findViewById(
          R.id.reserialize_delivery_number_text_layout);
      // Resets the delivery field's error state and styling from any earlier attempt before
      // checking the value again.
      deliveryNumberLayout.setHintTextAppearance(R.style.EditTextTheme);
      deliveryNumberLayout.setErrorTextAppearance(R.style.EditTextTheme);
      deliveryNumberLayout.setError(getString(R.string.empty_string));
      deliveryNumberLayout.setErrorEnabled(false);

      SharedPreferenceHelper.storeDeliveryNumber(getBaseContext(),
          deliveryNumberEditText.getText().toString());

      // An empty delivery number shows a warning unless the user had ticked its do-not-show box;
      // with the box stored, an empty number goes straight to the delivery printer request.
      if (!StringUtils.isNotEmpty(deliveryNumberEditText.getText().toString())
          && !SharedPreferenceHelper
          .getReserializeEmptyDeliveryCheckboxValue(getBaseContext())) {
        dismissProgressAndLoader();
        AlertDialog alertDialog = new AlertDialog.Builder(this,
                R.style.AlertDialogCustom).create();
        // Cancelling the dialog, for example with back, runs onDialogDetached instead of either
        // button handler.
        alertDialog.setOnCancelListener(dialog -> onDialogDetached());

        LayoutInflater inflater1 = getLayoutInflater();
        View alertLayout = inflater1.inflate(R.layout.reserialize_alert_checkbox, null);

        String alertTitle = getString(R.string.reserialize_empty_delivery_number_warning_title);
        TextView noDeliveryNumberTitle =
                alertLayout.findViewById(R.id.checkbox_title);
        noDeliveryNumberTitle.setText(alertTitle);

        String alertText = getString(R.string.reserialize_empty_delivery_number_warning);
        TextView noDeliveryNumberMessage =
                alertLayout.findViewById(R.id.checkbox_message);
        noDeliveryNumberMessage.setText(alertText);

        Button yesButton = alertLayout.findViewById(R.id.yes_button);
        // Yes requests printers without a delivery number.
        yesButton.setOnClickListener(yes -> {
          LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                  ActionType.USER_PROMPT, "User Selected Yes to " + alertTitle, "");
          logger.log(logRecord);
          showProgressDialog();
          dismissAlertSafely(alertDialog);
          logger.log(Level.INFO, "Sending Printers Request");
          presenter.requestPrinters();
        });

        Button noButton = alertLayout.findViewById(R.id.no_button);
        // No only dismisses the dialog; the progress dialog was already closed before it opened.
        noButton.setOnClickListener(no -> {
          LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                  ActionType.USER_PROMPT, "User Selected No to " + alertTitle, "");
          logger.log(logRecord);
          dismissAlertSafely(alertDialog);
        });

        CheckBox doNotShowCheckBox =
                alertLayout.findViewById(R.id.do_not_show_check);
        doNotShowCheckBox.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
            // The checkbox value is stored on every change, whichever button is pressed
            // afterwards.
            boolean storeCheckbox = doNotShowCheckBox.isChecked();
            SharedPreferenceHelper.storeReserializeEmptyDeliveryCheckboxValue(
                    getBaseContext(), storeCheckbox);
          }
        });

        alertDialog.setView(alertLayout);
        alertLayout.setBackgroundDrawable(
                getDrawable(R.drawable.dialog_round_corner));
        presentDialog(alertDialog);
      } else {
        presenter.requestPrintersForDelivery(deliveryNumberEditText.getText().toString());
      }
    } else {
      presenter.requestPrinters();
    }
  }

  /**
   * Displays the options menu when the options menu button in menu bar is clicked.
   *
   * @param aView the view
   */
  public void optionsMenuClicked(View aView) {
    super.toggleOptionsMenu();
  }

  @Override
  public void onPrintCancelled() {
    // Shows the cancel message with the formatted serial number and writes the multi-barcode
    // config back when it was removed by printerConfirmReceiver.
    dismissProgressAndLoader();
    String serialNumber =
        getIntent().getStringExtra(getString(R.string.formatted_serial_number_parcelable));
    String confirmation = String.format(getString(R.string.print_confirm_cancel_message),
        serialNumber);

    showSuccessSnackbar(confirmation);
    storeMultiBarcodeConfig(multiBarcodeScanEnabled && sharedPrefsModified);
    serialNumberEditText.requestFocus();
  }

  /**
   * Also refreshes printReady from the stored configuration; with no stored configuration it
   * returns false and leaves printReady as it was.
   */
  protected boolean loadUserDefinedFieldsFlag() {
    String printConfig = SharedPreferenceHelper.getPrintConfig(getBaseContext());
    boolean userDefinedFieldsFlag = false;
    if (printConfig != null) {
      PrintingConfigurationResponse printingConfigurationResponse = new Gson().fromJson(
          printConfig, PrintingConfigurationResponse.class);
      printReady = printingConfigurationResponse.isUserDefinedFieldsConfigured();
      userDefinedFieldsFlag = printReady;
    }
    return userDefinedFieldsFlag;
  }

  /**
   * Reads the company prefix list and gets the Filter Value.
   *
   * @param packagingCode the packaging code
   * @return the filter value
   */
  protected String getFilterValue(String packagingCode) {
    // Returns an empty string when no packaging codes are loaded or no GS1 Company Prefix entry
    // matches both the code and the intent's UOM.
    String filterValue = getString(R.string.empty_string);
    if (packagingCodes == null) {
      logger.log(Level.SEVERE, "Application attempted to print without packaging "
          + "codes.");
    } else {
      // Edits the shared list in place: any OPTIONAL UOM becomes an empty string, so later calls
      // and later readers see the change.
      packagingCodes.forEach((PackagingCodeMetaData item) -> {
        if (item.getPackagingUom() != null && item.getPackagingUom().equals("OPTIONAL")) {
          item.setPackagingUom("");
        }
      });
      Optional<PackagingCodeMetaData> optionalPackagingUom =
          packagingCodes.stream()
              .filter(item -> "".equals(item.getPackagingUom())
                  && item.getPackagingCode().equals(packagingCode))
              .findFirst();
      // Runs only when the code has an entry with an empty UOM; packagingUoms then holds the
      // display form of every UOM listed for that code.
      if (optionalPackagingUom.isPresent()) {
        List<String> packagingUoms = packagingCodes.stream()
            .filter(item -> item.getPackagingCode().equals(optionalPackagingUom.get().getPackagingCode()))
              .map(packagingCodeMetaData -> PackagingUomDisplayMapper.getPackagingUomDisplay(this, packagingCodeMetaData.getPackagingUom()))
              .collect(Collectors.toList());
        List<String> searchList = Arrays.asList(
                getString(R.string.pallet),
                getString(R.string.case_shipper),
                getString(R.string.innerpack_bundle));
        boolean allPresent = searchList.stream().allMatch(packagingUoms::contains);
        // When one display form is empty and not all three standard labels are present, each
        // missing label is added as a new entry copied from the empty-UOM entry, with that label
        // as its UOM.
        if (packagingUoms.stream().anyMatch(uom -> uom.isEmpty()) && !allPresent) {
          searchList.stream()
              .filter(uom -> !packagingUoms.contains(uom))
              .forEach(uom -> optionalPackagingUom.ifPresent(item -> {
                  packagingUoms.add(uom);
                  packagingCodes.add(new PackagingCodeMetaData(uom,
                          item.getIntegrationName(),
                          item.getPackagingCode(),
                          item.getPackagingCodeType(),
                          item.getExtensionDigit(),
                          item.getExpirationDateFormat(),
                          item.getHomogeneousPrintTemplateName(),
                          item.getMixedPrintTemplateName(),
                          item.getShipHomogeneousPrintTemplateName(),
                          item.getShipMixedPrintTemplateName()));
              }));
          // Renames entries whose UOM is one of the three literal labels to the enum names;
          // others, including empty ones, are logged and left unchanged. Added entries are renamed
          // only when the resource strings hold those same literals.
          packagingCodes.forEach(item -> {
              if(item.getPackagingUom() != null) {
                  BaseNewSsccActivity.PackagingUomType packagingUomType;
                  switch (item.getPackagingUom()) {
                      case "Pallet":
                          packagingUomType = BaseNewSsccActivity.PackagingUomType.PALLET;
                          break;
                      case "Case/Shipper":
                          packagingUomType = BaseNewSsccActivity.PackagingUomType.CASE_SHIPPER;
                          break;
                      case "Inner Pack/Bundle":
                          packagingUomType = BaseNewSsccActivity.PackagingUomType.INNER_PACK_BUNDLE;
                          break;
                      default:
                          logger.log(Level.WARNING, "Unsupported packaging Uom for display: " + item.getPackagingUom());
                          return;
                  }
                  item.setPackagingUom(packagingUomType.name());
              }
          });
          packagingUoms.removeIf(String::isEmpty);
        }
      }
      // The extension digit of the first GS1 Company Prefix entry with this code and the intent's
      // UOM becomes the filter value.
      Optional<PackagingCodeMetaData> optional =
          packagingCodes.stream()
              .filter(item -> (item.getPackagingCodeType().equals("GS1 "
                  + "Company Prefix")
                  && item.getPackagingUom().equals(getPackagingUom())
                  && item.getPackagingCode().equals(packagingCode)))
              .findFirst();
      if (optional.isPresent()) {
        filterValue = optional.get().getExtensionDigit();
      }
    }
    return filterValue;
  }

  @Override
  public boolean isPrintRequired() {
    // Blocks printing with a field error while multi-barcode mode is on and no positive quantity
    // has been confirmed.
    if (multiBarcodeScanEnabled && multiBarcodeScanQuantity <= 0) {
      showInputError(null, getString(R.string.new_sscc_multi_barcode_scan_error),
          multiBarcodeLayout);
      return false;
    }
    return true;
  }

  protected void showPackagingUomValue() {
    TextView packagingUomValue = findViewById(R.id.packaging_uom_value);
    packagingUomValue.setVisibility(View.VISIBLE);
  }

  /**
   * Build a Print Request for submitting to the server.
   *
   * @return PrintRequest
   */
  protected PrintRequest buildPrintRequest(String printerName) {

    // Builds a provision transaction from the packaging code, its filter value and the current
    // systems with SSCC encoding, then wraps it with the parent container id and the chosen
    // printer.
    ProvisionTransaction provisionTransaction = new ProvisionTransaction(TransactionType.PROVISION);
    provisionTransaction.setCompanyPrefix(getPackagingCode());
    provisionTransaction.setFilterValue(getFilterValue(getPackagingCode()));
    provisionTransaction.setReceivingSystem(receivingSystem);
    provisionTransaction.setSendingSystem(sendingSystem);
    provisionTransaction.setSerialNumberEncoding(SerialNumberEncoding.SSCC);

    PrintRequest printRequest = new PrintRequest();
    printRequest.setTransaction(provisionTransaction);
    printRequest.setId(getInputValue());
    printRequest.setSelectedPrinter(printerName);

    return printRequest;
  }

  @Override
  public boolean isScanEnabled() {
    // Blocks scanning while aggregation is on and the quantity is below zero, the -1 set when the
    // field is touched; a quantity of 0 passes this check.
    if (containerAggregationEnabled && containerAggregationQuantity < 0) {
      showInputError(null, getString(R.string.new_sscc_container_agg_error),
          containerAggregationLayout);
      return false;
    }
    return true;
  }

  @Override
  public boolean isManualEntry() {
    // Manual entry is reported exactly when multi-barcode mode is on.
    return multiBarcodeScanEnabled;
  }

  /**
   * Displays the current child count.
   */
  public void updateChildCountDisplay() {
    TableRow childCountRow = findViewById(R.id.child_count_row);
    childCountRow.setVisibility(View.VISIBLE);
    // In multi-barcode mode the product rows are removed, the count label switches to the bulk
    // wording, the value is shifted and the product info block is resized.
    if (multiBarcodeScanEnabled) {
      findViewById(R.id.product_row).setVisibility(View.GONE);
      findViewById(R.id.lot_row).setVisibility(View.GONE);
      findViewById(R.id.expiry_row).setVisibility(View.GONE);
      ((TextView) findViewById(R.id.child_count_label)).setText(
          getString(R.string.new_sscc_bulk_child_count_label));

      TextView childCountValue = findViewById(R.id.child_count_value);
      ViewGroup.MarginLayoutParams marginParams =
          (ViewGroup.MarginLayoutParams) childCountValue.getLayoutParams();
      marginParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.childCountValue));
      childCountValue.setLayoutParams(marginParams);

      ConstraintLayout productInfo = getProductInfoLayout();
      productInfo.getLayoutParams().height =
          getResources().getDimensionPixelSize(R.dimen.new_height);
      productInfo.requestLayout();
    }

    TextView countValue = findViewById(R.id.child_count_value);
    // The count row is always made visible and shows the current childCount.
    countValue.setText(Integer.toString(childCount));
  }

  public void setExpiryText(String expiry) {
    TextView expiryField = findViewById(R.id.expiry_value);
    expiryField.setText(expiry);
  }

  protected void loadPrintConfig() {
    // The created flag limits view setup, the parent id read and the header fill to the first
    // resume; receivers and the print configuration are reloaded on every resume.
    if (created) {
      initViews();
      parentContainerId = getIntent().getStringExtra(
          getString(R.string.parent_container_id));
      populateHeaderFields();

      created = false;
    }
    registerReceivers();
    String printConfig = SharedPreferenceHelper.getPrintConfig(getBaseContext());
    if (printConfig != null) {
      PrintingConfigurationResponse printingConfigurationResponse = new Gson().fromJson(
          printConfig, PrintingConfigurationResponse.class);
      // Without a stored configuration the four values keep their current contents.
      printReady = printingConfigurationResponse.isUserDefinedFieldsConfigured();
      packagingCodes = printingConfigurationResponse.getPackagingCodeList();
      receivingSystem = printingConfigurationResponse.getReceivingSystem();
      sendingSystem = printingConfigurationResponse.getSendingSystem();
    }
  }

  public void setLotText(String lot) {
    TextView lotField = findViewById(R.id.lot_value);
    lotField.setText(lot);
  }

  protected void showSubmitControls() {
    // The additional fields button appears only when the stored configuration has user-defined
    // fields configured.
    if (loadUserDefinedFieldsFlag()) {
      additionalFieldsButton.setVisibility(View.VISIBLE);
      additionalFieldsButton.setEnabled(true);
    }
    // The delivery number field is shown only on the reserialize screen with shipping elements
    // configured.
    if (SharedPreferenceHelper.getShippingElementsConfiguredFlag(getBaseContext())
        && getString(R.string.reserialize_product_title).equals(getScreenName())) {
      deliveryNumberEditText.setVisibility(View.VISIBLE);
    }
    snDetailsButton.setVisibility(View.VISIBLE);
    snDetailsButton.setEnabled(true);
    productDetailsButton.setVisibility(View.VISIBLE);
    productDetailsButton.setEnabled(true);

    // Looked up again by the same id as submitButton to apply the enabled green background and
    // white text.
    Button submitText = findViewById(R.id.submit_button);
    submitText.setVisibility(View.VISIBLE);
    submitText.setEnabled(true);
    submitText.setBackgroundResource(R.drawable.text_button_enabled_green);
    submitText.setTextColor(ContextCompat.getColor(this, R.color.white));
  }

  public void setProductText(String product) {
    TextView productField = findViewById(R.id.product_value);
    productField.setText(product);
  }

  protected void updateSubmitState() {
    // Any positive count shows the submit controls; zero or a negative count hides them.
    if (childCount > 0) {
      showSubmitControls();
    } else {
      disableActionButtons();
    }
  }
}
