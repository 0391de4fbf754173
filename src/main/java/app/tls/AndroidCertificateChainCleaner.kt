/*
 * Checks a server certificate chain for the hostname through X509TrustManagerExtensions and
 * returns the chain the platform verified. Any verification failure becomes
 * SSLPeerUnverifiedException.
 */
package app.tls

import android.net.http.X509TrustManagerExtensions
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.CertificateChainCleaner

class AndroidCertificateChainCleaner(
    private val trustManager: X509TrustManager,
    private val extensions: X509TrustManagerExtensions
) : CertificateChainCleaner() {

  @Throws(SSLPeerUnverifiedException::class)
  override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
    @Suppress("UNCHECKED_CAST")
    val x509Chain = (chain as List<X509Certificate>).toTypedArray()

    return try {
      // The result is the chain returned by the platform, not the input list.
      extensions.checkServerTrusted(x509Chain, "RSA", hostname)
    } catch (ce: CertificateException) {
      // The CertificateException stays attached as the cause, so its details survive the
      // conversion.
      val unverifiedException = SSLPeerUnverifiedException(ce.message)
      unverifiedException.initCause(ce)
      throw unverifiedException
    }
  }

  /**
   * Equality rests only on the identity of the trust manager, which matches hashCode's use of
   * identityHashCode.
   */
  override fun equals(other: Any?) =
      other is AndroidCertificateChainCleaner && other.trustManager === trustManager

  override fun hashCode(): Int {
    return System.identityHashCode(trustManager)
  }
}
