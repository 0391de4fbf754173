/*
 * Adapts OkHttp's Platform hooks for Android API 29 and later. At construction it builds a fixed,
 * ordered list of socket adapters and keeps those that are non-null and whose isAvailable() is
 * true. TLS extension setup and protocol lookup then go to the first kept adapter whose
 * isSupported() accepts the
 * socket, doing nothing or returning null when none does. Certificate chain cleaning wraps the
 * trust manager in X509TrustManagerExtensions when possible, and cleartext policy comes from
 * NetworkSecurityPolicy.
 */
package platform.android

import android.net.http.X509TrustManagerExtensions
import android.os.Build
import android.security.NetworkSecurityPolicy
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import app.tls.AndroidCertificateChainCleaner
import app.tls.AndroidSocketAdapter
import app.tls.BouncyCastleSocketAdapter
import app.tls.ConscryptSocketAdapter
import app.tls.DelegatingSocketAdapter
import app.tls.OpenSslSocketAdapter
import app.tls.SocketAdapter
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.tls.CertificateChainCleaner

/**
 * Platform for Android API 29+.
 */
class AndroidPlatform : Platform() {

    private val providers: List<SocketAdapter>

    init {
        // Order matters because the first matching adapter wins; AndroidSocketAdapter is included only on a
        // Dalvik VM at API 29 or above.
        val adapters = listOf(
            if ("Dalvik" == System.getProperty("java.vm.name") && 29 <= Build.VERSION.SDK_INT)
                AndroidSocketAdapter()
            else null,
            DelegatingSocketAdapter(OpenSslSocketAdapter.playProviderFactory),
            DelegatingSocketAdapter(ConscryptSocketAdapter.FACTORY),
            DelegatingSocketAdapter(BouncyCastleSocketAdapter.FACTORY)
        )

        providers = adapters.filterNotNull().filter { it.isAvailable() }
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        providers.firstOrNull { it.isSupported(sslSocket) }
            ?.configureProtocols(sslSocket, hostname, protocols)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket) =
        providers.firstOrNull { it.isSupported(sslSocket) }?.getSelectedProtocol(sslSocket)

    override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        // The constructor throws IllegalArgumentException for a trust manager it cannot wrap; that
        // case falls back to the superclass cleaner.
        val extensions = try {
            X509TrustManagerExtensions(trustManager)
        } catch (e: IllegalArgumentException) {
            null
        }
        val chainCleaner = if (extensions != null) AndroidCertificateChainCleaner(trustManager, extensions) else null
        return chainCleaner ?: super.buildCertificateChainCleaner(trustManager)
    }

    override fun isCleartextTrafficPermitted(hostname: String): Boolean =
        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)

    companion object {
        val isSupported = isAndroid && Build.VERSION.SDK_INT >= 29
    }
}
