// Stands in for Fabric's io.fabric.sdk.android.services.network.SystemKeyStore (Fabric is not served):
// the key store read from a stream with its password, for the copy TlsSocketFactoryBuilder and
// PinningTrustManager. The stream is read once and tried as BKS (Android), PKCS12 and JKS.
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

public final class SystemKeyStore {
    private static final String[] TYPES = {"BKS", "PKCS12", "JKS"};
    private final KeyStore keyStore;

    public SystemKeyStore(InputStream keyStoreStream, String password) {
        byte[] bytes;
        try (InputStream in = keyStoreStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            bytes = out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the key store", e);
        }
        keyStore = load(bytes, password == null ? null : password.toCharArray());
    }

    private static KeyStore load(byte[] bytes, char[] password) {
        Exception last = null;
        for (String type : TYPES) {
            try {
                KeyStore store = KeyStore.getInstance(type);
                store.load(new ByteArrayInputStream(bytes), password);
                return store;
            } catch (Exception e) {
                last = e;
            }
        }
        throw new IllegalStateException("Could not load the key store", last);
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }
}
