// Stand-in for the app's start-up helper, not the vendor's code: hands on to LeakCanary 1.6.3
// (the no-op release flavour on this build), which installs the leak watcher unless the process
// is LeakCanary's own analyzer process.
package startup.support.util;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public final class StartupHelper {

    private StartupHelper() {
    }

    /**
     * True in LeakCanary's analyzer process, where the app must not initialise itself.
     */
    public static boolean isInitialized(Context context) {
        return LeakCanary.isInAnalyzerProcess(context);
    }

    public static RefWatcher initialize(Application application) {
        return LeakCanary.install(application);
    }
}
