package com.bralario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import backend.Backend;
import backend.Cloud;

/**
 * The host's part that Android would do and Robolectric only records: runs the services the app
 * started (one instance per service class, as Android keeps it), idles the main looper while
 * waiting, ends the app's process when Android would, and starts the backend stand-in once per
 * JVM.
 */
public final class Host {

    private static final Map<Class<?>, Service> SERVICES = new HashMap<>();
    private static Application application;
    private static int startId;

    private Host() {
    }

    public static Backend backend() throws Exception {
        return Backend.start(new Cloud());
    }

    /** Delivers the recorded startService and stopService intents. */
    public static void runServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (app != application) {
            SERVICES.clear();
            application = app;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            Service service = SERVICES.remove(Class.forName(intent.getComponent().getClassName()));
            if (service != null) {
                service.onDestroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = SERVICES.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create().get();
                SERVICES.put(type, service);
            }
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /**
     * Ends the app's process, as Android does after the installer: the running services, the
     * service starts and stops not yet delivered and the local broadcast receivers go with it.
     */
    public static void endProcess() throws Exception {
        SERVICES.clear();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();
        while (app.getNextStoppedService() != null) {
        }
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mInstance");
        receivers.setAccessible(true);
        receivers.set(null, null);
    }

    /** Runs services and idles the main looper until the condition holds, at most timeoutMillis. */
    public static boolean await(BooleanSupplier condition, long timeoutMillis) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            runServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    /**
     * Waits until no request has been in flight in MessagingService and no service start has been
     * pending for half a second, and the condition still holds: the screen has finished the
     * requests it sends on its own.
     */
    public static boolean settle(BooleanSupplier condition) throws Exception {
        Field inFlight = Class.forName("com.bralario.core.service.MessagingService")
                .getDeclaredField("timeoutTimer");
        inFlight.setAccessible(true);
        int[] quiet = {0};
        return await(() -> {
            try {
                quiet[0] = inFlight.get(null) == null
                        && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null
                        && condition.getAsBoolean() ? quiet[0] + 1 : 0;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return quiet[0] >= 10;
        }, 10000);
    }

    /**
     * Waits until the request in flight has its reply (the app sends one at a time), as the
     * operator waits for the progress indicator to go.
     */
    public static void settle() throws Exception {
        if (!settle(() -> true)) {
            throw new AssertionError("reply received");
        }
    }
}
