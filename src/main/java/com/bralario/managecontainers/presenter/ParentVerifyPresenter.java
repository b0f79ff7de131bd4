/*
 * Runs parent-container verification on top of the new-SSCC presenter, reusing its model type,
 * message dispatch and SOM verification request. It keeps its own references to the model and view
 * and changes mainly scan handling. Instead of sending scans to the model, onTagValid hands a tag
 * from a non-popup field to the view's onDecodedTag when the view is not editable. It needs
 * scanning to be enabled, but not a print.
 */
package com.bralario.managecontainers.presenter;

import android.content.Context;

import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.util.DecodedTag;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.som.VerifyWithSOMRequest;
import com.bralario.managecontainers.model.ChildContainerModel;
import com.bralario.managecontainers.view.NewSsccView;

import tracelink.com.iot_android.honeywell.prod.R;

public class ParentVerifyPresenter extends NewSsccContainerPresenter {
    /**
     * Separate from the base class's private fields of the same names. They are set in init, which
     * runs from the base constructor, so they must have no initializer.
     */
    private ChildContainerModel childModel;
    private NewSsccView newSsccView;

    public ParentVerifyPresenter(Context context, NewSsccView view) {
        super(context, view);
    }

    @Override
    public void init(Context context) {
        // super.init builds the model through the createModel override below and sets the base
        // fields; the lines here fill this class's own copies from the same objects.
        super.init(context);
        childModel = (ChildContainerModel) containerBaseModel;
        newSsccView = (NewSsccView) containersView;
        model = containerBaseModel;
    }

    @Override
    public void sendVerifyWithSom(VerifyWithSOMRequest somRequest) {
        somRequest.setParentContainerIdentifier(newSsccView.getInputValue());
        childModel.verifyWithSom(somRequest);
    }

    @Override
    public String getErrorMessage(ErrorResponse errorResponse) {
        // Only widens access to public; the mapping is unchanged.
        return super.getErrorMessage(errorResponse);
    }

    @Override
    protected void createModel(Context context) {
        containerBaseModel = new ChildContainerModel(context, this);
    }

    @Override
    protected void onTagValid(DecodedTag decodedTag) {
        // Only scanning needs to be enabled here; unlike the base, no print is required.
        if (newSsccView.isScanEnabled()) {
            if (decodedTag.getScannedFieldId() == R.id.popup_message_label) {
                newSsccView.onCompanyPrefixSelected(TagFormatHelper.formatTagId(decodedTag));
            } else {
                if (!newSsccView.isEditable()) {
                    // The view receives the tag directly; no child container scan is sent to the
                    // model.
                    newSsccView.onDecodedTag(decodedTag);
                }
                newSsccView.onTagDecoded(decodedTag);
            }
        }
    }

    @Override
    public void onMessageReceived(Message message) {
        super.onMessageReceived(message);
    }
}
