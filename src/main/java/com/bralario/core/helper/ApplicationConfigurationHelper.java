package com.bralario.core.helper;

import com.bralario.iot.shared.SerialNumberEventManager;
import com.bralario.iot.shared.messages.company.CompanyLocation;
import com.bralario.iot.shared.messages.login.SitPermission;
import com.bralario.iot.shared.messages.sem.SemSupplyType;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Process-wide static configuration. Setters overwrite the state for every caller, and nothing
 * here synchronizes access.
 */
public class ApplicationConfigurationHelper {

  /**
   * Null until set, either directly or through setSerialNumberEventManagerConfiguration with a
   * SEM/SOM value. isConfiguredForSem and isConfiguredForSom dereference it.
   */
  private static SerialNumberEventManager activeSerialNumberEventManager;
  private static String somAccessKey;
  private static String somPrivateKey;
  private static CompanyLocation companyLocation;
  private static List<String> supplyTypeList;
  private static List<String> marketList;
  private static List<String> transactionIdTypeList;
  /**
   * Null until setPermissions runs. setActiveSerialNumberEventManagerFromPermissions reads it when
   * the configuration is a DEFAULT_ value.
   */
  private static Map<SitPermission, SerialNumberEventManager> permissionsMap;
  private static SerialNumberEventManager serialNumberEventManagerConfiguration;
  /**
   * Compared against activeSerialNumberEventManager.toString(), so these must match that string
   * form.
   */
  private static String SEM = "SEM";
  private static String SOM = "SOM";

  static {
    // Loaded once when the class initializes. The getters return these same list instances.
    supplyTypeList = SemSupplyType.getSupplyTypeList();
    marketList = Market.getSharedSemMarketList();
    transactionIdTypeList = TransactionIdType.getSemTransactionIdTypeList();
  }

  /**
   * Get the active Serial Number Event Manager
   *
   * @return the active Serial Number Event Manager
   */
  public static SerialNumberEventManager getActiveSerialNumberEventManager() {
    return activeSerialNumberEventManager;
  }

  /**
   * Get the current company location
   *
   * @return the current company location
   */
  public static CompanyLocation getCompanyLocation() {
    // Never returns null. A null stored through setCompanyLocation is replaced by an empty
    // CompanyLocation on the next call.
    if (companyLocation == null) {
      companyLocation = new CompanyLocation();
    }
    return companyLocation;
  }

  /**
   * Get the market list
   *
   * @return the market list
   */
  public static List<String> getMarketList() {
    return marketList;
  }

  /**
   * Get the permissions
   *
   * @return the permissions
   */
  public static Map<SitPermission, SerialNumberEventManager> getPermissions() {
    return permissionsMap;
  }

  /**
   * Get the Serial Number Event Manager set in configuration
   *
   * @return the Serial Number Event Manager set in configuration
   */
  public static SerialNumberEventManager getSerialNumberEventManagerConfiguration() {
    return serialNumberEventManagerConfiguration;
  }

  /**
   * Get the access key for SOM
   *
   * @return the access key for SOM
   */
  public static String getSomAccessKey() {
    return somAccessKey;
  }

  /**
   * Get the private key for SOM
   *
   * @return the private key for SOM
   */
  public static String getSomPrivateKey() {
    return somPrivateKey;
  }

  /**
   * Get the list of supply types
   *
   * @return the list of supply types
   */
  public static List<String> getSupplyTypeList() {
    return supplyTypeList;
  }

  /**
   * Get the list of transaction id types
   *
   * @return the list of transaction id types
   */
  public static List<String> getTransactionIdTypeList() {
    return transactionIdTypeList;
  }

  /**
   * Sets the active Serial Number Event Manager
   */
  private static void initializeDefaultSerialNumberEventManager() {
    // DEFAULT_SEM and DEFAULT_SOM map to plain SEM and SOM. Any other value, including null,
    // leaves the active manager unchanged.
    if (SerialNumberEventManager.SEM.equals(serialNumberEventManagerConfiguration) ||
        SerialNumberEventManager.DEFAULT_SEM.equals(serialNumberEventManagerConfiguration)) {
      activeSerialNumberEventManager = SerialNumberEventManager.SEM;
    } else if (SerialNumberEventManager.SOM.equals(serialNumberEventManagerConfiguration)
        || SerialNumberEventManager.DEFAULT_SOM.equals(serialNumberEventManagerConfiguration)) {
      activeSerialNumberEventManager = SerialNumberEventManager.SOM;
    }
  }

