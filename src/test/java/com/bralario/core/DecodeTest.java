package com.bralario.core;

import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.options.view.OptionsActivity;
import com.bralario.receive.view.ReceiveDeliveryNumberActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * DecodeService for typed input: the screen's submit hands the text to DecodeService through
 * its presenter; a malformed code comes back as the decode failure and the screen shows the app's
 * message for it, a document id comes back decoded and is submitted to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class DecodeTest {

    @Test
    public void typedInputIsDecodedOrRefused() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Screens screens = new Screens();
        OptionsActivity options = SignIn.menu(screens, cloud, "DECODING");
        options.findViewById(R.id.receive_options).performClick();
        ReceiveDeliveryNumberActivity receive = screens.follow(ReceiveDeliveryNumberActivity.class, 10000);
        EditText field = receive.findViewById(R.id.receive_document_identifier_edit_text);

        field.setText("DN<3001>");
        receive.findViewById(R.id.receive_submit).performClick();
        // No decoder takes it: DecodeService's failure reaches the focused document field as the
        // app's message for it.
        TextInputLayout input = receive.findViewById(R.id.receive_document_identifier_input);
        String failed = receive.getString(R.string.invalid_delivery_characters_error);
        assertTrue("failure message shown", Host.await(() -> input.getError() != null
                && input.getError().toString().endsWith(failed) && Screens.shows(receive, input.getError().toString()), 5000));
        assertTrue(cloud.received("RECEIVE_REQUEST").isEmpty());

        field.setText("DN-3001");
        receive.findViewById(R.id.receive_submit).performClick();
        assertTrue("decoded and submitted", Host.await(() -> {
            for (JsonObject request : cloud.received("RECEIVE_REQUEST")) {
                if ("DN-3001".equals(request.getAsJsonObject("message").get("deliveryNumber").getAsString())) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }
}
