/*
 * Checks the create delivery screen's rules by driving its fields through CreateDeliveryTest's
 * helpers, which wait out the screen's lookups before each assertion. A number unknown to the
 * cloud opens the screen. Each country or sale type change is followed by a wait on the submit
 * button's state. The last block fills in values that fail their checks and confirms that the
 * click only sets field errors.
 */
package com.bralario.shipping;

import static com.bralario.shipping.CreateDeliveryTest.choose;
import static com.bralario.shipping.CreateDeliveryTest.openCreate;
import static com.bralario.shipping.CreateDeliveryTest.select;
import static com.bralario.shipping.CreateDeliveryTest.submitEnabled;
import static com.bralario.shipping.CreateDeliveryTest.type;
import static com.bralario.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.shipping.view.CreateDeliveryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Shipping;
import tracelink.com.iot_android.honeywell.prod.R;

/** Create delivery's rules (CreateDeliveryView and the presenter's field checks). */
@RunWith(RobolectricTestRunner.class)
public class CreateDeliveryRulesTest {

    /**
     * The create screen's rules: the submit button waits for what the countries and sale type call
     * for (a Korean sale needs a supply type, a Brazilian ship-from a carrier; an export sale drops
     * Russia), and on submit each field that fails its check shows its error, no request is sent.
     */
    @Test
    public void checksFieldsAsTheCodeDoes() throws Exception {
        Cloud cloud = Host.backend().cloud();
        // With None as the cloud's default supply type, the Korean case below starts with no
        // supply type chosen.
        cloud.feature(Shipping.class).defaultSupplyType = "None";
        ShipFlow flow = ShipFlow.open(cloud, "CREATERULES");
        CreateDeliveryActivity create = openCreate(flow, "DN30002");
        choose(create, R.id.from_business_edit_text, "North", "0614141000029");
        choose(create, R.id.to_business_edit_text, "South", "0614141000036");
        // With both businesses chosen from the lookup, the in-country US defaults allow submit.
        assertTrue(submitEnabled(create, true));

        type(create, R.id.ship_from_country_edit_text, "KR (Korea, Republic of)");
        assertTrue("a Korean sale needs a supply type", submitEnabled(create, false));
        // Position 0 is the prompt, so 1 is the first real supply type.
        select(create, R.id.supply_type_dropdown, 1);
        assertTrue(submitEnabled(create, true));

        type(create, R.id.ship_from_country_edit_text, "BR (Brazil)");
        assertTrue("a Brazilian ship-from needs a carrier", submitEnabled(create, false));
        choose(create, R.id.transportation_carrier_edit_text, "Moscow", "0614141000043");
        assertTrue(submitEnabled(create, true));

        type(create, R.id.ship_from_country_edit_text, "RU (Russian Federation)");
        // Position 3 must be the export sale for the assertion below to hold: it clears Russia and
        // unlocks ship-to.
        select(create, R.id.sale_type_dropdown, 3);
        assertTrue("an export sale drops Russia", Host.await(
                () -> text(create, R.id.ship_from_country_edit_text).isEmpty()
                        && create.findViewById(R.id.ship_to_country_edit_text).isEnabled(), 5000));

        // Each of these fails its check on submit: a bare US is not a listed country, free text is
        // not a chosen business, and < is refused in the delivery number. Ship-to gets a listed
        // value and so shows no error.
        type(create, R.id.ship_from_country_edit_text, "US");
        type(create, R.id.ship_to_country_edit_text, "US (United States)");
        type(create, R.id.from_business_edit_text, "Acme Corp");
        type(create, R.id.transaction_id_edit_text, "DN<30002");
        // Submit is still enabled, so these checks run only on the click.
        assertTrue(submitEnabled(create, true));
        // The request count taken before the click must be unchanged afterwards, which shows that
        // failed checks send nothing.
        int sent = cloud.requests.size();
        create.findViewById(R.id.shipping_submit_button).performClick();
        // The fixed wait gives the click's handling time to post the errors before they are read.
        Host.await(() -> true, 200);
        assertEquals("Error: Invalid ship from country", Screens.error(create, R.id.ship_from_country_input));
        assertEquals(null, Screens.error(create, R.id.ship_to_country_input));
        assertEquals("Error: Invalid from business", Screens.error(create, R.id.from_business_input));
        assertEquals(null, Screens.error(create, R.id.to_business_input));
        assertEquals("Error: The delivery number contains invalid characters",
                Screens.error(create, R.id.transaction_id_input));
        assertEquals(sent, cloud.requests.size());
    }

}
