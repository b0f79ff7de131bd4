/*
 * Builds and drives the side options menu shown inside a host BaseActivity, showing only the rows
 * the user's permissions allow for the active serial-number event manager (SOM or SEM) and hiding
 * the row for the screen the host already shows. onAttach captures the host and switches the
 * running services; onCreateView then inflates the layout, maps permissions to rows, binds view
 * fields, sets the active manager from permissions, shows the permitted rows, hides the current
 * screen's row and binds click listeners, in that order. Every click stores the clicked view id in
 * selectedOptionId before its handler runs. A handler either starts an activity at once or asks
 * the host for configuration or print data, which the public launchActivityForConfiguration and
 * launchActivityForPrintConfig later route by that stored id. Manage containers and SOM status
 * update are dropdowns whose open state is held in their arrow image's rotation.
 */
package com.bralario.core.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;

import com.bralario.core.data.SitApplicationConfigurationParcel;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.service.LoginService;
import com.bralario.core.service.MessagingService;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.iot.shared.SerialNumberEventManager;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.login.SitPermission;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.managecontainers.view.NewSgtinOpenContainerActivity;
import com.bralario.managecontainers.view.NewSsccOpenContainerActivity;
import com.bralario.managecontainers.view.OpenContainerActivity;
import com.bralario.managecontainers.view.RelabelContainerActivity;
import com.bralario.managecontainers.view.ReserializeProductScanActivity;
import com.bralario.options.view.OptionsActivity;
import com.bralario.receive.view.ReceiveDeliveryNumberActivity;
import com.bralario.receive.view.ReturnDeliveryNumberActivity;
import com.bralario.serialnumberstatus.view.SemSerialNumberStatusActivity;
import com.bralario.serialnumberstatus.view.SomSerialNumberStatusFirstScanActivity;
import com.bralario.shipping.view.SemShippingDeliveryNumberFirstScanActivity;
import com.bralario.shipping.view.SomShippingDeliveryNumberActivity;
import com.bralario.statusupdate.view.SemStatusUpdateActivity;
import com.bralario.statusupdate.view.SomStatusUpdateCommissionActivity;
import com.bralario.statusupdate.view.SomStatusUpdateDecommissionActivity;
import com.bralario.statusupdate.view.SomStatusUpdateDestroyActivity;
import com.bralario.statusupdate.view.SomStatusUpdateRegisterActivity;
import com.bralario.statusupdate.view.SomStatusUpdateSampleActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The context it attaches to must be a BaseActivity, because onAttach casts it. Most fields are
 * view references that are valid only after onCreateView has run bindViews, so no handler may run
 * before that.
 */
public class OptionsMenuFragment extends Fragment {

  /**
   * Held per instance, so each fragment keeps its own map. Each onCreateView replaces it with
   * views from that instance's own layout.
   */
  private Map<SitPermission, View> permissionViews;

  /**
   * Shared by all instances; each selection handler logs a record built by LogEventHelper through
   * it.
   */
  private static final Logger logger = Logger.getLogger(OptionsMenuFragment.class.getName());
  /**
   * Set in onAttach from the attaching context and null before then. It serves as the Context for
   * intents and colors, and it supplies the screen name, the log category and the data requests.
   */
  private BaseActivity host;

  /**
   * Loaded in bindViews from R.color.selector_text. Labels are set back to it when a dropdown
   * closes or all rows are hidden, which undoes the teal highlight applied on selection.
   */
  private ColorStateList defaultTextColors;
  /**
   * View id of the last row or label clicked, written by bindClickAction just before the handler
   * runs. The two launchActivityFor methods switch on it, so it links a request for data to the
   * option that caused it. It is zero until the first click, and zero falls to their default
   * branch.
   */
  private int selectedOptionId;
  /**
   * Layout inflated in onCreateView; every findViewById in this class goes through it.
   */
  private View rootView;
  private TextView snStatusOptionsLabel;
  private ImageView manageContainersDrop;
  private TextView manageContainersOptionsLabel;
  /**
   * Child rows of the manage containers dropdown and their labels; configureManageContainerRows
   * shows the permitted ones and hideManageContainerRows sets them all to GONE.
   */
  private TableRow newSsccRow;
  private TextView newSsccLabel;
  private TableRow existingContainerRow;
  private TextView existingContainerLabel;
  private TableRow newSgtinRow;
  private TextView newSgtinLabel;
  private TableRow reserializeProductRow;
  private TextView reserializeProductLabel;
  private TableRow relabelContainerRow;
  private TextView relabelContainerLabel;
  private TableRow transferContainerRow;
  private TextView shipOptionsLabel;
  private TextView warehouseOperationsLabel;
  private TextView eventReportingLabel;
  private ImageView statusUpdateDrop;
  private TextView statusUpdateOptionsLabel;
  /**
   * Child rows of the SOM status update dropdown and their labels, shown by
   * configureStatusUpdateRows and hidden by hideStatusUpdateRows.
   */
  private TableRow statusUpdateCommissionRow;
  private TableRow statusUpdateDecomRow;
  private TableRow statusUpdateDestroyRow;
  private TableRow statusUpdateRegisterRow;
  private TableRow statusUpdateSampleRow;
  private TextView statusUpdateCommissionLabel;
  private TextView statusUpdateDecomLabel;
  private TextView statusUpdateDestroyLabel;
  private TextView statusUpdateRegisterLabel;
  private TextView statusUpdateSampleLabel;
  private TextView logoutOptionsLabel;
  private TextView udidText;
  private TextView receiveOptionsLabel;
  private TextView returnOptionsLabel;
  private TextView undoNumberStatusLabel;

  /**
   * When configured for SEM the status update row acts at once: it highlights and asks the host
   * for configuration, which launchActivityForConfiguration sends to startSemStatusUpdateActivity
   * through the status_update_options ids. Otherwise the row only opens or closes the dropdown of
   * per-status child rows.
   */
  private void onStatusUpdateClicked() {
    if (ApplicationConfigurationHelper.isConfiguredForSem()) {
      LogRecord record = LogEventHelper
          .buildLogRecord(Level.INFO, host.getCategoryType(), ActionType.STATUS_UPDATE_SELECTED,
              "Update Number Status Selected",
              "");
      logger.log(record);
      statusUpdateOptionsLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
      host.showProgressAndRequestConfiguration();
    } else {
      toggleDropdown(statusUpdateDrop, this::configureStatusUpdateRows,
          this::hideStatusUpdateRows);
    }
  }

