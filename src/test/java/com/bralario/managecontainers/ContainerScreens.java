package com.bralario.managecontainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.managecontainers.view.ReserializeProductActivity;
import com.bralario.managecontainers.view.ReserializeProductScanActivity;
import com.bralario.options.view.OptionsActivity;
import com.honeywell.aidc.BarcodeReader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/** The steps the container jobs share: menu, printer choice, dialogs, texts. */
public final class ContainerScreens {

    private ContainerScreens() {
    }

    /** Activates a device with this code, logs in and opens the Manage containers dropdown. */
    static OptionsActivity menu(Cloud cloud, Screens screens, String code) throws Exception {
        OptionsActivity options = SignIn.menu(screens, cloud, code);
        Host.await(() -> options.findViewById(R.id.manage_containers_options) != null, 2000);
        options.findViewById(R.id.manage_containers_options).performClick();
        Host.await(() -> true, 0);
        return options;
    }

    /** Opens reserialize product from the menu and scans this pallet: the screen that prints its new label. */
    public static ReserializeProductActivity reserialize(Cloud cloud, Screens screens, String code, String pallet)
            throws Exception {
        menu(cloud, screens, code).findViewById(R.id.reserialize_product).performClick();
        ReserializeProductScanActivity scan = screens.follow(ReserializeProductScanActivity.class, 10000);
        Host.settle();
        scan.findViewById(R.id.scanned_item_button).performClick();
        tap(scan.findViewById(R.id.serial_number_edit_text));
        BarcodeReader.presentBarcode(pallet, "j");
        return screens.follow(ReserializeProductActivity.class, 10000);
    }

    /** Taps the screen's submit and picks this printer: the screen has its label printed. */
    public static void print(Activity screen, String printer) throws Exception {
        Host.settle();
        screen.findViewById(R.id.submit_button).performClick();
        choosePrinter(printer);
    }

    /** Picks the printer in the printer dialog the screen shows and confirms the print. */
    public static void choosePrinter(String displayName) throws Exception {
        assertTrue("printer dialog shown", Host.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.printer_dropdown) != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.choose(dialog.findViewById(R.id.printer_dropdown), displayName);
        View yes = dialog.findViewById(R.id.yes_button);
        assertTrue("yes enabled after the choice", Host.await(yes::isEnabled, 5000));
        yes.performClick();
    }

    /** The operator taps this field, so the scanner reads into it. */
    public static void tap(View field) throws Exception {
        field.clearFocus();
        field.requestFocus();
        Host.settle();
    }

    /** Scans the printed label into the confirmation popup the screen shows, as the operator does. */
    public static void scanLabel(String label) throws Exception {
        View input = Screens.dialogWith(R.id.new_container_serial_number_edit_text)
                .findViewById(R.id.new_container_serial_number_edit_text);
        tap(input);
        assertEquals("label read", 1, BarcodeReader.presentBarcode(label, "j"));
    }

    /** The error the latest confirmation popup shows, or "". */
    static String popupError() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View layout = dialog == null ? null : dialog.findViewById(R.id.new_container_serial_number_input);
        CharSequence error = layout == null ? null
                : ((android.support.design.widget.TextInputLayout) layout).getError();
        return error == null ? "" : error.toString();
    }

    /** True when the latest popup window shows this text. */
    static boolean popupShows(String text) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && shows(popup.getContentView(), text, false);
    }

    /** True when the latest popup window shows a text that starts so. */
    static boolean popupStarts(String text) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && shows(popup.getContentView(), text, true);
    }

    private static boolean shows(View view, String text, boolean prefix) {
        if (view instanceof TextView && (prefix ? ((TextView) view).getText().toString().startsWith(text)
                : text.contentEquals(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text, prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
