/*
 * Decodes GS1 element strings that carry a GTIN (AI 01) and a serial (AI 21) into a DecodedTag
 * whose id is rebuilt as the AI 01 code, the GTIN, the AI 21 code and the serial.
 * doesDecodeStrategyMatch parses the AIs into a throwaway map and accepts only Data Matrix, Code
 * 128, unknown or no symbology when both GTIN and serial are present. decode then rejects short
 * input, parses the AIs again and, for Data Matrix only, also demands lot and expiry or both
 * company info fields.
 */
package com.bralario.core.util.decoder;

import android.content.Context;

import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;

import java.util.HashMap;
import java.util.Map;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Extends from GS1 Decoder class and Implements the abstract methods which are
 * applicable to GS1 NTIN ELEMENT STRING barcodes
 */
public class Gs1NtinSgtinDecoder extends Gs1AiDecoder {

  /**
   * Passed to the superclass: AI 01, fourteen digits, AI 21, then any remainder.
   */
  private static final String NTIN_GTIN_PATTERN = "(01)([0-9]){14}(21)(.*)";

  // indicates GTIN14 + Serial(AI 21)
  private static final int MIN_EXPECTED_LENGTH = 19;

  /**
   * Overwritten at the start of every decode call from the symbology, so it only reflects the call
   * in progress.
   */
  private boolean verifyAdditionalAis;
  private Context context;

  /**
   * @param context
   *          the Context of the Application
   */
  public Gs1NtinSgtinDecoder(Context context) {
    super(context, NTIN_GTIN_PATTERN);
    this.context = context;
  }

  private Boolean isValidSgtin(
      Map<Gs1ApplicationIdentifier, String> applicationIdentifiers) {
    return applicationIdentifiers
        .containsKey(Gs1ApplicationIdentifier.GTIN_AI)
        && applicationIdentifiers
            .containsKey(Gs1ApplicationIdentifier.SERIAL_AI);
  }

  private void verifyAdditionalAIs(Map<Gs1ApplicationIdentifier, String> tagDataMap) {
    // Passes when lot and expiry are both present, or when both company info fields are; a lot
    // without expiry and no company info throws.
    if (!(tagDataMap.containsKey(Gs1ApplicationIdentifier.LOT_AI) && tagDataMap.containsKey(
            Gs1ApplicationIdentifier.EXPIRY_AI)) &&
            !(tagDataMap.containsKey(Gs1ApplicationIdentifier.COMPANY_INFO1_AI) && tagDataMap.containsKey(
                    Gs1ApplicationIdentifier.COMPANY_INFO2_AI))) {
      throw new IllegalArgumentException(this.context
              .getString(R.string.barcode_missing_required_elements));
    }
  }

  /**
   * Parse GS1 NTIN barcode and obtain SGTIN
   */
  @Override
  public DecodedTag decode(String barcode, BarcodeSymbology symbology) {
    this.verifyAdditionalAis = symbology.equals(BarcodeSymbology.DATA_MATRIX);
    // "01" plus 14 digits plus "21" is 18 characters, so the minimum of 19 requires at least one
    // serial character; the null check must come first.
    if (barcode == null || barcode.isEmpty() || barcode.length() < MIN_EXPECTED_LENGTH) {
      throw new IllegalArgumentException(context.getString(R.string.decode_failed));
    }

    Map<Gs1ApplicationIdentifier, String> dataIdentifiers = new HashMap<>();
    parseGs1ApplicationIdentifiers(barcode, dataIdentifiers);

    if (this.verifyAdditionalAis) {
      verifyAdditionalAIs(dataIdentifiers);
    }

    String rawGtin14 = dataIdentifiers.get(Gs1ApplicationIdentifier.GTIN_AI);
    String serial = dataIdentifiers.get(Gs1ApplicationIdentifier.SERIAL_AI);

    // concatenating GTIN data identifier (01) and GTIN14 to the beginning and SERIAL_AI
    // data identifier 21 and Serial digits to END of the string.
    String tagId = Gs1ApplicationIdentifier.GTIN_AI.getCode() + rawGtin14
        + Gs1ApplicationIdentifier.SERIAL_AI.getCode() + serial;

    return new DecodedTag(tagId, serial, barcode, TagFormat.GS1_NTIN_SGTIN14_FORMAT,
        dataIdentifiers, symbology);
  }

  @Override
  public boolean doesDecodeStrategyMatch(String barcode, BarcodeSymbology symbology) {
    boolean healthcareSymbology = symbology.equals(BarcodeSymbology.DATA_MATRIX)
        || symbology.equals(BarcodeSymbology.CODE_128) || symbology.equals(BarcodeSymbology.UNKNOWN)
        || symbology.equals(BarcodeSymbology.NONE);
    boolean strategyMatch = false;
    if (healthcareSymbology) {
      Map<Gs1ApplicationIdentifier, String> dataIdentifiers = new HashMap<>();
      // Unlike the SSCC decoder, matching here ignores the superclass pattern and depends only on
      // which AIs the parse finds.
      parseGs1ApplicationIdentifiers(barcode, dataIdentifiers);
      strategyMatch = isValidSgtin(dataIdentifiers);
    }
    return strategyMatch;
  }

}
