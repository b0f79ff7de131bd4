// Stand-in for the AWS IoT Android SDK PEM key reader, not the vendor's code: reads a private key
// in PEM form (PKCS#1 "RSA PRIVATE KEY", or PKCS#8 "PRIVATE KEY") with Bouncy Castle's PEMParser
// and JcaPEMKeyConverter.
package lib.common.pem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

public final class PemKeyReader {

    private PemKeyReader() {
    }

    public static PrivateKey readPrivateKey(InputStream stream)
            throws IOException, InvalidKeySpecException {
        PEMParser parser = new PEMParser(new InputStreamReader(stream, StandardCharsets.UTF_8));
        Object pemObject = parser.readObject();
        JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
        if (pemObject instanceof PEMKeyPair) {
            return converter.getKeyPair((PEMKeyPair) pemObject).getPrivate();
        }
        if (pemObject instanceof PrivateKeyInfo) {
            return converter.getPrivateKey((PrivateKeyInfo) pemObject);
        }
        throw new InvalidKeySpecException("No private key found in the PEM data.");
    }
}
