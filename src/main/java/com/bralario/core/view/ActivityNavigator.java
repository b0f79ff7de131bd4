/*
 * Starts and finishes activities for a BaseActivity after first marking its navigation direction,
 * which the class comment ties to blocking state restoring or saving. It also sends the user back
 * to the login screen on a fresh task. Each NoRestore/NoStateSave helper marks the activity before
 * the start or finish call, so the mark is already set when the resulting lifecycle callbacks run.
 */
package com.bralario.core.view;

import android.content.Context;
import android.content.Intent;

import com.bralario.login.view.LoginActivity;

import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Helpers that start or finish activities while blocking activity state restoring or saving,
 * and that return to the login screen.
 */
public class ActivityNavigator {
    private static final Logger logger = Logger.getLogger(ActivityNavigator.class.getName());


    public static void launchLoginScreen(Context context, boolean isSessionTimeout){
        //go to login screen and clear stack
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the existing task, so Back cannot return to screens
        // behind login. NEW_TASK also allows starting from a non-activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Both extras are keyed by string resources, so the login screen must read them with the
        // same resource keys.
        intent.putExtra(context.getString(R.string.logout), true);
        intent.putExtra(context.getString(R.string.is_idle_timeout), isSessionTimeout); //differentiate timeout logout from user logout
        context.startActivity(intent);
    }


    public static void startActivityForResultNoRestore(Intent intent, int requestCode, BaseActivity base){
        logger.log(Level.INFO, "Activity state restoring will be blocked");
        // The forward mark is set before startActivityForResult, so it is in place once this
        // activity begins pausing.
        base.setNavigatingForward();
        base.startActivityForResult(intent, requestCode);
    }


    public static void startActivityNoRestore(Intent intent, BaseActivity base){
        logger.log(Level.INFO, "Activity state restoring will be blocked");
        base.setNavigatingForward();
        base.startActivity(intent);
    }


    public static void finishNoStateSave(BaseActivity activityToFinish){
        logger.log(Level.INFO, "Activity state saving will be blocked");
        // The backward mark is set before finish() so it is present during the teardown that
        // finish triggers.
        activityToFinish.setNavigatingBackward();
        activityToFinish.finish();
    }
}
