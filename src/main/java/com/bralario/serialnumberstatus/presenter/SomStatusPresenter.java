/*
 * Wires a SerialNumberStatusModel into the base presenter. It allows no scan formats and ignores
 * every message it receives, so the model's receivers run without the presenter reacting.
 */
package com.bralario.serialnumberstatus.presenter;

import android.content.Context;

import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.TagFormat;
import com.bralario.core.view.ActivityView;
import com.bralario.iot.shared.messages.Message;
import com.bralario.serialnumberstatus.model.SerialNumberStatusModel;

import java.util.Collections;
import java.util.List;

public class SomStatusPresenter extends BasePresenter {

    private SerialNumberStatusModel statusModel;

    public SomStatusPresenter(Context context, ActivityView view) {
        super(context, view);
        statusModel = new SerialNumberStatusModel(context, this);
        model = statusModel;
    }

    @Override
    protected List<TagFormat> getAllowedFormats(int viewId) {
        // No format is allowed for any view, so scanned tags are never treated as valid.
        return Collections.emptyList();
    }

    @Override
    public void onMessageReceived(Message message) {

    }
}
