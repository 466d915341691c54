/*
 * Builds a TLS socket factory whose only trust manager is a PinningTrustManager. That manager is
 * made from the key store stream and password supplied by the given provider, together with the
 * provider itself.
 */
package unnamed;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class TlsSocketFactoryBuilder {

    /**
     * 创建 SSLContext，其 TrustManager 使用配置中的 KeyStore。
     */
    public static final SSLSocketFactory createSocketFactory(PinningInfoProvider keyStoreConfig) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        SystemKeyStore keyStoreHolder = new SystemKeyStore(keyStoreConfig.getKeyStoreStream(), keyStoreConfig.getKeyStorePassword());
        PinningTrustManager trustManager = new PinningTrustManager(keyStoreHolder, keyStoreConfig);
        // Passing null selects the provider defaults for key managers and for the random source;
        // the one trust manager decides every server certificate check.
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        return sslContext.getSocketFactory();
    }
}
