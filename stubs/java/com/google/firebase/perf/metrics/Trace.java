// Stand-in for a Firebase Performance trace, not the vendor's code: start() notes the time,
// stop() writes the trace name and the elapsed milliseconds to java.util.logging.
package com.google.firebase.perf.metrics;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Trace {

    private static final Logger LOG = Logger.getLogger(Trace.class.getName());

    private final String name;
    private long startNanos = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    public void stop() {
        if (startNanos < 0) {
            LOG.log(Level.FINE, "Trace " + name + " stopped without being started");
            return;
        }
        LOG.log(Level.FINE, "Trace " + name + " took "
                + (System.nanoTime() - startNanos) / 1000000L + " ms");
        startNanos = -1;
    }
}
