/*
 * Turns raw tag strings into display strings such as "(01)gtin(21)serial", "(00)sscc" or
 * "(9N)product(S)serial", and builds raw GS1 and PPN barcode strings from their fields. For a
 * batch, formatTags sends one DecodeService request per tag, plus an optional parent, and the
 * success receiver registered in the constructor routes each DecodedTag to parent formatting,
 * which broadcasts the parent at once, or to child formatting, which fills a sorted map and counts
 * down tagsToProcess. When the count reaches zero, or a parent arrives with no children, reset
 * unregisters the receivers and the map (or its part after a cutoff key) may be broadcast. Shown
 * code never re-registers the receivers, so after reset an instance gets no more responses.
 */
package com.bralario.core.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.service.DecodeService;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.core.util.decoder.Gs1ApplicationIdentifier;
import com.bralario.core.util.decoder.PpnDataIdentifier;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tracelink.com.iot_android.honeywell.prod.R;

public class TagFormatHelper {

  private static final Log LOG = LogFactory.getLog(TagFormatHelper.class);

  private static final String EMPTY_STRING = "";

  // Matches a single leading non-word character of a camera scan
  private static final String CAMERA_WHITESPACE = "^\\W";

  /**
   * Length of the two-digit AI prefix such as "00", which formatTagId strips from SSCC tag IDs.
   */
  private static final int AI_LENGTH = 2;

  // Group separator between barcode fields.
  private static final char ASCII_SEPARATOR = (char) 29;

  /**
   * Record separator and end-of-transmission characters that close a PPN barcode after its last
   * field.
   */
  private static final char RECORD_SEPARATOR = (char) 30;
  private static final char END_TRANSMISSION = (char) 4;
  /**
   * Parenthesised labels used only in display output; removeTagFormatting strips the parentheses
   * again.
   */
  private static final String SSCC_AI_DISPLAY = "(00)";
  private static final String GTIN_AI_DISPLAY = "(01)";
  private static final String SERIAL_NUMBER_AI_DISPLAY = "(21)";

  private static final String PPN_DI_DISPLAY = "(9N)";
  private static final String SERIAL_NUMBER_DI_DISPLAY = "(S)";

  private static final String LEFT_PARENTHESIS = "(";
  private static final String RIGHT_PARENTHESIS = ")";

  /**
   * Keyed by tag ID (or raw barcode for PPN tags) with the display string as value; it is a
   * TreeMap so keys stay sorted and lastKey and tailMap can mark and slice a cutoff.
   */
  private Map<String, String> formattedTagMap;

  private Context context;

  /**
   * Child decode responses still expected; set from the list size in formatTags and decremented
   * once per child response.
   */
  private int tagsToProcess;

  /**
   * Raw parent value of the current batch; a decoded tag whose ID equals it is handled as the
   * parent rather than a child.
   */
  private String parentTag;

  /**
   * Set once by reset; it stops the request loop in formatTags and makes later reset calls do
   * nothing.
   */
  private boolean resetting;

  private List<String> tagList;

  private boolean useBroadcaster;

  /**
   * Last key already returned by getFormattedMap; when set, the final broadcast carries only keys
   * after it.
   */
  private String tagCutoffIndex;


  /**
   * Creates a new tag formatting helper.
   *
   * @param context           The current context.
   * @param usePostAggregator True if the formatted tags should be broadcast once all decode
   *                          responses are received
   */
  public TagFormatHelper(Context context, boolean usePostAggregator) {
    this.context = context;
    this.resetting = false;
    this.tagsToProcess = 0;
    this.formattedTagMap = new TreeMap<>();
    if (StringUtils.isEmpty(parentTag)) {
      this.parentTag = null;
    }
    // Both receivers stay registered until reset, so every decode response broadcast in between
    // reaches this instance.
    LocalBroadcastManager.getInstance(context)
        .registerReceiver(this.decodeSuccessReceiver,
            new IntentFilter(context.getString(R.string.decode_success_response))
        );

    LocalBroadcastManager.getInstance(context)
        .registerReceiver(this.decodeErrorReceiver,
            new IntentFilter(context.getString(R.string.decode_fail_response))
        );

    // Broadcast the results if specifically requested
    if (usePostAggregator) {
      this.useBroadcaster = true;
      this.tagCutoffIndex = null;
    }
  }

