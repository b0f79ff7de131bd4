/*
 * Adapts the serial-number receive screen for returns by overriding the layout, the category, the
 * analytics module and the title, prompt and screen-name strings with return versions. Each click
 * handler, including returnClicked, only hands the click to a parent handler, so scanning and
 * submitting follow the receive flow.
 */
package com.bralario.receive.view;

import android.view.View;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.util.CategoryType;

import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Return Serial Number screen
 */
public class BaseReturnSerialNumberActivity extends ReceiveSerialNumberActivity {

    private static final Logger LOG = Logger.getLogger(BaseReturnSerialNumberActivity.class.getName());


    @Override
    public int getLayoutId() {
        return R.layout.activity_return_serial_number;
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.RETURN;
    }

    @Override
    protected AnalyticsModule getProcessType() {
        // Supplies the return action where the parent uses getProcessType.
        return AnalyticsModule.RETURN;
    }

    @Override
    protected String getPromptTitleFormat() {
        // getString is called without arguments, so this returns the raw format string and any
        // placeholders are filled by the caller.
        return getString(R.string.return_prompt_title_format);
    }

    @Override
    protected String getReceiveTitle() {
        return getString(R.string.return_title);
    }

    @Override
    protected String getShortPromptFormat() {
        return getString(R.string.short_return_prompt_msg_format);
    }

    @Override
    public void cancelClicked(View view) {
        // These overrides only call super, so removing them would not change what a click does.
        super.cancelClicked(view);
    }

    @Override
    public String getScreenName() {
        // This name is read from a string resource, so it follows the device's locale.
        return getString(R.string.return_serial_number);
    }

    @Override
    public void onSubmitClicked(View view) {
        super.onSubmitClicked(view);
    }

    @Override
    public void pauseClicked(View view) {
        super.pauseClicked(view);
    }

    @Override
    public void productDetailsClicked(View view) {
        super.productDetailsClicked(view);
    }

    /**
     * A return uses the same handling as a receive.
     */
    public void returnClicked(View view) {
        super.receiveClicked(view);
    }

    @Override
    public void serialNumberDetailsClicked(View view) {
        super.serialNumberDetailsClicked(view);
    }

}
