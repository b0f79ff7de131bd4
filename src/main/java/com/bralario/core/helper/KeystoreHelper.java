/*
 * Builds, finds and loads a BKS keystore that holds one private key and its X.509 certificate,
 * stored as a file in the directory KeystorePathHelper returns. handleKeystoreGeneration is the
 * entry point for PEM input. It parses the key and certificate, generates a random UUID and saves
 * it through SharedPreferenceHelper, and createKeystore then writes both entries under one alias
 * protected by that UUID and removes any loose PEM files. The UUID in preferences and the keystore
 * file are shared state: doesKeystoreExist needs both, and getKeyStore and getKeystore open the
 * file with that same UUID as the password. Generation failures come back as an ErrorResponse,
 * while getKeyStore broadcasts its errors through MessagingService.
 */
package com.bralario.core.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import lib.common.pem.PemKeyReader;
import lib.common.keystore.access.KeystoreAccessor;

import com.bralario.core.service.MessagingService;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Helper class for handling the keystore creation
 */
public abstract class KeystoreHelper {
    private static final Logger LOG = Logger.getLogger(KeystoreHelper.class.getName());
    /**
     * Name of the system property that holds the platform line separator, not the separator
     * itself; readFile looks it up on each call.
     */
    private static final String LINE_SEPARATOR = "line.separator";
    private static final String X_509 = "X.509";
    /**
     * Keystore type used both when writing in createKeystore and when loading in getKeystore, so
     * the two must match.
     */
    private static final String BKS = "BKS";

    /**
     * Deletes the existing keystore if one exists.
     *
     * @param context Caller's context
     */
    public static void deleteExistingKeystore(Context context) {
        // Delete the keystore
        deleteFile(context, context.getString(R.string.keystore_name));
    }

    /**
     * Resolves the name against the keystore directory; a missing file is skipped and nothing is
     * logged. Used both for the PEM files and for the keystore itself.
     */
    protected static void deleteFile(Context context, String fileName) {
        File privateKeyFile = new File(KeystorePathHelper.getKeystorePath(context), fileName);
        if (privateKeyFile.exists()) {
            privateKeyFile.delete();
            LOG.log(Level.FINE, "File deleted: " + fileName);
        }
    }

    /**
     * True only when both the certificate and the private key PEM files are in the keystore
     * directory; either one alone gives false.
     */
    private static boolean doesCertificateAndPrivateKeyExist(Context context) {
        String keystorePath = KeystorePathHelper.getKeystorePath(context);

        String certificateName = context.getString(R.string.certificate_name);
        String privateKeyName = context.getString(R.string.private_key_name);

        File certificateFile = new File(keystorePath, certificateName);
        File privateKeyFile = new File(keystorePath, privateKeyName);

        return certificateFile.exists() && privateKeyFile.exists();
    }

    /**
     * Checks if a keystore currently exists
     *
     * @param context caller's context
     * @return true if a keystore exists
     */
    public static boolean doesKeystoreExist(Context context) {
        // A null context reports no keystore instead of failing in the resource and path lookups
        // below.
        if (context == null) {
            return false;
        }
        String keystorePath = KeystorePathHelper.getKeystorePath(context);
        String keyStoreName = context.getString(R.string.keystore_name);
        String keyStorePassword = SharedPreferenceHelper.getGuid(context);

        File keyStoreFile = new File(keystorePath, keyStoreName);
        // Both the file and a non-empty stored GUID are required, because the GUID is the store
        // password; a file whose GUID was cleared counts as absent.
        return keyStoreFile.exists() && !TextUtils.isEmpty(keyStorePassword);
    }

    /**
     * Random UUID string used as the password for both the keystore and its key entry.
     */
    private static String generateGuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Same flow as the PEM overload, but the key and certificate are read from the PEM files in
     * the keystore directory through readFile.
     */
    private static void generateKeystore(Context context) throws
            IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException,
            InvalidKeySpecException {
        PrivateKey privateKey = readPrivateKey(context);
        X509Certificate certificate = readCertificate(context);
        String guid = generateGuid();
        // The GUID is saved before the file is written, so the preference holds the same password
        // that createKeystore applies.
        SharedPreferenceHelper.storeGuid(context, guid);
        createKeystore(context, privateKey, certificate, guid);
    }