  /**
   * A group separator ends the variable-length serial and lot values before the next AI; the
   * fixed-length GTIN needs none.
   */
  public static String buildNtinSgtinBarcode(String gtin, String serialNumber,
      String lotNumber, String expDate) {
    StringBuilder serialBarcode = new StringBuilder();
    serialBarcode
        .append(Gs1ApplicationIdentifier.GTIN_AI.getCode())
        .append(gtin)
        .append(Gs1ApplicationIdentifier.SERIAL_AI.getCode())
        .append(serialNumber)
        .append(ASCII_SEPARATOR)
        .append(Gs1ApplicationIdentifier.LOT_AI.getCode())
        .append(lotNumber)
        .append(ASCII_SEPARATOR)
        .append(Gs1ApplicationIdentifier.EXPIRY_AI.getCode())
        .append(expDate);
    return serialBarcode.toString();
  }

  /**
   * Header code from getMac06Code, then product, serial, lot and expiry, each preceded by a group
   * separator, closed by record separator and end of transmission.
   */
  public static String buildPpnBarcode(String productNumber, String serialNumber, String lotNumber,
      String expDate) {
    StringBuilder ppnBarcode = new StringBuilder();
    ppnBarcode
        .append(getMac06Code())
        .append(ASCII_SEPARATOR)
        .append(PpnDataIdentifier.PRODUCT_NUMBER_DI.getCode())
        .append(productNumber)
        .append(ASCII_SEPARATOR)
        .append(PpnDataIdentifier.SERIAL_NUMBER_DI.getCode())
        .append(serialNumber)
        .append(ASCII_SEPARATOR)
        .append(PpnDataIdentifier.LOT_DI.getCode())
        .append(lotNumber)
        .append(ASCII_SEPARATOR)
        .append(PpnDataIdentifier.EXPIRY_DATE_DI.getCode())
        .append(expDate)
        .append(RECORD_SEPARATOR)
        .append(END_TRANSMISSION);
    return ppnBarcode.toString();
  }

  /**
   * Formats a raw SGTIN or SSCC tag string for viewing.
   *
   * @param serviceDecodedString raw tag
   * @return formatted tag, or the input if it is neither an SGTIN nor an SSCC
   */
  public static String formatTagId(String serviceDecodedString) {
    // Example: "0112345678901234" + "21ABC" gives gtin = characters 2 to 15 "12345678901234",
    // serial from index 18 "ABC", result "(01)12345678901234(21)ABC". Null input falls through and
    // returns null.
    if (serviceDecodedString != null && serviceDecodedString.trim()
        .matches("01\\d{14}21\\w{1,20}")) {
      String gtin = serviceDecodedString.substring(2, 16);
      String serialNumber = serviceDecodedString.substring(18);
      return new StringBuilder(GTIN_AI_DISPLAY).append(gtin)
          .append(SERIAL_NUMBER_AI_DISPLAY).append(serialNumber).toString();
    } else if (serviceDecodedString != null && serviceDecodedString.trim()
        .matches("00\\d{18}")) {
      String sscc = serviceDecodedString.substring(2);
      return new StringBuilder(SSCC_AI_DISPLAY).append(sscc).toString();
    } else {
      return serviceDecodedString;
    }
  }

  /**
   * Header code depends on whether the build is configured as handheld or smartphone.
   */
  private static String getMac06Code() {
    if (ApplicationConfigurationHelper.isHandheldBuildConfig()) {
      return PpnDataIdentifier.MAC_06_HH.getCode();
    }
    return PpnDataIdentifier.MAC_06_SMARTPHONE.getCode();
  }

  /**
   * Duplicate keys overwrite the earlier entry but still count down, so the batch finishes after
   * as many child responses as the list had.
   */
  private void handleChildTagFormatting(DecodedTag decodedTag) {
    String formattedTag = formatTagId(decodedTag);

    if (decodedTag.isPpnTag()) {
      formattedTagMap.put(decodedTag.getBarcode(), formattedTag);
    } else {
      formattedTagMap.put(decodedTag.getTagId(), formattedTag);
    }
    tagsToProcess--;
    if (tagsToProcess <= 0) {
      handleFinishedFormatting();
    }
  }

