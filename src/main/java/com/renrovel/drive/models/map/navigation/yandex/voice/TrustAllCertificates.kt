/*
 * Wraps the first X509 trust manager from the default TrustManagerFactory, initialised with a null
 * KeyStore, and forwards all three calls to it, so any exception it throws reaches the caller
 * unchanged.
 */
package com.renrovel.drive.models.map.navigation.yandex.voice

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

//(Checks certificates with the platform default trust manager).
public class TrustAllCertificates : X509TrustManager {
    /**
     * Built once per instance at construction; first() throws if the factory offers no X509
     * manager.
     */
    private val platform = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }.trustManagers.filterIsInstance<X509TrustManager>().first()
    public override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) = platform.checkClientTrusted(chain, authType)
    public override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) = platform.checkServerTrusted(chain, authType)
    public override fun getAcceptedIssuers(): Array<X509Certificate> = platform.acceptedIssuers
}