    /**
     * Generate the keystore with a given certificate and private key
     *
     * @param context    calling application context
     * @param pemCert    the pem format certificate
     * @param pemKeyData private pem format private key
     */
    private static void generateKeystore(Context context, String pemCert,
                                         String pemKeyData)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException,
            InvalidKeySpecException {
        // Parsing comes first, so malformed PEM text throws before a new GUID is generated or
        // stored.
        PrivateKey privateKey = createPrivateKey(pemKeyData);
        X509Certificate certificate = createCertificate(pemCert, context);
        String guid = generateGuid();
        SharedPreferenceHelper.storeGuid(context, guid);
        createKeystore(context, privateKey, certificate, guid);
    }

    /**
     * Retrieve the Keystore that was provisioned.
     *
     * @param context The calling application's context.
     * @return Keystore
     */
    public static KeyStore getKeyStore(Context context) {
        // obtain path of the app's external files directory
        String keystorePath = KeystorePathHelper.getKeystorePath(context);
        LOG.log(Level.FINE, "onCreate: keystorepath: " + keystorePath);
        String keyStoreFileName = context.getString(R.string.keystore_name);
        String keyStorePass = SharedPreferenceHelper.getGuid(context);
        // Stays null when the file is absent, the alias is missing or any step fails, so callers
        // must check for null.
        KeyStore keyStore = null;
        String certId = context.getString(R.string.keystore_certificate_id);

        // locate keystore file
        try {
            // The checks run in order: the file, then the alias, then the load, each opened with
            // the same GUID password.
            boolean keyStoreExists = KeystoreAccessor.keystoreExists(keystorePath, keyStoreFileName);
            if (keyStoreExists) {
                boolean hasCert = KeystoreAccessor.hasEntry(certId, keystorePath, keyStoreFileName,
                        keyStorePass);

                // load cert from keystore
                if (hasCert) {
                    LOG.log(Level.FINE,
                            "Certificate " + certId + " found in keystore - using for MQTT.");
                    keyStore = KeystoreAccessor.loadEntry(certId, keystorePath, keyStoreFileName,
                            keyStorePass);
                } else {
                    LOG.log(Level.FINE, "Key/cert " + certId + " not found in keystore.");
                }
            } else {
                LOG.log(Level.FINE,
                        "Keystore " + keystorePath + "/" + keyStoreFileName + " not found.");
            }
        } catch (Exception e) {
            // Any failure is logged and also broadcast as UNABLE_TO_COMPLETE_REQUEST with the
            // exception text, rather than thrown to the caller.
            LOG.log(Level.SEVERE, "An error occurred retrieving cert/key from keystore.", e);
            ErrorResponse errorResponse = createErrorResponse(
                    ErrorResponseCode.UNABLE_TO_COMPLETE_REQUEST,
                    "Error received: " + e);
            MessagingService.broadcastError(errorResponse, context);
        }
        return keyStore;
    }

