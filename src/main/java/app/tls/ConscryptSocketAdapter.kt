/*
 * Sets and reads ALPN protocols on Conscrypt sockets through the Conscrypt static API, with a
 * FACTORY that matches only while ConscryptPlatform.isSupported holds.
 */
package app.tls

import okhttp3.Protocol
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt
import app.tls.DelegatingSocketAdapter.SocketAdapterFactory

internal class ConscryptSocketAdapter : SocketAdapter {
  override fun isSupported(socket: SSLSocket) = Conscrypt.isConscrypt(socket)

  override fun isAvailable() = ConscryptPlatform.isSupported

  override fun getSelectedProtocol(socket: SSLSocket): String? {
    // A socket that is not a Conscrypt socket yields null rather than a cast failure. Whatever
    // Conscrypt returns is passed through unchanged.
    return if (isSupported(socket)) {
      Conscrypt.getApplicationProtocol(socket)
    } else {
      null
    }
  }

  override fun configureProtocols(
    socket: SSLSocket,
    hostname: String?,
    protocols: List<@JvmWildcard Protocol>
  ) {
    if (isSupported(socket)) {
      with(socket) {
        // Session tickets are switched on before the protocol list is set, and only for Conscrypt
        // sockets.
        Conscrypt.setUseSessionTickets(socket, true)
        Conscrypt.setApplicationProtocols(
          socket,
          Platform.alpnProtocolNames(protocols).toTypedArray()
        )
      }
    }
  }

  companion object {
    /** Matches Conscrypt sockets while Conscrypt is supported.  */
    val FACTORY: SocketAdapterFactory = object : SocketAdapterFactory {
      override fun matches(sslSocket: SSLSocket): Boolean {
        // This mirrors isAvailable and isSupported together, so matching implies the adapter
        // applies.
        return ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)
      }

      override fun createSocketAdapter(sslSocket: SSLSocket): SocketAdapter {
        return ConscryptSocketAdapter()
      }
    }
  }
}
