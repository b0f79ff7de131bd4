package com.bralario.managecontainers.view;

import android.os.Bundle;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Relabel Container screen extends the Relabel Container Base Screen and inherits all of its
 * functionality; the only difference is the layout used for displaying the proper UI elements
 * on the screen
 */
public class RelabelContainerActivity extends RelabelContainerBaseActivity {
    @Override
    public int getLayoutId() {
        // Only the layout differs; all behavior comes from RelabelContainerBaseActivity.
        return R.layout.activity_manage_containers_relabel_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base onCreate.
        super.onCreate(savedInstanceState);
    }
}