  /**
   * Commission is the one status row that needs configuration first. It asks the host for it, and
   * launchActivityForConfiguration routes the status_update_commission ids to
   * startSomCommissionActivity.
   */
  private void selectStatusUpdateCommission() {
    logger.log(LogEventHelper
        .buildLogRecord(Level.INFO, CategoryType.OPTIONS_MENU,
            ActionType.STATUS_UPDATE_COMMISSION_SELECTED,
            "Status Update Commission Selected",
            ""));
    // A teal background with white text marks the chosen child row while the next screen is being
    // opened.
    statusUpdateCommissionRow.setBackgroundColor(host.getColor(R.color.teal));
    statusUpdateCommissionLabel.setTextColor(host.getColor(R.color.white));
    host.showProgressAndRequestConfiguration();
  }

  /**
   * Decommission, destroy, register and sample need no configuration round trip; each logs,
   * highlights its row and starts its activity directly.
   */
  private void selectStatusUpdateDecommission() {
    logger.log(LogEventHelper
        .buildLogRecord(Level.INFO, CategoryType.OPTIONS_MENU,
            ActionType.STATUS_UPDATE_DECOMMISSION_SELECTED,
            "Status Update Decommission Selected",
            ""));
    statusUpdateDecomRow.setBackgroundColor(host.getColor(R.color.teal));
    statusUpdateDecomLabel.setTextColor(host.getColor(R.color.white));

    ActivityNavigator
        .startActivityNoRestore(new Intent(host, SomStatusUpdateDecommissionActivity.class), host);
  }

  private void selectStatusUpdateDestroy() {
    logger.log(LogEventHelper
        .buildLogRecord(Level.INFO, CategoryType.OPTIONS_MENU,
            ActionType.STATUS_UPDATE_DESTROY_SELECTED,
            "Status Update Destroy Selected",
            ""));
    statusUpdateDestroyRow.setBackgroundColor(host.getColor(R.color.teal));
    statusUpdateDestroyLabel.setTextColor(host.getColor(R.color.white));

    ActivityNavigator
        .startActivityNoRestore(new Intent(host, SomStatusUpdateDestroyActivity.class), host);
  }

  private void selectStatusUpdateRegister() {
    logger.log(LogEventHelper
        .buildLogRecord(Level.INFO, CategoryType.OPTIONS_MENU,
            ActionType.STATUS_UPDATE_REGISTER_SELECTED,
            "Status Update Register Selected",
            ""));
    statusUpdateRegisterRow.setBackgroundColor(host.getColor(R.color.teal));
    statusUpdateRegisterLabel.setTextColor(host.getColor(R.color.white));

    ActivityNavigator
        .startActivityNoRestore(new Intent(host, SomStatusUpdateRegisterActivity.class), host);
  }

  private void selectStatusUpdateSample() {
    logger.log(LogEventHelper
        .buildLogRecord(Level.INFO, CategoryType.OPTIONS_MENU,
            ActionType.STATUS_UPDATE_SAMPLE_SELECTED,
            "Status Update Sample Selected",
            ""));
    statusUpdateSampleRow.setBackgroundColor(host.getColor(R.color.teal));
    statusUpdateSampleLabel.setTextColor(host.getColor(R.color.white));

    ActivityNavigator
        .startActivityNoRestore(new Intent(host, SomStatusUpdateSampleActivity.class), host);
  }

  private void onTransferContainerSelected() {
  }

  /**
   * Asks the host for configuration; the undo_number_status_options ids then route it to
   * startUndoStatusActivity.
   */
  private void selectUndoNumberStatus() {
    logger.log(LogEventHelper
        .buildLogRecord(Level.INFO, CategoryType.OPTIONS_MENU,
            ActionType.UNDO_NUMBER_STATUS_SELECTED,
            "Undo Number Status Selected", ""));
    undoNumberStatusLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
    host.showProgressAndRequestConfiguration();
  }

  /**
   * Sets the app-wide active event manager to SOM. On the options screen the menu is rebuilt in
   * place for SOM; on any other screen the options activity is opened instead.
   */
  private void onWarehouseOperationsSelected() {
    warehouseOperationsLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
    ApplicationConfigurationHelper.setActiveSerialNumberEventManager(SerialNumberEventManager.SOM);
    if (isOptionsActivityCurrent()) {
      updateForEventManager(SerialNumberEventManager.SOM);
    } else {
      openOptionsActivity();
    }
  }

