// Stand-in for the cloud backend, not the vendor's service: the stand-in's own test CA. main()
// writes, once, the files under stubs/backend/pki that the JVM settings of the tests name (the
// trust store) and that the stand-in reads at start: the CA certificate and key, a PKCS12 trust
// store holding the CA, and the server certificate and key for the HTTPS host and mosquitto.
// issue() signs further certificates with that CA (device certificates, the stand-in's own MQTT
// client certificate).
package backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaMiscPEMGenerator;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.io.pem.PemObject;

public final class Pki {

    public static final File DIR = new File("stubs/backend/pki");
    public static final String TRUST_STORE_PASSWORD = "changeit";
    static final String PEM_NOTE = "Stand-in for the cloud backend: test PKI written by backend.Pki,"
            + " for the tests on this machine only.";
    /** Host names of this machine that the server certificate covers (also in stubs/backend/hosts). */
    public static final String[] SERVER_NAMES = {"localhost", Backend.CONFIG_HOST, Backend.MQTT_HOST};

    private final X509Certificate caCert;
    private final PrivateKey caKey;

    private Pki(X509Certificate caCert, PrivateKey caKey) {
        this.caCert = caCert;
        this.caKey = caKey;
    }

    /** The CA committed under stubs/backend/pki. */
    public static Pki load() throws IOException, GeneralSecurityException {
        return new Pki(readCert(new File(DIR, "ca.pem")), readKey(new File(DIR, "ca.key")));
    }

    public X509Certificate caCert() {
        return caCert;
    }

    /** A new RSA key pair and a certificate for it signed by the CA; names become SANs. */
    public Issued issue(String commonName, String... names) throws GeneralSecurityException {
        try {
            KeyPair pair = newKeyPair();
            Date now = new Date();
            X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(caCert,
                    new BigInteger(64, new SecureRandom()), new Date(now.getTime() - 3600_000L),
                    new Date(now.getTime() + 3650L * 24 * 3600_000L), new X500Name("CN=" + commonName),
                    pair.getPublic());
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
            if (names.length > 0) {
                List<GeneralName> sans = new ArrayList<>();
                for (String name : names) {
                    sans.add(new GeneralName(Character.isDigit(name.charAt(0))
                            ? GeneralName.iPAddress : GeneralName.dNSName, name));
                }
                builder.addExtension(Extension.subjectAlternativeName, false,
                        new GeneralNames(sans.toArray(new GeneralName[0])));
            }
            return new Issued(sign(builder, caKey), pair.getPrivate());
        } catch (IOException | org.bouncycastle.operator.OperatorCreationException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public static final class Issued {
        public final X509Certificate cert;
        public final PrivateKey key;

        Issued(X509Certificate cert, PrivateKey key) {
            this.cert = cert;
            this.key = key;
        }

        public String certPem() throws IOException {
            return pem(cert);
        }

        /** PKCS#1 "RSA PRIVATE KEY", as the app's PEM key reader expects. */
        public String keyPem() throws IOException {
            return pem(key);
        }
    }

    public static String pem(Object object) throws IOException {
        StringWriter out = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(out)) {
            PemObject pemObject = new JcaMiscPEMGenerator(object).generate();
            writer.writeObject(pemObject);
        }
        return out.toString();
    }

    static X509Certificate readCert(File file) throws IOException, GeneralSecurityException {
        try (PEMParser parser = new PEMParser(new FileReader(file))) {
            return new JcaX509CertificateConverter()
                    .getCertificate((org.bouncycastle.cert.X509CertificateHolder) parser.readObject());
        }
    }

    static PrivateKey readKey(File file) throws IOException {
        try (PEMParser parser = new PEMParser(new FileReader(file))) {
            return new JcaPEMKeyConverter().getKeyPair((PEMKeyPair) parser.readObject()).getPrivate();
        }
    }

    private static KeyPair newKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static X509Certificate sign(X509v3CertificateBuilder builder, PrivateKey key)
            throws GeneralSecurityException, org.bouncycastle.operator.OperatorCreationException {
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(key)));
    }

    private static void write(File file, String text) throws IOException {
        try (Writer writer = new FileWriter(file)) {
            // PEM readers skip text before the BEGIN line.
            writer.write(PEM_NOTE + "\n");
            writer.write(text);
        }
    }

    /** Writes a new CA, trust store and server certificate into stubs/backend/pki. */
    public static void main(String[] args) throws Exception {
        DIR.mkdirs();
        KeyPair caPair = newKeyPair();
        X500Name caName = new X500Name("CN=Backend stand-in test CA");
        Date now = new Date();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(caName, BigInteger.ONE,
                new Date(now.getTime() - 3600_000L), new Date(now.getTime() + 3650L * 24 * 3600_000L),
                caName, caPair.getPublic());
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        builder.addExtension(Extension.keyUsage, true,
                new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        X509Certificate ca = sign(builder, caPair.getPrivate());
        write(new File(DIR, "ca.pem"), pem(ca));
        write(new File(DIR, "ca.key"), pem(caPair.getPrivate()));

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("backend-ca", ca);
        try (OutputStream out = new FileOutputStream(new File(DIR, "truststore.p12"))) {
            trust.store(out, TRUST_STORE_PASSWORD.toCharArray());
        }

        String[] names = new String[SERVER_NAMES.length + 1];
        System.arraycopy(SERVER_NAMES, 0, names, 0, SERVER_NAMES.length);
        names[SERVER_NAMES.length] = "127.0.0.1";
        Issued server = new Pki(ca, caPair.getPrivate()).issue("localhost", names);
        write(new File(DIR, "server.pem"), server.certPem());
        write(new File(DIR, "server.key"), server.keyPem());
    }
}
