package com.bralario.managecontainers.presenter;

import android.content.Context;

import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.util.DecodedTag;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.som.VerifyWithSOMRequest;
import com.bralario.managecontainers.model.ChildContainerModel;
import com.bralario.managecontainers.model.ContainerBaseModel;
import com.bralario.managecontainers.view.NewSsccView;

import tracelink.com.iot_android.honeywell.prod.R;

public class ParentVerifyPresenter extends NewSsccContainerPresenter {
    private ChildContainerModel model5;
    private NewSsccView view5;

    public ParentVerifyPresenter(Context context, NewSsccView view3) {
        super(context, view3);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        ContainerBaseModel localModel;
        ContainerBaseModel baseModel = localModel = containerBaseModel;
        // super.init has already called createModel, so this cast sees the ChildContainerModel
        // made below.
        model5 = (ChildContainerModel) localModel;
        view5 = (NewSsccView) containersView;
        model = baseModel;
    }

    @Override
    public void sendVerifyWithSom(VerifyWithSOMRequest somRequest) {
        // The passed request is changed in place: its parent identifier is overwritten with the
        // current input value before it is sent.
        somRequest.setParentContainerIdentifier(view5.getInputValue());
        model5.verifyWithSom(somRequest);
    }

    @Override
    public String getErrorMessage(ErrorResponse errorResponse) {
        return super.getErrorMessage(errorResponse);
    }

    @Override
    protected void createModel(Context context) {
        containerBaseModel = new ChildContainerModel(context, this);
    }

    @Override
    protected void onTagValid(DecodedTag decodedTag) {
        // Unlike the base, there is no isPrintRequired check, and a non-editable view gets
        // onDecodedTag instead of a child-container scan.
        if (view5.isScanEnabled()) {
            if (decodedTag.getScannedFieldId() == R.id.popup_message_label) {
                view5.onCompanyPrefixSelected(TagFormatHelper.formatTagId(decodedTag));
            } else {
                if (!view5.isEditable()) {
                    view5.onDecodedTag(decodedTag);
                }
                view5.onTagDecoded(decodedTag);
            }
        }
    }

    @Override
    public void onMessageReceived(Message message) {
        super.onMessageReceived(message);
    }
}
