/*
 * Recognises document identifiers and wraps each one unchanged in a DecodedTag of format
 * DOCUMENT_IDENTIFIER, with an empty map.
 */
package com.bralario.core.util.decoder;

import android.content.Context;

import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.iot.shared.Validator;

import java.util.HashMap;

public class DocumentDecoder extends Decoder {
    public DocumentDecoder(Context context) {
        super(context, Validator.documentNumberRegex.toString());
    }

    @Override
    public DecodedTag decode(String tagValue, BarcodeSymbology symbology) {
        return new DecodedTag(tagValue, tagValue, TagFormat.DOCUMENT_IDENTIFIER, new HashMap<>(),
                symbology);
    }

    /**
     * Replaces the base prefix match with a validator check, chosen by whether the app is
     * configured for SEM; the symbology is ignored, so the regex given to the constructor plays no
     * part in matching here.
     */
    @Override
    public boolean doesDecodeStrategyMatch(String tagValue, BarcodeSymbology symbology) {
        if (ApplicationConfigurationHelper.isConfiguredForSem()) {
            return Validator.isValidDocumentNumberSem(tagValue);
        } else {
            return Validator.isValidDocumentNumber(tagValue);
        }
    }
}
