/*
 * Verifies packs on the SEM serial number status screen under transaction SO4711. The transaction
 * id is submitted, and the type dropdown is chosen, before any scan. V1001 is known as ACTIVE and
 * passes. V9999 was never registered and fails, so the list shows two rows with one success and
 * one failure. Done sends one done request and resets the screen: the menu button shows again and
 * the transaction id is cleared.
 */
package com.bralario.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.core.view.SemSerialNumberListActivity;
import com.bralario.options.view.OptionsActivity;
import com.bralario.serialnumberstatus.view.SemSerialNumberStatusActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Serial number verification (SEM): transaction id and type, scanned packs verified by the
 * cloud (state shown, success and failure counted), the local result list, and done.
 */
@RunWith(RobolectricTestRunner.class)
public class SemVerificationTest {

    @Test
    public void verifiesScannedPacksAndIsDone() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Sem.known(cloud, "V1001", "ACTIVE");
        Screens screens = new Screens();
        OptionsActivity options = Sem.login(cloud, screens, "SEMVERIFY");
        options.findViewById(R.id.sn_verification_options).performClick();
        SemSerialNumberStatusActivity screen = screens.follow(SemSerialNumberStatusActivity.class, 10000);

        EditText transactionId = screen.findViewById(R.id.sns_transaction_id_edit_text);
        transactionId.setText("SO4711");
        screen.findViewById(R.id.sns_transaction_id_submit_button).performClick();
        // The type dropdown enables once the id is submitted, so this wait guards the choice that
        // follows.
        Sem.await("transaction type enabled", () -> screen.findViewById(R.id.sns_transaction_type_dropdown).isEnabled());
        Sem.choose(screen, R.id.sns_transaction_type_dropdown, screen.getString(R.string.sales_order_number));

        screen.findViewById(R.id.sns_edit_text).requestFocus();
        Sem.scan(Sem.barcode("V1001"));
        Sem.await("state shown", () -> "ACTIVE".equals(Screens.text(screen, R.id.sns_state)));
        assertEquals(screen.getString(R.string.verified_product), Screens.text(screen, R.id.sns_scan_status_text));
        JsonObject request = cloud.received("SEM_CONTAINER_SCAN_REQUEST").get(0).getAsJsonObject("message");
        // The transaction id travels inside semContainer, and the message also carries a
        // verificationReason field.
        assertEquals("SO4711", request.getAsJsonObject("semContainer").get("transactionId").getAsString());
        assertTrue(request.has("verificationReason"));

        // Focus is requested again before the second scan.
        screen.findViewById(R.id.sns_edit_text).requestFocus();
        // V9999 has no Sem.known entry, so the backend has no pack under its tag id.
        Sem.scan(Sem.barcode("V9999"));
        Sem.await("unknown pack failed", () -> screen.getString(R.string.invalid_product)
                .equals(Screens.text(screen, R.id.sns_scan_status_text)));

        screen.findViewById(R.id.sn_details_button).performClick();
        SemSerialNumberListActivity list = screens.follow(SemSerialNumberListActivity.class, 10000);
        // Failed scans are listed as well, which gives one row per scan.
        assertEquals(2, list.getRows().size());
        assertEquals(1, list.getIntent().getIntExtra(list.getString(R.string.success_count_key), -1));
        assertEquals(1, list.getIntent().getIntExtra(list.getString(R.string.failure_count_key), -1));
        screens.back();

        screen.findViewById(R.id.done_button).performClick();
        // Done resets the screen rather than finishing it, so the wait checks for the cleared
        // state.
        Sem.await("done answered, screen reset", () -> cloud.received("SEM_DONE_REQUEST").size() == 1
                && screen.findViewById(R.id.menu_button).getVisibility() == View.VISIBLE
                && Screens.text(screen, R.id.sns_transaction_id_edit_text).isEmpty());
    }
}
