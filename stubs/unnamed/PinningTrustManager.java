// Stands in for Fabric's io.fabric.sdk.android.services.network.PinningTrustManager (Fabric is not
// served), for the copy TlsSocketFactoryBuilder: a server is trusted only if one certificate of its
// chain carries a public key pinned in the SystemKeyStore's key store; else CertificateException.
// The config is taken as Fabric's is; its pins here are the key store's own certificates.
package unnamed;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public final class PinningTrustManager implements X509TrustManager {
    private final List<byte[]> pinnedKeys = new ArrayList<>();

    public PinningTrustManager(SystemKeyStore keyStoreHolder, PinningInfoProvider keyStoreConfig) {
        KeyStore keyStore = keyStoreHolder.getKeyStore();
        try {
            for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
                Certificate certificate = keyStore.getCertificate(aliases.nextElement());
                if (certificate != null) pinnedKeys.add(certificate.getPublicKey().getEncoded());
            }
        } catch (KeyStoreException e) {
            throw new IllegalStateException("Could not read the pinned certificates", e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates not supported!");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain != null) {
            for (X509Certificate certificate : chain) {
                byte[] key = certificate.getPublicKey().getEncoded();
                for (byte[] pinned : pinnedKeys) {
                    if (Arrays.equals(pinned, key)) return;
                }
            }
        }
        throw new CertificateException("No pinned public key in the server's certificate chain");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
