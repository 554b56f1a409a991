package trust

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

/**
 * An [IssuerLookup] implementation backed by a set of trusted CA certificates,
 * using their subject to index them.
 *
 * @param caCerts the trust anchor certificates to index
 */
class TrustRootIndex(vararg caCerts: X509Certificate) : IssuerLookup {

    /**
     * Keyed by subject name; several certificates can share one key.
     */
    private val certsByIssuer: Map<X500Principal, Set<X509Certificate>>

    init {
        // Index the CA certs by their subject name
        val map = mutableMapOf<X500Principal, MutableSet<X509Certificate>>()
        caCerts.forEach { caCert ->
            val issuer = caCert.subjectX500Principal
            map.getOrPut(issuer) { mutableSetOf() }.add(caCert)
        }
        certsByIssuer = map
    }

    override fun findIssuer(cert: X509Certificate): X509Certificate? {
        // Returns the first certificate with a matching subject whose key verifies the signature,
        // or null.
        return certsByIssuer[cert.issuerX500Principal]?.find { caCert ->
            try {
                cert.verify(caCert.publicKey)
                true
            } catch (e: Exception) {
                // A failed verification only rules out this candidate.
                false
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        // Equality depends only on the indexed certificates.
        return other === this || other is TrustRootIndex && other.certsByIssuer == certsByIssuer
    }

    override fun hashCode(): Int {
        return certsByIssuer.hashCode()
    }

}
