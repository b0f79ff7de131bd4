package com.bralario.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AutoCompleteTextView;

import java.util.Timer;
import java.util.TimerTask;

public class SearchDebouncer {

    private boolean triggered = false;
    private QueryListener listener;
    private AutoCompleteTextView inputView;
    private Handler handler;
    private Timer timer;
    private int triggerCount;
    private int messageWhat;

    /**
     * Required method to initialize our debouncer class and add the query listener
     */
    public SearchDebouncer(int messageWhat, long debounceTime, AutoCompleteTextView inputView, QueryListener listener) {
        this.listener = listener;
        this.inputView = inputView;
        this.messageWhat = messageWhat;

        // Before the first query, only messages whose what equals messageWhat count, and only with
        // at least two characters typed. After a query has fired, any message reschedules another
        // query, whatever its what value, until setTriggered(false).
        handler = new Handler(msg -> {
            if (!triggered) {
                if (msg.what == messageWhat) {
                    if (!TextUtils.isEmpty(inputView.getText()) && inputView.getText().length() > 1) {
                        dispatchQuery();
                    }
                }
            } else {
                // Check for any previous timers that need to be cancelled
                TriggerTask triggerTask = new TriggerTask();
                cancelTimer();

                // Schedule our debounced functions on a timer
                timer = new Timer();
                // The task runs once, at once; the callers already delay the message by their
                // debounce time.
                timer.schedule(triggerTask, 0L);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        });
    }

    /**
     * Helper method that cancels any previous timers running (avoids dispatching queries multiple times)
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Helper method that resets and cancels any previous timer, then dispatches a query using the listener set in the
     * constructor
     */
    private void dispatchQuery() {
        // Cancelling first stops an earlier timer from dispatching the same text again.
        cancelTimer();
        triggered = true;
        triggerCount++;
        // When reached from TriggerTask, this is posted to the handler's thread.
        listener.onQuery(inputView.getText().toString());
    }

    /**
     * Get a handler that performs the query logic
     */
    public Handler getHandler() {
        return handler;
    }

    public void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }

    /**
     * Helper class that dispatches a query when run by the timer
     */
    private class TriggerTask extends TimerTask {
        @Override
        public void run() {
            // Issue the query on the handler's thread when the timer fires
            handler.post(SearchDebouncer.this::dispatchQuery);
        }

    }

}
