package com.bralario.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.login.view.LoginActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Software update: a software-update job for a newer version in the device's IoT job queue
 * makes the login screen prompt; accepting asks for the presigned URL, downloads the APK from
 * the software distribution, marks the update in progress in the shadow and hands the installer
 * intent on through the FileProvider. Android then ends the old process; started again as a new
 * process of the new version, the app finds the shadow's target installed, clears the shadow's
 * job-in-progress mark, says the software was updated and reports the job SUCCEEDED.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateTest {

    private static final String APK_TYPE = "honeywellProdPlaystore";
    private static final String VERSION = "2.0.0";

    @Test
    public void acceptedUpdateIsDownloadedInstalledAndReported() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = apk(app.getPackageName(), VERSION);
        String file = Backend.SOFTWARE_PATH + APK_TYPE + "/" + VERSION + ".apk";
        cloud.softwareFiles.put(file, apk);
        cloud.softwareUrls.put(APK_TYPE + "/" + VERSION, "https://" + Backend.CONFIG_HOST + file + "?signature=s1");
        Screens screens = new Screens();
        String device = SignIn.activate(screens, cloud, "SOFTWAREUPDATE");
        Cloud.Job job = new Cloud.Job();
        job.thing = device;
        job.jobId = "software-update-" + VERSION;
        job.document = new JsonObject();
        job.document.addProperty("jobType", "SOFTWARE_UPDATE");
        job.document.addProperty("version", VERSION);
        cloud.jobs.add(job);

        // The login screen asks for the job queue when it resumes.
        LoginActivity login = screens.launch();
        String prompt = login.getString(R.string.software_update_notification_prompt_message);
        assertTrue("update prompt shown", Host.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.confirm_title) != null
                    && prompt.contentEquals(((TextView) dialog.findViewById(R.id.confirm_title)).getText());
        }, 20000));
        // The operator answers once the screen is quiet: no request in flight, the prompt stays up.
        assertTrue("prompt settled", Host.settle(() -> ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();

        Intent[] installer = new Intent[1];
        assertTrue("installer started", Host.await(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    installer[0] = intent;
                }
            }
            return installer[0] != null;
        }, 20000));
        JsonObject request = cloud.received("PRESIGNED_URL_REQUEST").get(0).getAsJsonObject("message");
        assertEquals(APK_TYPE, request.get("apkType").getAsString());
        assertEquals(VERSION, request.get("version").getAsString());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals(app.getPackageName() + ".provider", installer[0].getData().getAuthority());
        assertTrue((installer[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File downloaded = new File(app.getExternalFilesDir(null), installer[0].getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        assertEquals("true", cloud.device(device).shadowDesired.get("jobInProgress").getAsString());
        assertEquals(VERSION, cloud.device(device).shadowDesired.get("targetVersion").getAsString());

        // The installer replaced the app and Android ended its process: started again as the new
        // version, the app finds the job's version installed and clears the shadow's
        // job-in-progress mark.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = VERSION;
        Host.endProcess();
        LoginActivity updated = screens.launch();
        assertTrue("update no longer in progress", Host.await(
                () -> "false".equals(cloud.device(device).shadowDesired.get("jobInProgress").getAsString()), 20000));
        assertEquals(VERSION, cloud.device(device).shadowDesired.get("targetVersion").getAsString());
        assertTrue(SignIn.awaitSite(updated, 10000));
        String success = updated.getString(R.string.software_update_notification_success_message);
        assertTrue("update success shown", Host.await(() -> Screens.shows(updated, success), 10000));
        assertTrue("job succeeded", Host.await(() -> "SUCCEEDED".equals(job.status), 10000));
    }

    /** An APK of this package and version, as the build publishes it. */
    private static byte[] apk(String packageName, String version) throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + packageName + "\" android:versionCode=\"2\" android:versionName=\"" + version
                + "\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "update.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        assertEquals(0, aapt.waitFor());
        assertNotNull(apk.length() > 0 ? apk : null);
        return Files.readAllBytes(apk.toPath());
    }
}
