/*
 * Configures ALPN through the Java 9 SSLParameters and SSLSocket APIs. configureTlsExtensions
 * advertises every requested protocol except HTTP/1.0, and getSelectedProtocol reads back the
 * negotiated one. isAlpnSupported tells whether these APIs can be expected.
 */
package platform.android

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform

/**
 * Platform using Java 9 methods to configure ALPN.
 */
open class Java9Platform : Platform() {
    override fun configureTlsExtensions(
            sslSocket: SSLSocket,
            hostname: String?,
            protocols: List<@JvmSuppressWildcards Protocol>
    ) {
        // The parameters are read, edited and then set back on the socket at the end, because
        // getSSLParameters returns a copy.
        val sslParameters = sslSocket.sslParameters
        val list: MutableList<Protocol> = ArrayList()
        for (protocol in protocols) {
            if(protocol != Protocol.HTTP_1_0) {
                list.add(protocol)
            }
        }

        // Protocol.toString yields the ALPN identifier; for example, HTTP_2 becomes "h2".
        val array = list.map { it.toString() }.toTypedArray()

        sslParameters.applicationProtocols = array
        sslSocket.sslParameters = sslParameters
    }

    override fun getSelectedProtocol(socket: SSLSocket): String? {
        try {
            val protocol = socket.applicationProtocol
            if (protocol == null || protocol == "") return null // No ALPN negotiated.
            return protocol
        } catch (ignored: UnsupportedOperationException) {
            return null
        }

    }


    companion object {
        val isAlpnSupported = run {
            // A value such as "1.8" fails toIntOrNull and falls through to the method probe.
            val jvmVersion = System.getProperty("java.specification.version")?.toIntOrNull()

            if (jvmVersion != null) {
                jvmVersion >= 9
            } else {
                try { // Assume JDK 9+ if SSLSocket talks ALPN
                    SSLSocket::class.java.getMethod("getApplicationProtocol")
                    true
                } catch (e: NoSuchMethodException) {
                    false
                }
            }
        }
    }

}
