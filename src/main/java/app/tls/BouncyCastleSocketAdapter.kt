/*
 * Reads and writes ALPN protocols on BouncyCastle sockets through BCSSLParameters. Its FACTORY
 * hands out an adapter only when b_2.f holds and the socket is a BCSSLSocket.
 */
package app.tls

import okhttp3.Protocol
import okhttp3.internal.platform.b_2
import okhttp3.internal.platform.f_2
import org.bouncycastle.jsse.BCSSLParameters
import org.bouncycastle.jsse.BCSSLSocket
import javax.net.ssl.SSLSocket

internal class BouncyCastleSocketAdapter : SocketAdapter {
  override fun isSupported(socket: SSLSocket): Boolean {
    return socket is BCSSLSocket
  }

  override fun isAvailable(): Boolean {
    return b_2.f
  }

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    // The cast assumes a BCSSLSocket, and a null protocol returns null right away.
    val protocol = (sslSocket as BCSSLSocket).applicationProtocol ?: return null
    // An empty protocol means none was negotiated.
    return if (protocol.isEmpty()) {
      null
    } else protocol
  }

  /**
   * A socket that is not a BCSSLSocket is left unchanged, with no error.
   */
  override fun configureProtocols(
      sslSocket: SSLSocket,
      hostname: String?,
      protocols: List<@JvmWildcard Protocol>
  ) {
    if (isSupported(sslSocket)) {
      with((sslSocket as BCSSLSocket)) {
        // The parameters are read, given the ALPN names from f_2.a.a, and written back as a whole.
        val sslParameters: BCSSLParameters = getParameters()
        sslParameters.applicationProtocols = f_2.a.a(protocols).toTypedArray()
        setParameters(sslParameters)
      }
    }
  }

  companion object {
    /** Matches BouncyCastle sockets while BouncyCastle is supported.  */
    val FACTORY: SocketAdapterFactory = object : SocketAdapterFactory {
      // Both checks must pass, so a BCSSLSocket is refused while b_2.f is false.
      override fun matches(sslSocket: SSLSocket): Boolean {
        return b_2.f && sslSocket is BCSSLSocket
      }

      // Each call returns a new adapter, which is possible because the adapter holds no state.
      override fun createSocketAdapter(sslSocket: SSLSocket): SocketAdapter {
        return BouncyCastleSocketAdapter()
      }
    }
  }
}
