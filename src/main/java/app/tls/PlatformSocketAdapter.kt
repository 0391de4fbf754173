/*
 * Passes only the SSL socket class to the OpenSslSocketAdapter superclass constructor.
 */
package app.tls

import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class PlatformSocketAdapter(
        sslSocketClass: Class<in SSLSocket>,
        sslSocketFactoryClass: Class<in SSLSocketFactory>,
        sslContextClass: Class<*>
) : OpenSslSocketAdapter(sslSocketClass) {

    companion object
}