  /**
   * This method handles formatting a tag given by the decode service.
   *
   * @param decodedTag Tag received by the decode service
   * @return formatted tag
   */
  public static String formatTagId(DecodedTag decodedTag) {
    String formattedTag;

    // PPN and GS1 SGTIN tags are rebuilt from their parsed identifier values, SSCC drops its AI
    // prefix from the tag ID, and any other format is shown as its raw tag ID.
    if (TagFormat.PPN_FORMAT == decodedTag.getTagFormat()) {
      formattedTag = new StringBuilder()
          .append(PPN_DI_DISPLAY)
          .append(decodedTag.getPpnDataIdentifierValue(
              PpnDataIdentifier.PRODUCT_NUMBER_DI))
          .append(SERIAL_NUMBER_DI_DISPLAY)
          .append(decodedTag.getPpnDataIdentifierValue(
              PpnDataIdentifier.SERIAL_NUMBER_DI)).toString();
    } else if (TagFormat.GS1_NTIN_SGTIN14_FORMAT == decodedTag.getTagFormat()) {
      formattedTag = new StringBuilder()
          .append(GTIN_AI_DISPLAY)
          .append(decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.GTIN_AI))
          .append(SERIAL_NUMBER_AI_DISPLAY)
          .append(
              decodedTag.getGs1ApplicationIdentifierValue(Gs1ApplicationIdentifier.SERIAL_AI))
          .toString();
    } else if (TagFormat.GS1_SSCC18_FORMAT == decodedTag.getTagFormat()) {
      String tagId = decodedTag.getTagId().substring(AI_LENGTH);
      formattedTag = new StringBuilder().append(SSCC_AI_DISPLAY).append(tagId).toString();
    } else {
      formattedTag = decodedTag.getTagId();
    }
    return formattedTag;
  }

  private void handleDecodeSuccess(Context context, DecodedTag tag) {
    // A response is the parent only when its tag ID equals parentTag; reset sets parentTag to
    // null, so afterwards non-null IDs count as children.
    if (StringUtils.equals(parentTag, tag.getTagId())) {
      LOG.debug("Decoded parent tag: " + tag.getTagId());
      handleParentTagFormatting(context, tag);
    } else {
      handleChildTagFormatting(tag);
    }
  }

  private void handleFinishedFormatting() {
    LOG.debug("All decode responses received.");
    // Receivers are removed before broadcasting, so the map sent is final for this batch.
    reset();
    if (useBroadcaster) {
      Intent intent = new Intent(context.getString(R.string.finished_formatting_tags));
      // Example: keys A, B, C with cutoff B gives tailMap(B, false) = {C}, so only tags not yet
      // returned by getFormattedMap are sent; the cast holds because the constructor assigns a
      // TreeMap.
      if (!com.google.common.base.Strings.isNullOrEmpty(tagCutoffIndex)) {
        TreeMap<String, String> partialFormattedTagMap = new TreeMap<>();
        partialFormattedTagMap
            .putAll(((TreeMap<String, String>) formattedTagMap).tailMap(tagCutoffIndex, false));
        intent.putExtra(context.getString(R.string.tag_list), partialFormattedTagMap);
      } else {
        intent.putExtra(context.getString(R.string.tag_list), (Serializable) formattedTagMap);
      }
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
  }

  /**
   * The parent display string is broadcast on its own as soon as it decodes, independent of the
   * children.
   */
  private void handleParentTagFormatting(Context context, DecodedTag tag) {
    String parent = formatTagId(tag);

    final Intent intent = new Intent(context.getString(R.string.finished_formatting_parent));
    intent.putExtra(context.getString(R.string.display_tag), parent);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    // With no children no child response will arrive to reach zero, so the batch is finished here.
    if (tagList == null || tagList.size() == 0) {
      LOG.debug("Handled parent tag formatting, but no children to format. Resetting...");
      handleFinishedFormatting();
    }
  }

  /**
   * Removes every parenthesis, e.g. "(01)123(21)AB" becomes "0112321AB".
   */
  public static String removeTagFormatting(String tag) {
    String noParenthesis = tag.replace(RIGHT_PARENTHESIS, EMPTY_STRING);
    return noParenthesis.replace(LEFT_PARENTHESIS, EMPTY_STRING);
  }

  /**
   * Removes the formatting from a given tag scanned by the camera.
   *
   * @param tag input tag from camera
   * @return tag with formatting removed
   */
  public static String removeTagFormattingForCameraScan(String tag) {
    // The regex is anchored and replaceFirst is used, so at most one leading non-word character is
    // removed.
    String withoutLeadingWhitespace = tag.replaceFirst(CAMERA_WHITESPACE, EMPTY_STRING);
    String noParenthesis = withoutLeadingWhitespace.replace(RIGHT_PARENTHESIS, EMPTY_STRING);
    return noParenthesis.replace(LEFT_PARENTHESIS, EMPTY_STRING);
  }

  /**
   * Sends a single decode request for the given value to the decode service.
   *
   * @param serviceDecodedString value to be decoded
   */
  private void sendDecodeRequest(final String serviceDecodedString) {
    // Create the intent that contains the barcode input to be decoded.
    final Intent intent = new Intent(context, DecodeService.class);
    intent.putExtra(context.getString(R.string.decode_input), serviceDecodedString);
    intent.putExtra(context.getString(R.string.decode_symbology), BarcodeSymbology.UNKNOWN.name());
    // Each request is a separate service start; results return asynchronously through the two
    // receivers.
    context.startService(intent);
  }

  /**
   * Decode a list of tags. When all decode responses are received, the formatted tags are
   * broadcast if broadcasting is enabled.
   *
   * @param tags               list of tags to process
   * @param parentMsgSentToEnd the parent tag, decoded and broadcast on its own
   */
  public void formatTags(List<String> tags, String parentMsgSentToEnd) {
    this.tagList = tags;
    // With a null or empty list tagsToProcess keeps its earlier value.
    if (tagList != null && tagList.size() > 0) {
      tagsToProcess = tagList.size();
    }
    LOG.debug("Begin decoding list of tags.");
    if (StringUtils.isNotEmpty(parentMsgSentToEnd)) {
      parentTag = parentMsgSentToEnd;
      // The parent request goes out before any child request.
      sendDecodeRequest(parentMsgSentToEnd);
    }
    if (tags != null && tags.size() > 0) {
      for (String tag : tags) {
        // Stops sending further requests once reset has run.
        if (resetting) {
          LOG.debug("Terminated decoding list early!");
          break;
        }
        sendDecodeRequest(tag);
      }
      LOG.debug("All decode requests sent.");
    } else {
      // Nothing to decode at all, so the receivers are released at once.
      if (StringUtils.isEmpty(parentMsgSentToEnd)) {
        reset();
      }
    }
  }

  public Map<String, String> getFormattedMap() {
    // Complete only when no responses are pending; the caller gets the live map, not a copy.
    if (tagsToProcess == 0) {
      return formattedTagMap;
    } else {
      LOG.debug("Tag map is not complete as requested - "
          + "the remaining tags will be broadcast once completed.");
    }
    if (formattedTagMap != null && !formattedTagMap.isEmpty()) {
      // Remembers the largest key returned so far so the later broadcast carries only the
      // remaining tags, and turns broadcasting on so they are delivered.
      tagCutoffIndex = ((TreeMap<String, String>) formattedTagMap).lastKey();
    }
    useBroadcaster = true;
    return formattedTagMap;
  }

  public void reset() {
    // Guarded so the receivers are unregistered once, even when several paths call reset.
    if (!resetting) {
      LOG.debug("Deregistering receivers for decode messages.");
      resetting = true;
      parentTag = null;
      LocalBroadcastManager.getInstance(context).unregisterReceiver(decodeSuccessReceiver);
      LocalBroadcastManager.getInstance(context).unregisterReceiver(decodeErrorReceiver);
    }
  }

  private BroadcastReceiver decodeSuccessReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      DecodedTag tags = (DecodedTag) intent.getParcelableExtra(context.getString(R.string.decoded_tag));
       // Decodes for the transaction ID field are ignored by this helper.
       if (tags.getScannedFieldId() != R.id.transaction_id_edit_text) {
        handleDecodeSuccess(context, tags);
      }
    }
  };

  private BroadcastReceiver decodeErrorReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String err = intent.getStringExtra(context.getString(R.string.decode_error));
      LOG.error("An unexpected decode error occurred in TagFormatHelper: " + err);
      // Any decode failure ends in an exception carrying the UNKNOWN_ERROR code after logging the
      // error text.
      throw new RuntimeException(ErrorResponseCode.UNKNOWN_ERROR.toString());
    }
  };
}
