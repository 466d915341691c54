// Stands in for Fabric's io.fabric.sdk.android.services.network.PinningInfoProvider (Fabric is not
// served), with only what the copy TlsSocketFactoryBuilder reads: the key store holding the pinned
// certificates, and its password.
package unnamed;

import java.io.InputStream;

public interface PinningInfoProvider {
    InputStream getKeyStoreStream();

    String getKeyStorePassword();
}
