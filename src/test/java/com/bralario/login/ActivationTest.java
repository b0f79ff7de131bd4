/*
 * Runs activation on a freshly built LoginActivity against the backend, in three submissions on
 * the same screen: a wrong password, an unknown activation code, then the correct values. The
 * environment list is delayed first so the test can see the screen before the list arrives, and
 * the delay is cleared before the submissions.
 */
package com.bralario.login;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralario.Host;
import com.bralario.core.handler.ConnectionProvider;
import com.bralario.login.view.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activation: the environment list comes from the backend stand-in (the screen does not wait for
 * it), a wrong password is refused with the app's message, an unknown activation code with the
 * cloud's reason, the right ones bring a certificate, the keystore and the MQTT connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Test
    public void activatesTheDevice() throws Exception {
        Backend backend = Host.backend();
        Cloud cloud = backend.cloud();
        // Delays the environment list by 5 s; the 15 s wait below covers that delay.
        backend.configDelay = 5000;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner environments = activity.findViewById(R.id.environment_dropdown);
        Button button = activity.findViewById(R.id.login_button);
        String us = activity.getString(R.string.prod);
        // Checked straight after setup: the list is either absent or empty.
        assertTrue("screen shown before the slow environment list", environments.getAdapter() == null
                || environments.getCount() == 0);
        assertTrue("environment list shown", Host.await(() -> environments.getCount() > 2, 15000));
        backend.configDelay = 0;
        // Finds the position of the prod environment label by walking the list from the start.
        int position = 0;
        while (!us.equals(environments.getItemAtPosition(position))) {
            position++;
        }
        environments.setSelection(position);
        Host.await(() -> true, 0);

        ((EditText) activity.findViewById(R.id.activation_code_edit_text)).setText(Cloud.ACTIVATION_CODE);
        ((EditText) activity.findViewById(R.id.user_name_edit_text)).setText(Cloud.USER);
        ((EditText) activity.findViewById(R.id.login_password_edit_text)).setText("wrong");
        // The wrong password is refused with the app's own string, shown in the activation code
        // help text rather than on the password field.
        button.performClick();
        TextView help = activity.findViewById(R.id.activation_code_help_text);
        String refused = activity.getString(R.string.invalid_username_or_password);
        assertTrue("401 message shown", Host.await(() -> help.getVisibility() == View.VISIBLE
                && refused.contentEquals(help.getText()), 5000));

        ((EditText) activity.findViewById(R.id.activation_code_edit_text)).setText("UNKNOWNCODE");
        ((EditText) activity.findViewById(R.id.login_password_edit_text)).setText(Cloud.PASSWORD);
        button.performClick();
        // The help text must equal the cloud's reason for this code word for word.
        assertTrue("unknown code refused with the cloud's reason", Host.await(
                () -> "The activation code UNKNOWNCODE is not valid".contentEquals(help.getText()), 5000));

        ((EditText) activity.findViewById(R.id.activation_code_edit_text)).setText(Cloud.ACTIVATION_CODE);
        button.performClick();
        // Success shows as the keystore file in the external files dir plus the button label
        // switching to login.
        File keystore = new File(activity.getExternalFilesDir(null), activity.getString(R.string.keystore_name));
        String login = activity.getString(R.string.login);
        assertTrue("keystore written, button reads login",
                Host.await(() -> keystore.exists() && login.contentEquals(button.getText()), 10000));
        // Asks ConnectionProvider for the app's connection and waits for it to report connected.
        assertTrue("MQTT connected", Host.await(
                () -> ConnectionProvider.getConnection(activity, null).isConnected(), 10000));
        // The device configuration request reaching the cloud shows that messages flow over the
        // new connection.
        assertTrue("the cloud answers over MQTT", Host.await(
                () -> !cloud.received("DEVICE_CONFIGURATION_REQUEST").isEmpty(), 10000));
    }
}
