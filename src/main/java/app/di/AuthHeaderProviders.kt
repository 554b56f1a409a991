package app.di

import android.util.Base64

/**
 * "Authorization: Bearer <token>" while a token is held; no header when the supplier gives null.
 */
class BearerTokenHeaderProvider(
    private val accessTokenProvider: () -> String?,
) : KeyValueProvider {
    override fun getKeyValue(): Pair<String, String>? =
        accessTokenProvider()?.let { "Authorization" to "Bearer $it" }
}

/**
 * The device id header, read from the config on every request.
 */
class DeviceIdHeaderProvider(
    private val deviceIdProvider: () -> String,
) : KeyValueProvider {
    override fun getKeyValue(): Pair<String, String> = "Device-Id" to deviceIdProvider()
}

/**
 * "Authorization: Basic base64(clientId:clientSecret)" from the (client id, secret) pair.
 */
class ClientCredentialsHeaderProvider(
    private val credentialsProvider: () -> Pair<String, String>,
) : KeyValueProvider {
    override fun getKeyValue(): Pair<String, String> {
        val (clientId, clientSecret) = credentialsProvider()
        val encoded = Base64.encodeToString("$clientId:$clientSecret".toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        return "Authorization" to "Basic $encoded"
    }
}
