// Stand-in for the Bouncy Castle security provider the app registers, not the vendor's code: a
// provider named "BC" carrying all algorithms of org.bouncycastle.jce.provider.BouncyCastleProvider
// (that class is final), so the app's BKS keystore works on a plain JVM as on Android.
package crypto.core.jce.provider;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class SecurityProvider extends Provider {

    private static final long serialVersionUID = 1L;

    public SecurityProvider() {
        this(new BouncyCastleProvider());
    }

    private SecurityProvider(BouncyCastleProvider provider) {
        super(provider.getName(), provider.getVersionStr(), provider.getInfo());
        putAll(provider);
    }
}
