/*
 * Screen that keeps BaseNewSsccActivity's behaviour and only supplies the prefix-selection layout.
 */
package com.bralario.managecontainers.view;

import tracelink.com.iot_android.honeywell.prod.R;

public class NewSsccOpenContainerActivity extends BaseNewSsccActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_containers_new_sscc_prefix_selection;
    }
}
