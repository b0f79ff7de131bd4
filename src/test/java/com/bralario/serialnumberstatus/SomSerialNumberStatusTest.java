/*
 * Drives the serial number status job end to end against the in-process cloud backend under
 * Robolectric. The test seeds three containers in the cloud's containers map, signs in to the
 * options menu, and then walks the screens through Screens.follow, which waits for each activity
 * the current one starts. Replies arrive asynchronously, so checks on a screen poll with
 * Host.await. The static container and product helpers build the JSON the cloud returns for a
 * query, and the assertions on the status, children and product screens depend on those property
 * names. The test ends by counting the status requests the cloud received.
 */
package com.bralario.serialnumberstatus;

import static com.bralario.Screens.error;
import static com.bralario.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.options.view.OptionsActivity;
import com.bralario.serialnumberstatus.view.ProductDetailsActivity;
import com.bralario.serialnumberstatus.view.SomSerialNumberDetailsActivity;
import com.bralario.serialnumberstatus.view.SomSerialNumberStatusActivity;
import com.bralario.serialnumberstatus.view.SomSerialNumberStatusFirstScanActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Serial number status (SOM): a typed SSCC is queried from the first-scan screen, its status,
 * packaging level and children are shown; the children list queries a tapped child, whose screen
 * links back to the parent; an unknown serial is refused on the input.
 */
@RunWith(RobolectricTestRunner.class)
public class SomSerialNumberStatusTest {

    /**
     * The pallet is the root of the seeded tree: both cases name it as their parent, and the child
     * screen's parent link later queries it.
     */
    static final String PALLET = Codes.sscc("00614141000000001");
    /**
     * Both cases share one product code and differ only in their serial part, so the children list
     * shows two rows that differ only after (21).
     */
    static final String CASE_1 = Codes.sgtin("1061414100001", "C1001");
    static final String CASE_2 = Codes.sgtin("1061414100001", "C1002");

