/*
 * Runs a Honeywell barcode reader inside a started Android service and reports scans as local
 * broadcasts. onCreate asks AidcManager for a manager asynchronously, and its callback creates and
 * configures the reader, registers this service as barcode and trigger listener, and claims the
 * reader. Each start command stores the broadcast actions, field id and enable flag in the
 * base-class fields, and claims the reader again if it already exists. Trigger presses start
 * scanning only while that flag is set. Decoded data is broadcast with its mapped symbology and
 * field id, and onDestroy detaches and closes everything.
 */
package com.bralario.core.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.InvalidScannerNameException;
import com.honeywell.aidc.ScannerNotClaimedException;
import com.honeywell.aidc.ScannerUnavailableException;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.honeywell.aidc.UnsupportedPropertyException;

import com.bralario.core.util.BarcodeSymbology;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

public class ScanService extends ScanServiceBase implements BarcodeReader.BarcodeListener, BarcodeReader.TriggerListener {

  private static final Logger LOG = Logger.getLogger(ScanService.class.getName());

  private AidcManager manager;
  private BarcodeReader reader;

  /**
   * Gets the BarcodeSymbology based off of the Honeywell Scanner Barcode Symbology Code Id
   */
  private BarcodeSymbology getBarcodeSymbologyFromSymbologyCodeId(
      SymbologyCode symbology) {
    // UNKNOWN is the result for a null code, which fromCode returns for an unlisted code id, and
    // for any listed code outside these seven cases. Example: code id "j" gives CODE128, then
    // CODE_128, whose value is "CODE128"; "s" gives QRCODE, which falls to default and yields
    // "UNKNOWN".
    BarcodeSymbology barcodeSymbology = BarcodeSymbology.UNKNOWN;

    if (symbology != null) {
      switch (symbology) {
        case CODE128:
          barcodeSymbology = BarcodeSymbology.CODE_128;
          break;
        case GS1_128:
          barcodeSymbology = BarcodeSymbology.EAN_128;
          break;
        case DATAMATRIX:
          barcodeSymbology = BarcodeSymbology.DATA_MATRIX;
          break;
        case CODE39:
          barcodeSymbology = BarcodeSymbology.CODE_39;
          break;
        case UPCA:
          barcodeSymbology = BarcodeSymbology.UPC_A;
          break;
        case UPCE:
          barcodeSymbology = BarcodeSymbology.UPC_E;
          break;
        case I25:
          barcodeSymbology = BarcodeSymbology.INTERLEAVED_2_OF_5;
          break;
        default:
          barcodeSymbology = BarcodeSymbology.UNKNOWN;

      }
    }
    return barcodeSymbology;
  }

  String getSymbologyValueForHoneywellScan(BarcodeReadEvent event) {
    String codeId = event.getCodeId();
    // fromCode is an exact map lookup on the whole code id string, so any id not listed in the
    // enum gives null, which the check above turns into UNKNOWN.
    SymbologyCode symCode = SymbologyCode.fromCode(codeId);
    return getBarcodeSymbologyFromSymbologyCodeId(symCode).getValue();
  }

