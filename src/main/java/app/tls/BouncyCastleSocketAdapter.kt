/*
 * Reads and writes ALPN protocols on BouncyCastle sockets through BCSSLParameters. Its FACTORY
 * hands out an adapter only when BouncyCastlePlatform.isSupported holds and the socket is a BCSSLSocket.
 */
package app.tls

import okhttp3.Protocol
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import org.bouncycastle.jsse.BCSSLParameters
import org.bouncycastle.jsse.BCSSLSocket
import javax.net.ssl.SSLSocket
import app.tls.DelegatingSocketAdapter.SocketAdapterFactory

internal class BouncyCastleSocketAdapter : SocketAdapter {
  override fun isSupported(socket: SSLSocket): Boolean {
    return socket is BCSSLSocket
  }

  override fun isAvailable(): Boolean {
    return BouncyCastlePlatform.isSupported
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
        // The parameters are read, given the names from Platform.alpnProtocolNames, and written
        // back as a whole.
        val sslParameters: BCSSLParameters = getParameters()
        sslParameters.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
        setParameters(sslParameters)
      }
    }
  }

  companion object {
    /** Matches BouncyCastle sockets while BouncyCastle is supported.  */
    val FACTORY: SocketAdapterFactory = object : SocketAdapterFactory {
      // Both checks must pass, so a BCSSLSocket is refused while BouncyCastlePlatform.isSupported is false.
      override fun matches(sslSocket: SSLSocket): Boolean {
        return BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket
      }

      // Each call returns a new adapter, which is possible because the adapter holds no state.
      override fun createSocketAdapter(sslSocket: SSLSocket): SocketAdapter {
        return BouncyCastleSocketAdapter()
      }
    }
  }
}
