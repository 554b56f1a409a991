/*
 * Holds the client credentials, device id and brand id as one immutable value.
 */
package app.ui.support

data class Config(
    val clientId: String,
    val clientSecret: String,
    val deviceId: String,
    val brandId: String,
)
