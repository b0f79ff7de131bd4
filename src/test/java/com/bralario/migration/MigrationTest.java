/*
 * Simulates migration from an older handheld app during login. The test installs a package whose
 * name is derived from this app's package. It registers a receiver for the migration action that
 * records the broadcast and answers with result code 66 plus a device identifier and a
 * device-management URL. Launching the login screen must send exactly one broadcast, explicitly
 * aimed at that package. The answer must be stored in shared preferences and fill the activation
 * fields with masked, disabled values.
 */
package com.bralario.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.login.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Migration: with the older handheld app installed, the login screen asks it for its data by
 * an ordered broadcast; when it answers with result code 66 (the test's receiver plays the older
 * app), the device identifier and device-management URL are stored and the activation fields are
 * filled and locked.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Test
    public void olderAppAnswerFillsAndLocksTheActivationFields() throws Exception {
        // The backend is started before anything reads configuration; the URL below uses its
        // config host.
        Host.backend();
        Application app = RuntimeEnvironment.getApplication();
        // The older app's package: this app's package with the handheld suffix.
        String olderApp = app.getPackageName().substring(0, app.getPackageName().indexOf(".honeywell")) + ".handheld";
        PackageInfo older = new PackageInfo();
        older.packageName = olderApp;
        // Installed in the shadow package manager, so the login screen finds the older app and
        // broadcasts.
        shadowOf(app.getPackageManager()).installPackage(older);
        List<Intent> asked = new ArrayList<>();
        // Plays the older app as a receiver in an ordered broadcast, so its result code and extras
        // flow back to the sender.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked.add(intent);
                Bundle data = new Bundle();
                data.putString(context.getString(R.string.migration_data_device_identifier), "mac-0042");
                data.putString(context.getString(R.string.migration_data_device_management_url),
                        "https://" + Backend.CONFIG_HOST + "/eu" + context.getString(R.string.get_certificates_endpoint));
                setResultCode(66);
                setResultExtras(data);
            }
        }, new IntentFilter(app.getString(R.string.sit_migration_action)));

        LoginActivity login = new Screens().launch();
        // The await result is ignored; the size assertion below is what fails if no broadcast
        // came.
        Host.await(() -> !asked.isEmpty(), 5000);
        assertEquals(1, asked.size());
        // The broadcast must be explicit, addressed to the older app's package rather than to any
        // listener.
        assertEquals(olderApp, asked.get(0).getComponent().getPackageName());

        assertEquals("mac-0042", SharedPreferenceHelper.getDeviceIdentifier(login));
        EditText activationCode = login.findViewById(R.id.activation_code_edit_text);
        Spinner environments = login.findViewById(R.id.environment_dropdown);
        // The activation code is masked as six asterisks and locked, because migration supplies
        // the device identity instead.
        assertEquals("******", activationCode.getText().toString());
        assertFalse(activationCode.isEnabled());
        assertFalse(environments.isEnabled());
        // The environment dropdown is locked on the prod_fkt entry.
        assertEquals(login.getString(R.string.prod_fkt), environments.getSelectedItem());
        assertTrue(SharedPreferenceHelper.getDeviceManagementURL(login).endsWith("/eu"
                + login.getString(R.string.get_certificates_endpoint)));
    }
}
