/*
 * Downloads and installs an APK on a background thread and reports failure through LoginService.
 */
package com.bralario.core.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.bralario.core.helper.SoftwareUpdateHelper;
import com.bralario.core.service.LoginService;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;

public class SoftwareUpdateTask extends AsyncTask<String, Integer, String> {

    private static final Log LOG = LogFactory.getLog(SoftwareUpdateTask.class);

    @SuppressLint("StaticFieldLeak")
    private Context context;
    private String downloadUrl;

    public SoftwareUpdateTask(Context context, String downloadUrl) {
        this.context = context;
        this.downloadUrl = downloadUrl;
    }

    @Override
    protected String doInBackground(String... strings) {
        String returnValue = null;
        try {
            // strings[0] must be present. The first execute() argument goes to downloadLatestApk
            // along with the stored URL, and the value it returns is passed to the installer and
            // is also the task's result.
            returnValue = SoftwareUpdateHelper.downloadLatestApk(context, strings[0], downloadUrl);
            SoftwareUpdateHelper.installLatestApk(context, returnValue);
        } catch (IOException e) {
            // Either failure sends a false software update response; returnValue is null only if
            // the download itself threw.
            LoginService.sendSoftwareUpdateResponse(context, false);
            LOG.error("Apk download failed. ", e);
        } catch (JSONException e) {
            LoginService.sendSoftwareUpdateResponse(context, false);
            LOG.error("Failed to update the device's shadow. ", e);
        }
        return returnValue;
    }

}
