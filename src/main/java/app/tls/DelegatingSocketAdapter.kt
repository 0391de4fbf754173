/*
 * Forwards protocol reads and protocol setup to an adapter that a factory builds lazily. The
 * factory decides which sockets match. The first matching socket triggers creation of the
 * delegate. Until that happens, calls return null or do nothing.
 */
package app.tls

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

internal class DelegatingSocketAdapter(val socketAdapterFactory: SocketAdapterFactory) : SocketAdapter {
    private var delegate: SocketAdapter? = null

    override fun isSupported(sslSocket: SSLSocket): Boolean = socketAdapterFactory.matches(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        getOrCreateDelegate(sslSocket)?.getSelectedProtocol(sslSocket)

    override fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        getOrCreateDelegate(sslSocket)?.configureProtocols(sslSocket, hostname, protocols)
    }

    /**
     * Synchronized, so concurrent first calls build only one delegate. The delegate comes from the
     * first matching socket and is reused for every later socket. A non-matching socket returns
     * null only while no delegate exists yet.
     */
    @Synchronized
    fun getOrCreateDelegate(sslSocket: SSLSocket): SocketAdapter? {
        if (delegate == null && socketAdapterFactory.matches(sslSocket)) {
            delegate = socketAdapterFactory.createSocketAdapter(sslSocket)
        }

        return delegate
    }

    /**
     * Always true, whether or not a delegate exists yet.
     */
    override fun isAvailable(): Boolean = true

    interface SocketAdapterFactory {
        fun matches(sslSocket: SSLSocket): Boolean
        fun createSocketAdapter(sslSocket: SSLSocket): SocketAdapter
    }
}
