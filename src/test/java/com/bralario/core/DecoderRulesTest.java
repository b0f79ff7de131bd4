/*
 * Checks DecodeService.decodeTag on one sample barcode per kind and on refusals, using a single
 * service built under Robolectric, which also resolves the expected message strings. Accepted
 * input is checked through the returned DecodedTag's format, id and extracted elements. Refused
 * input must throw IllegalArgumentException carrying exactly the expected message.
 */
package com.bralario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.service.DecodeService;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.core.util.decoder.Gs1ApplicationIdentifier;
import com.bralario.core.util.decoder.PpnDataIdentifier;
import com.bralario.iot.shared.SerialNumberEventManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The decoders DecodeService tries in order (PPN, GS1 SGTIN, GS1 SSCC, EDMC, document id): what
 * each barcode kind decodes to, and the messages of the refused ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DecoderRulesTest {

    /**
     * ASCII group separator, record separator and end-of-transmission. GS ends a variable-length
     * GS1 value and separates PPN data identifiers, while RS and EOT close the envelope opened by
     * "[)>" RS "06".
     */
    private static final char GS = 29;
    private static final char RS = 30;
    private static final char EOT = 4;
    /**
     * Fourteen digits, the fixed length after AI 01, so the AI that follows needs no GS before it.
     */
    private static final String GTIN = "00614141000012";
    /**
     * AI 00 followed by 18 digits, 20 characters in all; the last digit, 7, is the check digit
     * that the refusal test replaces with 1.
     */
    private static final String SSCC = "00" + "106141411234567897";

    private final DecodeService service = Robolectric.buildService(DecodeService.class).create().get();

    /**
     * Runs before each test, so the switch to SEM at the end of the refusal test does not carry
     * over into the other test.
     */
    @Before
    public void somDevice() {
        // As the device configuration sets it; the document id rule depends on it.
        ApplicationConfigurationHelper.setSerialNumberEventManagerConfiguration(SerialNumberEventManager.SOM);
    }

    @Test
    public void eachBarcodeKindDecodes() {
        // A CODE_128 SGTIN with only GTIN and serial is accepted, while the same data as
        // DATA_MATRIX is refused in the next test.
        DecodedTag sgtin = service.decodeTag("01" + GTIN + "21" + "SN-1", BarcodeSymbology.CODE_128);
        assertEquals(TagFormat.GS1_NTIN_SGTIN14_FORMAT, sgtin.getTagFormat());
        assertEquals("01" + GTIN + "21SN-1", sgtin.getTagId());
        assertEquals("SN-1", sgtin.getSerialNumber());

        // A DataMatrix SGTIN carries lot and expiry; variable-length values end at a GS.
        DecodedTag labelled = service.decodeTag("01" + GTIN + "17" + "271231" + "10" + "LOT7" + GS + "21" + "SN-2",
                BarcodeSymbology.DATA_MATRIX);
        // The tag id keeps only AI 01 and AI 21; lot and expiry are read by identifier instead.
        assertEquals("01" + GTIN + "21SN-2", labelled.getTagId());
        assertEquals("LOT7", labelled.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.LOT_AI));
        assertEquals("271231", labelled.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.EXPIRY_AI));
        // A variable-length AI whose fourth digit gives the decimal places (392n, price) may come last.
        DecodedTag priced = service.decodeTag("01" + GTIN + "17" + "271231" + "10" + "LOT8" + GS + "21" + "SN-4" + GS
                + "3922" + "1250", BarcodeSymbology.DATA_MATRIX);
        // The value comes back as the raw digits 1250; the decimal-place digit 2 is not applied to
        // it.
        assertEquals("1250", priced.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.PRICE_AI));

        DecodedTag sscc = service.decodeTag(SSCC, BarcodeSymbology.EAN_128);
        assertEquals(TagFormat.GS1_SSCC18_FORMAT, sscc.getTagFormat());
        assertEquals(SSCC, sscc.getTagId());

        DecodedTag ppn = service.decodeTag("[)>" + RS + "06" + GS + "9N" + "110375286414" + GS + "S" + "12345678901"
                + GS + "1T" + "LOT9" + GS + "D" + "271130" + RS + EOT, BarcodeSymbology.DATA_MATRIX);
        assertEquals(TagFormat.PPN_FORMAT, ppn.getTagFormat());
        // The tag id joins the 9N and S elements with their identifiers and no separators, while
        // lot and expiry stay out of it.
        assertEquals("9N110375286414S12345678901", ppn.getTagId());
        assertEquals("LOT9", ppn.getPpnDataIdentifierValue(PpnDataIdentifier.LOT_DI));
        assertEquals("271130", ppn.getPpnDataIdentifierValue(PpnDataIdentifier.EXPIRY_DATE_DI));

        // The asserts below show how this string splits: the digit after the leading 8 is
        // packaging level 3, the next five digits are the resource code and the last four are the
        // e code.
        DecodedTag edmc = service.decodeTag("8" + "3" + "12345" + "123456789" + "0042", BarcodeSymbology.CODE_128);
        assertEquals(TagFormat.EDMC_FORMAT, edmc.getTagFormat());
        assertEquals(3, edmc.getPackagingLevel());
        assertEquals("12345", edmc.getResourceCode());
        assertEquals("0042", edmc.getECode());

        DecodedTag document = service.decodeTag("DN-4711/A", BarcodeSymbology.NONE);
        assertEquals(TagFormat.DOCUMENT_IDENTIFIER, document.getTagFormat());
        assertEquals("DN-4711/A", document.getTagId());
    }

    @Test
    public void malformedBarcodesAreRefusedWithTheirMessage() {
        Context context = service;
        // Bad SSCC check digit.
        refused(SSCC.substring(0, 19) + "1", BarcodeSymbology.EAN_128, context.getString(R.string.sscc_invalid_check_digit));
        // A DataMatrix SGTIN without lot and expiry.
        refused("01" + GTIN + "21" + "SN-3", BarcodeSymbology.DATA_MATRIX,
                context.getString(R.string.barcode_missing_required_elements));
        // A DataMatrix PPN without its lot: the missing identifier is named.
        refused("[)>" + RS + "06" + GS + "9N" + "110375286414" + GS + "S" + "12345678901" + GS + "D" + "271130" + RS + EOT,
                BarcodeSymbology.DATA_MATRIX, context.getString(R.string.barcode_missing_di) + " Lot DI (1T)");
        // Characters no document id may hold.
        refused("DN<4711>", BarcodeSymbology.NONE, context.getString(R.string.decode_failed));
        // A SEM device takes < and > in document ids.
        ApplicationConfigurationHelper.setSerialNumberEventManagerConfiguration(SerialNumberEventManager.SEM);
        assertEquals(TagFormat.DOCUMENT_IDENTIFIER, service.decodeTag("DN<4711>", BarcodeSymbology.NONE).getTagFormat());
    }

    /**
     * Fails the test when decodeTag returns a tag, naming the format it got. Any exception other
     * than IllegalArgumentException propagates and also fails the test. The barcode is the
     * assertion message, so a mismatch shows which input failed.
     */
    private void refused(String barcode, BarcodeSymbology symbology, String message) {
        try {
            DecodedTag tag = service.decodeTag(barcode, symbology);
            fail(barcode + " decoded as " + tag.getTagFormat());
        } catch (IllegalArgumentException e) {
            assertEquals(barcode, message, e.getMessage());
        }
    }
}
