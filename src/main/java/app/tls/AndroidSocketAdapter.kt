/*
 * Adapts a TLS socket to the platform SSLSockets API. Callers check isAvailable and isSupported,
 * then have it write the ALPN protocol list before the handshake and read the chosen protocol
 * afterwards.
 */
package app.tls

import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform

/** SocketAdapter based on the platform SSLSockets API, available from Android SDK 29.  */
class AndroidSocketAdapter : SocketAdapter {
  override fun isSupported(socket: SSLSocket): Boolean {
    return SSLSockets.isSupportedSocket(socket)
  }

  override fun isAvailable(): Boolean {
    return SdkSupport.isSupported
  }

  override fun getSelectedProtocol(socket: SSLSocket): String? {
    val protocol: String? = socket.applicationProtocol
    // Returns null if negotiation results in no agreement.
    return if (protocol == null || protocol == "") {
      null
    } else protocol
  }

  @Throws(IOException::class)
  override fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<@JvmWildcard Protocol>) {
    with(sslSocket) {
      try {
        // Session tickets are switched on for every socket this method configures.
        SSLSockets.setUseSessionTickets(sslSocket, true)
        // The parameters are copied out, changed and written back, because getSSLParameters
        // returns a copy.
        val sslParameters = getSSLParameters()
        sslParameters.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
        setSSLParameters(sslParameters)
      } catch (e: IllegalArgumentException) {
        // The platform's IllegalArgumentException is rethrown as the IOException this method
        // declares.
        throw IOException("Android internal error", e)
      }
    }
  }

  object SdkSupport {
    /**
     * This is computed on each read. Both Platform.isAndroid and SDK level 29 or higher must hold.
     */
    val isSupported: Boolean
      get() = Platform.isAndroid && Build.VERSION.SDK_INT >= 29
  }
}