    /**
     * Loads the keystore file directly and returns it together with its password, since the key
     * entry was stored under that same GUID and is read with it. Unlike getKeyStore, errors here
     * are thrown, not broadcast.
     */
    public static Pair<String, KeyStore> getKeystore(Context context) throws IOException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(BKS);
        File keystoreFile = new File(KeystorePathHelper.getKeystorePath(context),
                context.getString(R.string.keystore_name));
        String password = SharedPreferenceHelper.getGuid(context);
        try (FileInputStream keystoreIn = new FileInputStream(keystoreFile)) {
            keyStore.load(keystoreIn, password.toCharArray());
        }
        return new Pair<>(password, keyStore);
    }

    private static ErrorResponse createErrorResponse(ErrorResponseCode responseCode, String message) {
        return new ErrorResponse(responseCode, message);
    }

    /**
     * Determines if the system needs to go through the certificate provisioning flow and handles
     * the certificate information appropriately
     *
     * @param context application context of the calling app
     * @param certPem pem format certificate
     * @param keyPem  pem format private key
     */
    public static Optional<ErrorResponse> handleKeystoreGeneration(Context context, String certPem,
                                                                   String keyPem) {
        /*
         * If certificate pem or private key pem is empty, an error response is returned.
         * Otherwise, the keystore is created.
         */
        Optional<ErrorResponse> errorResponse = Optional.empty();
        ErrorResponse response;

        // StringUtils.isEmpty treats null and zero-length alike, so either missing PEM returns
        // NO_CERTS_FOUND before any file is touched.
        if (StringUtils.isEmpty(certPem) || StringUtils.isEmpty(keyPem)) {
            LOG.log(Level.FINE, "Certificate Pem or Private Key missing from input.");
            response = createErrorResponse(ErrorResponseCode.NO_CERTS_FOUND,
                    "The system was not able to find the certificate file");
            errorResponse = Optional.of(response);
            return errorResponse;
        }

        try {
            // Remove any leftover private key and certificate files.
            deleteFile(context, context.getString(R.string.private_key_name));
            deleteFile(context, context.getString(R.string.certificate_name));
            // Both branches build from the supplied PEMs. The second branch first parses them, then
            // drops the old password and file so the new GUID and store replace them.
            if (!doesKeystoreExist(context)) {
                LOG.log(Level.FINE,
                        "No Keystore found. Creating new keystore with provided certificate and private key.");
                generateKeystore(context, certPem, keyPem);
            } else {
                LOG.log(Level.FINE,
                        "Keystore found, but new certificate and key also found. Generating new " +
                                "keystore.");
                // The results are discarded; these calls only make a bad key or certificate throw
                // here, while the old GUID and keystore file are still in place.
                createPrivateKey(keyPem);
                createCertificate(certPem, context);
                SharedPreferenceHelper.deleteGuid(context);
                deleteFile(context, context.getString(R.string.keystore_name));

                generateKeystore(context, certPem, keyPem);
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException e) {
            // Keystore, algorithm and certificate parsing errors end up here; both catches return
            // the same UNABLE_TO_CONSUME_CERTIFICATE response and differ only in the log text.
            LOG.log(Level.SEVERE,
                    "There was an issue with generating the keystore with the certificates " +
                            "provided.", e);
            response = createErrorResponse(ErrorResponseCode.UNABLE_TO_CONSUME_CERTIFICATE,
                    "The system was not able to consume the certificate to generate " +
                            "the keystore");
            errorResponse = Optional.of(response);
        } catch (Exception e) {
            // Everything else, such as IOException from file access or InvalidKeySpecException
            // from the key parser, falls through to this catch.
            LOG.log(Level.SEVERE,
                    "There was an issue with generating the keystore. A generic exception was " +
                            "caught: ", e);
            response = createErrorResponse(ErrorResponseCode.UNABLE_TO_CONSUME_CERTIFICATE,
                    "The system was not able to consume the certificate to generate " +
                            "the keystore");
            errorResponse = Optional.of(response);
        }
        // An empty Optional means the keystore was written.
        return errorResponse;
    }

    private static void createKeystore(Context context, PrivateKey privateKey,
                                       X509Certificate certificate, String keyStorePass)
            throws IOException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException {
        LOG.log(Level.FINE, "Certificate and Private key found. Generating Keystore...");
        // Registers Bouncy Castle so the BKS type can be created; adding a provider that is
        // already installed under the same name leaves the provider list unchanged.
        Security.addProvider(new BouncyCastleProvider());
        // create a new BKS keystore and store it in the keystore path
        KeyStore keyStore = KeyStore.getInstance(BKS);
        // Loading with a null stream gives an empty store that is ready for entries.
        keyStore.load(null, null);

        // Both calls use the same alias, so setKeyEntry replaces the certificate entry just set
        // with a key entry whose chain is that certificate.
        keyStore.setCertificateEntry(context.getString(R.string.keystore_certificate_id),
                certificate);
        // The key entry password is the same GUID as the store password.
        keyStore.setKeyEntry(context.getString(R.string.keystore_certificate_id), privateKey,
                keyStorePass.toCharArray(), new Certificate[]{certificate});
        File keystoreFile = new File(KeystorePathHelper.getKeystorePath(context),
                context.getString(R.string.keystore_name));
        // FileOutputStream truncates an existing file, so an earlier keystore with this name is
        // overwritten.
        try (FileOutputStream keystoreOut = new FileOutputStream(keystoreFile)) {
            keyStore.store(keystoreOut, keyStorePass.toCharArray());
        }
        LOG.log(Level.FINE,
                "Keystore generated successfully. Application will delete certificate and private" +
                        " key.");
        // The PEM files are removed only after the store has been written; if store throws, they
        // remain.
        deleteFile(context, context.getString(R.string.private_key_name));
        deleteFile(context, context.getString(R.string.certificate_name));
    }

    /**
     * Parses PEM text with the X.509 CertificateFactory, which reads the first certificate in the
     * input; the bytes are encoded with the charset named by the utf_8 string resource.
     */
    private static X509Certificate createCertificate(String certPem, Context context)
            throws
            IOException,
            CertificateException {
        X509Certificate x509Certificate;
        InputStream certInputStream = null;
        try {
            certInputStream = new ByteArrayInputStream(
                    certPem.getBytes(context.getString(R.string.utf_8)));
            CertificateFactory certFactory = CertificateFactory.getInstance(X_509);
            x509Certificate = (X509Certificate) certFactory.generateCertificate(certInputStream);
        } finally {
            if (certInputStream != null) {
                certInputStream.close();
            }
        }

        return x509Certificate;
    }

    /**
     * Encodes the PEM key text as UTF-8 bytes and passes them to PemKeyReader; the stream is
     * closed even when parsing throws.
     */
    private static PrivateKey createPrivateKey(String privateKeyDataPem) throws
            IOException,
            InvalidKeySpecException {
        InputStream privateKeyDataStream = null;
        PrivateKey privateKey;
        try {
            privateKeyDataStream = new ByteArrayInputStream(privateKeyDataPem.getBytes(StandardCharsets.UTF_8));
            privateKey = PemKeyReader.readPrivateKey(privateKeyDataStream);
        } finally {
            if (privateKeyDataStream != null) {
                privateKeyDataStream.close();
            }
        }
        return privateKey;
    }

    /**
     * Parses the same way as createCertificate, but the PEM text comes from the certificate file
     * in the keystore directory.
     */
    private static X509Certificate readCertificate(Context context) throws IOException,
            CertificateException {
        X509Certificate x509Certificate;
        InputStream certInputStream = null;
        try {
            String pemCert = readFile(context, context.getString(R.string.certificate_name));
            certInputStream = new ByteArrayInputStream(
                    pemCert.getBytes(context.getString(R.string.utf_8)));
            CertificateFactory certFactory = CertificateFactory.getInstance(X_509);
            x509Certificate = (X509Certificate) certFactory.generateCertificate(certInputStream);
        } finally {
            if (certInputStream != null) {
                certInputStream.close();
            }
        }

        return x509Certificate;
    }

    /**
     * Returns the file's lines joined with the platform line separator, with one after the last
     * line as well: lines A and B give A, separator, B, separator. A null name returns an empty
     * string without touching the disk, and an empty file also gives an empty string.
     */
    protected static String readFile(Context context, String fileName) throws IOException {
        StringBuilder b = new StringBuilder();
        LOG.log(Level.FINE, "Reading file: " + fileName);
        if (fileName != null) {
            String path = KeystorePathHelper.getKeystorePath(context);
            File f = new File(path, fileName);
            // FileReader decodes the file with the platform default charset.
            BufferedReader r = new BufferedReader(new FileReader(f));
            String separator = System.getProperty(LINE_SEPARATOR);
            try {
                String line = r.readLine();
                while (line != null) {
                    b.append(line);
                    b.append(separator);
                    line = r.readLine();
                }
            } finally {
                r.close();
            }
        }

        return b.toString();
    }

    /**
     * Reads the private key PEM file from the keystore directory and parses it the same way as
     * createPrivateKey.
     */
    private static PrivateKey readPrivateKey(Context context) throws
            IOException,
            InvalidKeySpecException {
        String privateKeyDataPem = readFile(context, context.getString(R.string.private_key_name));
        InputStream privateKeyDataStream = null;
        PrivateKey privateKey;
        try {
            privateKeyDataStream = new ByteArrayInputStream(privateKeyDataPem.getBytes(StandardCharsets.UTF_8));
            privateKey = PemKeyReader.readPrivateKey(privateKeyDataStream);
        } finally {
            if (privateKeyDataStream != null) {
                privateKeyDataStream.close();
            }
        }
        return privateKey;
    }
}
