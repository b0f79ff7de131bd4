/*
 * Builds LoginActivity with nothing stored and checks the first-run form: the application instance
 * is IOTApplication, the activation code, user name and password inputs are visible, and the
 * button offers to retrieve certificates.
 */
package com.bralario.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.bralario.core.application.IOTApplication;
import com.bralario.login.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tracelink.com.iot_android.honeywell.prod.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void showsTheActivationFormWhenNoKeystoreIsStored() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Confirms Robolectric started the app's own application class rather than a plain
        // Application.
        assertTrue(activity.getApplication() instanceof IOTApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activation_code_input_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_name_text_input_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_password_input_layout).getVisibility());
        Button button = activity.findViewById(R.id.login_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button label marks the activation state as well as the button's visibility does:
        // after activation it reads login instead.
        assertEquals(activity.getString(R.string.retrieve_certs), button.getText().toString());
    }
}
