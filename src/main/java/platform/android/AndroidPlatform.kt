/*
 * Adapts OkHttp's Platform hooks for Android API 29 and later. At construction it builds a fixed,
 * ordered list of socket adapters and keeps those that are non-null and whose b() is true. TLS
 * extension setup and protocol lookup then go to the first kept adapter whose a() accepts the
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
import app.tls.g_2
import app.tls.i_2
import app.tls.j_2
import app.tls.k_2
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import trust.CertificateChainCleaner

/**
 * Platform for Android API 29+.
 */
class AndroidPlatform : Platform() {

    private val providers: List<k_2>

    init {
        // Order matters because the first matching adapter wins; jg.a_2 is included only on a
        // Dalvik VM at API 29 or above.
        val adapters = listOf(
            if ("Dalvik" == System.getProperty("java.vm.name") && 29 <= Build.VERSION.SDK_INT)
                jg.a_2()
            else null,
            j_2(jg.f_2.g),
            j_2(i_2.a),
            j_2(g_2.a)
        )

        providers = adapters.filterNotNull().filter { it.b() }
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        providers.firstOrNull { it.a(sslSocket) }
            ?.d(sslSocket, hostname, protocols)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket) =
        providers.firstOrNull { it.a(sslSocket) }?.c(sslSocket)

    override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        // The constructor throws IllegalArgumentException for a trust manager it cannot wrap; that
        // case falls back to the superclass cleaner.
        val extensions = try {
            X509TrustManagerExtensions(trustManager)
        } catch (e: IllegalArgumentException) {
            null
        }
        val chainCleaner = if (extensions != null) jg.b_2(trustManager, extensions) else null
        return chainCleaner ?: super.buildCertificateChainCleaner(trustManager)
    }

    override fun isCleartextTrafficPermitted(hostname: String): Boolean =
        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)

    companion object {
        val isSupported = isAndroid && Build.VERSION.SDK_INT >= 29
    }
}
