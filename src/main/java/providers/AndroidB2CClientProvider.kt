package providers

import android.content.Context
import auth.b2c.B2CClientProvider

/**
 * The sign-in client settings from [BackendSettings]. getAuthorityUrl is the redirect URI the
 * sign-in page sends the user back to (Splash checks incoming links for it); getScope is the base
 * of the sign-in service that "authorize", "token" and "logout" are appended to.
 */
class AndroidB2CClientProvider(private val context: Context) : B2CClientProvider {
    override fun getAuthorityUrl(): String = BackendSettings.redirectUri(context)
    override fun getScope(): String = BackendSettings.signInUrl(context)
    override fun getClientId(): String = BackendSettings.clientId(context)
}
