/*
 * Asks an installed companion application for a device identifier and a device management URL, and
 * saves them. requestMigrationData picks the first of two known package names that is installed.
 * It sends an ordered broadcast to a fixed receiver class in that package and registers this
 * object as the final result receiver. onReceive then reads the result code left by the chain: on
 * 66 it stores both values and calls back into the login activity given at construction, and any
 * other code is only logged.
 */
package com.bralario.migration;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.login.view.LoginActivity;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Requests the device identifier and the device management url from an installed
 * SIT SDK27 application and stores the received values.
 */
public class SitMigrationReceiver extends BroadcastReceiver {
    private static final Logger LOGGER = Logger.getLogger(SitMigrationReceiver.class.getName());
    /**
     * onReceive calls this activity back only on the success path.
     */
    private LoginActivity loginActivity;

    public SitMigrationReceiver(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    public void requestMigrationData(Context context) {
        Intent intent = new Intent();
        intent.setAction(context.getString(R.string.sit_migration_action));

        // Stays empty when neither package is installed, and the broadcast is then skipped below.
        String packageToSend = "";
        PackageManager packageManager = context.getPackageManager();
        // The handheld package is tried first, and the smartphone package only when that lookup
        // throws NameNotFoundException, so if both are installed the handheld one is used.
        try {
            packageManager
                    .getPackageInfo("tracelink.com.iot_android.handheld",
                            PackageManager.GET_ACTIVITIES);
            packageToSend = "tracelink.com.iot_android.handheld";
        } catch (PackageManager.NameNotFoundException e) {
            try {
                packageManager
                        .getPackageInfo(
                                "tracelink.com.iot_android.smartphone",
                                PackageManager.GET_ACTIVITIES);
                packageToSend = "tracelink.com.iot_android.smartphone";
            } catch (PackageManager.NameNotFoundException ignored) {
                // Do nothing. this will only occur when sit sdk27 is not installed.
            }
        }

        if (StringUtils.isNotEmpty(packageToSend)) {
            LOGGER.log(Level.INFO, "Sending broadcast request to " + packageToSend);
            intent.setComponent(new ComponentName(packageToSend,
                    "com.bralario.migration.SITMigrationBroadcastReceiver"));
            // Passing this as the result receiver makes onReceive run after the target receiver.
            // The initial code 64 matches no listed case, so if the target leaves it unchanged,
            // onReceive takes the default branch.
            context.sendOrderedBroadcast(intent, null, this, null,
                    64, null, null);
        } else {
            LOGGER.log(Level.WARNING,
                    "SIT SDK27 application is not installed. Not sending migration data request!");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LOGGER.log(Level.INFO, "Result code for broadcast :" + getResultCode());
        switch (getResultCode()) {
            case 66:
                // Passing true gives an empty bundle when no extras came back, so both reads then
                // fall back to their empty-string defaults.
                Bundle bundle = getResultExtras(true);
                String mac = bundle
                        .getString(context.getString(R.string.migration_data_device_identifier), "");
                String deviceManagementUrl = bundle.getString(
                        context.getString(R.string.migration_data_device_management_url), "");
                LOGGER.log(Level.INFO, "Received Mac address: " + mac);
                LOGGER.log(Level.INFO, "Received Url address: " + deviceManagementUrl);

                SharedPreferenceHelper.storeDeviceManagementUrl(context, deviceManagementUrl);
                SharedPreferenceHelper.storeDeviceIdentifier(context, mac);

                // Runs only after both values have been stored.
                loginActivity.restoreMigratedState();
                return;
            case 65:
            case 67:
                LOGGER.log(Level.INFO, "Error: Error in getting migration data");
                break;
            default:
                LOGGER.log(Level.INFO,
                        "Error: Unable to connect to SDK27 SIT, continue with retrieve certificate along with activation code!");
        }
    }
}