  /**
   * Determines if the configuration is set to SEM
   *
   * @return true if application is configured to SEM
   */
  public static boolean isConfiguredForSem() {
    // Throws NullPointerException if no active manager has been set.
    return StringUtils
        .equals(activeSerialNumberEventManager.toString(), SEM);
  }

  /**
   * Determines if the configuration is set to SOM
   *
   * @return true if application is configured to SOM
   */
  public static boolean isConfiguredForSom() {
    return StringUtils
        .equals(activeSerialNumberEventManager.toString(), SOM);
  }

  /**
   * Return true if application is configured to default SEM or default SOM
   *
   * @return true if application is configured to default SEM or default SOM
   */
  public static boolean isDefaultSemOrSom() {
    return SerialNumberEventManager.DEFAULT_SEM.equals(serialNumberEventManagerConfiguration) ||
        SerialNumberEventManager.DEFAULT_SOM.equals(serialNumberEventManagerConfiguration);
  }

  /**
   * Indicate if it is the handheld build config or not.
   *
   * @return true if it is handheld build config.
   */
  public static boolean isHandheldBuildConfig() {
    return true;
  }

  /**
   * Sets the active Serial Number Event Manager
   *
   * @param activeSerialNumberEventManager the active Serial Number Event Manager
   */
  public static void setActiveSerialNumberEventManager(
      SerialNumberEventManager activeSerialNumberEventManager) {
    ApplicationConfigurationHelper.activeSerialNumberEventManager = activeSerialNumberEventManager;
  }

  /**
   * Determine and set the active Serial Number Event Manager based upon permissions and
   * configuration settings
   */
  public static void setActiveSerialNumberEventManagerFromPermissions() {
    // Only DEFAULT_ configurations fall back, and the fallback does not check that the other
    // manager is permitted. An explicit SEM or SOM configuration never changes here.
    if (SerialNumberEventManager.DEFAULT_SEM.equals(serialNumberEventManagerConfiguration) &&
        !permissionsMap.values().contains(SerialNumberEventManager.SEM)) {
      activeSerialNumberEventManager = SerialNumberEventManager.SOM;
    } else if (SerialNumberEventManager.DEFAULT_SOM.equals(serialNumberEventManagerConfiguration) &&
        !permissionsMap.values().contains(SerialNumberEventManager.SOM)) {
      activeSerialNumberEventManager = SerialNumberEventManager.SEM;
    }
  }

  /**
   * Sets the company location
   *
   * @param companyLocation the company location
   */
  public static void setCompanyLocation(CompanyLocation companyLocation) {
    ApplicationConfigurationHelper.companyLocation = companyLocation;
  }

  /**
   * Sets the permissions
   *
   * @param sitPermission the permissions
   */
  public static void setPermissions(List<SitPermission> sitPermission) {
    // Always a fresh map, so a null or empty list clears earlier permissions. A repeated
    // permission keeps the type of its last occurrence.
    permissionsMap = new HashMap<>();
    if (sitPermission != null && !sitPermission.isEmpty()) {
      for (SitPermission permission : sitPermission) {
        permissionsMap.put(permission, permission.getType());
      }
    }
  }

  /**
   * Sets the configured Serial Number Event Manager
   *
   * @param serialNumberEventManager the Serial Number Event Manager set from configuration
   */
  public static void setSerialNumberEventManagerConfiguration(
      SerialNumberEventManager serialNumberEventManager) {
    ApplicationConfigurationHelper.serialNumberEventManagerConfiguration = serialNumberEventManager;
    // Must follow the assignment, because it derives the active manager from the stored
    // configuration.
    initializeDefaultSerialNumberEventManager();
  }

  /**
   * Sets the access key for SOM
   *
   * @param somAccessKey the access key for SOM
   */
  public static void setSomAccessKey(String somAccessKey) {
    ApplicationConfigurationHelper.somAccessKey = somAccessKey;
  }

  /**
   * Sets the private key for SOM
   *
   * @param somPrivateKey the private key for SOM
   */
  public static void setSomPrivateKey(String somPrivateKey) {
    ApplicationConfigurationHelper.somPrivateKey = somPrivateKey;
  }


}
