package trust

import java.security.cert.Certificate
import javax.net.ssl.X509TrustManager
import platform.SslPlatform

/**
 * Cleans up certificate chains presented for a host.
 */
public abstract class ChainValidator {

    /**
     * Returns a cleaned up certificate chain for [chain] presented by [hostname].
     */
    abstract fun cleanChain(chain: List<Certificate>, hostname: String): List<Certificate>

    companion object {
        /**
         * Returns the current platform's [ChainValidator] for [trustManager].
         */
        fun forTrustManager(trustManager: X509TrustManager): ChainValidator {
            // The returned validator comes from the current SslPlatform, so cleaning can differ
            // between platforms.
            return SslPlatform.get().buildChainValidator(trustManager)
        }
    }
}
