/*
 * Contract for TLS socket helpers that check support and availability, and read or set a socket's
 * application protocols.
 */
package app.tls

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

interface SocketAdapter {
    fun isSupported(sslSocket: SSLSocket): Boolean
    fun isAvailable(): Boolean
    fun getSelectedProtocol(sslSocket: SSLSocket): String?
    fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
}
