/*
 * Decodes GS1 SSCC barcodes that start with AI 00. decode takes the AI plus SSCC prefix, checks
 * its check digit, parses all AIs and requires the parsed AI 00 value to have exactly the SSCC
 * length. The tag id is that AI-prefixed prefix. doesDecodeStrategyMatch limits symbologies and
 * then defers to the superclass, which was given this class's pattern.
 */
package com.bralario.core.util.decoder;

import android.content.Context;

import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.Gs1Type;
import com.bralario.core.util.TagFormat;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Extends from GS1 Decoder class and Implements the abstract methods which are
 * applicable to GS1 SSCC-18 barcodes
 */
public class Gs1Sscc18Decoder extends Gs1AiDecoder {

  /**
   * AI 00, one digit, then 17 characters from the listed set, then any remainder.
   */
  private static final String GS1_SSCC_PATTERN = "(00)([0-9]{1})([!\"%&'()*+,-.\\/:;A-Za-z0-9]{17}(.*))";
  // indicates SSCC + AI
  private static final int SSCC_AI_LENGTH = 2;

  Context context;

  /**
   * @param context
   *          {@link Context}
   */
  public Gs1Sscc18Decoder(Context context) {
    super(context, GS1_SSCC_PATTERN);
    this.context = context;
  }

  /**
   * Parse GS1 SSCC-18 barcode to extract data identifiers
   */
  @Override
  public DecodedTag decode(String barcode, BarcodeSymbology symbology) {
    // SSCC length plus 2 for the "00" AI; with an 18-character SSCC the prefix is 20 characters.
    int ssccLength = Gs1Type.SSCC.getLength() + SSCC_AI_LENGTH;
    if (StringUtils.isEmpty(barcode) || barcode.length() < ssccLength) {
      throw new IllegalArgumentException(context.getString(R.string.invalid_sscc));
    }
    // Keeps the "00" AI, so the check digit test and the returned tag id both see the AI-prefixed
    // string.
    String sscc = barcode.substring(0, ssccLength);
    if (!CheckDigitCalculator.isValidateCheckDigit(context, sscc, Gs1Type.SSCC)) {
      throw new IllegalArgumentException(context.getString(R.string.sscc_invalid_check_digit));
    }
    Map<Gs1ApplicationIdentifier, String> dataIdentifiers = new HashMap<>();
    parseGs1ApplicationIdentifiers(barcode, dataIdentifiers);
    // Checks the value the AI parser extracted, separately from the raw prefix validated above.
    String ssccValue = dataIdentifiers.get(Gs1ApplicationIdentifier.SSCC_AI);
    if (ssccValue.length() != Gs1Type.SSCC.getLength()) {
      throw new IllegalArgumentException(
          context.getString(R.string.decode_failed));
    }

    return new DecodedTag(sscc, TagFormat.GS1_SSCC18_FORMAT, dataIdentifiers, symbology);
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.bralario.core.util.decoder.Decoder#doesDecodeStrategyMatch(java.lang
   * .String, com.bralario.core.util.BarcodeSymbology)
   */
  @Override
  public boolean doesDecodeStrategyMatch(String barcode,
                                         BarcodeSymbology symbology) {
    boolean healthcareSymbology = symbology.equals(BarcodeSymbology.EAN_128)
        || symbology.equals(BarcodeSymbology.CODE_128) || symbology.equals(BarcodeSymbology.DATA_MATRIX) ||
            symbology.equals(BarcodeSymbology.UNKNOWN) || symbology.equals(BarcodeSymbology.NONE);
    boolean strategyMatch = false;

    if (healthcareSymbology) {
      // Only reached for the listed symbologies; anything else never matches.
      strategyMatch = super.doesDecodeStrategyMatch(barcode, symbology);
    }
    return strategyMatch;
  }

}
