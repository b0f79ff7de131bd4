package com.bralario.managecontainers.view;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Open Container screen extends the Existing SSCC Screen and inherits all of its functionality;
 * the only difference is the layout used for displaying the proper UI elements on the screen
 */
public class OpenContainerActivity extends ExistingSsccActivity {

    /**
     * Only the layout is overridden. Scanning and container logic are inherited unchanged from
     * ExistingSsccActivity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_containers_open_existing;
    }
}
