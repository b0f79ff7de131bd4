/*
 * Runs a screen where the user picks a GS1 company prefix and then a packaging UOM for a new SSCC
 * container, and then presses the scan children button to send the matching packaging code to the
 * presenter. The packaging code list comes from a print configuration stored as JSON in shared
 * preferences. The dropdowns report each selection as a local broadcast, which the two receivers
 * turn into calls to the selection handlers. onResume registers those receivers and onPause
 * removes them. Screen state is saved to a SessionState and restored from it, with Gson
 * serialising the code list. After a temporary container is created, the screen starts a serial
 * number activity with request code 1, and a successful result resets the dropdowns.
 */
package com.bralario.managecontainers.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.bralario.core.SessionState;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.PackagingUomDisplayMapper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.util.ActionType;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.SpinnerController;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerResponse;
import com.bralario.iot.shared.messages.masterdata.NewSSCCSerialNumberScanMode;
import com.bralario.iot.shared.messages.masterdata.PackagingCodeMetaData;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.managecontainers.presenter.NewSsccContainerPresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The current choice lives in the companyPrefix and packagingUom strings, not in the spinners.
 * These strings are what getScreenState saves and what onScanChildrenClicked matches against
 * packagingCodes.
 */
public abstract class BaseNewSsccActivity extends NewSsccBaseActivity {

   private static final Logger LOG = Logger.getLogger(BaseNewSsccActivity.class.getName());

   private SitApplicationConfiguration sitConfiguration;
   /**
    * setScreenState sets this flag when it restores a code list. The next
    * updatePackagingUomDropdown clears it, so the restored packagingUom is passed to a spinner for
    * only one rebuild.
    */
   private boolean packagingUomPending;
   private String companyPrefix;
   /**
    * Holds the display string chosen in the spinner. onScanChildrenClicked converts it back
    * through PackagingUomDisplayMapper.getExternalPackagingUom before matching.
    */
   private String packagingUom;
   private SpinnerController companyPrefixDropdown;
   private SpinnerController packagingUomDropdown;

   private Button scanChildrenButton;

