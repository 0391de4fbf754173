/*
 * Indexes trusted CA certificates by subject name and finds the one that issued a given
 * certificate. A lookup first matches the certificate's issuer name, then checks the signature, so
 * CAs that share a name are told apart by their keys.
 */
package trust

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal
import okhttp3.internal.tls.TrustRootIndex

class TrustedIssuerIndex(
    vararg caCerts: X509Certificate
) : TrustRootIndex {
    /**
     * Both the map and the sets keep insertion order, so candidates are tried in
     * constructor-argument order.
     */
    private val issuerToCertificates = LinkedHashMap<X500Principal, MutableSet<X509Certificate>>().apply {
        caCerts.forEach {
            getOrPut(it.subjectX500Principal){
                LinkedHashSet()
            }.add(it)
        }
    }

    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        val issuerPrincipal = cert.issuerX500Principal
        val possibleIssuers = issuerToCertificates[issuerPrincipal] ?: return null
        // the issuer is the first candidate whose key verifies the signature
        return possibleIssuers.firstOrNull { candidate ->
            try {
                cert.verify(candidate.publicKey)
                true
            } catch (ignored: Exception) {
                // Any exception from verify counts as a mismatch and the next candidate is tried;
                // if none verify, the result is null.
                false
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }

        if (other is TrustedIssuerIndex) {
            if (other.issuerToCertificates == this.issuerToCertificates) {
                return true
            }
        }

        return false
    }

    override fun hashCode(): Int {
        return issuerToCertificates.hashCode()
    }
}
