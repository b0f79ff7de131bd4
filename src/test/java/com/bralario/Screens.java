package com.bralario;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralario.login.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The screens as Android would run them for the tests: the activity a screen starts is created
 * from the intent (the class the manifest declares for it), the one left is paused and stopped,
 * or destroyed when the new one clears the task; each screen's window reports its focus, and Back
 * is pressed on the screen.
 */
public final class Screens {

    private ActivityController<? extends Activity> current;
    private final java.util.Deque<ActivityController<? extends Activity>> below = new java.util.ArrayDeque<>();
    private Intent started;

    /** Launches the app's launcher screen, as the host does. */
    public LoginActivity launch() {
        leave();
        current = start(Robolectric.buildActivity(LoginActivity.class));
        return (LoginActivity) current.get();
    }

    public Activity current() {
        return current.get();
    }

    /**
     * Waits until the app starts an activity of this class, then moves to it in Android's order:
     * the screen left is paused, the new one created and resumed, then the one left is stopped.
     */
    public <T extends Activity> T follow(Class<T> type, long timeoutMillis) throws Exception {
        assertTrue(type.getSimpleName() + " started", Host.await(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started = intent;
            }
            return started != null && type.getName().equals(started.getComponent().getClassName());
        }, timeoutMillis));
        Intent intent = started;
        started = null;
        assertNotNull("declared in the manifest",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        ActivityController<? extends Activity> left = current;
        if (left != null) {
            left.pause();
        }
        current = start(Robolectric.buildActivity(type, intent));
        if (left != null) {
            left.stop();
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                left.destroy();
            } else {
                below.push(left);
            }
        }
        return type.cast(current.get());
    }

    /**
     * Creates and shows the screen. Its window reports every focus change to Robolectric's
     * activity, whose getCurrentFocus otherwise returns only what it was told, as Android's
     * window answers it from the focused view.
     */
    private static <T extends Activity> ActivityController<T> start(ActivityController<T> screen) {
        Activity activity = screen.create().get();
        View decor = activity.getWindow().getDecorView();
        shadowOf(activity).setCurrentFocus(decor.findFocus());
        decor.getViewTreeObserver().addOnGlobalFocusChangeListener(
                (left, focused) -> shadowOf(activity).setCurrentFocus(focused));
        return screen.start().postCreate(null).resume().visible();
    }

    private void leave() {
        if (current != null) {
            current.pause().stop().destroy();
            current = null;
        }
    }

    /** Turns the device: Android recreates the current screen from its saved state. */
    public Activity rotate() throws Exception {
        current.recreate();
        Host.await(() -> true, 0);
        return current.get();
    }

    /**
     * Presses Back on the current screen. When that finishes it, the screen below comes back to
     * the front (see finished); otherwise the screen stays, for what Back opened instead.
     */
    public Activity back() throws Exception {
        current.get().onBackPressed();
        Host.await(() -> true, 0);
        return current.get().isFinishing() ? finished() : current.get();
    }

    /**
     * Waits until the current screen finishes, hands its result to the screen that started it for
     * one, and brings that screen back to the front.
     */
    public Activity finished() throws Exception {
        Activity leaving = current.get();
        assertTrue(leaving.getClass().getSimpleName() + " finished", Host.await(leaving::isFinishing, 10000));
        ActivityController<? extends Activity> done = current;
        done.pause();
        current = below.pop();
        current.restart();
        shadowOf(current.get()).receiveResult(leaving.getIntent(), shadowOf(leaving).getResultCode(),
                shadowOf(leaving).getResultIntent());
        current.resume();
        done.stop().destroy();
        Host.await(() -> true, 0);
        return current.get();
    }

    /** True when a visible text view of the screen (snackbars included) reads this text. */
    public static boolean shows(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text) != null;
    }

    /** True when this view or a visible view inside it is a text view that reads this text. */
    public static boolean shows(View view, String text) {
        return shown(view, text) != null;
    }

    /** Taps the visible text that reads so, where the user would: its button, row or link. */
    public static void tap(Activity activity, String text) throws Exception {
        View view = shown(activity.getWindow().getDecorView(), text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull(text + " shown to tap", view);
        view.performClick();
        Host.await(() -> true, 0);
    }

    private static View shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the dropdown item that reads this text, as the user does. */
    public static void choose(Spinner spinner, String text) throws Exception {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                Host.await(() -> true, 0);
                return;
            }
        }
        throw new AssertionError("no item " + text + " in "
                + spinner.getResources().getResourceEntryName(spinner.getId()));
    }

    /** Taps YES on the yes/no prompt the screen shows (not on a progress dialog). */
    public static void confirm() throws Exception {
        assertTrue("prompt shown", Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null, 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> true, 0);
    }

    /** The latest dialog, once one showing this view is up. */
    public static Dialog dialogWith(int viewId) throws Exception {
        assertTrue("dialog shown", Host.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null, 10000));
        return ShadowDialog.getLatestDialog();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The error a field's input layout shows, or null. */
    public static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }
}