   /**
    * The selected item is read from the extra keyed by dropdown_selected_item. registerReceivers
    * binds this receiver to the company_prefix_dropdown_broadcast action, which is the same string
    * each company prefix SpinnerController is given.
    */
   BroadcastReceiver companyPrefixReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         onCompanyPrefixSelected2(intent.getStringExtra(getString(R.string.dropdown_selected_item)));
      }
   };

   /**
    * The prefixes are the distinct codes of entries whose type is "GS1 Company Prefix". For
    * example, codes A, A and B give [A, B]. A lone prefix uses the constructor that also receives
    * that value. A null packagingCodes gives an empty spinner. The spinner always ends enabled,
    * and restoreDropdownState may disable it afterwards.
    */
   private void initCompanyPrefixDropdown() {
      dismissCompanyPrefixDropdown();
      if (packagingCodes != null) {
         List<String> companyPrefixes = packagingCodes.stream()
               .filter((e) -> e.getPackagingCodeType().equals("GS1 Company Prefix"))
               .map(PackagingCodeMetaData::getPackagingCode).distinct().collect(Collectors.toList());
         // The test is != 1, so an empty prefix list also takes this branch.
         if (companyPrefixes.size() != 1) {
            companyPrefixDropdown = new SpinnerController(companyPrefixes, R.id.company_prefix_dropdown,
                  R.id.company_prefix_label, getString(R.string.company_prefix_label),
                  getString(R.string.company_prefix_dropdown_broadcast), this, (View) null, true);
         } else {
            companyPrefixDropdown = new SpinnerController(companyPrefixes, R.id.company_prefix_dropdown,
                  R.id.company_prefix_label, getString(R.string.company_prefix_label),
                  getString(R.string.company_prefix_dropdown_broadcast), this, null,
                  companyPrefixes.get(0),true);
         }
      } else {
         companyPrefixDropdown = new SpinnerController(new ArrayList<>(), R.id.company_prefix_dropdown,
               R.id.company_prefix_label, getString(R.string.company_prefix_label),
               getString(R.string.company_prefix_dropdown_broadcast), this, (View) null, true);
      }
      companyPrefixDropdown.setEnabled(true);
   }

   /**
    * refreshPackagingUomOptions writes these constant names into the packagingUom of matching
    * entries.
    */
   protected enum PackagingUomType {
      PALLET, CASE_SHIPPER, INNER_PACK_BUNDLE
   }

   /**
    * Disables a {@link Button}.
    *
    * @param button The button to disable.
    */
   private void disableButton(Button button) {
      button.setEnabled(false);
      button.setBackgroundResource(R.drawable.text_button_disabled);
      button.setTextColor(ContextCompat.getColor(this, R.color.medium_gray));
   }

   /**
    * Rebuilds the UOM spinner from the given display strings. With two or more options, the saved
    * packagingUom is passed in only while packagingUomPending is set. Otherwise packagingUom is
    * reset to the empty_string resource, so getScreenState skips it. A single option is passed as
    * the chosen value, but packagingUom is not assigned here. A null or empty list yields an empty
    * spinner.
    */
   private void updatePackagingUomDropdown(List<String> uomList) {
      dismissPackagingUomDropdown();

      if (uomList != null && !uomList.isEmpty()) {
         if (uomList.size() > 1) {
            if (StringUtils.isNotEmpty(packagingUom) && packagingUomPending) {
               packagingUomDropdown = new SpinnerController(uomList, R.id.packaging_uom_dropdown,
                     R.id.packaging_uom_label, getString(R.string.packaging_uom),
                     getString(R.string.packaging_uom_dropdown_broadcast), this, null, packagingUom, true);
            } else {
               packagingUomDropdown = new SpinnerController(uomList, R.id.packaging_uom_dropdown,
                     R.id.packaging_uom_label, getString(R.string.packaging_uom),
                     getString(R.string.packaging_uom_dropdown_broadcast), this, (View) null, true);
               packagingUom = getString(R.string.empty_string);
            }
         } else {
            packagingUomDropdown = new SpinnerController(uomList, R.id.packaging_uom_dropdown,
                  R.id.packaging_uom_label, getString(R.string.packaging_uom),
                  getString(R.string.packaging_uom_dropdown_broadcast), this, null, uomList.get(0),
                  true);
         }
      } else {
         packagingUomDropdown = new SpinnerController(new ArrayList<>(), R.id.packaging_uom_dropdown,
               R.id.packaging_uom_label, getString(R.string.packaging_uom),
               getString(R.string.packaging_uom_dropdown_broadcast), this, (View) null, true);
      }
      // Clearing the flag on every path limits the restored UOM to the first rebuild after
      // setScreenState.
      packagingUomPending = false;
      // The spinner always ends disabled. onCompanyPrefixSelected2 and restoreDropdownState enable
      // it when there is more than one option.
      packagingUomDropdown.setEnabled(false);
   }

   /**
    * Rebuilds the prefix spinner from packagingCodes and empties the UOM spinner until a prefix is
    * chosen. Both labels are hidden until a selection shows them again.
    */
   private void resetDropdowns() {
      initCompanyPrefixDropdown();
      clearPackagingUomDropdown();
      ((TextView) findViewById(R.id.company_prefix_label)).setVisibility(View.INVISIBLE);
      ((TextView) findViewById(R.id.packaging_uom_label)).setVisibility(View.INVISIBLE);
   }

   /**
    * Enables a {@link Button}.
    *
    * @param button The button to enable.
    */
   private void enableButton(Button button) {
      button.setEnabled(true);
      button.setBackgroundResource(R.drawable.text_button_enabled_green);
      button.setTextColor(ContextCompat.getColor(this, R.color.white));
   }

   private void clearPackagingUomDropdown() {
      // An empty list takes the last branch of updatePackagingUomDropdown, which gives an empty,
      // disabled spinner and clears packagingUomPending.
      updatePackagingUomDropdown(new ArrayList<>());
   }

   /**
    * If the stored config is null or empty, the four fields keep their current values. onResume
    * calls this before resetDropdowns, because resetDropdowns reads packagingCodes.
    */
   private void loadPrintConfig() {
      String printConfig = SharedPreferenceHelper.getPrintConfig(getBaseContext());
      if (StringUtils.isNotEmpty(printConfig)) {
         Gson gson = new Gson();
         PrintingConfigurationResponse configurationResponse = gson.fromJson(printConfig,
               PrintingConfigurationResponse.class);
         userDefinedFieldsConfigured = configurationResponse.isUserDefinedFieldsConfigured();
         packagingCodes = configurationResponse.getPackagingCodeList();
         receivingSystem = configurationResponse.getReceivingSystem();
         sendingSystem = configurationResponse.getSendingSystem();
      }
   }

   private void bindScanChildrenButton() {
      scanChildrenButton = findViewById(R.id.scan_children_button);
      // The button starts disabled and is enabled only after a prefix or UOM choice, or by
      // restoreDropdownState.
      disableButton(scanChildrenButton);
   }

   /**
    * Rebuilds the UOM options for the selected company prefix, and mutates packagingCodes in
    * place so later lookups see the added entries and renamed UOM values.
    */
   private void refreshPackagingUomOptions() {
      // Refresh packaging UOM options
      packagingCodes
            .forEach((e) -> {
               // Turning "OPTIONAL" into an empty UOM lets the steps below recognise the prefix
               // row that has no fixed UOM.
               if (e.getPackagingUom() != null && e.getPackagingUom().equals("OPTIONAL")) {
                  e.setPackagingUom("");
               }
            });
      // Produces one option per entry of the chosen prefix, duplicates included. The check below
      // looks for an empty display value among them.
      List<String> uomOptions = packagingCodes.stream()
            .filter((e) -> e.getPackagingCode().equals(companyPrefix))
            .map(e -> PackagingUomDisplayMapper.getPackagingUomDisplay(this, e.getPackagingUom()))
            .collect(Collectors.toList());

      // The first empty-UOM entry for this prefix is the template copied for each UOM that is
      // added.
      Optional<PackagingCodeMetaData> packagingCodeMetaData = packagingCodes.stream()
            .filter((e) -> "".equals(e.getPackagingUom()) && e.getPackagingCode().equals(companyPrefix)).findFirst();

      // The three display strings that a prefix with an empty-UOM row is filled out to offer.
      List<String> requiredUoms = Arrays.asList(getString(R.string.pallet), getString(R.string.case_shipper),
            getString(R.string.innerpack_bundle));

      boolean containsUoms = uomOptions.containsAll(requiredUoms);

      // Example: prefix P has a "Pallet" row and an "OPTIONAL" row, now blank. If the blank row
      // maps to an empty option, the case/shipper and inner pack options are missing. Each missing
      // one is appended to the options, and a copy of the blank row carrying that resource string
      // as its UOM is appended to packagingCodes. Nothing is added when no template row exists.
      if (uomOptions.stream().anyMatch(String::isEmpty) && !containsUoms) {
         // Add missing UOMS
         requiredUoms.stream().filter((uom) -> !uomOptions.contains(uom)).forEach((uom) ->
               packagingCodeMetaData.ifPresent((e) -> {
                  uomOptions.add(uom);
                  packagingCodes.add(new PackagingCodeMetaData(uom, e.getIntegrationName(), e.getPackagingCode(),
                        e.getPackagingCodeType(), e.getExtensionDigit(),
                        e.getExpirationDateFormat(),
                        e.getHomogeneousPrintTemplateName(),
                        e.getMixedPrintTemplateName(),
                        e.getShipHomogeneousPrintTemplateName(),
                        e.getShipMixedPrintTemplateName()));
               })
         );
         // This pass covers every entry in packagingCodes, not only the chosen prefix. It rewrites
         // the three literal UOM names to the enum constant names, and those rewritten values are
         // what getScreenState later saves.
         packagingCodes.forEach(e -> {
            if (e.getPackagingUom() != null) {
               PackagingUomType uom;
               switch (e.getPackagingUom()) {
                  case "Case/Shipper":
                     uom = PackagingUomType.CASE_SHIPPER;
                     break;
                  case "Inner Pack/Bundle":
                     uom = PackagingUomType.INNER_PACK_BUNDLE;
                     break;
                  case "Pallet":
                     uom = PackagingUomType.PALLET;
                     break;
                  default:
                     LOG.log(Level.WARNING, "Unsupported packaging Uom for display: " + e.getPackagingUom());
                     // This return leaves only the current lambda call. The entry keeps its value,
                     // which for an empty UOM or an already renamed one means a warning is logged
                     // and the loop goes on.
                     return;

               }
               e.setPackagingUom(uom.name());
            }
         });
      }
      // Remove empty strings from spinner
      uomOptions.removeIf(String::isEmpty);

      // The empty options were removed just before this call, so the spinner gets only concrete
      // UOMs. Their order is the order the entries appear in, followed by the appended ones.
      updatePackagingUomDropdown(uomOptions);
   }

   /**
    * The actions here are the same strings given to the SpinnerControllers, so each dropdown's
    * broadcast reaches its own receiver. onPause undoes this.
    */
   private void registerReceivers() {
      LocalBroadcastManager.getInstance(this)
            .registerReceiver(companyPrefixReceiver,
                  new IntentFilter(getString(R.string.company_prefix_dropdown_broadcast)));
      LocalBroadcastManager.getInstance(this)
            .registerReceiver(packagingUomReceiver,
                  new IntentFilter(getString(R.string.packaging_uom_dropdown_broadcast)));

   }

   /**
    * Yes is checked only when the stored value equals the yes resource. Anything else, including
    * no stored value, checks No. The listener is attached after the initial setChecked calls, so
    * setting up the radio does not write to preferences.
    */
   private void setupAggregationCountRadio() {
      RadioGroup aggregationCountRadioGroup = findViewById(R.id.specify_aggregation_count_rg);
      String aggregationQuantityConfig =
            SharedPreferenceHelper.getContainerAggregationQuantityConfiguration(getBaseContext());
      RadioButton yesButton = findViewById(R.id.specify_aggregation_count_yes);
      RadioButton noButton = findViewById(R.id.specify_aggregation_count_no);
      if (aggregationCountRadioGroup != null) {
         if (StringUtils.isNotEmpty(aggregationQuantityConfig) &&
               aggregationQuantityConfig.equals(getString(R.string.yes))) {
            yesButton.setChecked(true);
            noButton.setChecked(false);
         } else {
            noButton.setChecked(true);
            yesButton.setChecked(false);
         }

         aggregationCountRadioGroup.setOnCheckedChangeListener((group, i) -> {
            // Find the radio button by returned id
            RadioButton checkedRadioButton = group.findViewById(i);
            // Stores the checked button's text, which is the value the yes comparison above reads
            // back on the next resume.
            SharedPreferenceHelper.storeContainerAggregationQuantityConfiguration(getBaseContext(),
                  (String) checkedRadioButton.getText());
         });
      }
   }

   /**
    * Detaches the listener of the current spinner before a new one replaces it. Nothing is done
    * when no spinner exists yet.
    */
   private void dismissCompanyPrefixDropdown() {
      if (companyPrefixDropdown != null) {
         companyPrefixDropdown.detachListener();
      }
   }

   /**
    * Only onDestroy calls this, so spinner listeners outlive onPause.
    */
   private void dismissDropdowns() {
      dismissCompanyPrefixDropdown();
      dismissPackagingUomDropdown();
   }

   private void dismissPackagingUomDropdown() {
      if (packagingUomDropdown != null) {
         packagingUomDropdown.detachListener();
      }
   }

   private void unregisterReceivers() {
      // Unregister broadcast receiver
      LocalBroadcastManager.getInstance(this).unregisterReceiver(companyPrefixReceiver);
      LocalBroadcastManager.getInstance(this).
            unregisterReceiver(packagingUomReceiver);
   }

   /**
    * Clears the listener so paused checks cannot write the preference. setupAggregationCountRadio
    * attaches it again on the next resume.
    */
   private void removeAggregationListener() {
      RadioGroup aggregationCountRadioGroup = findViewById(R.id.specify_aggregation_count_rg);
      if (aggregationCountRadioGroup != null) {
         aggregationCountRadioGroup.setOnCheckedChangeListener(null);
      }
   }

   /**
    * Stores the prefix and rebuilds the UOM options, which also mutates packagingCodes. With more
    * than one UOM, the scan button stays off until a UOM is chosen. With one UOM or none, the
    * button is enabled at once, although packagingUom is not set here.
    */
   private void onCompanyPrefixSelected2(String item) {
      ((TextView) findViewById(R.id.company_prefix_label)).setVisibility(View.VISIBLE);
      LOG.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
            ActionType.COMPANY_PREFIX,
            "Company Prefix Selected for a New SSCC", item));
      companyPrefix = item;
      if (companyPrefixDropdown != null && companyPrefixDropdown.isSpinnerEnabled()) {
         companyPrefixDropdown.requestSpinnerFocus();
      }
      refreshPackagingUomOptions();

      // packagingUomDropdown is never null at this point, because refreshPackagingUomOptions
      // always ends by building it.
      if (packagingUomDropdown.getValues().size() > 1) {
         packagingUomDropdown.setEnabled(true);
         if (scanChildrenButton != null) {
            disableButton(scanChildrenButton);
         }
      } else {
         if (scanChildrenButton != null) {
            enableButton(scanChildrenButton);
            scanChildrenButton.requestFocus();
         }
      }
   }

   /**
    * registerReceivers binds this receiver to the packaging_uom_dropdown_broadcast action.
    */
   BroadcastReceiver packagingUomReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         onPackagingUomSelected(intent.getStringExtra(getString(R.string.dropdown_selected_item)));
      }
   };

   /**
    * An item equal to the packaging_uom label string, which is the text the spinner was built
    * with, only hides the label and leaves packagingUom and the button as they were. Any other
    * item is stored and enables the button. Focus goes to the button when there is a single option
    * and stays on the spinner otherwise.
    */
   private void onPackagingUomSelected(String item) {
      if (!item.equals(getString(R.string.packaging_uom))) {
         LOG.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
               ActionType.PACKAGING_UOM_SELECTED,
               "Packaging UOM Selected for a New SSCC", item));
         packagingUom = item;
         if (scanChildrenButton != null) {
            enableButton(scanChildrenButton);
            if (packagingUomDropdown.getValues().size() == 1) {
               scanChildrenButton.requestFocus();
            } else {
               packagingUomDropdown.requestSpinnerFocus();
            }
         }
         findViewById(R.id.packaging_uom_label).setVisibility(View.VISIBLE);
      } else {
         findViewById(R.id.packaging_uom_label).setVisibility(View.INVISIBLE);
      }

   }

   /**
    * Empty strings are not saved, so on restore setScreenState keeps its current values for them.
    * The saved code list includes any rows and renamed UOMs added by refreshPackagingUomOptions.
    */
   @Override
   protected SessionState getScreenState() {
      SessionState screenState = new SessionState();
      LOG.log(Level.INFO, "Saving user defined fields flag");
      Gson gson = new Gson();
      screenState.setAttribute(getString(R.string.user_defined_fields_flag),
            gson.toJson(userDefinedFieldsConfigured));
      if (packagingCodes != null) {
         LOG.log(Level.INFO, "Saving print configuration");
         screenState.setAttribute(getString(R.string.packaging_code_list), gson.toJson(this.packagingCodes));
      }
      if (StringUtils.isNotEmpty(receivingSystem)) {
         LOG.log(Level.INFO, "Saving receiving system: " + receivingSystem);
         screenState.setAttribute(getString(R.string.receiving_system), receivingSystem);
      }
      if (StringUtils.isNotEmpty(sendingSystem)) {
         LOG.log(Level.INFO, "Saving sending system: " + sendingSystem);
         screenState.setAttribute(getString(R.string.sending_system), sendingSystem);
      }
      if (StringUtils.isNotEmpty(companyPrefix)) {
         LOG.log(Level.INFO, "Saving company prefix attribute: " + this.companyPrefix);
         // The prefix is saved under the packaging_code_parcelable key, the same key used for the
         // intent extra in onTemporaryContainerCreated.
         screenState.setAttribute(getString(R.string.packaging_code_parcelable), this.companyPrefix);
      }
      if (StringUtils.isNotEmpty(packagingUom)) {
         LOG.log(Level.INFO, "Saving packing uom attribute: " + this.packagingUom);
         screenState.setAttribute(getString(R.string.packaging_uom_parcelable), this.packagingUom);
      }
      return screenState;
   }

   /**
    * sitConfiguration must already have been set by onConfigurationUpdated, since the multi-scan
    * flag and the scan mode (single or bulk screen) are read from it.
    */
   protected Intent createSerialNumberIntent() {
      LOG.log(Level.INFO, "Storing multi barcode scanning config to " + sitConfiguration.isMultiScan());
      SharedPreferenceHelper.storeMultiBarcodeScanModeConfig(getBaseContext(), sitConfiguration.isMultiScan());
      // Any scan mode other than BULK_SCAN, including null, opens the single serial number screen.
      return new Intent(this, sitConfiguration.getNewSSCCSerialNumberScanMode() == NewSSCCSerialNumberScanMode.BULK_SCAN
            ? NewSsccContainerBulkSerialNumberActivity.class : NewSsccContainerSerialNumberActivity.class);
   }

   /**
    * onResume calls this every time, so each resume creates a new presenter and requests
    * configuration again.
    */
   protected void initPresenter() {
      presenter = new NewSsccContainerPresenter(this, this);
      showProgressAndRequestConfiguration();
   }

   /**
    * Chooses what is enabled from the option counts. With one prefix and one UOM, both spinners
    * are fixed, the fields are taken from them and the button is enabled. With several prefixes,
    * the prefix spinner gets focus. With one prefix and several UOMs, the UOM spinner gets focus.
    * Any other count returns without touching the button.
    */
   protected void restoreDropdownState() {
      if (packagingCodes != null) {
         if (companyPrefixDropdown.getValues().size() == 1 && packagingUomDropdown.getValues().size() == 1) {
            // Restore company prefix
            companyPrefixDropdown.setEnabled(false);
            companyPrefix = companyPrefixDropdown.getValues().get(0);
            ((TextView) findViewById(R.id.company_prefix_label))
                  .setVisibility(View.VISIBLE);
            // Restore packaging uom
            ((TextView) findViewById(R.id.packaging_uom_label))
                  .setVisibility(View.INVISIBLE);
            packagingUomDropdown.setEnabled(false);
            packagingUom = packagingUomDropdown.getValues().get(0);
            enableButton(scanChildrenButton);
            scanChildrenButton.requestFocus();
            return;
         } else if (companyPrefixDropdown.getValues().size() > 1) {
            companyPrefixDropdown.setEnabled(true);
            companyPrefixDropdown.requestSpinnerFocus();
            packagingUomDropdown.setEnabled(false);
         } else if (companyPrefixDropdown.getValues().size() == 1 && packagingUomDropdown.getValues().size() > 1) {
            // Restore company prefix
            companyPrefixDropdown.setEnabled(false);
            companyPrefix = companyPrefixDropdown.getValues().get(0);
            ((TextView) findViewById(R.id.company_prefix_label))
                  .setVisibility(View.VISIBLE);
            packagingUomDropdown.setEnabled(true);
            packagingUomDropdown.requestSpinnerFocus();
         } else {
            return;
         }
      } else {
         // With no code list, both spinners are disabled and the button is disabled below.
         companyPrefixDropdown.setEnabled(false);
         packagingUomDropdown.setEnabled(false);
      }
      disableButton(scanChildrenButton);
   }

   /**
    * Refresh the company prefix dropdown.
    */
   protected void refreshCompanyPrefixDropdown() {
      dismissCompanyPrefixDropdown();
      // Populate company prefix list
      List<String> companyPrefixes = packagingCodes.stream()
            .filter((e) -> e.getPackagingCodeType().equals("GS1 Company Prefix"))
            .map(PackagingCodeMetaData::getPackagingCode).distinct().collect(Collectors.toList());
      if (!companyPrefixes.isEmpty()) {
         if (companyPrefixes.size() > 1) {
            if (StringUtils.isNotEmpty(companyPrefix)) {
               companyPrefixDropdown = new SpinnerController(companyPrefixes, R.id.company_prefix_dropdown,
                     R.id.company_prefix_label, getString(R.string.company_prefix_label),
                     getString(R.string.company_prefix_dropdown_broadcast),
                     this, null, companyPrefix, true);
            } else {
               companyPrefixDropdown = new SpinnerController(companyPrefixes, R.id.company_prefix_dropdown,
                     R.id.company_prefix_label, getString(R.string.company_prefix_label),
                     getString(R.string.company_prefix_dropdown_broadcast), this, (View) null, true);
            }
            companyPrefixDropdown.setEnabled(true);
         } else {
            if (companyPrefixDropdown != null) {
               companyPrefixDropdown = new SpinnerController(companyPrefixes, R.id.company_prefix_dropdown,
                     R.id.company_prefix_label, getString(R.string.company_prefix_label),
                     getString(R.string.company_prefix_dropdown_broadcast), this, null,
                     companyPrefixes.get(0), true);
               companyPrefixDropdown.setEnabled(false);
            }
         }
      }
   }

   @Override
   protected void setScreenState(SessionState savedScreenState) {
      String sendingSystemParcel = (String) savedScreenState.getAttribute(getString(R.string.sending_system));
      if (StringUtils.isNotEmpty(sendingSystemParcel)) {
         sendingSystem = sendingSystemParcel;
      }
      String receivingSystemParcel = (String) savedScreenState.getAttribute(getString(R.string.receiving_system));
      if (StringUtils.isNotEmpty(receivingSystemParcel)) {
         receivingSystem = receivingSystemParcel;
      }
      String companyPrefixParcel = (String) savedScreenState
            .getAttribute(getString(R.string.packaging_code_parcelable));
      if (StringUtils.isNotEmpty(companyPrefixParcel)) {
         companyPrefix = companyPrefixParcel;
      }
      String packagingUomParcel = (String) savedScreenState
            .getAttribute(getString(R.string.packaging_uom_parcelable));
      if (StringUtils.isNotEmpty(packagingUomParcel)) {
         packagingUom = packagingUomParcel;
      }
      String udfFieldsFlagJson = (String) savedScreenState
            .getAttribute(getString(R.string.user_defined_fields_flag));

      if (udfFieldsFlagJson != null) {
         Gson gson = new Gson();
         this.userDefinedFieldsConfigured = gson
               .fromJson(udfFieldsFlagJson, boolean.class);
      }

      String screenNumDataJson = (String) savedScreenState
            .getAttribute(getString(R.string.packaging_code_list));
      if (screenNumDataJson != null) {
         Gson gson = new Gson();
         // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
         // PackagingCodeMetaData objects and not generic maps.
         Type listType = new TypeToken<ArrayList<PackagingCodeMetaData>>() {
         }.getType();
         this.packagingCodes = gson.fromJson(screenNumDataJson, listType);
      }

      if (packagingCodes != null) {
         // Setting packagingUomPending makes the next UOM spinner rebuild offer the restored
         // packagingUom.
         packagingUomPending = true;
         refreshCompanyPrefixDropdown();
      }
   }

   @Override
   public void onTemporaryContainerCreated(TemporaryContainerResponse response) {
      dismissProgressAndLoader();
      String printConfig = SharedPreferenceHelper.getPrintConfig(getBaseContext());
      if (printConfig != null) {
         PrintingConfigurationResponse configurationResponse = new Gson()
               .fromJson(printConfig, PrintingConfigurationResponse.class);
         receivingSystem = configurationResponse.getReceivingSystem();
         sendingSystem = configurationResponse.getSendingSystem();
      }

      Intent intent = createSerialNumberIntent();

      // Pass company prefix
      intent.putExtra(getString(R.string.packaging_code_parcelable),
            response.getCompanyPrefix());

      // Pass packaging UOM
      intent.putExtra(getString(R.string.packaging_uom_parcelable),
            response.getPackagingUom());

      intent.putExtra(getString(R.string.receiving_system), receivingSystem);
      intent.putExtra(getString(R.string.sending_system), sendingSystem);
      intent.putExtra(getString(R.string.parent_container_id), response.getId());
      // Writes back the same config string that was read above.
      SharedPreferenceHelper.storePrintConfig(getBaseContext(), printConfig);
      // Request code 1 is the value onActivityResult checks.
      ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);
   }

   @Override
   public void onPrintResponse(PrintResponse response) {
      // Nothing to do here
   }

   @Override
   protected void onConfigurationUpdated(SitApplicationConfiguration config) {
      sitConfiguration = config;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Any other request code, or a result other than RESULT_OK, is ignored.
      if (requestCode == 1 && resultCode == RESULT_OK) {
         dismissProgressAndLoader();
         LOG.log(Level.INFO, "Displaying result message");
         String printConfig = SharedPreferenceHelper.getPrintConfig(getBaseContext());
         SharedPreferenceHelper.storePrintConfig(getBaseContext(), printConfig);
         // Rebuilds the prefix spinner and empties the UOM spinner, so the next container starts
         // from a fresh choice.
         resetDropdowns();
         disableButton(scanChildrenButton);
         if (companyPrefixDropdown.getValues().size() > 1) {
            companyPrefixDropdown.requestSpinnerFocus();
         }

         // Expects the result intent to carry the result_message extra.
         showSuccessSnackbar((CharSequence) data.getStringExtra(getString(R.string.result_message)));
      }
   }

   /**
    * Undoes what onResume sets up, so no receiver or aggregation listener stays active while the
    * screen is paused. Dropdown listeners are kept until destroy.
    */
   @Override
   protected void onPause() {
      super.onPause();
      unregisterReceivers();
      removeAggregationListener();
   }

   @Override
   protected void onDestroy() {
      // Dismisses the dropdowns before the superclass teardown runs.
      dismissDropdowns();
      super.onDestroy();
   }

   @Override
   protected void onResume() {
      // Receivers and the radio listener are set up on every resume, because onPause removes both.
      registerReceivers();
      setupAggregationCountRadio();
      initPresenter();
      // This setup runs only on the first resume after creation; print config must be loaded
      // before resetDropdowns reads packagingCodes.
      if (created) {
         loadPrintConfig();
         resetDropdowns();
         bindScanChildrenButton();
         restoreDropdownState();
         created = false;
      }
      super.onResume();
   }

   /**
    * Picks the first entry whose prefix, type and external UOM all match the current selection.
    * The entry's packaging code and extension digit are logged, and the entry is then handed to
    * the presenter.
    */
   public void onScanChildrenClicked(View view) {
      Optional<PackagingCodeMetaData> e = packagingCodes.stream().filter((k) -> k.getPackagingCode().equals(companyPrefix)
            && k.getPackagingCodeType().equals("GS1 Company Prefix")
            && k.getPackagingUom().equals(PackagingUomDisplayMapper.getExternalPackagingUom(this, packagingUom)))
            .findFirst();
      // Every selectable combination should come from packagingCodes, so a miss fails loudly
      // rather than sending an unmatched code.
      if (!e.isPresent()) {
         throw new IllegalArgumentException("Packaging code UOM value "
               + packagingUom + " does not exist in packaging code list.");
      }
      showProgressDialog();

      // Log event
      LOG.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
            ActionType.SCAN_CHILDREN, "Scan Children button pressed for a New SSCC",
            getString(R.string.company_prefix_label_with_colon)
                  + e.get().getPackagingCode()
                  + getString(R.string.space)
                  + getString(R.string.filter_value_with_colon)
                  + e.get().getExtensionDigit()));
      getPresenter().sendPackagingCode(e.get());
   }

   public void optionsMenuClicked(View ignoredView) {
      super.toggleOptionsMenu();
   }
}