    @Test
    public void showsStatusChildrenAndParent() throws Exception {
        Cloud cloud = Host.backend().cloud();
        // The pallet carries two product lines, and the product details screen must list both
        // codes at the end.
        cloud.containers.put(PALLET, container("Commissioned", "PL", null, product("10614141000012", "L1", 2),
                product("10614141000029", "L2", 1)));
        cloud.containers.put(CASE_1, container("Commissioned", "CA", PALLET, product("10614141000012", "L1", 2)));
        // CASE_2 is decommissioned, so its status differs from the pallet's, and the final checks
        // can tell the parent query apart from the child.
        cloud.containers.put(CASE_2, container("Decommissioned", "CA", PALLET, product("10614141000029", "L2", 1)));
        Screens screens = new Screens();
        // The sign-in uses SOMSTATUS as its code. The await is needed because the options row may
        // not exist yet when the menu activity is returned.
        OptionsActivity options = SignIn.menu(screens, cloud, "SOMSTATUS");
        Host.await(() -> options.findViewById(R.id.sn_status_options) != null, 2000);
        options.findViewById(R.id.sn_status_options).performClick();
        SomSerialNumberStatusFirstScanActivity first = screens.follow(SomSerialNumberStatusFirstScanActivity.class, 10000);

        ((EditText) first.findViewById(R.id.sns_edit_text)).setText("X" + PALLET.substring(1));
        // The leading character is swapped for X, so the input fails to decode and the field error
        // is set. No request is sent, which the final count relies on.
        first.findViewById(R.id.sns_submit_button).performClick();
        assertTrue("decode error shown", Host.await(() -> error(first, R.id.serial_number_text_input_layout) != null, 5000));
        ((EditText) first.findViewById(R.id.sns_edit_text)).setText(Codes.sscc("00614141000000999"));
        first.findViewById(R.id.sns_submit_button).performClick();
        // A well-formed SSCC that the cloud holds no container for is refused on the same field
        // with the not-found string, and the screen stays on first scan.
        assertTrue("unknown serial refused", Host.await(() -> String.valueOf(error(first,
                R.id.serial_number_text_input_layout)).contains(first.getString(R.string.not_found_in_som)), 10000));

        ((EditText) first.findViewById(R.id.sns_edit_text)).setText(PALLET);
        first.findViewById(R.id.sns_submit_button).performClick();
        SomSerialNumberStatusActivity status = screens.follow(SomSerialNumberStatusActivity.class, 10000);
        // Both values come straight from container(), which sets itemStatus to AVAILABLE for every
        // seeded container.
        assertEquals("Commissioned", text(status, R.id.sns_sn_status));
        assertEquals("AVAILABLE", text(status, R.id.sns_item_status));
        // PL must map to the pallet string resource. The check reads the resource instead of a
        // literal so it does not depend on the text of the string.
        assertEquals(status.getString(R.string.pallet), text(status, R.id.sns_packaging_level_value));
        // The count is 2, matching the two cases seeded with PALLET as parent.
        assertEquals("2", text(status, R.id.sns_child_count));
        assertEquals(View.VISIBLE, status.findViewById(R.id.sns_product_details_button).getVisibility());

        SomSerialNumberStatusActivity shown = status;
        // The details button is awaited because the screen enables it only once the children are
        // ready.
        assertTrue("children formatted", Host.await(() -> shown.findViewById(R.id.sns_serial_number_details_button)
                .isEnabled(), 5000));
        status.findViewById(R.id.sns_serial_number_details_button).performClick();
        SomSerialNumberDetailsActivity children = screens.follow(SomSerialNumberDetailsActivity.class, 10000);
        assertTrue("children listed", Host.await(() -> Screens.shows(children, "(01)10614141000019(21)C1001")
                && Screens.shows(children, "(01)10614141000019(21)C1002"), 5000));
        // Tapping a child row starts a fresh status screen for that serial. follow returns that
        // new activity, not the pallet's screen.
        Screens.tap(children, "(01)10614141000019(21)C1002");
        SomSerialNumberStatusActivity child = screens.follow(SomSerialNumberStatusActivity.class, 10000);
        assertEquals("Decommissioned", text(child, R.id.sns_sn_status));
        // The child screen leaves item status empty, even though container() also set AVAILABLE on
        // CASE_2.
        assertEquals("", text(child, R.id.sns_item_status));
        assertEquals(child.getString(R.string.case_shipper), text(child, R.id.sns_packaging_level_value));
        // The parent link text is filled in after the screen opens, so it is awaited rather than
        // read at once.
        assertTrue("parent shown", Host.await(() -> !text(child, R.id.sns_parent_container).isEmpty(), 5000));

        // The parent link queries on the same activity instead of starting another, so child's own
        // fields are awaited until they show the pallet's count of 2.
        child.findViewById(R.id.sns_parent_container).performClick();
        assertTrue("parent queried from its link", Host.await(() -> "2".equals(text(child, R.id.sns_child_count)), 10000));
        assertEquals("Commissioned", text(child, R.id.sns_sn_status));
        child.findViewById(R.id.sns_product_details_button).performClick();
        ProductDetailsActivity products = screens.follow(ProductDetailsActivity.class, 10000);
        assertTrue("products listed", Host.await(() -> Screens.shows(products, "10614141000012")
                && Screens.shows(products, "10614141000029"), 5000));
        // There are four status requests: the unknown serial, the pallet, the tapped CASE_2, and
        // the parent from its link. The undecodable input sent none.
        assertEquals(4, cloud.received("SOM_SERIAL_NUMBER_STATUS_REQUEST").size());
    }

    /**
     * Builds the cloud's reply for one container. A null parent leaves the property out rather
     * than writing JSON null, and no products gives an empty array.
     */
    static JsonObject container(String status, String level, String parent, JsonObject... products) {
        JsonObject container = new JsonObject();
        container.addProperty("status", status);
        container.addProperty("itemStatus", "AVAILABLE");
        container.addProperty("packagingLevel", level);
        if (parent != null) {
            container.addProperty("parent", parent);
        }
        JsonArray list = new JsonArray();
        for (JsonObject product : products) {
            list.add(product);
        }
        container.add("products", list);
        return container;
    }

    /**
     * Builds one product line. Expiry is fixed, so lines differ only in code, lot and quantity.
     */
    static JsonObject product(String gtin, String lot, int quantity) {
        JsonObject product = new JsonObject();
        product.addProperty("productIdentifier", gtin);
        product.addProperty("lot", lot);
        product.addProperty("expiry", "31Dec2030");
        product.addProperty("quantity", quantity);
        return product;
    }
}
