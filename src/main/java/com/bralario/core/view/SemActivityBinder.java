package com.bralario.core.view;

import com.bralario.core.CrashLoggingHandler;

/**
 * {@link CrashLoggingHandler} for a {@link BaseActivity}.
 */
public class SemActivityBinder extends CrashLoggingHandler {

    /**
     * The same activity fills both constructor arguments.
     */
    public SemActivityBinder(BaseActivity base) {
        super(base, base);
    }
}
