/*
 * Socket adapter for the platform's OpenSSLSocketImpl (and subclasses such as a bundled Conscrypt
 * provider's), reached through reflection because those classes are not public API. The class to
 * look the methods up on is given; playProviderFactory matches sockets of the Play services
 * provider. PackagePrefixMatcherFactory and PlatformSocketAdapter build on it.
 */
package app.tls

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform

open class OpenSslSocketAdapter(private val sslSocketClass: Class<*>) : SocketAdapter {
    private val setUseSessionTickets: Method =
        sslSocketClass.getDeclaredMethod("setUseSessionTickets", Boolean::class.javaPrimitiveType)
    private val setHostname = sslSocketClass.getMethod("setHostname", String::class.java)
    private val getAlpnSelectedProtocol = sslSocketClass.getMethod("getAlpnSelectedProtocol")
    private val setAlpnProtocols = sslSocketClass.getMethod("setAlpnProtocols", ByteArray::class.java)

    override fun isSupported(sslSocket: SSLSocket): Boolean = sslSocketClass.isInstance(sslSocket)

    override fun isAvailable(): Boolean = Platform.isAndroid

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        if (!isSupported(sslSocket)) return null
        return try {
            val alpnResult = getAlpnSelectedProtocol.invoke(sslSocket) as ByteArray?
            alpnResult?.toString(Charsets.UTF_8)
        } catch (e: IllegalAccessException) {
            throw AssertionError(e)
        } catch (e: InvocationTargetException) {
            // The socket may be closed already; then no protocol was selected.
            val cause = e.cause
            if (cause is NullPointerException && cause.message == "ssl == null") null else throw AssertionError(e)
        }
    }

    override fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (!isSupported(sslSocket)) return
        try {
            setUseSessionTickets.invoke(sslSocket, true)
            // Only set the hostname when there is one (SNI is skipped for plain IP addresses upstream).
            if (hostname != null) setHostname.invoke(sslSocket, hostname)
            setAlpnProtocols.invoke(sslSocket, Platform.concatLengthPrefixed(protocols))
        } catch (e: IllegalAccessException) {
            throw AssertionError(e)
        } catch (e: InvocationTargetException) {
            throw AssertionError(e)
        }
    }

    companion object {
        /** Matches sockets of the Conscrypt provider that Play services installs. */
        internal val playProviderFactory: DelegatingSocketAdapter.SocketAdapterFactory =
            PackagePrefixMatcherFactory("com.google.android.gms.org.conscrypt")
    }
}
