/*
 * Checks that the options menu shows only the rows the user's permissions allow, under the
 * device's DEFAULTSOM setting. The test activates a device, sets its setting, relaunches so the
 * site is loaded, and logs in as a user with SOM receive/ship and SEM ship/number-status
 * permissions. The SOM rows are checked first, the footer switches to SEM and is checked again,
 * and a switch back to SOM lets Receive open. Opening Receive must make exactly one app-config
 * request, whose configuration reaches the receive screen's intent.
 */
package com.bralario.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.options.view.OptionsActivity;
import com.bralario.receive.view.ReceiveDeliveryNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Options menu: the rows follow the user's permissions and the device's SOM/SEM setting
 * (DEFAULTSOM: SOM first, the footer switches to SEM); Receive opens its screen after the
 * app-config round trip.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    @Test
    public void showsPermittedRowsAndOpensReceive() throws Exception {
        Cloud cloud = Host.backend().cloud();
        // The SOM permissions are receive and ship; the SEM permissions are ship and number
        // status. Return, container and verification rows must therefore stay hidden.
        cloud.addUser("clerk", "Clerk-1", "SIT_SOM_RECEIVE", "SIT_SOM_SHIP", "SIT_SEM_SHIP",
                "SIT_SEM_UPDATE_NUMBER_STATUS");
        Screens screens = new Screens();
        String device = SignIn.activate(screens, cloud, "OPTIONSMENU");
        // The setting is set after activation and before the relaunch, so the next site load picks
        // it up.
        cloud.device(device).snem = "DEFAULTSOM";
        SignIn.awaitSite(screens.launch(), 20000);
        SignIn.login(screens.current(), "clerk", "Clerk-1");
        OptionsActivity options = screens.follow(OptionsActivity.class, 10000);
        // Rows are added after the menu starts; the await result is not checked, and the
        // assertions below fail if the rows never appear.
        Host.await(() -> options.findViewById(R.id.receive_options) != null, 2000);

        // DEFAULTSOM shows the SOM rows first, with the event-reporting footer leading to SEM.
        assertShown(options, R.id.receive_options, R.id.ship_options, R.id.event_reporting_options);
        assertHidden(options, R.id.return_options, R.id.sn_status_options, R.id.manage_containers_options,
                R.id.status_update_options, R.id.sn_verification_options, R.id.undo_number_status_options);

        // The same footer row now switches to SEM: ship and status update appear, and the SOM-only
        // rows hide.
        options.findViewById(R.id.event_reporting_options).performClick();
        assertShown(options, R.id.ship_options, R.id.status_update_options, R.id.warehouse_operations_options);
        assertHidden(options, R.id.receive_options, R.id.sn_verification_options, R.id.event_reporting_options);

        // The warehouse-operations footer switches back to SOM, so the receive row is clickable
        // again.
        options.findViewById(R.id.warehouse_operations_options).performClick();
        options.findViewById(R.id.receive_options).performClick();
        ReceiveDeliveryNumberActivity receive = screens.follow(ReceiveDeliveryNumberActivity.class, 10000);
        assertEquals(1, cloud.received("application-configuration/get-app-config").size());
        // The configuration handed to the receive screen must contain DELIVERY_NUMBER from the
        // app-config response.
        assertTrue(receive.getIntent().getStringExtra(receive.getString(R.string.configuration))
                .contains("DELIVERY_NUMBER"));
    }

    /**
     * Each failure message is the row's resource entry name, so a failing row is named in the
     * report.
     */
    private static void assertShown(Activity activity, int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), View.VISIBLE,
                    activity.findViewById(id).getVisibility());
        }
    }

    /**
     * Counts INVISIBLE and GONE alike as hidden, since it only checks that the row is not VISIBLE.
     */
    private static void assertHidden(Activity activity, int... ids) {
        for (int id : ids) {
            assertTrue(activity.getResources().getResourceEntryName(id),
                    activity.findViewById(id).getVisibility() != View.VISIBLE);
        }
    }
}