  @Override
  public void onBarcodeEvent(BarcodeReadEvent event) {
    // The action, and the field id below, come from the latest onStartCommand; a read before any
    // start command uses the base-class defaults, an empty action and field id -1.
    Intent intent = new Intent(successDataResponseBroadcast);
    intent.putExtra(getString(R.string.barcode), event.getBarcodeData());
    intent.putExtra(getString(R.string.symbology_label), getSymbologyValueForHoneywellScan(event));
    intent.putExtra(getString(R.string.field_id), fieldId);

    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // setup the barcode manager
    AidcManager.create(this, new AidcManager.CreatedCallback() {
      @Override
      public void onCreated(AidcManager manager) {
        // This callback runs after onCreate has returned, so manager and reader stay null until it
        // fires; the reader checks in onStartCommand and onDestroy depend on that.
        ScanService.this.manager = manager;
        try {
          reader = ScanService.this.manager.createBarcodeReader();
          reader.setProperty("DEC_CODE128_ENABLED", true);
          reader.setProperty("DEC_GS1_128_ENABLED", true);
          reader.setProperty("DEC_DATAMATRIX_ENABLED", true);
          // With clientControl the hardware trigger only raises trigger events, and scanning
          // starts only when onTriggerEvent calls aim, light and decode.
          reader.setProperty("TRIG_CONTROL_MODE", "clientControl");
        } catch (UnsupportedPropertyException | InvalidScannerNameException e) {
          // If a setProperty call throws, reader has already been created and stays assigned, so
          // the null check below still registers listeners and claims it with the properties set
          // so far.
          LOG.log(Level.SEVERE,
              "Error initializing honeywell scanner: ",
              e);
          sendError(ErrorResponseCode.UNKNOWN_ERROR,
              "Error initializing honeywell scanner.");
        }
        if (reader != null) {
          reader.addBarcodeListener((BarcodeReader.BarcodeListener) ScanService.this);
          reader.addTriggerListener((BarcodeReader.TriggerListener) ScanService.this);
          // The service is only started, so a start command may already have skipped the claim.
          claimReader();
        }
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // detach the listeners, finalize the scanner and destroy the manager.
    if (reader != null) {
      // Listeners are removed before release and close so no event reaches the service while the
      // reader shuts down; the manager that created the reader is closed last.
      reader.removeBarcodeListener((BarcodeReader.BarcodeListener) this);
      reader.removeTriggerListener((BarcodeReader.TriggerListener) this);
      reader.release();
      reader.close();
    }

    if (manager != null) {
      manager.close();
    }
  }

  /**
   * Failed decodes produce no broadcast, so the requester gets neither data nor an error for them.
   */
  @Override
  public void onFailureEvent(BarcodeFailureEvent failureEvent) {
    // do nothing
  }

  /**
   * Callers check first that reader is non-null. A claim failure goes to the error action from the
   * latest start command, tagged with the current field id.
   */
  private void claimReader() {
    try {
      reader.claim();
    } catch (ScannerUnavailableException e) {
      LOG.log(Level.SEVERE, "Error starting honeywell scanner: ", e);
      sendError(ErrorResponseCode.UNKNOWN_ERROR, "Error starting honeywell scanner.");
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Missing extras fall back to false for the enable flag, -1 for the field id and null for the
    // action strings.
    boolean startService = intent
        .getBooleanExtra(getString(R.string.enable_scanner_boolean), false);

    successDataResponseBroadcast = intent
        .getStringExtra(getString(R.string.scan_service_success_data_broadcast));
    setErrorResponseBroadcast(
        intent.getStringExtra(getString(R.string.scan_service_error_broadcast)));
    fieldId = intent.getIntExtra(getString(R.string.field_id), -1);
    statusResponseBroadcast = intent.getStringExtra(getString(R.string.scan_service_status_broadcast));

    // prepare the reader for this scan request
    if (reader != null) {
      claimReader();
    }
    synchronized (this) {
      startScanner = startService;
    }

    // With START_NOT_STICKY the system does not restart the service after its process is killed,
    // so no such restart calls this method with a null intent.
    return START_NOT_STICKY;
  }

  @Override
  public void onTriggerEvent(TriggerStateChangeEvent triggerEvent) {
    // An error is recorded in a catch block and sent once from finally, only when one of the two
    // exceptions occurred.
    ErrorResponseCode errorResponseCode = null;
    String info = "";
    try {
      // When getState() is true the three calls get startScanner, so they receive true only if the
      // last start command enabled the scanner; otherwise all three get false.
      if (triggerEvent.getState()) {
        if (startScanner) {
          sendScanStatus();
        }
        reader.aim(startScanner);
        reader.light(startScanner);
        reader.decode(startScanner);
      } else {
        reader.aim(false);
        reader.light(false);
        reader.decode(false);
      }
    } catch (ScannerNotClaimedException e) {
      LOG.log(Level.SEVERE, "Error. Scanner not claimed exception. ", e);
      errorResponseCode = ErrorResponseCode.UNKNOWN_ERROR;
      info = "Error. Scanner not claimed exception.";
    } catch (ScannerUnavailableException e) {
      LOG.log(Level.SEVERE, "Error. Scanner unavailable. ", e);
      errorResponseCode = ErrorResponseCode.UNKNOWN_ERROR;
      info = "Error. Scanner unavailable.";
    } finally {
      if (errorResponseCode != null) {
        sendError(errorResponseCode, info);
      }
    }
  }

  /**
   * Tells the requester that a scan has started on its field.
   */
  private void sendScanStatus() {
    // Sent on each trigger press while scanning is enabled, before the reader starts decoding.
    Intent intent = new Intent(statusResponseBroadcast);
    intent.putExtra(getString(R.string.field_id), fieldId);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  public void setManager(AidcManager manager) {
    this.manager = manager;
  }

  public void setReader(BarcodeReader reader) {
    this.reader = reader;
  }

  /**
   * provides a mapping for the codeId returned from the Honeywell Barcode scanner to a relevant
   * Symbology Code.
   *
   */
  private enum SymbologyCode {
    /**
     * Maps the code id string of a read event to a symbology. Only CODE128, GS1_128, DATAMATRIX,
     * CODE39, UPCA, UPCE and I25 get a BarcodeSymbology in the switch above; every other constant
     * maps to UNKNOWN.
     */
    DOTCODE("."),
    CODE1("1"),
    MERGED_COUPON(";"),
    CODE39_BASE32_CODE32_ITALIAN_PHARMACODE_PARAF("<"),
    LABELCODE_IV(">"),
    LABELCODE_V("<"),
    TRIOPTIC("="),
    KOREA_POST("?"),
    INFOMAIL(","),
    EAN13_ISBN("`"),
    SWEEDISH_POST("["),
    RM_MAILMARK("|"),
    BRAZIL_POST("]"),
    AUS_POST("A"),
    BRITISH_POST("B"),
    CANADIAN_POST("C"),
    EAN8("D"),
    UPCE("E"),
    BC412("G"),
    HAN_XIN_CODE("H"),
    GS1_128("I"),
    JAPAN_POST("J"),
    KIX_CODE("K"),
    PLANET_CODE("L"),
    USPS_4_STATE_INTELLIGENT_MAIL("M"),
    UPU_4_STATE_ID_TAGS("N"),
    OCR("O"),
    POSTNET("P"),
    HK25_CHINA_POST("Q"),
    MICROPDF("R"),
    SECURE_CODE("S"),
    TLC39("T"),
    ULTRACODE("U"),
    CODABLOCK_A("V"),
    POSICODE("W"),
    GRID_MATRIX("X"),
    NEC25("Y"),
    MESA("Z"),
    CODABAR("a"),
    CODE39("b"),
    UPCA("c"),
    EAN13("d"),
    I25("e"),
    S25_2BAR_3BAR("f"),
    MSI("g"),
    CODE11("h"),
    CODE93("i"),
    CODE128("j"),
    UNUSED("k"),
    CODE49("l"),
    M25("m"),
    PLESSEY("n"),
    CODE16K("o"),
    CHANNELCODE("p"),
    CODABLOCK_F("q"),
    PDF417("r"),
    QRCODE("s"),
    MICROQR_ALT("-"),
    TELEPEN("t"),
    CODEZ("u"),
    VERICODE("v"),
    DATAMATRIX("w"),
    MAXICODE("x"),
    RSS("y"),
    GS1_DATABAR("y"),
    GS1_DATABAR_LIM("{"),
    GS1_DATABAR_EXP("}"),
    COMPOSITE("y"),
    AZTEC_CODE("z");

    /**
     * Filled in the static block rather than in the constructor because, in an enum, static fields
     * are not yet initialized while the constants are being constructed.
     */
    private static Map<String, SymbologyCode> valueMap = new HashMap<>();

    static {
      for (SymbologyCode symbology : SymbologyCode.values()) {
        valueMap.put(symbology.getCode(), symbology);
      }
    }

    private String code;

    SymbologyCode(String code) {
      this.code = code;
    }

    public static SymbologyCode fromCode(String code) {
      return valueMap.get(code);
    }

    public String getCode() {
      return code;
    }
  }
}
