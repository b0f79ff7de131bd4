package com.bralario.shipping;

import static com.bralario.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.bralario.Host;
import com.bralario.shipping.view.CreateDeliveryActivity;
import com.bralario.shipping.view.SomShippingDeliveryNumberActivity;
import com.bralario.shipping.view.SomShippingSerialNumberActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Shipping;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Create delivery: a number the cloud does not know opens the create screen (prefilled from
 * the cloud's defaults and the company's country); the businesses are chosen from the type-ahead
 * list the cloud filters by the typed text; submitting creates the delivery and opens its serial
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateDeliveryTest {

    @Test
    public void createsDeliveryFromUnknownNumber() throws Exception {
        Cloud cloud = Host.backend().cloud();
        ShipFlow flow = ShipFlow.open(cloud, "CREATEJOB");
        CreateDeliveryActivity create = openCreate(flow, "DN30001");

        assertEquals("DN30001", text(create, R.id.delivery_number_text_view));
        assertEquals("DN30001", text(create, R.id.transaction_id_edit_text));
        assertEquals("US (United States)", text(create, R.id.ship_from_country_edit_text));
        // In-country sale (the cloud's default): ship-to follows ship-from and is locked.
        assertEquals("US (United States)", text(create, R.id.ship_to_country_edit_text));
        assertTrue(!create.findViewById(R.id.ship_to_country_edit_text).isEnabled());
        // US to US needs both businesses.
        assertTrue(!create.findViewById(R.id.shipping_submit_button).isEnabled());

        choose(create, R.id.from_business_edit_text, "North", "0614141000029");
        choose(create, R.id.to_business_edit_text, "South", "0614141000036");
        assertTrue("submit enabled", Host.await(() -> create.findViewById(R.id.shipping_submit_button).isEnabled(), 5000));
        create.findViewById(R.id.shipping_submit_button).performClick();

        SomShippingSerialNumberActivity serials = flow.follow(SomShippingSerialNumberActivity.class);
        assertEquals("DN30001", text(serials, R.id.delivery_number_value));
        Shipping.Delivery delivery = cloud.feature(Shipping.class).byNumber("DN30001").get(0);
        assertEquals(delivery.id, serials.getDeliveryId());
        assertEquals("SALE_IN_COUNTRY", delivery.created.get("saleType").getAsString());
        assertEquals("UNITED_STATES", delivery.created.get("shipToCountry").getAsString());
        assertEquals("0614141000029", delivery.created.getAsJsonObject("fromBusiness").get("identifierValue").getAsString());
        assertEquals("Returns centre South", delivery.toBusiness);
    }

    static boolean submitEnabled(CreateDeliveryActivity create, boolean enabled) throws Exception {
        return Host.await(() -> create.findViewById(R.id.shipping_submit_button).isEnabled() == enabled, 3000);
    }

    /** Types into a field that has no lookup, or free text into one that has. */
    static void type(CreateDeliveryActivity create, int fieldId, String text) throws Exception {
        ((EditText) create.findViewById(fieldId)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Host.settle();
    }

    /** Picks the item at this position (0 is the prompt) of a dropdown. */
    static void select(CreateDeliveryActivity create, int spinnerId, int position) throws Exception {
        ((Spinner) create.findViewById(spinnerId)).setSelection(position);
        Host.await(() -> true, 200);
    }

    /** Types a number unknown to the cloud on the delivery number screen and follows to the create screen. */
    static CreateDeliveryActivity openCreate(ShipFlow flow, String number) throws Exception {
        SomShippingDeliveryNumberActivity start = (SomShippingDeliveryNumberActivity) flow.top();
        ((EditText) start.findViewById(R.id.ship_delivery_number_edit_text)).setText(number);
        start.findViewById(R.id.shipping_submit).performClick();
        CreateDeliveryActivity create = flow.follow(CreateDeliveryActivity.class);
        Host.await(() -> true, 500);
        return create;
    }

    /** Types into a type-ahead field and picks the suggestion with this identifier value. */
    static void choose(CreateDeliveryActivity create, int fieldId, String typed, String value) throws Exception {
        AutoCompleteTextView field = create.findViewById(fieldId);
        // Fields stay disabled while another field's lookup is in flight.
        assertTrue(Host.await(field::isEnabled, 5000));
        field.requestFocus();
        field.setText(typed);
        // The lookup goes out once typing pauses (the screen's 500 ms debounce).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Object[] found = new Object[1];
        assertTrue("suggestions for " + typed, Host.await(() -> {
            ListAdapter adapter = field.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (String.valueOf(adapter.getItem(i)).startsWith(value)) {
                    found[0] = adapter.getItem(i);
                    return field.isEnabled();
                }
            }
            return false;
        }, 10000));
        assertNotNull(found[0]);
        field.setText(String.valueOf(found[0]));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Host.settle();
        Host.await(field::isEnabled, 5000);
    }
}
