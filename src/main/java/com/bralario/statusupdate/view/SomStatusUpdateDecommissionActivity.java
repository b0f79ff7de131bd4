/*
 * Uses the decommission layout for the status-update screen. The shown button, menu and
 * reason-code handlers only pass calls on to AbstractDecommissionActivity, so all decommission
 * behaviour comes from that class.
 */
package com.bralario.statusupdate.view;

import android.view.View;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This class decommissions serialized item
 */
public class SomStatusUpdateDecommissionActivity extends AbstractDecommissionActivity implements StatusUpdateView{
    private static final Log logger = LogFactory.getLog(SomStatusUpdateDecommissionActivity.class);

    @Override
    public int getLayoutId() {
        // This layout must contain the views that the inherited handlers look up by id.
        return R.layout.activity_status_update_decommission;
    }

    @Override
    public void cancelClicked(View view) {
        super.cancelClicked(view);
    }

    @Override
    public void onBtnCompleteClicked(View view) {
        super.onBtnCompleteClicked(view);
    }

    @Override
    public void onBtnDetailsClicked(View view) {
        super.onBtnDetailsClicked(view);
    }

    @Override
    public void onBtnSubmitClicked(View view) {
        super.onBtnSubmitClicked(view);
    }

    @Override
    public void optionsMenuClicked(View view) {
        super.optionsMenuClicked(view);
    }

    @Override
    public void updateReasonCodeSelection(View view) {
        super.updateReasonCodeSelection(view);
    }

}
