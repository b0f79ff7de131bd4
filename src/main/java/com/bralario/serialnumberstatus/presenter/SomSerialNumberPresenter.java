/*
 * Presents the SOM details for one serial number. checkSerialNumber strips tag formatting and asks
 * the response model for container information. Each message that comes back is cast to
 * SomContainer and handed to the details view. No scan formats are allowed, so scanned input is
 * never accepted as a tag.
 */
package com.bralario.serialnumberstatus.presenter;

import android.content.Context;

import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.TagFormat;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.serialnumberstatus.model.SerialNumberStatusResponseModel;
import com.bralario.serialnumberstatus.view.SomSerialNumberDetailsView;

import java.util.Collections;
import java.util.List;

public class SomSerialNumberPresenter extends BasePresenter {
    private SerialNumberStatusResponseModel responseModel;
    private SomSerialNumberDetailsView detailsView;

    public SomSerialNumberPresenter(Context context, SomSerialNumberDetailsView view) {
        super(context, view);
        responseModel = new SerialNumberStatusResponseModel(context, this);
        // The same model is kept in the base field so base-class handling uses it.
        model = responseModel;
        this.detailsView = view;
    }

    @Override
    protected List<TagFormat> getAllowedFormats(int viewId) {
        return Collections.emptyList();
    }

    @Override
    public void onMessageReceived(Message message) {
        super.onMessageReceived(message);
        // The cast assumes every message here is a SomContainer; any other type throws
        // ClassCastException.
        detailsView.onContainerSelected((SomContainer) message);
    }

    @Override
    public void unregisterReceivers() {
        super.unregisterReceivers();
        responseModel.unregisterReceivers();
    }

    public void checkSerialNumber(String serialNumber) {
        responseModel.requestContainerInformation(TagFormatHelper.removeTagFormatting(serialNumber));
    }
}
