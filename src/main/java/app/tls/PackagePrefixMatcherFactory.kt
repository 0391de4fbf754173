/*
 * Matches sockets whose class sits under a package prefix, then builds an OpenSslSocketAdapter for
 * the nearest OpenSSLSocketImpl class in their hierarchy.
 */
package app.tls

import javax.net.ssl.SSLSocket
import app.tls.DelegatingSocketAdapter.SocketAdapterFactory

internal class PackagePrefixMatcherFactory(private val prefix: String) : SocketAdapterFactory {

  /**
   * The trailing dot keeps prefix "a.b" from matching classes in package "a.bc".
   */
  override fun matches(sslSocket: SSLSocket) = sslSocket.javaClass.name.startsWith("$prefix.")

  override fun createSocketAdapter(sslSocket: SSLSocket): SocketAdapter {
    var socketClass: Class<*> = sslSocket.javaClass
    val originalSocketClass = socketClass

    // Find it in superclasses
    while (socketClass.simpleName != "OpenSSLSocketImpl") {
      // Reaching Object's null superclass without finding that simple name throws AssertionError.
      socketClass = socketClass.superclass
          ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type $originalSocketClass")
    }

    return OpenSslSocketAdapter(socketClass)
  }
}
