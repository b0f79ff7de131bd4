/*
 * Shows a horizontal progress dialog and keeps a message service's timer alive while a slow
 * operation runs. startProgress presents the dialog and starts ProgressRunnable on a new thread,
 * which arms the Timer through resetTimeout and then advances the bar every two seconds. A
 * non-null timeoutTimer is the shared signal that progress is still active: dismissProgress clears
 * it through cancelTimeout, ending both the loop and the rescheduling. If the loop runs out first,
 * CompletionRunnable cancels with timedOut true and tells the activity. cancelTimeout,
 * resetTimeout and the timer task all lock the controller.
 */
package com.bralario.core.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.bralario.core.service.MessagingService;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

class ProgressTimeoutController {
  static final Logger logger = Logger
      .getLogger(ProgressTimeoutController.class.getName());

  ProgressDialog progressDialog;
  Timer timeoutTimer;
  /**
   * Bound to the looper of the thread that creates the controller, so posted runnables update the
   * dialog there rather than on the worker thread.
   */
  Handler handler = new Handler();

  /**
   * Cancel the timeout countdown, if it exists, by shutting down the timer.
   *
   * @param activity The BaseActivity
   * @param timedOut Whether we timed out or just cancelled
   */
  private synchronized void cancelTimeout(BaseActivity activity, boolean timedOut) {
    // Only a live countdown notifies the service, so a repeated dismiss sends no extra intent.
    if (null != timeoutTimer) {
      Intent reset = new Intent(activity, MessagingService.class);
      reset.putExtra(activity.getString(R.string.cancel_timer), true);
      reset.putExtra(activity.getString(R.string.timed_out), timedOut);
      activity.startService(reset);
      timeoutTimer.cancel();
      // Clearing the field is what stops the progress loop and makes any task already running skip
      // its reschedule.
      timeoutTimer = null;
    }
  }

  /**
   * Reset the timer when starting or completing a read.
   * At five seconds from the end, the MessagingService
   * is asked to reset its timer
   *
   * @param activity The BaseActivity
   */
  final synchronized void resetTimeout(BaseActivity activity) {
    if (null != timeoutTimer) {
      timeoutTimer.cancel();
    }
    timeoutTimer = new Timer();
    timeoutTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        synchronized (ProgressTimeoutController.this) {
          // The task may already be running when cancelTimeout clears the field; this check, under
          // the same lock, stops it from resetting the service or rescheduling.
          if (null != timeoutTimer) {
            Intent reset = new Intent(activity, MessagingService.class);
            reset.putExtra(activity.getString(R.string.reset_timer), true);
            activity.startService(reset);
            // Rescheduling from inside the task repeats the reset every interval; with a 30000 ms
            // response_timeout, a reset is sent at 25 s, 50 s, and so on.
            resetTimeout(activity);
          }
        }
      }
    }, activity.getResources().getInteger(R.integer.response_timeout) - 5000);
  }

  /**
   * Build the ProgressDialog
   *
   * @param activity The BaseActivity
   * @param message The message to present
   */
  private void showProgressDialog(BaseActivity activity, String message) {
    progressDialog = new ProgressDialog(activity);
    progressDialog.setMessage(message);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setProgress(0);
    // A null format hides the numeric progress text and leaves only the bar.
    progressDialog.setProgressNumberFormat(null);
    // The back key cannot close the dialog; only the Cancel button, which hands off to the
    // activity.
    progressDialog.setCancelable(false);
    progressDialog.setMax(100);

    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
        activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            activity.dismissProgressAndLoader();
          }
        });
  }

  /**
   * Dismiss the cancellable progress dialog
   *
   * @param activity The BaseActivity
   */
  void dismissProgress(BaseActivity activity) {
    if (null != progressDialog) {
      activity.dismissAlertSafely(progressDialog);
    }
    cancelTimeout(activity, /*timedOut*/false);
  }

  /**
   * Build and present a cancellable progress dialog
   *
   * @param activity The BaseActivity
   * @param message The message to present
   */
  void startProgress(BaseActivity activity, String message) {
    showProgressDialog(activity, message);
    activity.presentDialog(progressDialog);
    new Thread(new ProgressRunnable(this, activity)).start();
  }

  static class ProgressRunnable implements Runnable {
    final ProgressTimeoutController controller;
    final BaseActivity activity;

    ProgressRunnable(ProgressTimeoutController controller, BaseActivity activity) {
      this.controller = controller;
      this.activity = activity;
    }

    @Override
    public void run() {
      controller.resetTimeout(activity);
      int i = 0;
      int progress = 0;
      int shownProgress = 0;
      // Each tick adds 5: ticks 1 to 19 show 5 to 95, and from tick 20 only i advances, so the
      // loop ends after tick 31, about 62 seconds, with the bar held at 95. An interrupted sleep
      // is logged and the loop continues.
      while (i <= 11 && controller.timeoutTimer != null) {
        try {
          Thread.sleep(2000);
          progress += 5;
          if (progress >= 100) {
            i++;
          } else {
            shownProgress = progress;
          }
          controller.handler.post(new ProgressPostRunnable(this, shownProgress));
        } catch (final InterruptedException e) {
          logger.log(Level.INFO,
              "Interrupted exception while sleeping in ProgressBar class: ", e);
        }
      }
      // When dismissProgress has already cleared the timer, no timeout is reported.
      if (null != controller.timeoutTimer) {
        controller.handler.post(new CompletionRunnable(this));
      }
    }

    static class ProgressPostRunnable implements Runnable {
      final ProgressRunnable runnable;
      final int progress;

      ProgressPostRunnable(ProgressRunnable runnable, int progress) {
        this.runnable = runnable;
        this.progress = progress;
      }

      @Override
      public void run() {
        runnable.controller.progressDialog.setProgress(progress);
      }
    }

    static class CompletionRunnable implements Runnable {
      final ProgressRunnable runnable;

      CompletionRunnable(ProgressRunnable runnable) {
        this.runnable = runnable;
      }

      @Override
      public void run() {
        // The service is told that this cancellation was a timeout before the activity is
        // notified.
        runnable.controller.cancelTimeout(runnable.activity, /*timedOut*/true);
        runnable.activity.onProgressTimeout();
      }
    }
  }
}
