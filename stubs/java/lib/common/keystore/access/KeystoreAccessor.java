// Stand-in for the AWS IoT Android SDK keystore helper (AWSIotKeystoreHelper), not the vendor's
// code: reads the app's BKS keystore file (written by KeystoreHelper) with java.security.KeyStore
// and hands the MQTT manager (com.amazonaws.mobileconnectors.iot.AWSIotMqttManager) the
// certificate and key of one entry in a new in-memory keystore: the certificate under CERT_ALIAS,
// the key with its chain under KEY_ALIAS, protected by KEY_PASSWORD, as the SDK does. On Android
// the platform supplies BKS; on a plain JVM it is not registered, so Bouncy Castle supplies it here.
package lib.common.keystore.access;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class KeystoreAccessor {

    public static final String CERT_ALIAS = "cert-alias";
    public static final String KEY_ALIAS = "key-alias";
    public static final String KEY_PASSWORD = "awsiotkeystorepassword";
    private static final String KEYSTORE_TYPE = "BKS";

    private KeystoreAccessor() {
    }

    public static boolean keystoreExists(String keystorePath, String keystoreName) {
        return new File(keystorePath, keystoreName).exists();
    }

    public static boolean hasEntry(String certId, String keystorePath, String keystoreName,
                                   String keystorePassword) {
        try {
            return load(keystorePath, keystoreName, keystorePassword).containsAlias(certId);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Error retrieving certificate and key.", e);
        }
    }

    /**
     * The entry's key was stored under the keystore password.
     */
    public static KeyStore loadEntry(String certId, String keystorePath, String keystoreName,
                                     String keystorePassword) {
        try {
            KeyStore fileStore = load(keystorePath, keystoreName, keystorePassword);
            Certificate certificate = fileStore.getCertificate(certId);
            Key key = fileStore.getKey(certId, keystorePassword.toCharArray());
            Certificate[] chain = fileStore.getCertificateChain(certId);
            if (chain == null) {
                chain = new Certificate[]{certificate};
            }

            KeyStore iotStore = KeyStore.getInstance(KeyStore.getDefaultType());
            iotStore.load(null, null);
            iotStore.setCertificateEntry(CERT_ALIAS, certificate);
            iotStore.setKeyEntry(KEY_ALIAS, key, KEY_PASSWORD.toCharArray(), chain);
            return iotStore;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Error retrieving certificate and key.", e);
        }
    }

    private static KeyStore load(String keystorePath, String keystoreName, String keystorePassword)
            throws IOException, GeneralSecurityException {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
        } catch (KeyStoreException e) {
            keyStore = KeyStore.getInstance(KEYSTORE_TYPE, new BouncyCastleProvider());
        }
        try (InputStream in = new FileInputStream(new File(keystorePath, keystoreName))) {
            keyStore.load(in, keystorePassword.toCharArray());
        }
        return keyStore;
    }
}
