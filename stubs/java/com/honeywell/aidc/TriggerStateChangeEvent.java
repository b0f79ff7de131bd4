// Stand-in for the Honeywell AIDC trigger event, not the vendor's code: the hardware trigger was
// pressed (state true) or released (state false).
package com.honeywell.aidc;

import java.util.EventObject;

public class TriggerStateChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final boolean state;

    public TriggerStateChangeEvent(Object source, boolean state) {
        super(source);
        this.state = state;
    }

    public boolean getState() {
        return state;
    }
}