  /**
   * The listener writes viewId into selectedOptionId before running action, so any handler that
   * triggers a later callback leaves a record of which view started it. viewId must exist in
   * rootView's layout, because the result of findViewById is used without a check.
   */
  private void bindClickAction(int viewId, final Runnable action) {
    rootView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectedOptionId = viewId;
        action.run();
      }
    });
  }

  /**
   * Closes only an open dropdown, one with its arrow at 180 degrees; a closed one is left as it is
   * and closeAction does not run.
   */
  private void collapseDropdown(ImageView dropdown, Runnable closeAction) {
    if (dropdown.getRotation() == 180.f) {
      dropdown.setRotation(0.f);
      closeAction.run();
    }
  }

  /**
   * Rotation 0 means closed and 180 means open; any other rotation matches neither branch, so
   * nothing changes. Both dropdown parent labels are reset first, so opening one takes the
   * highlight off the other's label, and the open action then highlights its own label again.
   */
  private void toggleDropdown(ImageView dropdown, Runnable openAction, Runnable closeAction) {
    float currentRotation = dropdown.getRotation();

    resetManageAndStatusColors();

    if (0.f == currentRotation) {
      dropdown.setRotation(180.f);
      openAction.run();
    } else if (180.f == currentRotation) {
      dropdown.setRotation(0.f);
      closeAction.run();
    }
  }

  /**
   * The row is VISIBLE only when permitted and when optionName differs from the host's screen
   * name; otherwise it is GONE. For example, if the host's screen name equals the new SGTIN title,
   * that row stays hidden even for a user who holds the permission. StringUtils.equals treats two
   * nulls as equal and null as unequal to any string. The focus listener recolors optionLabel as
   * focus moves.
   */
  private void configureOptionRow(TableRow optionRow, TextView optionLabel, String optionName,
      boolean permitted) {
    boolean notCurrentScreen = !StringUtils.equals(host.getScreenName(), optionName);
    int visibility = View.GONE;
    if (permitted && notCurrentScreen) {
      visibility = View.VISIBLE;
    }

    optionRow.setVisibility(visibility);
    optionRow.setOnFocusChangeListener(new RowFocusListener(optionLabel));
  }

  /**
   * Needs the parent SIT_SOM_MANAGE_CONTAINERS key plus at least one of the five child keys, so
   * the parent alone does not show the row. Only keys are checked; the mapped event manager values
   * are ignored.
   */
  private boolean hasManageContainersPermission(
      Map<SitPermission, SerialNumberEventManager> permissions) {
    return permissions.containsKey(SitPermission.SIT_SOM_MANAGE_CONTAINERS) &&
        (permissions.containsKey(SitPermission.SIT_SOM_MANAGE_CONTAINERS_EXISTING_CONTAINER) ||
            permissions.containsKey(SitPermission.SIT_SOM_MANAGE_CONTAINERS_NEW_SGTIN) ||
            permissions.containsKey(SitPermission.SIT_SOM_MANAGE_CONTAINERS_NEW_SSCC) ||
            permissions.containsKey(
                SitPermission.SIT_SOM_MANAGE_CONTAINERS_RESERIALIZE_PRODUCT) ||
            permissions.containsKey(SitPermission.SIT_SOM_MANAGE_CONTAINERS_RELABEL_CONTAINER));
  }

  /**
   * For SOM it shows the dropdown parents whose stricter checks pass. For SEM it collapses both
   * dropdowns and makes the status update arrow INVISIBLE, which keeps its space in the layout.
   * Any other value leaves the views as they are.
   */
  private void applyEventManagerOptions(SerialNumberEventManager eventManager) {
    if (SerialNumberEventManager.SOM == eventManager) {
      Map<SitPermission, SerialNumberEventManager> permissions = ApplicationConfigurationHelper
          .getPermissions();
      showManageContainersIfPermitted(permissions);
      showStatusUpdateIfPermitted(permissions);
    } else if (SerialNumberEventManager.SEM == eventManager) {
      collapseDropdown(manageContainersDrop, this::hideManageContainerRows);

      statusUpdateDrop.setVisibility(View.INVISIBLE);
      collapseDropdown(statusUpdateDrop, this::hideStatusUpdateRows);
    }
  }

  /**
   * Passes the configuration as a Gson JSON string under the R.string.configuration key. The SEM
   * starters put a SitApplicationConfigurationParcel under that same key, so each receiving
   * activity has to read the type it is sent.
   */
  private void startReceiveActivity(SitApplicationConfiguration configuration) {
    Intent intent = new Intent(host, ReceiveDeliveryNumberActivity.class);
    intent.putExtra(getString(R.string.configuration), new Gson().toJson(configuration));
    ActivityNavigator.startActivityNoRestore(intent, host);
  }

  /**
   * The print configuration is turned into JSON and stored through SharedPreferenceHelper rather
   * than put in the intent, which carries no extras. The store runs before the start.
   */
  private void startNewSgtinActivity(PrintingConfigurationResponse printData) {
    Gson serializer = new Gson();
    String printDataString = serializer.toJson(printData);

    newSgtinRow.setBackgroundColor(ContextCompat.getColor(host, R.color.teal));
    newSgtinLabel.setTextColor(ContextCompat.getColor(host, R.color.white));
    Intent newSgtinIntent = new Intent(host, NewSgtinOpenContainerActivity.class);
    SharedPreferenceHelper.storePrintConfig(getContext(), printDataString);
    ActivityNavigator.startActivityNoRestore(newSgtinIntent, host);
  }
  
  /**
   * Like the manage containers check: the parent SIT_SOM_UPDATE_NUMBER_STATUS key plus at least
   * one of the five per-status keys.
   */
  private boolean hasStatusUpdatePermission(
      Map<SitPermission, SerialNumberEventManager> permissions) {
    return permissions.containsKey(SitPermission.SIT_SOM_UPDATE_NUMBER_STATUS) &&
        (permissions.containsKey(SitPermission.SIT_SOM_UPDATE_NUMBER_STATUS_COMMISSION) ||
            permissions.containsKey(SitPermission.SIT_SOM_UPDATE_NUMBER_STATUS_DECOMMISSION) ||
            permissions.containsKey(SitPermission.SIT_SOM_UPDATE_NUMBER_STATUS_DESTROY) ||
            permissions.containsKey(SitPermission.SIT_SOM_UPDATE_NUMBER_STATUS_SAMPLE) ||
            permissions.containsKey(SitPermission.SIT_SOM_UPDATE_NUMBER_STATUS_REGISTER));
  }

  private void openOptionsActivity() {
    ActivityNavigator.startActivityNoRestore(new Intent(host, OptionsActivity.class), host);
  }

  /**
   * Same JSON-string handoff as startReceiveActivity, but to the return flow.
   */
  private void startReturnActivity(SitApplicationConfiguration configuration) {
    Intent intent = new Intent(host, ReturnDeliveryNumberActivity.class);
    intent.putExtra(getString(R.string.configuration), new Gson().toJson(configuration));
    ActivityNavigator.startActivityNoRestore(intent, host);
  }

  /**
   * Same steps as startNewSgtinActivity, highlighting the SSCC row and starting the SSCC container
   * activity.
   */
  private void startNewSsccActivity(PrintingConfigurationResponse printData) {
    Gson serializer = new Gson();
    String printDataString = serializer.toJson(printData);

    newSsccRow.setBackgroundColor(ContextCompat.getColor(host, R.color.teal));
    newSsccLabel.setTextColor(ContextCompat.getColor(host, R.color.white));
    Intent newSsccIntent = new Intent(host, NewSsccOpenContainerActivity.class);
    SharedPreferenceHelper.storePrintConfig(getContext(), printDataString);
    ActivityNavigator.startActivityNoRestore(newSsccIntent, host);
  }

  /**
   * Only ever sets VISIBLE; hiding comes from hideAllOptionRows, which updateForEventManager runs
   * first.
   */
  private void showManageContainersIfPermitted(
      Map<SitPermission, SerialNumberEventManager> permissions) {
    if (hasManageContainersPermission(permissions)) {
      TableRow manageContainersRow = rootView.findViewById(R.id.manage_containers_options);
      manageContainersRow.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Reads the permissions again each time the dropdown opens, so the child rows follow the current
   * permission map rather than the one seen at creation.
   */
  private void configureManageContainerRows() {
    Map<SitPermission, SerialNumberEventManager> permissions = ApplicationConfigurationHelper
        .getPermissions();
    configureOptionRow(existingContainerRow, existingContainerLabel,
        getString(R.string.open_existing),
        permissions.containsKey(SitPermission.SIT_SOM_MANAGE_CONTAINERS_EXISTING_CONTAINER));

    configureOptionRow(newSgtinRow, newSgtinLabel,
        getString(R.string.new_sgtin_title),
        permissions.containsKey(SitPermission.SIT_SOM_MANAGE_CONTAINERS_NEW_SGTIN));
    // The parent label stays teal while the dropdown is open; hideManageContainerRows and
    // resetManageAndStatusColors set it back.
    manageContainersOptionsLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));

    configureOptionRow(newSsccRow, newSsccLabel,
        getString(R.string.new_sscc_title),
        permissions.containsKey(SitPermission.SIT_SOM_MANAGE_CONTAINERS_NEW_SSCC));

    configureOptionRow(reserializeProductRow, reserializeProductLabel,
        getString(R.string.reserialize_product_title),
        permissions.containsKey(SitPermission.SIT_SOM_MANAGE_CONTAINERS_RESERIALIZE_PRODUCT));

    configureOptionRow(relabelContainerRow,
        relabelContainerLabel,
        getString(R.string.relabel_container_title),
        permissions.containsKey(SitPermission.SIT_SOM_MANAGE_CONTAINERS_RELABEL_CONTAINER));
  }

  /**
   * Shares SemStatusUpdateActivity with startUndoStatusActivity; the two differ only in the
   * is_undo_flag extra, which is false here.
   */
  private void startSemStatusUpdateActivity(SitApplicationConfiguration configuration) {
    statusUpdateOptionsLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
    Intent statusUpdateIntent = new Intent(host, SemStatusUpdateActivity.class);
    statusUpdateIntent.putExtra(getString(R.string.is_undo_flag), false);

    // Set configuration on the intent
    SitApplicationConfigurationParcel configParcel = new SitApplicationConfigurationParcel(
        configuration);
    statusUpdateIntent.putExtra(getString(R.string.configuration), configParcel);
    ActivityNavigator.startActivityNoRestore(statusUpdateIntent, host);
  }

  /**
   * Same print-config handoff as the SGTIN and SSCC starters, through SharedPreferenceHelper and
   * with no intent extras.
   */
  private void startReserializeActivity(PrintingConfigurationResponse printData) {
    Gson serializer = new Gson();
    String printDataString = serializer.toJson(printData);
    reserializeProductRow.setBackgroundColor(ContextCompat.getColor(host, R.color.teal));
    reserializeProductLabel.setTextColor(ContextCompat.getColor(host, R.color.white));
    Intent reserializeIntent = new Intent(host, ReserializeProductScanActivity.class);
    SharedPreferenceHelper.storePrintConfig(getContext(), printDataString);
    ActivityNavigator.startActivityNoRestore(reserializeIntent, host);
  }

  /**
   * Shows both the row and its arrow, since SEM handling may have left the arrow INVISIBLE.
   */
  private void showStatusUpdateIfPermitted(
      Map<SitPermission, SerialNumberEventManager> permissions) {
    //only allow access if we can update to at least one status
    if (hasStatusUpdatePermission(permissions)) {
      TableRow statusUpdateRow = rootView.findViewById(R.id.status_update_options);
      statusUpdateRow.setVisibility(View.VISIBLE);
      ImageView dropdown = rootView.findViewById(R.id.status_update_drop);
      dropdown.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sets up all five per-status child rows each time the dropdown opens, each gated by its own
   * permission key and by the current-screen check in configureOptionRow.
   */
  private void configureStatusUpdateRows() {
    statusUpdateOptionsLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
    Map<SitPermission, SerialNumberEventManager> permissions = ApplicationConfigurationHelper
        .getPermissions();
    configureOptionRow(statusUpdateCommissionRow,
        statusUpdateCommissionLabel,
        getString(R.string.status_update_commission),
        permissions.containsKey(SitPermission.SIT_SOM_UPDATE_NUMBER_STATUS_COMMISSION));
    configureOptionRow(statusUpdateDecomRow, statusUpdateDecomLabel,
        getString(R.string.status_decommission),
        permissions.containsKey(SitPermission.SIT_SOM_UPDATE_NUMBER_STATUS_DECOMMISSION));
    configureOptionRow(statusUpdateDestroyRow, statusUpdateDestroyLabel,
        getString(R.string.status_destroy),
        permissions.containsKey(SitPermission.SIT_SOM_UPDATE_NUMBER_STATUS_DESTROY));
    configureOptionRow(statusUpdateRegisterRow, statusUpdateRegisterLabel,
        getString(R.string.status_update_register),
        permissions.containsKey(SitPermission.SIT_SOM_UPDATE_NUMBER_STATUS_REGISTER));
    configureOptionRow(statusUpdateSampleRow, statusUpdateSampleLabel,
        getString(R.string.status_update_sample),
        permissions.containsKey(SitPermission.SIT_SOM_UPDATE_NUMBER_STATUS_SAMPLE));
  }

  /**
   * Hands the configuration over as a SitApplicationConfigurationParcel under the
   * R.string.configuration key.
   */
  private void startSemSerialNumberStatusActivity(SitApplicationConfiguration configuration) {
    snStatusOptionsLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
    Intent semSerialNumberStatusIntent = new Intent(host, SemSerialNumberStatusActivity.class);
    semSerialNumberStatusIntent.putExtra(getString(R.string.configuration),
        new SitApplicationConfigurationParcel(configuration));
    ActivityNavigator.startActivityNoRestore(semSerialNumberStatusIntent, host);
  }

  /**
   * True only when isDefaultSemOrSom holds, SOM is the active manager and at least one held
   * permission maps to SEM, so the footer offers a switch from SOM to SEM.
   * shouldShowSomWarehouseOptions is its mirror, so the two can never both be true.
   */
  private boolean shouldShowSemEventReporting() {
    return ApplicationConfigurationHelper.isDefaultSemOrSom()
        && SerialNumberEventManager.SOM == ApplicationConfigurationHelper
        .getActiveSerialNumberEventManager()
        && ApplicationConfigurationHelper.getPermissions()
        .containsValue(SerialNumberEventManager.SEM);
  }

  private void startSemShippingActivity(SitApplicationConfiguration configuration) {
    shipOptionsLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
    Intent shipDeliveryNumberIntent = new Intent(host,
        SemShippingDeliveryNumberFirstScanActivity.class);
    shipDeliveryNumberIntent
        .putExtra(getString(R.string.configuration),
            new SitApplicationConfigurationParcel(configuration));
    ActivityNavigator.startActivityNoRestore(shipDeliveryNumberIntent, host);
  }

  /**
   * Mirror of shouldShowSemEventReporting: SEM is active and some permission maps to SOM, so a
   * switch to SOM is offered.
   */
  private boolean shouldShowSomWarehouseOptions() {
    return ApplicationConfigurationHelper.isDefaultSemOrSom()
        && SerialNumberEventManager.SEM == ApplicationConfigurationHelper
        .getActiveSerialNumberEventManager()
        && ApplicationConfigurationHelper.getPermissions()
        .containsValue(SerialNumberEventManager.SOM);
  }

  /**
   * Reached only through launchActivityForConfiguration after selectStatusUpdateCommission has
   * requested configuration.
   */
  private void startSomCommissionActivity(SitApplicationConfiguration configuration) {
    statusUpdateCommissionLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
    Intent commissionIntent = new Intent(host, SomStatusUpdateCommissionActivity.class);
    commissionIntent.putExtra(getString(R.string.configuration),
        new SitApplicationConfigurationParcel(configuration));
    ActivityNavigator.startActivityNoRestore(commissionIntent, host);
  }

  /**
   * Mirror of onWarehouseOperationsSelected: it makes SEM the active manager and either rebuilds
   * this menu or opens the options activity.
   */
  private void onEventReportingSelected() {
    eventReportingLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
    ApplicationConfigurationHelper.setActiveSerialNumberEventManager(SerialNumberEventManager.SEM);
    if (isOptionsActivityCurrent()) {
      updateForEventManager(SerialNumberEventManager.SEM);
    } else {
      openOptionsActivity();
    }
  }

  /**
   * Same target activity as startSemStatusUpdateActivity, with is_undo_flag set to true.
   */
  private void startUndoStatusActivity(SitApplicationConfiguration configuration) {
    undoNumberStatusLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
    Intent undoStatusIntent = new Intent(host, SemStatusUpdateActivity.class);
    undoStatusIntent.putExtra(getString(R.string.is_undo_flag), true);

    // Set configuration on the intent
    SitApplicationConfigurationParcel configParcel = new SitApplicationConfigurationParcel(
        configuration);
    undoStatusIntent.putExtra(getString(R.string.configuration), configParcel);

    ActivityNavigator.startActivityNoRestore(undoStatusIntent, host);
  }

  /**
   * Opens the existing-container screen at once, with no data request.
   */
  private void selectManageContainersExisting() {
    logger.log(LogEventHelper
        .buildLogRecord(Level.INFO, CategoryType.OPTIONS_MENU,
            ActionType.MANAGE_CONTAINERS_EXISTING_SELECTED,
            "Manage containers Existing Container Selected",
            ""));
    existingContainerRow.setBackgroundColor(host.getColor(R.color.teal));
    existingContainerLabel.setTextColor(host.getColor(R.color.white));
    Intent existingIntent = new Intent(host, OpenContainerActivity.class);
    ActivityNavigator.startActivityNoRestore(existingIntent, host);
  }

  /**
   * Hides all six manage containers child rows and resets the parent label; it serves as the
   * dropdown's close action.
   */
  private void hideManageContainerRows() {
    manageContainersOptionsLabel.setTextColor(defaultTextColors);
    existingContainerRow.setVisibility(View.GONE);
    newSgtinRow.setVisibility(View.GONE);
    newSsccRow.setVisibility(View.GONE);
    reserializeProductRow.setVisibility(View.GONE);
    relabelContainerRow.setVisibility(View.GONE);
    transferContainerRow.setVisibility(View.GONE);
  }

  /**
   * Close action for the status update dropdown: it resets the parent label and hides the five
   * per-status rows.
   */
  private void hideStatusUpdateRows() {
    statusUpdateOptionsLabel.setTextColor(defaultTextColors);
    statusUpdateCommissionRow.setVisibility(View.GONE);
    statusUpdateDecomRow.setVisibility(View.GONE);
    statusUpdateDestroyRow.setVisibility(View.GONE);
    statusUpdateRegisterRow.setVisibility(View.GONE);
    statusUpdateSampleRow.setVisibility(View.GONE);
  }

  /**
   * Maps each top-level permission to the row it controls, and rootView must already be inflated.
   * SIT_SOM_SHIP and SIT_SEM_SHIP share ship_options, so one row serves both managers. Manage
   * containers and SOM status update are left out of the map; applyEventManagerOptions shows them
   * after their stricter parent-plus-child checks.
   */
  private void initPermissionViews() {
    permissionViews = new HashMap<>();
    permissionViews.put(SitPermission.SIT_SOM_SERIAL_NUMBER_STATUS, rootView.findViewById(R.id.sn_status_options));
    permissionViews.put(SitPermission.SIT_SOM_SHIP,
        rootView.findViewById(R.id.ship_options));
    permissionViews.put(SitPermission.SIT_SOM_RECEIVE,
        rootView.findViewById(R.id.receive_options));
    permissionViews.put(SitPermission.SIT_SOM_RETURN,
        rootView.findViewById(R.id.return_options));

    permissionViews.put(SitPermission.SIT_SEM_SERIAL_NUMBER_STATUS,
        rootView.findViewById(R.id.sn_verification_options));
    permissionViews.put(SitPermission.SIT_SEM_SHIP,
        rootView.findViewById(R.id.ship_options));
    permissionViews.put(SitPermission.SIT_SEM_UPDATE_NUMBER_STATUS,
        rootView.findViewById(R.id.status_update_options));
    permissionViews.put(SitPermission.SIT_SEM_UNDO_NUMBER_STATUS,
        rootView.findViewById(R.id.undo_number_status_options));
  }

  /**
   * Compares the resource string with the host's screen name; a null screen name gives false.
   */
  private boolean isOptionsActivityCurrent() {
    return getString(R.string.options).equals(host.getScreenName());
  }

  /**
   * Highlights the label and hands off to ActivityNavigator to show the login screen.
   */
  private void onLogoutSelected() {
    logoutOptionsLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
    ActivityNavigator.launchLoginScreen(host, false);
  }

  private void toggleManageContainers() {
    toggleDropdown(manageContainersDrop,
        this::configureManageContainerRows, this::hideManageContainerRows);
  }

  /**
   * Asks the host for print data under the sgtin key. The answer comes back through
   * launchActivityForPrintConfig, which routes the new_sgtin ids to startNewSgtinActivity, and the
   * row is highlighted there.
   */
  private void selectNewSgtin() {
    logger.log(LogEventHelper
        .buildLogRecord(Level.INFO, CategoryType.OPTIONS_MENU,
            ActionType.MANAGE_CONTAINERS_NEW_SGTIN_SELECTED,
            "Manage containers new SGTIN selected",
            getString(R.string.empty_string)));
    host.loadPresenterData(getString(R.string.sgtin));
  }

  /**
   * Same as selectNewSgtin, but with the sscc key and routing to startNewSsccActivity.
   */
  private void selectNewSscc() {
    logger.log(LogEventHelper
        .buildLogRecord(Level.INFO, CategoryType.OPTIONS_MENU,
            ActionType.MANAGE_CONTAINERS_NEW_SSCC_SELECTED,
            "Manage containers new SSCC selected",
            getString(R.string.empty_string)));
    host.loadPresenterData(getString(R.string.sscc));
  }

  /**
   * Must run after inflation and before any handler or update method, since the fields it fills
   * are used later without null checks.
   */
  private void bindViews() {
    // bind views to Java objects so we can reference them later
    snStatusOptionsLabel = rootView.findViewById(R.id.sn_status_options_label);
    manageContainersOptionsLabel = rootView
        .findViewById(R.id.manage_containers_options_label);
    manageContainersDrop = rootView.findViewById(R.id.manage_containers_drop);
    existingContainerRow = rootView.findViewById(R.id.existing_container);
    newSgtinRow = rootView.findViewById(R.id.new_sgtin);
    newSgtinLabel = rootView.findViewById(R.id.new_sgtin_label);
    newSsccRow = rootView.findViewById(R.id.new_sscc);
    newSsccLabel = rootView.findViewById(R.id.new_sscc_label);
    reserializeProductRow = rootView.findViewById(R.id.reserialize_product);
    reserializeProductLabel = rootView.findViewById(R.id.reserialize_product_label);
    relabelContainerRow = rootView.findViewById(R.id.relabel_container);
    relabelContainerLabel = rootView.findViewById(R.id.relabel_container_label);
    transferContainerRow = rootView.findViewById(R.id.transfer_container);
    existingContainerLabel = rootView.findViewById(R.id.existing_container_label);
    TextView transferContainerLabel = rootView.findViewById(R.id.transfer_container_label);
    shipOptionsLabel = rootView.findViewById(R.id.ship_options_label);
    statusUpdateDrop = rootView.findViewById(R.id.status_update_drop);
    statusUpdateOptionsLabel = rootView.findViewById(R.id.status_update_options_label);
    statusUpdateCommissionRow = rootView.findViewById(R.id.status_update_commission);
    statusUpdateDecomRow = rootView.findViewById(R.id.status_update_decom);
    statusUpdateDestroyRow = rootView.findViewById(R.id.status_update_destroy);
    statusUpdateRegisterRow = rootView.findViewById(R.id.status_update_register);
    statusUpdateSampleRow = rootView.findViewById(R.id.status_update_sample);
    statusUpdateCommissionLabel = rootView.findViewById(R.id.status_update_commission_label);
    statusUpdateDecomLabel = rootView.findViewById(R.id.status_update_decom_label);
    statusUpdateDestroyLabel = rootView.findViewById(R.id.status_update_destroy_label);
    statusUpdateRegisterLabel = rootView.findViewById(R.id.status_update_register_label);
    statusUpdateSampleLabel = rootView.findViewById(R.id.status_update_sample_label);
    logoutOptionsLabel = rootView.findViewById(R.id.logout_options_label);
    warehouseOperationsLabel = rootView.findViewById(R.id.warehouse_operations_label);
    eventReportingLabel = rootView.findViewById(R.id.event_reporting_label);
    returnOptionsLabel = rootView.findViewById(R.id.return_options_label);
    receiveOptionsLabel = rootView.findViewById(R.id.receive_options_label);
    undoNumberStatusLabel = rootView.findViewById(R.id.undo_number_status_options_label);

    udidText = rootView.findViewById(R.id.udid_view_options_page);
    // Shows the device identifier kept by SharedPreferenceHelper at the bottom of the menu.
    udidText.setText(SharedPreferenceHelper.getDeviceIdentifier(getContext()));

    // Keep list of default text colors for later use.
    defaultTextColors = getResources().getColorStateList(R.color.selector_text, null);
  }

  /**
   * Logs under the host's category rather than OPTIONS_MENU, then asks for configuration, which
   * the receive_options ids route to startReceiveActivity.
   */
  private void selectReceive() {
    LogRecord record = LogEventHelper
        .buildLogRecord(Level.INFO, host.getCategoryType(), ActionType.RECEIVE_SELECTED,
            "Receive Selected",
            "");
    logger.log(record);
    receiveOptionsLabel.setTextColor(host.getColor(R.color.teal));
    host.showProgressAndRequestConfiguration();
  }

  /**
   * Opens the relabel screen at once, with no data request.
   */
  private void selectRelabelContainer() {
    logger.log(LogEventHelper
        .buildLogRecord(Level.INFO, CategoryType.OPTIONS_MENU,
            ActionType.MANAGE_CONTAINERS_RELABEL_CONTAINER_SELECTED,
            "Manage containers Relabel Container Selected",
            ""));
    relabelContainerRow.setBackgroundColor(ContextCompat.getColor(host, R.color.teal));
    relabelContainerLabel.setTextColor(ContextCompat.getColor(host, R.color.white));
    Intent relabelContainerIntent = new Intent(host, RelabelContainerActivity.class);
    ActivityNavigator.startActivityNoRestore(relabelContainerIntent, host);
  }

  /**
   * Asks the host for print data, passing the R.string.empty_string resource as the key. The
   * reserialize_product ids then route the answer to startReserializeActivity.
   */
  private void selectReserializeProduct() {
    logger.log(LogEventHelper
        .buildLogRecord(Level.INFO, CategoryType.OPTIONS_MENU,
            ActionType.MANAGE_CONTAINERS_RESERIALIZE_PRODUCT_SELECTED,
            "Manage containers Reserialize Product selected",
            getString(R.string.empty_string)));
    host.loadPresenterData(getString(R.string.empty_string));
  }

  /**
   * Called on every dropdown toggle so that at most one dropdown parent label stays highlighted.
   */
  private void resetManageAndStatusColors() {
    manageContainersOptionsLabel.setTextColor(defaultTextColors);
    statusUpdateOptionsLabel.setTextColor(defaultTextColors);
  }

  /**
   * Requests configuration, which the return_options ids route to startReturnActivity.
   */
  private void selectReturn() {
    LogRecord record = LogEventHelper
        .buildLogRecord(Level.INFO, host.getCategoryType(), ActionType.RETURN_SELECTED,
            "Returns Selected",
            "");
    logger.log(record);
    returnOptionsLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
    host.showProgressAndRequestConfiguration();
  }

  /**
   * Each option's row and its label get the same handler, which is why every case in the launch
   * switches lists both ids. Both the SOM and the SEM serial number rows go to selectSnStatus,
   * which picks its path from the configuration.
   */
  private void bindClickListeners() {
    //bind click listeners to the rows so we know when the user selected them.
    bindClickAction(R.id.manage_containers_options, this::toggleManageContainers);
    bindClickAction(R.id.manage_containers_options_label, this::toggleManageContainers);
    bindClickAction(R.id.existing_container, this::selectManageContainersExisting);
    bindClickAction(R.id.existing_container_label, this::selectManageContainersExisting);
    bindClickAction(R.id.new_sgtin, this::selectNewSgtin);
    bindClickAction(R.id.new_sgtin_label, this::selectNewSgtin);
    bindClickAction(R.id.new_sscc, this::selectNewSscc);
    bindClickAction(R.id.new_sscc_label, this::selectNewSscc);
    bindClickAction(R.id.reserialize_product, this::selectReserializeProduct);
    bindClickAction(R.id.reserialize_product_label, this::selectReserializeProduct);
    bindClickAction(R.id.relabel_container, this::selectRelabelContainer);
    bindClickAction(R.id.relabel_container_label, this::selectRelabelContainer);
    bindClickAction(R.id.transfer_container, this::onTransferContainerSelected);
    bindClickAction(R.id.transfer_container_label, this::onTransferContainerSelected);
    bindClickAction(R.id.receive_options, this::selectReceive);
    bindClickAction(R.id.receive_options_label, this::selectReceive);
    bindClickAction(R.id.return_options, this::selectReturn);
    bindClickAction(R.id.return_options_label, this::selectReturn);
    bindClickAction(R.id.sn_status_options, this::selectSnStatus);
    bindClickAction(R.id.sn_status_options_label, this::selectSnStatus);
    bindClickAction(R.id.sn_verification_options, this::selectSnStatus);
    bindClickAction(R.id.sn_verification_options_label, this::selectSnStatus);
    bindClickAction(R.id.ship_options, this::selectShipping);
    bindClickAction(R.id.ship_options_label, this::selectShipping);
    bindClickAction(R.id.status_update_options, this::onStatusUpdateClicked);
    bindClickAction(R.id.status_update_options_label, this::onStatusUpdateClicked);
    bindClickAction(R.id.status_update_commission, this::selectStatusUpdateCommission);
    bindClickAction(R.id.status_update_commission_label, this::selectStatusUpdateCommission);
    bindClickAction(R.id.status_update_decom, this::selectStatusUpdateDecommission);
    bindClickAction(R.id.status_update_decom_label, this::selectStatusUpdateDecommission);
    bindClickAction(R.id.status_update_destroy, this::selectStatusUpdateDestroy);
    bindClickAction(R.id.status_update_destroy_label, this::selectStatusUpdateDestroy);
    bindClickAction(R.id.status_update_register, this::selectStatusUpdateRegister);
    bindClickAction(R.id.status_update_register_label, this::selectStatusUpdateRegister);
    bindClickAction(R.id.status_update_sample, this::selectStatusUpdateSample);
    bindClickAction(R.id.status_update_sample_label, this::selectStatusUpdateSample);
    bindClickAction(R.id.undo_number_status_options, this::selectUndoNumberStatus);
    bindClickAction(R.id.undo_number_status_options_label, this::selectUndoNumberStatus);
    bindClickAction(R.id.logout_options, this::onLogoutSelected);
    bindClickAction(R.id.logout_options_label, this::onLogoutSelected);
    bindClickAction(R.id.warehouse_operations_options, this::onWarehouseOperationsSelected);
    bindClickAction(R.id.warehouse_operations_label, this::onWarehouseOperationsSelected);
    bindClickAction(R.id.event_reporting_options, this::onEventReportingSelected);
    bindClickAction(R.id.event_reporting_label, this::onEventReportingSelected);
  }

  /**
   * The label is highlighted on both paths. When configured for SEM it requests configuration,
   * which the ship_options ids route to startSemShippingActivity; otherwise the SOM shipping
   * screen starts at once.
   */
  private void selectShipping() {
    LogRecord record = LogEventHelper
        .buildLogRecord(Level.INFO, host.getCategoryType(), ActionType.SHIPPING_SELECTED,
            "Shipping Selected",
            "");
    logger.log(record);
    shipOptionsLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
    if (ApplicationConfigurationHelper.isConfiguredForSem()) {
      host.showProgressAndRequestConfiguration();
    } else {
      Intent shpDeliveryNumberIntent = new Intent(host, SomShippingDeliveryNumberActivity.class);
      ActivityNavigator.startActivityNoRestore(shpDeliveryNumberIntent, host);
    }
  }

  /**
   * Shows at most one footer row, the one offering a switch to the inactive manager, and returns
   * without change when neither condition holds.
   */
  private void showPermittedFooter() {
    View view;
    if (shouldShowSomWarehouseOptions()) {
      view = rootView.findViewById(R.id.warehouse_operations_options);
    } else if (shouldShowSemEventReporting()) {
      view = rootView.findViewById(R.id.event_reporting_options);
    } else {
      return;
    }
    view.setVisibility(View.VISIBLE);
  }

  /**
   * When configured for SEM it logs a verification event and requests configuration, which the
   * sn_verification_options ids route to startSemSerialNumberStatusActivity. Otherwise it logs a
   * status event and starts the SOM first-scan screen directly.
   */
  private void selectSnStatus() {
    snStatusOptionsLabel.setTextColor(ContextCompat.getColor(host, R.color.teal));
    if (ApplicationConfigurationHelper.isConfiguredForSem()) {
      LogRecord record = LogEventHelper
          .buildLogRecord(Level.INFO, host.getCategoryType(),
              ActionType.SERIAL_NUMBER_VERIFICATION_SELECTED, "Serial Number Verification Selected",
              "");
      logger.log(record);
      host.showProgressAndRequestConfiguration();
    } else {
      LogRecord record = LogEventHelper
          .buildLogRecord(Level.INFO, host.getCategoryType(),
              ActionType.SERIAL_NUMBER_STATUS_SELECTED,
              "Serial Number Status Selected",
              "");
      logger.log(record);
      ActivityNavigator.startActivityNoRestore(
          new Intent(host, SomSerialNumberStatusFirstScanActivity.class), host);
    }
  }

  /**
   * Removes this fragment from its fragment manager through a single committed transaction.
   */
  public void removeFragment() {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.remove(this);
    transaction.commit();
  }

  /**
   * Hides all Option Rows at once.
   */
  protected void hideAllOptionRows() {
    ((TableRow)rootView.findViewById(R.id.manage_containers_options)).setVisibility(View.GONE);
    ((TableRow)rootView.findViewById(R.id.existing_container)).setVisibility(View.GONE);
    ((TableRow)rootView.findViewById(R.id.transfer_container)).setVisibility(View.GONE);
    ((TableRow)rootView.findViewById(R.id.receive_options)).setVisibility(View.GONE);
    ((TableRow)rootView.findViewById(R.id.return_options)).setVisibility(View.GONE);
    ((TableRow)rootView.findViewById(R.id.sn_status_options)).setVisibility(View.GONE);
    ((TableRow)rootView.findViewById(R.id.sn_verification_options)).setVisibility(View.GONE);
    ((TableRow)rootView.findViewById(R.id.ship_options)).setVisibility(View.GONE);
    ((TableRow)rootView.findViewById(R.id.status_update_options)).setVisibility(View.GONE);
    ((TableRow)rootView.findViewById(R.id.undo_number_status_options)).setVisibility(View.GONE);
    ((TableRow)rootView.findViewById(R.id.warehouse_operations_options)).setVisibility(View.GONE);

    // Resets the footer labels too, so a footer option highlighted on selection returns to its
    // default color when the menu is rebuilt.
    warehouseOperationsLabel.setTextColor(defaultTextColors);
    eventReportingLabel.setTextColor(defaultTextColors);
    ((TableRow)rootView.findViewById(R.id.event_reporting_options)).setVisibility(View.GONE);
    eventReportingLabel.setTextColor(defaultTextColors);
    warehouseOperationsLabel.setTextColor(defaultTextColors);
  }

  /**
   * The order is needed: initPermissionViews and bindViews need rootView, and
   * updateForEventManager needs both the map and the bound fields. hideCurrentScreenOption runs
   * after updateForEventManager so that the rows it shows cannot show the current screen's row
   * again.
   */
  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater
        .inflate(R.layout.fragment_options_menu, container, false);

    // Initializes the mapping of all options.
    initPermissionViews();

    bindViews();
    // Sets the active manager from the permissions first, so the getter on the next line returns a
    // value derived from them.
    ApplicationConfigurationHelper.setActiveSerialNumberEventManagerFromPermissions();

    updateForEventManager(ApplicationConfigurationHelper.getActiveSerialNumberEventManager());

    hideCurrentScreenOption();
    bindClickListeners();

    return rootView;
  }

  /**
   * Runs before onCreateView, so host is set for everything the view setup does. Each attach stops
   * LoginService and starts MessagingService.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    host = (BaseActivity) context;

    Intent intent = new Intent(host, LoginService.class);
    host.stopService(intent);

    Intent mqttServiceIntent = new Intent(host, MessagingService.class);
    host.startService(mqttServiceIntent);
  }

  /**
   * Starts from all rows hidden, then shows each mapped row whose permission the user holds and
   * whose getType() equals eventManager. For example, with SIT_SEM_SHIP held and SEM active,
   * ship_options becomes visible; with SOM active it stays hidden unless SIT_SOM_SHIP is held as
   * well. Permissions with no mapped view are skipped. The dropdown parents and the footer are
   * handled last.
   */
  protected void updateForEventManager(SerialNumberEventManager eventManager) {
    hideAllOptionRows();

    for (SitPermission perm : ApplicationConfigurationHelper.getPermissions().keySet()) {
      if (permissionViews.get(perm) != null && eventManager == perm.getType()) {
        permissionViews.get(perm).setVisibility(View.VISIBLE);
      }
    }

    applyEventManagerOptions(eventManager);
    showPermittedFooter();
  }

  /**
   * Routes the configuration by the view id stored at the last click; row and label ids of one
   * option lead to the same starter. Any other id, including zero before any click, only logs a
   * warning and starts nothing.
   */
  public void launchActivityForConfiguration(SitApplicationConfiguration configuration) {
    switch (selectedOptionId) {
      case R.id.receive_options:
      case R.id.receive_options_label:
        startReceiveActivity(configuration);
        break;
      case R.id.return_options:
      case R.id.return_options_label:
        startReturnActivity(configuration);
        break;
      case R.id.ship_options:
      case R.id.ship_options_label:
        startSemShippingActivity(configuration);
        break;
      case R.id.sn_verification_options:
      case R.id.sn_verification_options_label:
        startSemSerialNumberStatusActivity(configuration);
        break;
      case R.id.status_update_commission:
      case R.id.status_update_commission_label:
        startSomCommissionActivity(configuration);
        break;
      case R.id.status_update_options:
      case R.id.status_update_options_label:
        startSemStatusUpdateActivity(configuration);
        break;
      case R.id.undo_number_status_options:
      case R.id.undo_number_status_options_label:
        startUndoStatusActivity(configuration);
        break;
      default:
        logger.log(Level.WARNING, "No valid activity to transition to");
        break;
    }
  }

  /**
   * Same routing for print data, limited to the new SGTIN, new SSCC and reserialize product rows;
   * any other stored id logs a warning.
   */
  public void launchActivityForPrintConfig(PrintingConfigurationResponse printDataList) {
    switch (selectedOptionId) {
      case R.id.new_sgtin:
      case R.id.new_sgtin_label:
        startNewSgtinActivity(printDataList);
        break;
      case R.id.new_sscc:
      case R.id.new_sscc_label:
        startNewSsccActivity(printDataList);
        break;
      case R.id.reserialize_product:
      case R.id.reserialize_product_label:
        startReserializeActivity(printDataList);
        break;
      default:
        logger.log(Level.WARNING, "No valid activity to transition to.");
        break;
    }
  }

  /**
   * Maps the host's screen name to the top-level row for that screen, and several names can map to
   * one row: both the first-scan title and serial_number_status hide sn_status_options. A screen
   * name that matches none of them returns with no change. Child rows are left out because
   * configureOptionRow runs its own current-screen check.
   */
  protected void hideCurrentScreenOption() {
    int currentOptionId = -1;
    boolean isCurrentScreen = StringUtils
        .equals(host.getScreenName(),
            getString(R.string.title_activity_serial_number_status_first_scan));

    if (isCurrentScreen || StringUtils
        .equals(host.getScreenName(), getString(R.string.serial_number_status))) {
      currentOptionId = R.id.sn_status_options;
    } else if (StringUtils.equals(host.getScreenName(), getString(R.string.sem_serial_number_status))) {
      currentOptionId = R.id.sn_verification_options;
    } else if (StringUtils.equals(host.getScreenName(), getString(R.string.ship_delivery_number))
        || StringUtils
        .equals(host.getScreenName(), getString(R.string.title_sem_shipping_serial_number_first_scan))) {
      currentOptionId = R.id.ship_options;
    } else if (StringUtils.equals(host.getScreenName(), getString(R.string.receive_delivery_number))
        || StringUtils
        .equals(host.getScreenName(), getString(R.string.receive_limited_info_details))) {
      currentOptionId = R.id.receive_options;
    } else if (StringUtils.equals(host.getScreenName(), getString(R.string.return_delivery_number))
        || StringUtils
        .equals(host.getScreenName(), getString(R.string.return_limited_info_details))) {
      currentOptionId = R.id.return_options;
    } else if (StringUtils.equals(host.getScreenName(), getString(R.string.sem_status_update))) {
      currentOptionId = R.id.status_update_options;
    } else if (StringUtils.equals(host.getScreenName(), getString(R.string.sem_undo_number_status))) {
      currentOptionId = R.id.undo_number_status_options;
    } else {
      return;
    }

    ((TableRow) rootView.findViewById(currentOptionId)).setVisibility(View.GONE);
  }

  /**
   * Attached to dropdown child rows by configureOptionRow: the row's label turns white while the
   * row has focus and dark gray when it loses focus, resolving colors from the focused view's
   * context.
   */
  private class RowFocusListener implements View.OnFocusChangeListener {

    private TextView label;

    public RowFocusListener(TextView rowLabel) {
      label = rowLabel;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        label.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
      } else {
        label.setTextColor(ContextCompat.getColor(v.getContext(), R.color.dark_gray));
      }
    }
  }
}
