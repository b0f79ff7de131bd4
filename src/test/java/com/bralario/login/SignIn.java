package com.bralario.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.login.view.LoginActivity;
import com.bralario.options.view.OptionsActivity;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/** The activation and login steps that the jobs after activation start from. */
public final class SignIn {

    private SignIn() {
    }

    /**
     * Activation through the login screen with this activation code (added to the cloud's codes, so the
     * test gets its own device record), then waits for the site check to show the site.
     * Returns the device identifier.
     */
    public static String activate(Screens screens, Cloud cloud, String activationCode)
            throws Exception {
        cloud.activationCodes.add(activationCode);
        LoginActivity activity = screens.launch();
        Spinner environments = activity.findViewById(R.id.environment_dropdown);
        assertTrue("environment list shown", Host.await(
                () -> environments.getAdapter() != null && environments.getCount() > 0, 5000));
        Screens.choose(environments, activity.getString(R.string.prod));
        ((EditText) activity.findViewById(R.id.activation_code_edit_text)).setText(activationCode);
        ((EditText) activity.findViewById(R.id.user_name_edit_text)).setText(Cloud.USER);
        ((EditText) activity.findViewById(R.id.login_password_edit_text)).setText(Cloud.PASSWORD);
        activity.findViewById(R.id.login_button).performClick();
        assertTrue("site shown", awaitSite(activity, 20000));
        return SharedPreferenceHelper.getDeviceIdentifier(activity);
    }

    /** Activates a device with this code and logs in: the options menu. */
    public static OptionsActivity menu(Screens screens, Cloud cloud, String activationCode)
            throws Exception {
        activate(screens, cloud, activationCode);
        login(screens.current(), Cloud.USER, Cloud.PASSWORD);
        return screens.follow(OptionsActivity.class, 10000);
    }

    /** Waits until the login screen shows the site and the login button. */
    public static boolean awaitSite(Activity activity, long timeoutMillis) throws Exception {
        TextView site = activity.findViewById(R.id.login_site_value_text_view);
        Button button = activity.findViewById(R.id.login_button);
        String login = activity.getString(R.string.login);
        return Host.await(() -> site.getVisibility() == View.VISIBLE && site.getText().length() > 0
                && button.getVisibility() == View.VISIBLE && login.contentEquals(button.getText()),
                timeoutMillis);
    }

    /** Types the credentials on the login screen and taps the login button. */
    public static void login(Activity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.user_name_edit_text)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password_edit_text)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }
}
