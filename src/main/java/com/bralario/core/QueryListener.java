package com.bralario.core;

/**
 * Listener interface for sending the query after a timeout
 */
public interface QueryListener {
    /**
     * Receives the whole current text of the input view. This call may come from a Timer thread.
     */
    void onQuery(String query);
}
